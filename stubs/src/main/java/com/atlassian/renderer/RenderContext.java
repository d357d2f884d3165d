package com.atlassian.renderer;

public class RenderContext {
}
