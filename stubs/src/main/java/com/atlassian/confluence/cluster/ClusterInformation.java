// Stand-in for the Confluence host's ClusterInformation: whether a cluster runs and how many nodes it has.
package com.atlassian.confluence.cluster;

public class ClusterInformation {
	private final boolean running;
	private final int memberCount;

	public ClusterInformation(boolean running, int memberCount) {
		this.running = running;
		this.memberCount = memberCount;
	}

	public boolean isRunning() { return running; }
	public int getMemberCount() { return memberCount; }
}
