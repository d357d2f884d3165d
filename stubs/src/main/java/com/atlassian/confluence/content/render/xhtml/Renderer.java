package com.atlassian.confluence.content.render.xhtml;

public class Renderer {
}
