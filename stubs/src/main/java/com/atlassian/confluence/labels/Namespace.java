package com.atlassian.confluence.labels;

public class Namespace {
}
