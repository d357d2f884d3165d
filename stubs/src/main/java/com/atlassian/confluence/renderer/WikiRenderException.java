package com.atlassian.confluence.renderer;

public class WikiRenderException extends Exception {
}
