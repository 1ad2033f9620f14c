/*
 * Reads and writes rows of the SQLite table Synchronize_table, converting between cursor or
 * ContentValues columns and DataBaseDao objects. The constructor opens a writable database from
 * MyDbHelper and keeps it in db. Every query and write first checks db.isOpen() and, when it is
 * closed, fetches a fresh one from the same helper, so the object stays usable after close().
 * Insert and update write the same twelve columns and leave id to the table, while update and
 * delete address a row by its id. The read methods differ only in the isUpload value they select
 * (1 or 0) and whether they then keep only paths containing .jpg or .pdf.
 */
package com.garleDex;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renreria.db.MyDbHelper;

import java.util.ArrayList;

public class DatebaseUtil {

    private SharedPreferences preferences;
    /**
     * Helper that supplies the connection. Each method calls getWritableDatabase on it again
     * whenever db has been closed.
     */
    private MyDbHelper datebase ;
    /**
     * Shared handle reused across calls, and replaced in place whenever a method finds it closed.
     */
    private SQLiteDatabase db;
    public Context context;
    public DatebaseUtil(Context context,SharedPreferences preferences) {
        this.datebase = new MyDbHelper(context);
        this.preferences = preferences;

        // db is always null in a fresh instance, so this branch always runs and the database is
        // opened eagerly at construction. An open failure therefore surfaces here rather than on
        // first use.
        if(db==null){
            db = datebase.getWritableDatabase();
        }
    }

    //同步相关表 数据插入
    public Long insert_Synchronize_table(DataBaseDao item) {
        // Columns match the DataBaseDao getters one to one. id is omitted so the table supplies
        // it, and a null string from a getter is stored as SQL NULL.
        ContentValues contentValues = new ContentValues();

        contentValues.put("documentName", item.getDocumentName());
        contentValues.put("filepath",item.getFilepath());
        contentValues.put("driveId", item.getDriveId());
        contentValues.put("dropboxId", item.getDropboxId());
        contentValues.put("onedriveId", item.getOnedriveId());
        contentValues.put("onenoteId", item.getOnenoteId());
        contentValues.put("envrnoteId", item.getEnvrnoteId());
        contentValues.put("boxId", item.getBoxId());
        contentValues.put("isDelete", item.getIsDelete());
        contentValues.put("isUpload", item.getIsUpload());
        contentValues.put("isUpload_success", item.getIsUpload_success());
        contentValues.put("upload_success_date", item.getUpload_success_date());

        Long insData;
        // Reopens through the helper if close() ran earlier, then inserts. SQLiteDatabase.insert
        // returns the new row id, or -1 when the insert fails, and that value is returned boxed.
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
        // Builds one DataBaseDao per row in cursor order. An empty table yields an empty list,
        // never null.
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursor=null;
        // There is no ORDER BY, so row order is whatever SQLite returns.
        if(db.isOpen()){
            cursor = db.rawQuery("select * from Synchronize_table ", null);
        }else{
            db =datebase.getWritableDatabase();
            cursor = db.rawQuery("select * from Synchronize_table ", null);
        }

        // The cursor starts before the first row, so the first moveToNext lands on row one, and it
        // returns false once the rows run out.
        while (cursor.moveToNext()) {
            DataBaseDao item = new DataBaseDao();
            // Columns are looked up by name, so their physical order in the table does not matter.
            // getInt reads isDelete, isUpload and isUpload_success, and getString reads the rest.
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setDocumentName(cursor.getString(cursor.getColumnIndex("documentName")));
            item.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
            item.setDriveId(cursor.getString(cursor.getColumnIndex("driveId")));
            item.setDropboxId(cursor.getString(cursor.getColumnIndex("dropboxId")));
            item.setOnedriveId(cursor.getString(cursor.getColumnIndex("onedriveId")));
            item.setOnenoteId(cursor.getString(cursor.getColumnIndex("onenoteId")));
            item.setEnvrnoteId(cursor.getString(cursor.getColumnIndex("envrnoteId")));
            item.setBoxId(cursor.getString(cursor.getColumnIndex("boxId")));
            item.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
            item.setIsUpload_success(cursor.getInt(cursor.getColumnIndex("isUpload_success")));
            item.setUpload_success_date(cursor.getString(cursor.getColumnIndex("upload_success_date")));
            list.add(item);
        }
        // The cursor is closed once the loop ends. The returned objects do not depend on it
        // afterwards.
        cursor.close();
        return list;
    }

