package com.atlassian.confluence.labels;

public class Label {
}
