package com.garleDex;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.db.MyDbHelper;

import java.util.ArrayList;

/**
 * Data access for Synchronize_table over one shared SQLiteDatabase. Every method checks isOpen and
 * reopens through the helper when needed, so calls made after close() get a fresh connection.
 */
public class DatebaseUtil {

    private SharedPreferences preferences;
    private MyDbHelper datebase ;
    private SQLiteDatabase db;
    public Context context;
    public DatebaseUtil(Context context,SharedPreferences preferences) {
        this.datebase = new MyDbHelper(context);
        this.preferences = preferences;

        // db is always null here, so the constructor always opens a writable connection. The
        // isOpen checks below rely on db never being null after this.
        if(db==null){
            db = datebase.getWritableDatabase();
        }
    }

    //同步相关表 数据插入
    public Long insert_Synchronize_table(DataBaseDao upgrade) {
        // The id field is not written, so any id the object holds is ignored on insert and the row
        // gets the id the table assigns.
        ContentValues contentValues = new ContentValues();

        contentValues.put("documentName", upgrade.getDocumentName());
        contentValues.put("filepath",upgrade.getFilepath());
        contentValues.put("driveId", upgrade.getDriveId());
        contentValues.put("dropboxId", upgrade.getDropboxId());
        contentValues.put("onedriveId", upgrade.getOnedriveId());
        contentValues.put("onenoteId", upgrade.getOnenoteId());
        contentValues.put("envrnoteId", upgrade.getEnvrnoteId());
        contentValues.put("boxId", upgrade.getBoxId());
        contentValues.put("isDelete", upgrade.getIsDelete());
        contentValues.put("isUpload", upgrade.getIsUpload());
        contentValues.put("isUpload_success", upgrade.getIsUpload_success());
        contentValues.put("upload_success_date", upgrade.getUpload_success_date());

        // Boxed from the long that insert returns, which is the new row ID or -1 when the insert
        // fails. Callers get -1 rather than an exception.
        Long insData;
        if(db.isOpen()){
            insData = db.insert("Synchronize_table", null, contentValues);
        }else{
            db =datebase.getWritableDatabase();
            insData = db.insert("Synchronize_table", null, contentValues);
        }
        return insData;
    }

    //同步相关表 查询全部数据
    public ArrayList<DataBaseDao> getAll_Synchronize_table() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursop=null;
        if(db.isOpen()){
            cursop = db.rawQuery("select * from Synchronize_table ", null);
        }else{
            db =datebase.getWritableDatabase();
            cursop = db.rawQuery("select * from Synchronize_table ", null);
        }

