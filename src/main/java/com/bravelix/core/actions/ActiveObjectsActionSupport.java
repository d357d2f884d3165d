/*
 * Base for Struts actions that hold an injected ActiveObjects handle and a request-bound id, and
 * reply with JSON through the result string. Each setJSON method fills a JSONObject, stores its
 * serialized text via setJSONResult and returns SUCCESS or ERROR, so an action method can end with
 * return setJSONSuccess(...).
 */
package com.bravelix.core.actions;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.json.jsonorg.JSONObject;
import com.atlassian.struts.multipart.AtlassianJakartaMultiPartRequest;
import com.atlassian.struts.multipart.MultiPartUtil;
import com.bravelix.core.confluence.Confluence;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.interceptor.parameter.StrutsParameter;

public class ActiveObjectsActionSupport extends ConfluenceActionSupport {

	public static final String SUCCESS_KEY = "success";
	public static final String MESSAGE_KEY = "message";

	public String result;
	protected int id;
	protected ActiveObjects activeObjects;

	public ActiveObjects getActiveObjects() {
		return activeObjects;
	}

	public int getId() {
		return id;
	}

	public AtlassianJakartaMultiPartRequest getMultiPartRequest() {
		return MultiPartUtil.unwrapMultiPartRequest(Confluence.getServletRequest());
	}

	/**
	 * Lazily turns a missing result into an empty string, so views reading it never get null.
	 */
	public String getResult() {
		if (null == result) {
			result = "";
		}
		return result;
	}

	public void setActiveObjects(ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	@StrutsParameter
	public void setId(int id) {
		this.id = id;
	}

	public String setJSONError(String message) {
		return setJSONError(message, new JSONObject());
	}

	public String setJSONError(String message, JSONObject json) {
		// Both keys are put after anything the caller supplied, so they replace a success or
		// message entry already in json.
		json.put(SUCCESS_KEY, false);
		json.put(MESSAGE_KEY, message);
		setJSONResult(json);
		return ERROR;
	}

	public void setJSONResult(JSONObject jsonObject) {
		setResult(jsonObject.toString());
	}

	public String setJSONSuccess(JSONObject jsonObject) {
		jsonObject.put(SUCCESS_KEY, true);
		setJSONResult(jsonObject);
		return SUCCESS;
	}

	public String setJSONSuccess() {
		return setJSONSuccessMap(new HashMap<String, String>());
	}

	public String setJSONSuccessMap(Map<String, String> keyValues) {
		var json = new JSONObject();
		// The flag goes in first, so a "success" entry in keyValues overwrites it; for example
		// {"a":"1"} yields {"success":true,"a":"1"}, and a null map yields just {"success":true}.
		json.put(SUCCESS_KEY, true);
		if (null != keyValues) {
			for (var key : keyValues.keySet()) {
				json.put(key, keyValues.get(key));
			}
		}
		setJSONResult(json);
		return SUCCESS;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
