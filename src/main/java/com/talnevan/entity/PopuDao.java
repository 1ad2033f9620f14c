/*
 * Small value holder for a popup entry: an int image id, a name and a show_kongbai int, with
 * setters for all three. hashCode combines the three fields through Objects.hash, so instances
 * holding the same values get the same hash.
 */
package com.talnevan.entity;

import java.util.Objects;

public class PopuDao {
    private int imageID;
    private String name;
    /**
     * Initialised to 0, but the only constructor always overwrites it with its argument.
     */
    private int show_kongbai = 0;
    public PopuDao(int imageID, String name, int show_kongbai) {
        this.imageID = imageID;
        this.name = name;
        this.show_kongbai = show_kongbai;
    }

    public int getShow_kongbai() {
        return show_kongbai;
    }

    @Override
    public int hashCode() {
        // Field order matters to the result: swapping arguments changes the hash.
        return Objects.hash(imageID, name, show_kongbai);
    }

    @Override
    public String toString() {
        return "PopuDao{" +
                "imageID=" + imageID +
                ", name='" + name + '\'' +
                ", show_kongbai=" + show_kongbai +
                '}';
    }

    public void setShow_kongbai(int show_kongbai) {
        this.show_kongbai = show_kongbai;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
