/*
 * Mutable record for one item in a photo list. It holds a file path, an original image path, a
 * date and a length kept as strings, a selection flag, a loading flag, a position index, a note
 * with a flag for showing the note layout, and an ad flag with an optional native ad object. It
 * does no work of its own: list code sets fields through setters and reads them back. toString
 * prints every field except index.
 */
package com.talnevan.entity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PhotoDao {
    private String path;
    private boolean isCheck;
    /**
     * Date and length are kept as text; nothing here parses them or checks their format.
     */
    private String lastModifiedDate;
    private String length;
    private String original_image_path;
    private boolean isLoading_status;
    /**
     * Defaults to 0 until a caller sets it.
     */
    private int index = 0;
    /**
     * Starts empty rather than null, so getNote returns a non-null string unless a caller sets
     * null.
     */
    private String note = "";
    private boolean isshowNoteRelativelayout;
    /**
     * Package-private and false by default, so classes in com.talnevan.entity can read it directly
     * as well as through the getter.
     */
    boolean isNativeAds = false;

    /**
     * Public as well as behind accessors, so it can be read or replaced without the setter; it
     * stays null until assigned.
     */
    public UnifiedNativeAd unifiedNativeAd;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "PhotoDao{" +
                "path='" + path + '\'' +
                ", isCheck=" + isCheck +
                ", lastModifiedDate='" + lastModifiedDate + '\'' +
                ", length='" + length + '\'' +
                ", original_image_path='" + original_image_path + '\'' +
                ", isLoading_status=" + isLoading_status +
                ", note='" + note + '\'' +
                ", isshowNoteRelativelayout=" + isshowNoteRelativelayout +
                ", isNativeAds=" + isNativeAds +
                ", unifiedNativeAd=" + unifiedNativeAd +
                '}';
    }

    public boolean getIsshowNoteRelativelayout() {
        return isshowNoteRelativelayout;
    }

    public void setIsshowNoteRelativelayout(boolean isshowNoteRelativelayout) {
        this.isshowNoteRelativelayout = isshowNoteRelativelayout;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOriginal_image_path() {
        return original_image_path;
    }

    public void setOriginal_image_path(String original_image_path) {
        this.original_image_path = original_image_path;
    }

    /**
     * The loading flag uses isLoading_status and setLoading_status as its pair, unlike the
     * get-prefixed getters used for the other flags.
     */
    public boolean isLoading_status() {
        return isLoading_status;
    }

    public void setLoading_status(boolean loading_status) {
        isLoading_status = loading_status;
    }

    public boolean getIsNativeAds() {
        return isNativeAds;
    }

    public void setIsNativeAds(boolean isNativeAds) {
        this.isNativeAds = isNativeAds;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Selection state; it is false on a new instance until setCheck is called.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


}
