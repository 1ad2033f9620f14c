package com.welrodor.simpleapp.adpter;

/**
 * One entry of the country picker: its index in the country arrays, dialling code, name, flag
 * drawable and whether it is the selected one.
 */
public class CountryDao {

    private int position;
    private String countryCode;
    private String countryName;
    private int image;
    private boolean select;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
