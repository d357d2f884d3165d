package com.atlassian.confluence.search.service;

public class SpaceCategoryEnum {
}
