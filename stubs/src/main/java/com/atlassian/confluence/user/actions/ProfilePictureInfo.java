// Stand-in for the Confluence host's ProfilePictureInfo: where a user's profile picture is served.
package com.atlassian.confluence.user.actions;

public class ProfilePictureInfo {
	private final String uriReference;

	public ProfilePictureInfo(String uriReference) { this.uriReference = uriReference; }

	public String getUriReference() { return uriReference; }
}
