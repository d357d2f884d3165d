// Stand-in for the Confluence host's LabelDao: plain; the library only looks it up, the labels
// themselves are kept by the LabelManager.
package com.atlassian.confluence.labels.persistence.dao;

public class LabelDao {
}
