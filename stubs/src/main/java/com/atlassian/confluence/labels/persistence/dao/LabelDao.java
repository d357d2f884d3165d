package com.atlassian.confluence.labels.persistence.dao;

public class LabelDao {
}
