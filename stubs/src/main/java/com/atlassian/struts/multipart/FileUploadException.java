package com.atlassian.struts.multipart;

public class FileUploadException extends Exception {
}
