package com.atlassian.confluence.user.actions;

public class ProfilePictureInfo {
}
