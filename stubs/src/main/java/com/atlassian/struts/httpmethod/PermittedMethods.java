// Stand-in for the Confluence host's PermittedMethods: the HTTP methods an action method accepts.
package com.atlassian.struts.httpmethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface PermittedMethods {
	HttpMethod[] value();
}
