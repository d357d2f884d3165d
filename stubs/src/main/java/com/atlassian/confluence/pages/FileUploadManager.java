package com.atlassian.confluence.pages;

// Stand-in for the Confluence host's FileUploadManager: plain; the library only looks the bean up
// (uploads are stored through the attachment manager).
public class FileUploadManager {
}
