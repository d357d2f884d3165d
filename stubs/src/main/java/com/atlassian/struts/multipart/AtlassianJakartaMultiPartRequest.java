package com.atlassian.struts.multipart;

public class AtlassianJakartaMultiPartRequest {
}
