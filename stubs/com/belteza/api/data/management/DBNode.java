// Stand-in for the Belteza host: a node of a project file.
package com.belteza.api.data.management;

import java.util.HashMap;
import java.util.Map;

public class DBNode {

	private String tagID;
	private final Map<String, String> properties = new HashMap<>();

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
