package com.atlassian.confluence.spaces;

public class SpaceType {
}
