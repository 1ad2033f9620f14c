/*
 * Carries one history row between the database, the list and other screens as plain fields whose
 * getters and setters pass values through unchanged. Its fields are only primitives, Strings and
 * Integers, so default Java serialization handles it with no extra code. No serialVersionUID is
 * declared, so the runtime derives one from the class shape, and adding or removing a field makes
 * older serialized copies unreadable.
 */
package com.welrodor.simpleapp.adpter;

import java.io.Serializable;

/**
 * One row of the fax history: a sent fax (fax_item_OR_folder_item null or "1") or a folder
 * shown in the list ("2"). Status 1 is sending, 2 failed, 3 not sent, 4 sent. Serializable so it
 * can travel in an Intent; coverpageID and folderID may be null.
 */
public class FaxInfoDao implements Serializable {

    private int uuid;
    private String date;
    private String faxid;
    private String tittle;
    private String number;
    private String path;
    private String recipient;
    private int pages;
    /**
     * Holds the codes listed above as a bare int; no setter rejects other values.
     */
    private int status;
    private int cost;
    /**
     * Boxed so that a missing cover page can be null; unboxing a null getCoverpageID() into an int
     * throws NullPointerException, so callers must test for null first.
     */
    private Integer coverpageID;
    private Integer folderID;
    /**
     * An index kept as a String; turning it into a number is left to whoever reads it.
     */
    private String countryIndex;
    private String errormessage;
    /**
     * A String rather than an int, so the markers must be compared with equals, not ==.
     */
    private String fax_item_OR_folder_item;

    public int getUuid() {
        return uuid;
    }

    public void setUuid(int uuid) {
        this.uuid = uuid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFaxid() {
        return faxid;
    }

    public void setFaxid(String faxid) {
        this.faxid = faxid;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public Integer getCoverpageID() {
        return coverpageID;
    }

    public void setCoverpageID(Integer coverpageID) {
        this.coverpageID = coverpageID;
    }

    public Integer getFolderID() {
        return folderID;
    }

    public void setFolderID(Integer folderID) {
        this.folderID = folderID;
    }

    public String getCountryIndex() {
        return countryIndex;
    }

    public void setCountryIndex(String countryIndex) {
        this.countryIndex = countryIndex;
    }

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    public String getFax_item_OR_folder_item() {
        return fax_item_OR_folder_item;
    }

    public void setFax_item_OR_folder_item(String fax_item_OR_folder_item) {
        this.fax_item_OR_folder_item = fax_item_OR_folder_item;
    }
}