    /**
     * Returns every row whose isUpload equals 1, bound as the argument "1", mapped exactly as in
     * getAll_Synchronize_table.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursor=null;
        if(db.isOpen()){
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }else{
            db =datebase.getWritableDatabase();
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }
        while (cursor.moveToNext()) {
            DataBaseDao item = new DataBaseDao();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setDocumentName(cursor.getString(cursor.getColumnIndex("documentName")));
            item.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
            item.setDriveId(cursor.getString(cursor.getColumnIndex("driveId")));
            item.setDropboxId(cursor.getString(cursor.getColumnIndex("dropboxId")));
            item.setOnedriveId(cursor.getString(cursor.getColumnIndex("onedriveId")));
            item.setOnenoteId(cursor.getString(cursor.getColumnIndex("onenoteId")));
            item.setEnvrnoteId(cursor.getString(cursor.getColumnIndex("envrnoteId")));
            item.setBoxId(cursor.getString(cursor.getColumnIndex("boxId")));
            item.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
            item.setIsUpload_success(cursor.getInt(cursor.getColumnIndex("isUpload_success")));
            item.setUpload_success_date(cursor.getString(cursor.getColumnIndex("upload_success_date")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Runs the same query as getAll_Synchronize_table_isUpload, then keeps only rows whose
     * filepath contains ".jpg" anywhere, not just at the end.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_jpg() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursor=null;
        if(db.isOpen()){
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }else{
            db =datebase.getWritableDatabase();
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }
        while (cursor.moveToNext()) {
            DataBaseDao item = new DataBaseDao();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setDocumentName(cursor.getString(cursor.getColumnIndex("documentName")));
            item.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
            item.setDriveId(cursor.getString(cursor.getColumnIndex("driveId")));
            item.setDropboxId(cursor.getString(cursor.getColumnIndex("dropboxId")));
            item.setOnedriveId(cursor.getString(cursor.getColumnIndex("onedriveId")));
            item.setOnenoteId(cursor.getString(cursor.getColumnIndex("onenoteId")));
            item.setEnvrnoteId(cursor.getString(cursor.getColumnIndex("envrnoteId")));
            item.setBoxId(cursor.getString(cursor.getColumnIndex("boxId")));
            item.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
            item.setIsUpload_success(cursor.getInt(cursor.getColumnIndex("isUpload_success")));
            item.setUpload_success_date(cursor.getString(cursor.getColumnIndex("upload_success_date")));
            // contains needs a non-null filepath on every selected row. For example, "/x/a.jpg"
            // and "/x/a.jpg.bak" both pass, while "/x/a.JPG" does not, because the match is
            // case-sensitive.
            if(item.getFilepath().contains(".jpg")){
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Mirror of the jpg reader using the ".pdf" substring. A path such as "/x/a.jpg.pdf" would
     * appear in both lists.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_pdf() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursor=null;
        if(db.isOpen()){
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }else{
            db =datebase.getWritableDatabase();
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"1"});
        }
        while (cursor.moveToNext()) {
            DataBaseDao item = new DataBaseDao();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setDocumentName(cursor.getString(cursor.getColumnIndex("documentName")));
            item.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
            item.setDriveId(cursor.getString(cursor.getColumnIndex("driveId")));
            item.setDropboxId(cursor.getString(cursor.getColumnIndex("dropboxId")));
            item.setOnedriveId(cursor.getString(cursor.getColumnIndex("onedriveId")));
            item.setOnenoteId(cursor.getString(cursor.getColumnIndex("onenoteId")));
            item.setEnvrnoteId(cursor.getString(cursor.getColumnIndex("envrnoteId")));
            item.setBoxId(cursor.getString(cursor.getColumnIndex("boxId")));
            item.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
            item.setIsUpload_success(cursor.getInt(cursor.getColumnIndex("isUpload_success")));
            item.setUpload_success_date(cursor.getString(cursor.getColumnIndex("upload_success_date")));
            // Filtering happens in Java after each full row is read, so rows dropped here are
            // still read from the cursor and mapped.
            if( item.getFilepath().contains(".pdf")){
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }



    //同步相关表 数据更新
    public void update_Synchronize_table(DataBaseDao item) {
        // Writes all twelve non-id columns, so every field of item overwrites the stored row,
        // nulls included. To change a single field, load the row first and then pass it back.
        ContentValues contentValues = new ContentValues();
        contentValues.put("documentName", item.getDocumentName());
        contentValues.put("filepath",item.getFilepath());
        contentValues.put("driveId", item.getDriveId());
        contentValues.put("dropboxId", item.getDropboxId());
        contentValues.put("onedriveId", item.getOnedriveId());
        contentValues.put("onenoteId", item.getOnenoteId());
        contentValues.put("envrnoteId", item.getEnvrnoteId());
        contentValues.put("boxId", item.getBoxId());
        contentValues.put("isDelete", item.getIsDelete());
        contentValues.put("isUpload", item.getIsUpload());
        contentValues.put("isUpload_success", item.getIsUpload_success());
        contentValues.put("upload_success_date", item.getUpload_success_date());


        if(db.isOpen()){
            // The int id becomes a string bind argument, e.g. 7 becomes "7". If no row has that id
            // nothing changes, and because the affected-row count is discarded, the caller is not
            // told.
            db.update("Synchronize_table", contentValues, "id=?", new String[]{item.getId()+""});
        }else{
            db =datebase.getWritableDatabase();
            db.update("Synchronize_table", contentValues, "id=?", new String[]{item.getId()+""});
        }

    }
    /**
     * Removes the row whose id equals item.getId(). The other fields of item are ignored, and a
     * missing id deletes nothing without any signal.
     */
    public void delete_Synchronize_table(DataBaseDao item) {

        if(db.isOpen()){
            db.delete("Synchronize_table", "id=?", new String[]{item.getId()+""});
        }else{
            db =datebase.getWritableDatabase();
            db.delete("Synchronize_table", "id=?", new String[]{item.getId()+""});
        }

    }

