/*
 * Opens the app's SQLite database. On first creation it builds the person and Txlperson tables,
 * each keyed by an autoincrement personid; onUpgrade only writes a log line and leaves the schema
 * as it is.
 */
package com.ixvoro.yidongbangong_lhjwt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String dbname = "YDYBG_Bata3";  //数据库名字
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which changes no table here.
     */
    private final static int version = 1;    //版本

    public DBHelper(Context context) {
        super(context, dbname, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
        arg0.execSQL("CREATE TABLE IF NOT EXISTS person (personid integer primary key autoincrement,EJYM varchar(20), UserName varchar(20), RealName varchar(20))");
        arg0.execSQL("CREATE TABLE IF NOT EXISTS Txlperson (personid integer primary key autoincrement,EjymUsername varchar(50),UserName varchar(20), UserSting TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        Log.e("db-----------------", "数据库创建成功");
    }
}
