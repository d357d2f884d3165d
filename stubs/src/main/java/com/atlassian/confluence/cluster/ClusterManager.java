// Stand-in for the Confluence host's ClusterManager: plain, one node that is not clustered.
package com.atlassian.confluence.cluster;

public class ClusterManager {
	public boolean isClustered() { return false; }

	public ClusterInformation getClusterInformation() { return new ClusterInformation(false, 1); }
}
