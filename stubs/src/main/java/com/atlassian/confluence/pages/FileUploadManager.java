// Stand-in for the Confluence host's FileUploadManager: plain; the library only looks the bean up
// (uploads are stored through the attachment manager).
package com.atlassian.confluence.pages;

public class FileUploadManager {
}
