package com.atlassian.confluence.content.render.xhtml.editor;

public class EditorConverter {
}
