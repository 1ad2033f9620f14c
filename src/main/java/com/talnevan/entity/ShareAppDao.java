/*
 * Row model for a share list. Each entry holds an app activity's icon, activity name, package name
 * and label, plus an ad flag and an optional native ad object. Nothing here reads or validates the
 * values: callers fill the entry through setters and read it back through getters.
 */
package com.talnevan.entity;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class ShareAppDao {
    /**
     * Null until set, unlike the string fields.
     */
    private Drawable activityInfo_icon;
    /**
     * Strings start empty rather than null, so their getters return non-null values until a setter
     * passes null.
     */
    private String activityInfo_name = "";
    private String activityInfo_packageName = "";
    private String app_Label = "";
    boolean isNativeAds = false;
    /**
     * Public as well as behind accessors, and null until assigned.
     */
    public UnifiedNativeAd unifiedNativeAd;

    public String getApp_Label() {
        return app_Label;
    }

    public void setApp_Label(String app_Label) {
        this.app_Label = app_Label;
    }

    public Drawable getActivityInfo_icon() {
        return activityInfo_icon;
    }

    public void setActivityInfo_icon(Drawable activityInfo_icon) {
        this.activityInfo_icon = activityInfo_icon;
    }

    public String getActivityInfo_name() {
        return activityInfo_name;
    }

    public void setActivityInfo_name(String activityInfo_name) {
        this.activityInfo_name = activityInfo_name;
    }

    public String getActivityInfo_packageName() {
        return activityInfo_packageName;
    }

    public void setActivityInfo_packageName(String activityInfo_packageName) {
        this.activityInfo_packageName = activityInfo_packageName;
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
}
