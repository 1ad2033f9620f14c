/*
 * Reads and writes three SQLite tables (Faxinfo for fax records, Sender for cover pages, FaxFolder
 * for folders) through one writable database handle opened in the constructor. Each read runs a
 * query, copies every row column by column into a new object, closes the cursor and returns the
 * list. Inserts and updates build ContentValues from an object's getters, and updates and deletes
 * pick the row by its uuid. Two of the deletes also clean up outside the database first: the fax
 * delete removes a cache entry and the cover-page delete removes a file. close must be the last
 * call, because the handle is never reopened.
 */
package com.renreria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrodor.simpleapp.adpter.CoverPageDao;
import com.welrodor.simpleapp.adpter.FaxInfoDao;
import com.welrodor.simpleapp.adpter.FolderDao;
import com.welrodor.utils.ACache;

import java.io.File;
import java.util.ArrayList;

public class DatebaseUtil {

    private MyDbHelper datebase;
    // 数据库
    private SQLiteDatabase db;
    public Context context;

    /**
     * Opens the writable database once, through the helper. Every later method uses this same
     * handle, so the instance serves queries until close is called.
     */
    public DatebaseUtil(Context context) {
        datebase = new MyDbHelper(context);
        if (db == null) {
            db = datebase.getWritableDatabase();
        }
    }

