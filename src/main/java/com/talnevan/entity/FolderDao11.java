package com.talnevan.entity;

/**
 * One folder in the export folder browser: its shown name and its path.
 */
public class FolderDao11 {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
