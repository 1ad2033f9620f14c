/*
 * Holds one list of path strings, null until setPath_list stores the given list reference itself.
 */
package com.renreria.PDFview;

import java.util.ArrayList;

public class CollageViewDao {


    private ArrayList<String> path_list;

    public ArrayList<String> getPath_list() {
        return path_list;
    }

    public void setPath_list(ArrayList<String> path_list) {
        this.path_list = path_list;
    }
}
