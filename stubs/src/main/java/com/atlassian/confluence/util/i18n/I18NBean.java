package com.atlassian.confluence.util.i18n;

public class I18NBean {
}
