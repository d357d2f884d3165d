// Stand-in for the Confluence host's MultiQueueTaskManager: plain; the library only looks it up.
package com.atlassian.core.task;

public class MultiQueueTaskManager {
}
