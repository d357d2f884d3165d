package com.atlassian.confluence.diff;

public class Differ {
}
