package com.atlassian.confluence.setup;

public class BootstrapManager {
}
