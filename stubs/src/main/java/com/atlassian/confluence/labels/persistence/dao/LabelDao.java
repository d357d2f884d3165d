package com.atlassian.confluence.labels.persistence.dao;

// Stand-in for the Confluence host's LabelDao: plain; the library only looks it up, the labels
// themselves are kept by the LabelManager.
public class LabelDao {
}
