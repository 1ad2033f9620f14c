/*
 * Plain holder for one page size entry: a display name, a size label and a checked flag that the
 * list adapter reads to choose the marker image, all changeable through setters.
 */
package com.renreria.PDFview;

public class PageSizeDao {

    private String name, name_size;
    private boolean is_check;

    public PageSizeDao(String name, String name_size, boolean is_check) {
        this.name = name;
        this.name_size = name_size;
        this.is_check = is_check;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_size() {
        return name_size;
    }

    public void setName_size(String name_size) {
        this.name_size = name_size;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }
}
