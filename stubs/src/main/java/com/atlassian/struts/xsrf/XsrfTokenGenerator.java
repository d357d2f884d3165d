package com.atlassian.struts.xsrf;

public class XsrfTokenGenerator {
}
