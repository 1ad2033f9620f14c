/*
 * Serializable record for one entry in a document list, where isFolder marks whether the entry is
 * a folder. It holds an internal name and a separate display name, a time string and a numeric
 * realtime, an image count and a list of image names, a flat tag list and a list of tag lists, a
 * check flag, a current-document flag, a rotepath, and an ad flag with an optional native ad. The
 * eight-argument constructor sets the core fields. Tags, rotepath and the ad fields can only be
 * set through setters.
 */
package com.talnevan.entity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;
import java.util.ArrayList;

public class Photo_info implements Serializable{
	/**
	 * Declared explicitly, so deserialization compares this fixed value instead of one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * Fields without a modifier are package-private, so other classes in com.talnevan.entity can
     * use them without the accessors.
     */
    String name;
    String rotepath;
	String time;
    /**
     * Stored separately from image_name and never recomputed from it, so callers must keep the two
     * in step.
     */
    int image_num;
    boolean check;
    boolean is_current_doc;
    ArrayList<String> image_name;
    ArrayList<String> tagList;
    boolean isFolder;
    /**
     * Numeric counterpart of the time string; the two are set independently.
     */
    long realtime;
    /**
     * A list of string lists; each inner list is stored and returned as given.
     */
    ArrayList<ArrayList<String>> foldertagList;
    boolean isNativeAds = false;
    public UnifiedNativeAd unifiedNativeAd;
    String showname;

    public ArrayList<ArrayList<String>> getFoldertagList() {
        return foldertagList;
    }

    public void setFoldertagList(ArrayList<ArrayList<String>> foldertagList) {
        this.foldertagList = foldertagList;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public boolean getIs_current_doc() {
        return is_current_doc;
    }

    public void setIs_current_doc(boolean is_current_doc) {
        this.is_current_doc = is_current_doc;
    }

    /**
     * Leaves every field at its default: null references, false flags, and zero numbers.
     */
    public Photo_info(){

	}

    /**
     * Lists are stored by reference, not copied, so later changes to the caller's list show up
     * here. tagList, foldertagList, rotepath and the ad fields stay at their defaults.
     */
    public Photo_info(String name, String showname, String time, long realtime, int image_num, ArrayList<String> image_name, boolean check, boolean isFolder){
		this.name = name;
	    this.time = time;
        this.showname = showname;
	    this.image_num = image_num;
	    this.image_name = image_name;
        this.check = check;
	    this.isFolder = isFolder;
	    this.realtime = realtime;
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

    public String getRotepath() {
        return rotepath;
    }

    public void setRotepath(String rotepath) {
        this.rotepath = rotepath;
    }

    public String getName() {
		return name;
	}
	public void setName(String text) {
		this.name = text;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public int getImage_num() {
		return image_num;
	}
	public void setImage_num(int image_num) {
		this.image_num = image_num;
	}
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}


	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<String> getImage_name() {
		return image_name;
	}

	public void setImage_name(ArrayList<String> image_name) {
		this.image_name = image_name;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean folder) {
		isFolder = folder;
	}

	public long getRealtime() {
		return realtime;
	}

	public void setRealtime(long realtime) {
		this.realtime = realtime;
	}

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }
}
