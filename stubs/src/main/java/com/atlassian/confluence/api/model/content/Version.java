// Stand-in for the Confluence host's REST Version: a version number, made through its builder.
package com.atlassian.confluence.api.model.content;

public class Version {
	private final int number;

	private Version(int number) { this.number = number; }

	public static Builder builder() { return new Builder(); }

	public int getNumber() { return number; }

	public static class Builder {
		private int number = 1;

		public Builder number(int number) {
			this.number = number;
			return this;
		}

		public Version build() { return new Version(number); }
	}
}