        // Reads until the cursor moves past the last row. An empty table gives an empty list,
        // never null.
        while (cursop.moveToNext()) {
            DataBaseDao instal = new DataBaseDao();
            instal.setId(cursop.getInt(cursop.getColumnIndex("id")));
            instal.setDocumentName(cursop.getString(cursop.getColumnIndex("documentName")));
            instal.setFilepath(cursop.getString(cursop.getColumnIndex("filepath")));
            instal.setDriveId(cursop.getString(cursop.getColumnIndex("driveId")));
            instal.setDropboxId(cursop.getString(cursop.getColumnIndex("dropboxId")));
            instal.setOnedriveId(cursop.getString(cursop.getColumnIndex("onedriveId")));
            instal.setOnenoteId(cursop.getString(cursop.getColumnIndex("onenoteId")));
            instal.setEnvrnoteId(cursop.getString(cursop.getColumnIndex("envrnoteId")));
            instal.setBoxId(cursop.getString(cursop.getColumnIndex("boxId")));
            instal.setIsDelete(cursop.getInt(cursop.getColumnIndex("isDelete")));
            instal.setIsUpload(cursop.getInt(cursop.getColumnIndex("isUpload")));
            instal.setIsUpload_success(cursop.getInt(cursop.getColumnIndex("isUpload_success")));
            instal.setUpload_success_date(cursop.getString(cursop.getColumnIndex("upload_success_date")));
            list.add(instal);
        }
        // Closed only after every row has been copied into plain objects, so the returned list
        // stays usable without the cursor.
        cursop.close();
        return list;
    }

    /**
     * All rows flagged isUpload = 1, with no filter on file type.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursop=null;
        if(db.isOpen()){
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }else{
            db =datebase.getWritableDatabase();
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }
        while (cursop.moveToNext()) {
            DataBaseDao instal = new DataBaseDao();
            instal.setId(cursop.getInt(cursop.getColumnIndex("id")));
            instal.setDocumentName(cursop.getString(cursop.getColumnIndex("documentName")));
            instal.setFilepath(cursop.getString(cursop.getColumnIndex("filepath")));
            instal.setDriveId(cursop.getString(cursop.getColumnIndex("driveId")));
            instal.setDropboxId(cursop.getString(cursop.getColumnIndex("dropboxId")));
            instal.setOnedriveId(cursop.getString(cursop.getColumnIndex("onedriveId")));
            instal.setOnenoteId(cursop.getString(cursop.getColumnIndex("onenoteId")));
            instal.setEnvrnoteId(cursop.getString(cursop.getColumnIndex("envrnoteId")));
            instal.setBoxId(cursop.getString(cursop.getColumnIndex("boxId")));
            instal.setIsDelete(cursop.getInt(cursop.getColumnIndex("isDelete")));
            instal.setIsUpload(cursop.getInt(cursop.getColumnIndex("isUpload")));
            instal.setIsUpload_success(cursop.getInt(cursop.getColumnIndex("isUpload_success")));
            instal.setUpload_success_date(cursop.getString(cursop.getColumnIndex("upload_success_date")));
            list.add(instal);
        }
        cursop.close();
        return list;
    }

    /**
     * Reads the same isUpload = 1 rows as the method above and narrows them in Java rather than in
     * SQL, so every flagged row is still loaded.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_jpg() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursop=null;
        if(db.isOpen()){
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }else{
            db =datebase.getWritableDatabase();
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }
        while (cursop.moveToNext()) {
            DataBaseDao instal = new DataBaseDao();
            instal.setId(cursop.getInt(cursop.getColumnIndex("id")));
            instal.setDocumentName(cursop.getString(cursop.getColumnIndex("documentName")));
            instal.setFilepath(cursop.getString(cursop.getColumnIndex("filepath")));
            instal.setDriveId(cursop.getString(cursop.getColumnIndex("driveId")));
            instal.setDropboxId(cursop.getString(cursop.getColumnIndex("dropboxId")));
            instal.setOnedriveId(cursop.getString(cursop.getColumnIndex("onedriveId")));
            instal.setOnenoteId(cursop.getString(cursop.getColumnIndex("onenoteId")));
            instal.setEnvrnoteId(cursop.getString(cursop.getColumnIndex("envrnoteId")));
            instal.setBoxId(cursop.getString(cursop.getColumnIndex("boxId")));
            instal.setIsDelete(cursop.getInt(cursop.getColumnIndex("isDelete")));
            instal.setIsUpload(cursop.getInt(cursop.getColumnIndex("isUpload")));
            instal.setIsUpload_success(cursop.getInt(cursop.getColumnIndex("isUpload_success")));
            instal.setUpload_success_date(cursop.getString(cursop.getColumnIndex("upload_success_date")));
            // This is a substring test, not an extension test. A path such as "a.jpg.pdf" passes
            // here and also in the pdf variant. "x.jpgz" also passes, while an uppercase ".JPG"
            // does not.
            if(instal.getFilepath().contains(".jpg")){
                list.add(instal);
            }
        }
        cursop.close();
        return list;
    }
    /**
     * Counterpart of the jpg query for paths containing ".pdf".
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_pdf() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursop=null;
        if(db.isOpen()){
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }else{
            db =datebase.getWritableDatabase();
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }
        while (cursop.moveToNext()) {
            DataBaseDao instal = new DataBaseDao();
            instal.setId(cursop.getInt(cursop.getColumnIndex("id")));
            instal.setDocumentName(cursop.getString(cursop.getColumnIndex("documentName")));
            instal.setFilepath(cursop.getString(cursop.getColumnIndex("filepath")));
            instal.setDriveId(cursop.getString(cursop.getColumnIndex("driveId")));
            instal.setDropboxId(cursop.getString(cursop.getColumnIndex("dropboxId")));
            instal.setOnedriveId(cursop.getString(cursop.getColumnIndex("onedriveId")));
            instal.setOnenoteId(cursop.getString(cursop.getColumnIndex("onenoteId")));
            instal.setEnvrnoteId(cursop.getString(cursop.getColumnIndex("envrnoteId")));
            instal.setBoxId(cursop.getString(cursop.getColumnIndex("boxId")));
            instal.setIsDelete(cursop.getInt(cursop.getColumnIndex("isDelete")));
            instal.setIsUpload(cursop.getInt(cursop.getColumnIndex("isUpload")));
            instal.setIsUpload_success(cursop.getInt(cursop.getColumnIndex("isUpload_success")));
            instal.setUpload_success_date(cursop.getString(cursop.getColumnIndex("upload_success_date")));
            if( instal.getFilepath().contains(".pdf")){
                list.add(instal);
            }
        }
        cursop.close();
        return list;
    }



    //同步相关表 数据更新
    public void update_Synchronize_table(DataBaseDao database) {
        // Every column is written, so a null String in the object overwrites the stored value with
        // NULL rather than leaving it as it was.
        ContentValues contentValues = new ContentValues();
        contentValues.put("documentName", database.getDocumentName());
        contentValues.put("filepath",database.getFilepath());
        contentValues.put("driveId", database.getDriveId());
        contentValues.put("dropboxId", database.getDropboxId());
        contentValues.put("onedriveId", database.getOnedriveId());
        contentValues.put("onenoteId", database.getOnenoteId());
        contentValues.put("envrnoteId", database.getEnvrnoteId());
        contentValues.put("boxId", database.getBoxId());
        contentValues.put("isDelete", database.getIsDelete());
        contentValues.put("isUpload", database.getIsUpload());
        contentValues.put("isUpload_success", database.getIsUpload_success());
        contentValues.put("upload_success_date", database.getUpload_success_date());


        if(db.isOpen()){
            // The id is bound to the placeholder as a string. If no row has that id, nothing is
            // updated and no error is raised.
            db.update("Synchronize_table", contentValues, "id=?", new String[]{database.getId()+""});
        }else{
            db =datebase.getWritableDatabase();
            db.update("Synchronize_table", contentValues, "id=?", new String[]{database.getId()+""});
        }

    }
    /**
     * Matches on id only and ignores the argument's other fields. An id with no row deletes
     * nothing.
     */
    public void delete_Synchronize_table(DataBaseDao database) {

        if(db.isOpen()){
            db.delete("Synchronize_table", "id=?", new String[]{database.getId()+""});
        }else{
            db =datebase.getWritableDatabase();
            db.delete("Synchronize_table", "id=?", new String[]{database.getId()+""});
        }

    }

    /**
     * Same jpg split as above, but over rows with isUpload = 0.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_jpg_result() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursop=null;
        if(db.isOpen()){
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }else{
            db =datebase.getWritableDatabase();
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }
        while (cursop.moveToNext()) {
            DataBaseDao instal = new DataBaseDao();
            instal.setId(cursop.getInt(cursop.getColumnIndex("id")));
            instal.setDocumentName(cursop.getString(cursop.getColumnIndex("documentName")));
            instal.setFilepath(cursop.getString(cursop.getColumnIndex("filepath")));
            instal.setDriveId(cursop.getString(cursop.getColumnIndex("driveId")));
            instal.setDropboxId(cursop.getString(cursop.getColumnIndex("dropboxId")));
            instal.setOnedriveId(cursop.getString(cursop.getColumnIndex("onedriveId")));
            instal.setOnenoteId(cursop.getString(cursop.getColumnIndex("onenoteId")));
            instal.setEnvrnoteId(cursop.getString(cursop.getColumnIndex("envrnoteId")));
            instal.setBoxId(cursop.getString(cursop.getColumnIndex("boxId")));
            instal.setIsDelete(cursop.getInt(cursop.getColumnIndex("isDelete")));
            instal.setIsUpload(cursop.getInt(cursop.getColumnIndex("isUpload")));
            instal.setIsUpload_success(cursop.getInt(cursop.getColumnIndex("isUpload_success")));
            instal.setUpload_success_date(cursop.getString(cursop.getColumnIndex("upload_success_date")));
            if(instal.getFilepath().contains(".jpg")){
                list.add(instal);
            }
        }
        cursop.close();
        return list;
    }
    /**
     * Pdf counterpart of the isUpload = 0 query.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_pdf_result() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursop=null;
        if(db.isOpen()){
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }else{
            db =datebase.getWritableDatabase();
            cursop = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }
        while (cursop.moveToNext()) {
            DataBaseDao instal = new DataBaseDao();
            instal.setId(cursop.getInt(cursop.getColumnIndex("id")));
            instal.setDocumentName(cursop.getString(cursop.getColumnIndex("documentName")));
            instal.setFilepath(cursop.getString(cursop.getColumnIndex("filepath")));
            instal.setDriveId(cursop.getString(cursop.getColumnIndex("driveId")));
            instal.setDropboxId(cursop.getString(cursop.getColumnIndex("dropboxId")));
            instal.setOnedriveId(cursop.getString(cursop.getColumnIndex("onedriveId")));
            instal.setOnenoteId(cursop.getString(cursop.getColumnIndex("onenoteId")));
            instal.setEnvrnoteId(cursop.getString(cursop.getColumnIndex("envrnoteId")));
            instal.setBoxId(cursop.getString(cursop.getColumnIndex("boxId")));
            instal.setIsDelete(cursop.getInt(cursop.getColumnIndex("isDelete")));
            instal.setIsUpload(cursop.getInt(cursop.getColumnIndex("isUpload")));
            instal.setIsUpload_success(cursop.getInt(cursop.getColumnIndex("isUpload_success")));
            instal.setUpload_success_date(cursop.getString(cursop.getColumnIndex("upload_success_date")));
            if( instal.getFilepath().contains(".pdf")){
                list.add(instal);
            }
        }
        cursop.close();
        return list;
    }

    //关闭数据库的连接
    public void close() {
        // The helper closes the database it handed out, which is the one held in db, so the isOpen
        // guard skips a second close. Any later call reopens through getWritableDatabase.
        this.datebase.close();
        if(db!=null && db.isOpen()){
            this.db.close();
        }

    }
}
