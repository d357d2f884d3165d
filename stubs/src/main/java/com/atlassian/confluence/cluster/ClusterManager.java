package com.atlassian.confluence.cluster;

public class ClusterManager {
}
