package com.atlassian.confluence.importexport;

public class ImportExportManager {
}
