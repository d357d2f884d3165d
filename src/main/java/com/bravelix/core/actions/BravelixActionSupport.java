/*
 * Base for Confluence actions open to anonymous site access: Struts binds pageId, spaceKey and url
 * from request parameters, and the page, space, their URLs and image attachment sizes are resolved
 * from them through Confluence helpers. Responses are JSON text kept in result; jsonError and
 * jsonSuccess build a message payload, log errors, and hand off to setJSONError or setJSONSuccess,
 * which serialize through setJSONResult and return ERROR or SUCCESS for the action to return.
 * Unlike setJSONError, setJSONSuccess adds no success flag itself, so callers passing their own
 * object must set it.
 */
package com.bravelix.core.actions;

import com.atlassian.annotations.security.AnonymousSiteAccess;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.json.jsonorg.JSONObject;
import com.atlassian.struts.httpmethod.HttpMethod;
import com.atlassian.struts.httpmethod.PermittedMethods;
import com.atlassian.struts.multipart.AtlassianJakartaMultiPartRequest;
import com.atlassian.struts.multipart.FileUploadException;
import com.atlassian.struts.multipart.MultiPartUtil;
import com.atlassian.struts.multipart.UploadedFile;
import com.atlassian.struts.xsrf.XsrfTokenGenerator;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixNumber;
import com.bravelix.core.util.BravelixSize2D;

import java.awt.image.BufferedImage;
import java.util.List;

import org.apache.struts2.interceptor.parameter.StrutsParameter;
import org.checkerframework.checker.nullness.qual.Nullable;

@AnonymousSiteAccess
public class BravelixActionSupport extends ConfluenceActionSupport {

	public static final String SUCCESS_KEY = "success";
	public static final String MESSAGE_KEY = "message";

	/**
	 * HTML text to use in messages displayed to users in the case of errors or unexpected conditions.
	 */
	public static final String HELP_MSG = "<p>Please open a ticket at "
			+ "<a href='http://helpdesk.example'>http://helpdesk.example</a> "
			+ "if you need further support.</p>";

	protected XsrfTokenGenerator xsrfTokenGenerator;
	protected String spaceKey;
	protected String pageId;
	protected String result;
	protected String url;

	@Override
	@PermittedMethods({HttpMethod.GET})
	@AnonymousSiteAccess
	public String execute() throws Exception {
		return SUCCESS;
	}

	@Nullable
	public AtlassianJakartaMultiPartRequest getMultiPartRequest() {
		return MultiPartUtil.unwrapMultiPartRequest(getActiveRequest());
	}

	public AbstractPage getPage() {
		return Confluence.getPageOrBlogPost(getPageId());
	}

	public String getPageId() {
		return pageId;
	}

	public Long getPageIdAsLong() {
		return BravelixNumber.parseLong(getPageId());
	}

	public BravelixSize2D getPageImageSize(AbstractPage abstractPage, String attachmentName) {
		var image = Confluence.readImageAttachment(abstractPage, attachmentName);
		// Without a readable image the size is 0 by 0 instead of null.
		var size = (null == image) ? new BravelixSize2D(0, 0) : new BravelixSize2D(image.getHeight(), image.getWidth());

		if (null != image) {
			// The image is needed only for its dimensions, so flush releases its resources once
			// they are read.
			image.flush();
		}

		return size;
	}

	public String getPageUrl() {
		return getPageUrl(getPage());
	}

	public String getPageUrl(AbstractPage abstractPage) {
		return Confluence.getPageURL(abstractPage, false);
	}

	public String getResult() {
		return result;
	}

	public Space getSpace() {
		// A space key bound from the request wins; otherwise it is taken from the page and cached
		// in the field, so later calls skip that lookup.
		if ((null == spaceKey) && (null != getPage())) {
			spaceKey = Confluence.getSpaceKey(getPage());
		}
		return Confluence.getSpace(getSpaceKey());
	}

	public String getSpaceKey() {
		if ((null == spaceKey) && (null != getPage())) {
			spaceKey = Confluence.getSpaceKey(getPage());
		}
		return spaceKey;
	}

	public String getToken() {
		return Confluence.getToken(getXsrfTokenGenerator());
	}

	protected UploadedFile getUploadedFile() throws FileUploadException {
		List<UploadedFile> uploadedFilesList = strutsHelper.getUploadedFiles(getMultiPartRequest());
		// Only the first uploaded file is used; an empty upload list gives null.
		return uploadedFilesList.isEmpty() ? null : uploadedFilesList.get(0);
	}

	public String getUrl() {
		return url;
	}

	public XsrfTokenGenerator getXsrfTokenGenerator() {
		return xsrfTokenGenerator;
	}

	public String jsonError(Exception ex) {
		return jsonError(ex.getMessage(), ex);
	}

	public String jsonError(String message) {
		return jsonError(message, null);
	}

	/**
	 * Logs the stack trace only when an exception is given.
	 */
	public String jsonError(String message, Exception ex) {
		if (null == ex) {
			BravelixLog.logError(message);
		} else {
			BravelixLog.logError(message, ex);
		}
		// The message is logged whether or not setJSONError goes on to record it as an action
		// error.
		setJSONError(message);
		return ERROR;
	}

	public String jsonSuccess(String message) {
		var json = new JSONObject();
		// jsonSuccess() passes an empty message, giving {"success":true,"message":""}.
		json.put(SUCCESS_KEY, true);
		json.put(MESSAGE_KEY, message);
		return setJSONSuccess(json);
	}

	public String jsonSuccess() {
		return jsonSuccess("");
	}

	protected BufferedImage readPageImage(AbstractPage abstractPage, String attachmentName) {
		return Confluence.readImageAttachment(abstractPage, attachmentName);
	}

	public String setJSONError(String message) {
		return setJSONError(message, new JSONObject());
	}

	public String setJSONError(String message, JSONObject json) {
		if (getActionErrors().isEmpty()) {
			// if no error is set, add one (do not override an existing)
			addActionError(message);
		}
		// The JSON carries this message even when an earlier action error was kept instead of it.
		json.put(SUCCESS_KEY, false);
		json.put(MESSAGE_KEY, message);
		setJSONResult(json);
		return ERROR;
	}

	public String setJSONMessage(String message, Object... params) {
		var json = new JSONObject();
		json.put(SUCCESS_KEY, false);
		// Here message is a text key resolved with params through Confluence.getText, and unlike
		// setJSONError no action error is added.
		json.put(MESSAGE_KEY, Confluence.getText(message, params));
		setJSONResult(json);
		return ERROR;
	}

	public void setJSONResult(JSONObject jsonObject) {
		setResult(jsonObject.toString());
	}

	public String setJSONSuccess(JSONObject json) {
		setJSONResult(json);
		return SUCCESS;
	}

	@StrutsParameter
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@StrutsParameter
	public void setSpaceKey(String spaceKey) {
		this.spaceKey = spaceKey;
	}

	@StrutsParameter
	public void setUrl(String url) {
		this.url = url;
	}

	public void setXsrfTokenGenerator(XsrfTokenGenerator xsrfTokenGenerator) {
		this.xsrfTokenGenerator = xsrfTokenGenerator;
	}

}
