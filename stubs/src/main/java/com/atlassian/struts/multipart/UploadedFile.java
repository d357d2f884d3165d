package com.atlassian.struts.multipart;

public class UploadedFile {
}
