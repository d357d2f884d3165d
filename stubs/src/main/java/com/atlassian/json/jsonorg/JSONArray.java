package com.atlassian.json.jsonorg;

public class JSONArray {
}
