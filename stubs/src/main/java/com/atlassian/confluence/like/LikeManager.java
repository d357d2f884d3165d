package com.atlassian.confluence.like;

public class LikeManager {
}
