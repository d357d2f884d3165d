package com.atlassian.confluence.spaces;

public class SpaceManager {
}
