/*
 * Defines the app's SQLite schema and creates or migrates its six tables through SQLiteOpenHelper
 * callbacks. getHelper hands out one shared helper per process. Android then calls onCreate for a
 * new database file, or onUpgrade when the stored version is below DATABASE_VERSION. The first two
 * tables take their table and column names from the nested NameMaps constants, while the other
 * four spell their columns inline.
 */
package com.renreria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MyDbHelper extends SQLiteOpenHelper {

    /**
     * Shared instance, filled lazily by getHelper and kept for the life of the process; it stays
     * null until the first getHelper call.
     */
    public static MyDbHelper helper;




    private static final String TEXT_TYPE = " String";
    private static final String COMMA_SEP = ",";
    //差异化管理数据库
    private static final String SQL_CREATE_NAMEMAPS = "CREATE TABLE " +
            NameMaps.TABLE_NAME +
            "(" + NameMaps.COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NameMaps.COLUMN_REALNAME +
            " String," +
            NameMaps.COLUMN_SHOWNAME + " String" +
            ");";



    //图片remap表
    private static final String SQL_CREATE_PICTUREPATH = "CREATE TABLE " +
            NameMaps.TABLE_NAME1+" (" +
            NameMaps.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            +NameMaps.COLUMN_TYPE+" INTEGER,"
            +NameMaps.COLUMN_STARTPATH+" String,"
            +NameMaps.COLUMN_FLAG+" BOOLEAN,"
            +NameMaps.COLUMN_ENDPATH+" String "
            +");";


    /**
     * SQLite accepts any declared type name and assigns affinity by substring rules, so String
     * columns here and in the tables above get NUMERIC affinity rather than TEXT.
     */
    private static final String SQL_CREATE_SYNCHRONIZE_TABLE = "CREATE TABLE Synchronize_table ( " +
            "id Integer PRIMARY KEY AUTOINCREMENT ," +
            "documentName String ," +
            "filepath String ," +
            "driveId String ," +
            "dropboxId String ," +
            "onedriveId String ," +
            "onenoteId String ," +
            "envrnoteId String ," +
            "boxId String ," +
            "upload_success_date String ," +
            "isDelete Integer ," +
            "isUpload_success Integer ," +
            "isUpload Integer " +
            ");";

    private static final String CREATE_TABLE_SENDER="CREATE TABLE  Sender(" +
            "uuid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT," +
            "phone TEXT," +
            "email TEXT,"+
            "faxnumber VARCHAR,"+
            "recipientname VARCHAR,"+
            "recipientemail VARCHAR,"+
            "recipientfax VARCHAR,"+
            "recipientphone VARCHAR,"+
            "subject VARCHAR,"+
            "flags VARCHAR,"+
            "comments VARCHAR,"+
            "coverpage_path VARCHAR,"+
            "coverpage_createdate VARCHAR)";

    private static final String CREATE_TABLE_FAXINFO="CREATE TABLE  Faxinfo(" +
            "uuid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "date TEXT," +
            "pages INTEGER," +
            "cost INTEGER,"+
            "recipient TEXT,"+
            "status INTEGER,"+
            "path TEXT,"+
            "number TEXT,"+
            "tittle TEXT,"+
            "faxid TEXT,"+
            "errormessage VARCHAR,"+
            "coverpageID INTEGER,"+
            "folderID INTEGER,"+
            "countryIndex VARCHAR)";

    private static final String CREATE_TABLE_FOLDER="CREATE TABLE  FaxFolder(" +
            "uuid INTEGER PRIMARY KEY AUTOINCREMENT," +
            "credtedate TEXT," +
            "name TEXT)";


    /**
     * Raising this value requires a matching case in onUpgrade; the switch there handles stored
     * versions 1 to 3.
     */
    public static final int DATABASE_VERSION = 4;
    //数据库的名称
    public static final String DATABASE_NAME = "SimpleScan.db";


    /**
     * Passing null as the cursor factory makes queries use the default cursor type.
     */
    public MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Synchronized so that two threads making the first call at once still create only one helper;
     * the context from that first call is the one kept, and later contexts are ignored.
     */
    public static synchronized MyDbHelper getHelper(Context context)
    {
        if (helper==null)
        {
            helper=new MyDbHelper(context);
        }
        return  helper;
    }





    /**
     * Runs only when the database file does not exist yet, and builds the full version-4 schema in
     * one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_NAMEMAPS);
        db.execSQL(SQL_CREATE_PICTUREPATH);
        db.execSQL(SQL_CREATE_SYNCHRONIZE_TABLE);
        db.execSQL(CREATE_TABLE_SENDER);
        db.execSQL(CREATE_TABLE_FAXINFO);
        db.execSQL(CREATE_TABLE_FOLDER);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case creates exactly the tables a database at that version lacks, and breaks
        // instead of falling through because it lists all remaining tables itself. For example, a
        // version-2 file already has NameMaps and PicturePath, so case 2 adds the other four
        // tables. A stored version of 4 or higher reaches default and changes nothing.
        switch (oldVersion)
        {
            case 1:
                db.execSQL(SQL_CREATE_PICTUREPATH);
                db.execSQL(SQL_CREATE_SYNCHRONIZE_TABLE);
                db.execSQL(CREATE_TABLE_SENDER);
                db.execSQL(CREATE_TABLE_FAXINFO);
                db.execSQL(CREATE_TABLE_FOLDER);
                break;
            case 2:
                db.execSQL(SQL_CREATE_SYNCHRONIZE_TABLE);
                db.execSQL(CREATE_TABLE_SENDER);
                db.execSQL(CREATE_TABLE_FAXINFO);
                db.execSQL(CREATE_TABLE_FOLDER);
                break;
            case 3:
                db.execSQL(CREATE_TABLE_SENDER);
                db.execSQL(CREATE_TABLE_FAXINFO);
                db.execSQL(CREATE_TABLE_FOLDER);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the stored version is above 4. Routing to onUpgrade sends such versions to its
     * default branch, so the schema is left as is instead of the base class's behaviour of
     * throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Implementing BaseColumns adds the _ID and _COUNT constants, but the tables defined here use
     * COLUMN_ID as their key.
     */
    public static abstract class NameMaps implements BaseColumns {
        public static final String TABLE_NAME = "NameMaps";
        /**
         * Names the table built by SQL_CREATE_PICTUREPATH, which shares COLUMN_ID with the
         * NameMaps table.
         */
        public static final String TABLE_NAME1 = "PicturePath";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REALNAME = "realname";
        public static final String COLUMN_SHOWNAME = "showname";
        public static final String COLUMN_TYPE = "processtype";
        public static final String COLUMN_STARTPATH = "startpath";
        public static final String COLUMN_FLAG = "flag";
        public static final String COLUMN_ENDPATH = "endpath";
    }



}
