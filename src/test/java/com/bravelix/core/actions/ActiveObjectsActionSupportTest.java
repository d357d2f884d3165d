/*
 * Checks the JSON text that ActiveObjectsActionSupport keeps as its result and the outcome string
 * each setter returns. It also checks that getMultiPartRequest parses the bound request only when
 * that request is a multipart upload. Each result is parsed into a Map before comparison.
 */
package com.bravelix.core.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.atlassian.struts.multipart.AtlassianJakartaMultiPartRequest;
import com.bravelix.core.HostTest;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.apache.struts2.ActionContext;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** J3: the JSON results and outcomes of an ActiveObjectsActionSupport action. */
class ActiveObjectsActionSupportTest extends HostTest {
	/**
	 * Turning the JSON text into a Map makes the assertions independent of key order.
	 */
	static Map<String, Object> result(ActiveObjectsActionSupport action) {
		return new JSONObject(action.getResult()).toMap();
	}

	@Test
	void jsonResultsAndOutcomes() {
		ActiveObjectsActionSupport action = new ActiveObjectsActionSupport();
		// A new action has an empty result string, not a JSON object.
		assertEquals("", action.getResult());

		com.atlassian.json.jsonorg.JSONObject json = new com.atlassian.json.jsonorg.JSONObject();
		json.put("id", 7);
		// The caller's keys are kept and success true is added beside them.
		assertEquals("success", action.setJSONSuccess(json));
		assertEquals(Map.of("success", true, "id", 7), result(action));
		assertEquals("success", action.setJSONSuccess());
		assertEquals(Map.of("success", true), result(action));
		// A null map gives just success true.
		assertEquals("success", action.setJSONSuccessMap(null));
		assertEquals(Map.of("success", true), result(action));
		// A success value the caller puts in the map is kept, unlike in setJSONError below.
		assertEquals("success", action.setJSONSuccessMap(Map.of("success", "partly", "note", "2 of 3")));
		assertEquals(Map.of("success", "partly", "note", "2 of 3"), result(action));

		// An error keeps the caller's keys and overrides a success the caller put in.
		json = new com.atlassian.json.jsonorg.JSONObject();
		json.put("field", "title");
		json.put("success", true);
		assertEquals("error", action.setJSONError("Title is blank", json));
		assertEquals(Map.of("success", false, "message", "Title is blank", "field", "title"), result(action));
		assertEquals("error", action.setJSONError("Gone"));
		assertEquals(Map.of("success", false, "message", "Gone"), result(action));
	}

	@Test
	void multipartRequestOnlyForAnUpload() throws Exception {
		// getContentType is overridden to return the multipart type with boundary B.
		MockHttpServletRequest upload = new MockHttpServletRequest("POST", "/plugins/save.action") {
			@Override
			public String getContentType() {
				return "multipart/form-data; boundary=B";
			}
		};
		// One part, field "data", carrying the file d.json; every boundary line uses B.
		upload.setContent(("--B\r\nContent-Disposition: form-data; name=\"data\"; filename=\"d.json\"\r\n\r\n{}\r\n--B--\r\n")
				.getBytes(StandardCharsets.UTF_8));
		try {
			// A POST that is not multipart gives null.
			ActionContext.of().withServletRequest(new MockHttpServletRequest("POST", "/plugins/save.action")).bind();
			assertNull(new ActiveObjectsActionSupport().getMultiPartRequest());
			ActionContext.of().withServletRequest(upload).bind();
			AtlassianJakartaMultiPartRequest parsed = new ActiveObjectsActionSupport().getMultiPartRequest();
			assertEquals("d.json", parsed.getFileNames("data")[0]);
			// cleanUp releases what the parse kept once the file name has been checked.
			parsed.cleanUp();
		} finally {
			// The ActionContext is held per thread; clearing it in finally stops the bound request
			// from reaching later tests.
			ActionContext.clear();
		}
	}
}
