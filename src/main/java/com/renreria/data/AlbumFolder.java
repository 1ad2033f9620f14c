/*
 * Holds a folder name and its pictures in insertion order, plus an ad flag and an ad object for
 * placeholder entries.
 */
package com.renreria.data;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

/**
 * A named group of pictures from the media scan, or an ad placeholder in the folder list.
 */
public class AlbumFolder {

    private String name;
    /**
     * Starts empty and is never replaced; getAlbumFiles hands out this same list, so adding to the
     * returned list changes the folder.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    private boolean mIsNativeAds;
    private UnifiedNativeAd mUnifiedNativeAd;

    public AlbumFolder() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return mAlbumFiles;
    }

    public void addAlbumFile(AlbumFile albumFile) {
        mAlbumFiles.add(albumFile);
    }

    public boolean getIsNativeAds() {
        return mIsNativeAds;
    }

    public void setIsNativeAds(boolean isNativeAds) {
        mIsNativeAds = isNativeAds;
    }

    public UnifiedNativeAd getUnifiedNativeAd() {
        return mUnifiedNativeAd;
    }

    public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        mUnifiedNativeAd = unifiedNativeAd;
    }
}
