package com.atlassian.plugin.spring.scanner.annotation.imports;

public @interface ConfluenceImport {
}
