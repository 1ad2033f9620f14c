/*
 * Plain holder for a tag name, a count and a list of paths, with getters and setters; toString
 * prints only the count and name, not the paths.
 */
package com.renreria.TagLayout;

import java.util.ArrayList;

public class TagsDao {
	private int tagsCount;
	private String tagsName;
private ArrayList<String> tagPathList;
	public ArrayList<String> getTagPathList() {
	return tagPathList;
}

public void setTagPathList(ArrayList<String> tagPathList) {
	this.tagPathList = tagPathList;
}

	public String toString() {
		return "TagsDao{" + "tagsCount=" + tagsCount + ", tagsName='"
				+ tagsName + '\'' + '}';
	}

	public int getTagsCount() {
		return tagsCount;
	}

	public void setTagsCount(int tagsCount) {
		this.tagsCount = tagsCount;
	}

	public String getTagsName() {
		return tagsName;
	}

	public void setTagsName(String tagsName) {
		this.tagsName = tagsName;
	}

}
