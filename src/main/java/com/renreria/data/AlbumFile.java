package com.renreria.data;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One picture found by the media scan, or an ad placeholder in a picture list. Two files are equal
 * when their paths are, so a selection survives a fresh scan.
 */
public class AlbumFile {

    private String mPath;
    private boolean mIsNativeAds;
    private UnifiedNativeAd mUnifiedNativeAd;

    public AlbumFile() {
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlbumFile)) {
            return false;
        }
        String path = ((AlbumFile) obj).getPath();
        return mPath == null ? path == null : mPath.equals(path);
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.hashCode();
    }
}
