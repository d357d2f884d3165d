package com.atlassian.core.task;

public class MultiQueueTaskManager {
}
