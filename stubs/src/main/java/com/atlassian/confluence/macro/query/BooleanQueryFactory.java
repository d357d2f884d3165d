package com.atlassian.confluence.macro.query;

public class BooleanQueryFactory {
}
