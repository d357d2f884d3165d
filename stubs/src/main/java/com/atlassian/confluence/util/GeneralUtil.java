package com.atlassian.confluence.util;

public class GeneralUtil {
}
