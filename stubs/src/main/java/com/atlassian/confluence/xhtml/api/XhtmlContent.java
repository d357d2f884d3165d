// Stand-in for the Confluence host's XhtmlContent: plain. Bodies are kept in storage format, storage
// format is shown as it is, wiki markup is turned into plain paragraphs (one per block of lines
// between blank lines) and a macro is written as its storage-format element.
package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.core.ContentEntityObject;
import java.util.List;
import java.util.Map;
import javax.xml.stream.XMLStreamException;

public class XhtmlContent {
	/** Bodies are stored in storage format already, so the content is handed back as it is. */
	public ContentEntityObject convertWikiBodyToStorage(ContentEntityObject ceo) {
		return ceo;
	}

	public String convertWikiToStorage(String wiki, ConversionContext context, List<RuntimeException> errors) {
		if (wiki == null) {
			errors.add(new IllegalArgumentException("No wiki markup to convert"));
			return "";
		}
		StringBuilder storage = new StringBuilder();
		for (String block : wiki.trim().split("\\R\\s*\\R")) {
			if (block.isBlank()) continue;
			storage.append("<p>").append(String.join("<br />", escape(block.trim()).split("\\R"))).append("</p>");
		}
		return storage.toString();
	}

	public String convertMacroDefinitionToStorage(MacroDefinition macro, ConversionContext context) throws XhtmlException {
		if (macro == null || macro.getName() == null || macro.getName().isBlank()) {
			throw new XhtmlException("A macro needs a name");
		}
		StringBuilder storage = new StringBuilder("<ac:structured-macro ac:name=\"")
				.append(escape(macro.getName())).append("\">");
		for (Map.Entry<String, String> parameter : macro.getParameters().entrySet()) {
			storage.append("<ac:parameter ac:name=\"").append(escape(parameter.getKey())).append("\">")
					.append(escape(parameter.getValue())).append("</ac:parameter>");
		}
		if (macro.getBodyText() != null) {
			storage.append("<ac:rich-text-body>").append(macro.getBodyText()).append("</ac:rich-text-body>");
		}
		return storage.append("</ac:structured-macro>").toString();
	}

	public String convertStorageToView(String storage, ConversionContext context) throws XhtmlException, XMLStreamException {
		if (storage == null) throw new XhtmlException("No storage format to convert");
		return storage;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
