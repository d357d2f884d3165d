package com.atlassian.confluence.util.zip;

public class FileUnzipper {
}
