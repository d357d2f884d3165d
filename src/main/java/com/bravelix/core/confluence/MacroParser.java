package com.bravelix.core.confluence;

import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.xhtml.api.MacroDefinition;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds macros by name in the storage format of a page body.
 */
public class MacroParser {
	protected static final Pattern PARAMETER = Pattern.compile(
			"<ac:parameter ac:name=\"([^\"]*)\">(.*?)</ac:parameter>", Pattern.DOTALL);
	/** The macro's own body ends at the last closing body tag; the earlier ones are inner macros'. */
	protected static final Pattern BODY = Pattern.compile(
			"<ac:(?:rich|plain)-text-body>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</ac:(?:rich|plain)-text-body>(?!.*</ac:(?:rich|plain)-text-body>)",
			Pattern.DOTALL);
	protected static final Pattern MACRO_TAG = Pattern.compile("<ac:structured-macro\\b[^>]*?(/?)>|</ac:structured-macro>");

	/**
	 * The first macro of that name in the page body, or null when there is none. The macro ends at
	 * its own closing tag, after those of the macros nested in it. A macro element left open throws.
	 */
	public static MacroDefinition firstMacro(AbstractPage abstractPage, String macroName) throws XhtmlException {
		String body = abstractPage.getBodyAsString();
		Matcher start = Pattern.compile("<ac:structured-macro[^>]* ac:name=\"" + Pattern.quote(macroName) + "\"[^>]*>")
				.matcher(body == null ? "" : body);
		if (!start.find()) return null;
		Matcher tag = MACRO_TAG.matcher(body).region(start.end(), body.length());
		int depth = 1, end = -1;
		while (end < 0 && tag.find()) {
			if (tag.group().startsWith("</")) {
				if (--depth == 0) end = tag.start();
			} else if (tag.group(1).isEmpty()) {
				depth++;
			}
		}
		if (end < 0) throw new XhtmlException("Unclosed macro " + macroName + " in " + abstractPage.getTitle());
		String macro = body.substring(start.end(), end);

		Map<String, String> parameters = new LinkedHashMap<String, String>();
		Matcher parameter = PARAMETER.matcher(macro);
		while (parameter.find()) {
			parameters.put(parameter.group(1), parameter.group(2));
		}
		Matcher bodyText = BODY.matcher(macro);
		return new MacroDefinition(macroName, parameters, bodyText.find() ? bodyText.group(1) : null);
	}

	public static boolean hasMacro(AbstractPage abstractPage, String macroName) throws XhtmlException {
		return firstMacro(abstractPage, macroName) != null;
	}
}
