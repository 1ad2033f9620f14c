/*
 * Plain serializable record for one OCR language entry: its country name and code, the URI its
 * data comes from, its size as text, and its download state (downloaded flag, status code,
 * progress, stop flag, list position). Every field has a matching getter and setter with no
 * checks, so any value is stored exactly as given. toString prints all nine fields on one line.
 */
package com.renreria.OCRUtils;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so the default one computed from the
 * class shape applies, and adding or renaming a field changes it.
 */
public class LanguageDao implements Serializable{
    private String countryName;
    private String countryCode;
    private String dataURI;
    private boolean isDowload;
    /**
     * Stored without range checks; any int is accepted.
     */
    private int position;
    /**
     * Status code kept as a plain int; no values are defined or checked here.
     */
    private int dowloadStatus;
    /**
     * No range is enforced, so values outside 0 to 100 are stored as given.
     */
    private int progress;
    /**
     * Size is kept as display text, not as a number.
     */
    private String languageSize;
    private boolean isStop;

    @Override
    public String toString() {
        return "LanguageDao{" +
                "dataURI='" + dataURI + '\'' +
                ", isDowload=" + isDowload +
                ", countryName='" + countryName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", position=" + position +
                ", dowloadStatus=" + dowloadStatus +
                ", progress=" + progress +
                ", languageSize='" + languageSize + '\'' +
                ", isStop=" + isStop +
                '}';
    }

    /**
     * Boolean getters use the get prefix rather than is, matching the field names as they stand.
     */
    public boolean getIsStop() {
        return isStop;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public String getLanguageSize() {
        return languageSize;
    }

    public void setLanguageSize(String languageSize) {
        this.languageSize = languageSize;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDataURI() {
        return dataURI;
    }

    public void setDataURI(String dataURI) {
        this.dataURI = dataURI;
    }

    public boolean getIsDowload() {
        return isDowload;
    }

    public void setIsDowload(boolean isDowload) {
        this.isDowload = isDowload;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getDowloadStatus() {
        return dowloadStatus;
    }

    public void setDowloadStatus(int dowloadStatus) {
        this.dowloadStatus = dowloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
