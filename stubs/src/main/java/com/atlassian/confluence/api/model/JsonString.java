package com.atlassian.confluence.api.model;

public class JsonString {
}
