/*
 * Holds one row of Synchronize_table as a mutable bean. DatebaseUtil fills it field by field from
 * a cursor when reading, and reads it back through the getters to build ContentValues for insert
 * and update. The flags isUpload, isDelete and isUpload_success are stored as plain integers, and
 * DatebaseUtil compares isUpload against 1 and 0. Each field is set on its own, so no field
 * depends on another.
 */
package com.garleDex;

public class DataBaseDao {

    /**
     * Row key. DatebaseUtil's update and delete match on it, while insert leaves it out, so the
     * stored row gets its id from the table.
     */
    private int id;
    private String documentName;
    /**
     * Path string. DatebaseUtil's jpg and pdf readers keep a row only when this contains ".jpg" or
     * ".pdf".
     */
    private String filepath;
    /**
     * Flag compared with 1 by the isUpload readers and with 0 by the _result readers, so any other
     * value is matched by neither.
     */
    private int isUpload;
    private int isDelete;
    /**
     * The six id strings from driveId through boxId map one to one onto columns of the same names.
     */
    private String driveId;
    private String dropboxId;
    private String onedriveId;
    private String onenoteId;
    private String envrnoteId;
    private String boxId;
    private int isUpload_success;
    /**
     * Kept as a string exactly as read from and written to the table, with no date parsing here.
     */
    private String upload_success_date;


    /**
     * Leaves ints at 0 and strings at null. DatebaseUtil's readers start from this and then set
     * every field from the cursor.
     */
    public DataBaseDao() {


    }

    @Override
    public String toString() {
        // Wraps string fields in single quotes and prints ints bare, e.g. id=3, documentName='a'.
        // A null string prints as 'null'.
        return "DataBaseDao{" +
                "id=" + id +
                ", documentName='" + documentName + '\'' +
                ", filepath='" + filepath + '\'' +
                ", isUpload=" + isUpload +
                ", isDelete=" + isDelete +
                ", driveId='" + driveId + '\'' +
                ", dropboxId='" + dropboxId + '\'' +
                ", onedriveId='" + onedriveId + '\'' +
                ", onenoteId='" + onenoteId + '\'' +
                ", envrnoteId='" + envrnoteId + '\'' +
                ", boxId='" + boxId + '\'' +
                ", isUpload_success=" + isUpload_success +
                ", upload_success_date='" + upload_success_date + '\'' +
                '}';
    }

    /**
     * Sets all thirteen fields in declaration order. Several neighbouring parameters share a type,
     * so swapping, say, driveId and dropboxId still compiles and stores the values in the wrong
     * fields.
     */
    public DataBaseDao(int id, String documentName, String filepath, int isUpload, int isDelete, String driveId, String dropboxId, String onedriveId, String onenoteId, String envrnoteId, String boxId, int isUpload_success, String upload_success_date) {
        this.id = id;
        this.documentName = documentName;
        this.filepath = filepath;
        this.isUpload = isUpload;
        this.isDelete = isDelete;
        this.driveId = driveId;
        this.dropboxId = dropboxId;
        this.onedriveId = onedriveId;
        this.onenoteId = onenoteId;
        this.envrnoteId = envrnoteId;
        this.boxId = boxId;
        this.isUpload_success = isUpload_success;
        this.upload_success_date = upload_success_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getDriveId() {
        return driveId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public String getDropboxId() {
        return dropboxId;
    }

    public void setDropboxId(String dropboxId) {
        this.dropboxId = dropboxId;
    }

    public String getOnedriveId() {
        return onedriveId;
    }

    public void setOnedriveId(String onedriveId) {
        this.onedriveId = onedriveId;
    }

    public String getOnenoteId() {
        return onenoteId;
    }

    public void setOnenoteId(String onenoteId) {
        this.onenoteId = onenoteId;
    }

    public String getEnvrnoteId() {
        return envrnoteId;
    }

    public void setEnvrnoteId(String envrnoteId) {
        this.envrnoteId = envrnoteId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getIsUpload_success() {
        return isUpload_success;
    }

    public void setIsUpload_success(int isUpload_success) {
        this.isUpload_success = isUpload_success;
    }

    public String getUpload_success_date() {
        return upload_success_date;
    }

    public void setUpload_success_date(String upload_success_date) {
        this.upload_success_date = upload_success_date;
    }
}
