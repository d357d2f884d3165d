package com.atlassian.struts.httpmethod;

public @interface PermittedMethods {
}
