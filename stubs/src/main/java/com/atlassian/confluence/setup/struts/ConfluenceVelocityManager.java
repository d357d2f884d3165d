package com.atlassian.confluence.setup.struts;

public class ConfluenceVelocityManager {
}
