package com.atlassian.bonnie;

public class Handle {
}
