package com.atlassian.confluence.spaces;

public class SpacesQuery {
}
