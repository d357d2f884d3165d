package com.bravelix.core.util;

/**
 * A size in pixels. Note that the height comes before the width.
 */
public class BravelixSize2D {

	protected int height;
	protected int width;

	public BravelixSize2D(int height, int width) {
		this.height = height;
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
