/*
 * Plain holder pairing a tag name with a single path, with getters, setters and a toString that
 * prints both.
 */
package com.renreria.TagLayout;

public class TagsDao11 {
private String tagsName;
private String tagPath;

public String toString() {
	return "TagsDao11{" + "tagsName='" + tagsName + '\'' + ", tagPath='"
			+ tagPath + '\'' + '}';
}

public String getTagsName() {
	return tagsName;
}

public void setTagsName(String tagsName) {
	this.tagsName = tagsName;
}

public String getTagPath() {
	return tagPath;
}

public void setTagPath(String tagPath) {
	this.tagPath = tagPath;
}
}