    /**
     * 查找所有fax信息
     *
     * @return 所有信息列表
     */
    public ArrayList<FaxInfoDao> getAllFaxInfoData() {
        // Each read uses getColumnIndex, which returns -1 for a column the table lacks. Every
        // column name used here must therefore exist in Faxinfo, or the getter call fails.
        ArrayList<FaxInfoDao> dataList = new ArrayList<FaxInfoDao>();
        Cursor cursor = db.rawQuery("select * from Faxinfo", null);
        while (cursor.moveToNext()) {
            FaxInfoDao item = new FaxInfoDao();
            item.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
            item.setDate(cursor.getString(cursor.getColumnIndex("date")));
            item.setFaxid(cursor.getString(cursor.getColumnIndex("faxid")));
            item.setTittle(cursor.getString(cursor.getColumnIndex("tittle")));
            item.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            item.setPath(cursor.getString(cursor.getColumnIndex("path")));
            item.setRecipient(cursor.getString(cursor.getColumnIndex("recipient")));
            item.setPages(cursor.getInt(cursor.getColumnIndex("pages")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            item.setCost(cursor.getInt(cursor.getColumnIndex("cost")));
            item.setCoverpageID(cursor.getInt(cursor.getColumnIndex("coverpageID")));
            item.setFolderID(cursor.getInt(cursor.getColumnIndex("folderID")));
            item.setCountryIndex(cursor.getString(cursor.getColumnIndex("countryIndex")));
            item.setErrormessage(cursor.getString(cursor.getColumnIndex("errormessage")));
            dataList.add(item);
        }
        // The cursor is closed only after the loop. An exception while mapping a row would leave
        // it open.
        cursor.close();
        return dataList;
    }

    /**
     * 通过文件夹id，查找所有fax信息
     *
     * @param docFolderID
     * @return 所有信息列表
     */
    public ArrayList<FaxInfoDao> getAllFaxInfoData(int docFolderID) {
        // The result is empty when no row has this folder.
        ArrayList<FaxInfoDao> dataList = new ArrayList<FaxInfoDao>();
        // The folder id is turned into text and bound to the ? placeholder rather than joined into
        // the SQL. For example, folder 3 binds "3".
        Cursor cursor = db.rawQuery("select * from Faxinfo where folderID = ?", new String[]{docFolderID + ""});
        while (cursor.moveToNext()) {
            FaxInfoDao item = new FaxInfoDao();
            item.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
            item.setDate(cursor.getString(cursor.getColumnIndex("date")));
            item.setFaxid(cursor.getString(cursor.getColumnIndex("faxid")));
            item.setTittle(cursor.getString(cursor.getColumnIndex("tittle")));
            item.setNumber(cursor.getString(cursor.getColumnIndex("number")));
            item.setPath(cursor.getString(cursor.getColumnIndex("path")));
            item.setRecipient(cursor.getString(cursor.getColumnIndex("recipient")));
            item.setPages(cursor.getInt(cursor.getColumnIndex("pages")));
            item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            item.setCost(cursor.getInt(cursor.getColumnIndex("cost")));
            item.setCoverpageID(cursor.getInt(cursor.getColumnIndex("coverpageID")));
            item.setFolderID(cursor.getInt(cursor.getColumnIndex("folderID")));
            item.setCountryIndex(cursor.getString(cursor.getColumnIndex("countryIndex")));
            item.setErrormessage(cursor.getString(cursor.getColumnIndex("errormessage")));
            dataList.add(item);
        }
        cursor.close();
        return dataList;
    }

    /**
     * 查找所有封面信息
     *
     * @return 封面信息列表
     */
    public ArrayList<CoverPageDao> getAllSenderCoverPage() {
        // Cover pages are stored in the Sender table. This read maps its columns the same way the
        // Faxinfo reads do.
        ArrayList<CoverPageDao> dataList = new ArrayList<CoverPageDao>();
        Cursor cursor = db.rawQuery("select * from Sender", null);
        while (cursor.moveToNext()) {
            CoverPageDao item = new CoverPageDao();
            item.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            item.setFaxnumber(cursor.getString(cursor.getColumnIndex("faxnumber")));
            item.setRecipientname(cursor.getString(cursor.getColumnIndex("recipientname")));
            item.setRecipientemail(cursor.getString(cursor.getColumnIndex("recipientemail")));
            item.setRecipientphone(cursor.getString(cursor.getColumnIndex("recipientphone")));
            item.setRecipientfax(cursor.getString(cursor.getColumnIndex("recipientfax")));
            item.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
            item.setFlags(cursor.getString(cursor.getColumnIndex("flags")));
            item.setComments(cursor.getString(cursor.getColumnIndex("comments")));
            item.setCoverpage_path(cursor.getString(cursor.getColumnIndex("coverpage_path")));
            item.setCoverpage_createdate(cursor.getString(cursor.getColumnIndex("coverpage_createdate")));
            dataList.add(item);
        }
        cursor.close();
        return dataList;
    }

    /**
     * 查找所有文件夹信息
     *
     * @return 所有文件夹信息列表
     */
    public ArrayList<FolderDao> getAllFolderDataList() {
        ArrayList<FolderDao> dataList = new ArrayList<FolderDao>();
        // The column is read as "credtedate" and must match that spelling in the table and in the
        // insert and update below.
        Cursor cursor = db.rawQuery("select * from FaxFolder", null);
        while (cursor.moveToNext()) {
            FolderDao item = new FolderDao();
            item.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setCredteDate(cursor.getString(cursor.getColumnIndex("credtedate")));
            dataList.add(item);
        }
        cursor.close();
        return dataList;
    }

    /**
     * 添加Fax信息数据
     *
     * @param item fax item 信息
     * @return 返回创建id
     */
    public Long insertFaxInfoData(FaxInfoDao item) {
        // uuid is not put, so the row id comes from the database. The Long returned by insert is
        // that new row id, or -1 when the insert fails.
        ContentValues cv = new ContentValues();
        cv.put("date", item.getDate());
        cv.put("pages", item.getPages());
        cv.put("cost", item.getCost());
        cv.put("recipient", item.getRecipient());
        cv.put("status", item.getStatus());
        cv.put("path", item.getPath());
        cv.put("number", item.getNumber());
        cv.put("tittle", item.getTittle());
        cv.put("faxid", item.getFaxid());
        cv.put("coverpageID", item.getCoverpageID());
        cv.put("folderID", item.getFolderID());
        cv.put("countryIndex", item.getCountryIndex());
        cv.put("errormessage", item.getErrormessage());
        // Callers that need the new record's key must take it from this return value, since the
        // item itself is not updated.
        return db.insert("Faxinfo", null, cv);
    }

    /**
     * 添加封面页数据
     *
     * @param item 封面页item信息
     * @return 返回创建id
     */
    public Long insertCoverPageData(CoverPageDao item) {
        // The values mirror the columns read in getAllSenderCoverPage, except uuid, which is left
        // to the database.
        ContentValues cv = new ContentValues();
        cv.put("name", item.getName());
        cv.put("phone", item.getPhone());
        cv.put("email", item.getEmail());
        cv.put("faxnumber", item.getFaxnumber());
        cv.put("recipientname", item.getRecipientname());
        cv.put("recipientemail", item.getRecipientemail());
        cv.put("recipientfax", item.getRecipientfax());
        cv.put("recipientphone", item.getRecipientphone());
        cv.put("subject", item.getSubject());
        cv.put("flags", item.getFlags());
        cv.put("comments", item.getComments());
        cv.put("coverpage_path", item.getCoverpage_path());
        cv.put("coverpage_createdate", item.getCoverpage_createdate());
        return db.insert("Sender", null, cv);
    }

    /**
     * 添加文件夹数据
     *
     * @param item 文件夹item信息
     * @return 返回创建id
     */
    public Long insertNewFolderData(FolderDao item) {
        ContentValues cv = new ContentValues();
        cv.put("name", item.getName());
        cv.put("credtedate", item.getCredteDate());
        // Returns the new folder's row id, or -1 on failure.
        return db.insert("FaxFolder", null, cv);
    }

    /**
     * 修改fax信息数据。 根据主键 修改相关数据
     *
     * @param item 数据item
     */
    public void updateFaxInfoData(FaxInfoDao item) {
        // Every column is written from the item, so a null getter value overwrites the stored
        // value with null. Callers should pass a fully loaded item, not just the changed fields.
        ContentValues cv = new ContentValues();
        cv.put("date", item.getDate());
        cv.put("pages", item.getPages());
        cv.put("cost", item.getCost());
        cv.put("recipient", item.getRecipient());
        cv.put("status", item.getStatus());
        cv.put("path", item.getPath());
        cv.put("number", item.getNumber());
        cv.put("tittle", item.getTittle());
        cv.put("faxid", item.getFaxid());
        cv.put("coverpageID", item.getCoverpageID());
        cv.put("folderID", item.getFolderID());
        cv.put("countryIndex", item.getCountryIndex());
        cv.put("errormessage", item.getErrormessage());
        String whereClause = "uuid=?";
        String[] whereArgs = {item.getUuid() + ""};  // 主键
        // An item whose uuid matches no row changes nothing and raises no error. The count of
        // updated rows is discarded.
        db.update("Faxinfo", cv, whereClause, whereArgs);
    }

    /**
     * 修改文件夹数据。 根据主键 修改相关数据
     *
     * @param item 数据item
     */
    public void updateNewFolderData(FolderDao item) {
        // Only name and credtedate change. The uuid in the item selects the row.
        ContentValues cv = new ContentValues();
        cv.put("name", item.getName());
        cv.put("credtedate", item.getCredteDate());
        String whereClause = "uuid=?";
        String[] whereArgs = {item.getUuid() + ""};  // 主键
        db.update("FaxFolder", cv, whereClause, whereArgs);
    }

    /**
     * 删除 缓存数据
     * <p>
     * 和fax信息数据
     * <p>
     * 根据主键来删除数据
     *
     * @param item
     */
    public void deleteFaxInfoData(FaxInfoDao item, ACache aCache) {
        // The cache key is the uuid as text, for example uuid 12 gives key "12". The entry is
        // removed before the row, and aCache must not be null.
        aCache.remove(item.getUuid() + "");
        String whereClause = "uuid=?";
        String[] whereArgs = {item.getUuid() + ""};
        db.delete("Faxinfo", whereClause, whereArgs);
    }

    /**
     * 删除 sender 表中的数据
     * <p>
     * 根据主键来删除数据
     *
     * @param item
     */
    public void deleteCoverPageData(CoverPageDao item) {
        /**
         * 删除该封面页文件。
         *
         */
        if (item.getCoverpage_path() != null) {
            // The file is removed before the row. Its delete result is ignored, so the row is
            // still deleted if the file cannot be removed.
            String coverPagePath = item.getCoverpage_path();
            File file = new File(coverPagePath);
            if (file.exists()) {
                file.delete();
            }
        }

        // Deletion is by primary key only. Any other row pointing at this cover page keeps its old
        // coverpageID.
        String whereClause = "uuid=?";
        String[] whereArgs = {item.getUuid() + ""};
        db.delete("Sender", whereClause, whereArgs);
    }

    /**
     * 删除 文件夹表中的数据
     * <p>
     * 根据主键来删除数据
     *
     * @param item
     */
    public void deleteFolderData(FolderDao item) {
        // Only the folder row is removed. Faxinfo rows with this folderID are left as they are.
        String whereClause = "uuid=?";
        String[] whereArgs = {item.getUuid() + ""};
        db.delete("FaxFolder", whereClause, whereArgs);
    }


    /**
     * 关闭数据库。
     */
    public void close() {
        // Closes the helper and then the handle. After this, any query on this instance fails, and
        // a new instance must be created to use the database again.
        datebase.close();
        db.close();
    }
}