    /**
     * Selects rows with isUpload equal to 0 instead of 1, then keeps those whose filepath contains
     * ".jpg". Rows with any other isUpload value appear in neither these lists nor the isUpload
     * ones.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_jpg_result() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursor=null;
        if(db.isOpen()){
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }else{
            db =datebase.getWritableDatabase();
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }
        while (cursor.moveToNext()) {
            DataBaseDao item = new DataBaseDao();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setDocumentName(cursor.getString(cursor.getColumnIndex("documentName")));
            item.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
            item.setDriveId(cursor.getString(cursor.getColumnIndex("driveId")));
            item.setDropboxId(cursor.getString(cursor.getColumnIndex("dropboxId")));
            item.setOnedriveId(cursor.getString(cursor.getColumnIndex("onedriveId")));
            item.setOnenoteId(cursor.getString(cursor.getColumnIndex("onenoteId")));
            item.setEnvrnoteId(cursor.getString(cursor.getColumnIndex("envrnoteId")));
            item.setBoxId(cursor.getString(cursor.getColumnIndex("boxId")));
            item.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
            item.setIsUpload_success(cursor.getInt(cursor.getColumnIndex("isUpload_success")));
            item.setUpload_success_date(cursor.getString(cursor.getColumnIndex("upload_success_date")));
            if(item.getFilepath().contains(".jpg")){
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Counterpart for ".pdf" paths among the isUpload 0 rows, with the same need for a non-null
     * filepath as the other filtered readers.
     */
    public ArrayList<DataBaseDao> getAll_Synchronize_table_isUpload_pdf_result() {
        ArrayList<DataBaseDao> list = new ArrayList<DataBaseDao>();

        Cursor cursor=null;
        if(db.isOpen()){
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }else{
            db =datebase.getWritableDatabase();
            cursor = db.rawQuery("select * from Synchronize_table Where isUpload = ? ", new String[]{"0"});
        }
        while (cursor.moveToNext()) {
            DataBaseDao item = new DataBaseDao();
            item.setId(cursor.getInt(cursor.getColumnIndex("id")));
            item.setDocumentName(cursor.getString(cursor.getColumnIndex("documentName")));
            item.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
            item.setDriveId(cursor.getString(cursor.getColumnIndex("driveId")));
            item.setDropboxId(cursor.getString(cursor.getColumnIndex("dropboxId")));
            item.setOnedriveId(cursor.getString(cursor.getColumnIndex("onedriveId")));
            item.setOnenoteId(cursor.getString(cursor.getColumnIndex("onenoteId")));
            item.setEnvrnoteId(cursor.getString(cursor.getColumnIndex("envrnoteId")));
            item.setBoxId(cursor.getString(cursor.getColumnIndex("boxId")));
            item.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
            item.setIsUpload(cursor.getInt(cursor.getColumnIndex("isUpload")));
            item.setIsUpload_success(cursor.getInt(cursor.getColumnIndex("isUpload_success")));
            item.setUpload_success_date(cursor.getString(cursor.getColumnIndex("upload_success_date")));
            if( item.getFilepath().contains(".pdf")){
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    //关闭数据库的连接
    public void close() {
        // Closes the helper first, then db if it is still open. Every method's isOpen check
        // reopens through the same helper, so the instance can still be used after this call.
        this.datebase.close();
        if(db!=null && db.isOpen()){
            this.db.close();
        }

    }
}
