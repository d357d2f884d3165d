package com.atlassian.license;

public class License {
}
