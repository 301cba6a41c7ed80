/*
 * Opens the local SQLite database infobiddingDB.db and defines four tables: channel, area,
 * homechannel and listinfostate. SQLiteOpenHelper calls onCreate when the file is first made, and
 * calls onUpgrade when VERSION is higher than the version stored in the file. The public column
 * constants are the names the DDL below is built from. Renaming one changes the column created on
 * new installs, while tables that already exist keep the old name, so any query using either name
 * can stop matching on some devices.
 */
package telderia.com.infobidding.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Descripition: 数据库
 */

public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "infobiddingDB.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs the next time the
     * database is opened.
     */
    public static final int VERSION = 1;
    /**
     * Held only so getContext can hand it back.
     */
    private Context context;

    // 栏目表
    public static final String TABLE_CHANNEL = "channel";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";
    
    /**
     * Area columns carry an area prefix, home channel columns a home prefix and list state columns
     * a liststate prefix, so every column name is distinct across the four tables.
     */
    public static final String TABLE_AREA = "area";
    public static final String AREA_ID = "areaid";
    public static final String AREA_NAME = "areaname";
    public static final String AREA_ORDERID = "areaorderId";
    public static final String AREA_SELECTED = "areaselected";
    
    public static final String TABLE_HOME_CHANNEL = "homechannel";
    public static final String HOMEID = "homeid";
    public static final String HOMENAME = "homename";
    public static final String HOMEORDERID = "homeorderId";
    public static final String HOMEISNEW = "homeisnew";
    public static final String HOMESELECTED = "homeselected";
    
    /**
     * Every column of the list state table is declared TEXT, including the time fields and the
     * id-like fields.
     */
    public static final String TABLE_LIST_STATE = "listinfostate";
    public static final String LIST_STATE_PKID = "liststatePkid";
    public static final String LIST_STATE_TITLE = "liststateName";
    public static final String LIST_STATE_TIME = "liststateTime";
    public static final String LIST_STATE_TIME1 = "liststateTime1";
    public static final String LIST_STATE_CLUM = "liststateClum";
    public static final String LIST_STATE_SOURCEURL = "liststateSourceurl";
    public static final String LIST_STATE_SOURCENAME = "liststateSourcename";
    public static final String LIST_STATE_PUBLISHTIME = "liststatePublishtime";
    public static final String LIST_STATE_PKIDINFO = "liststatePkidinfo";
    public static final String LIST_STATE_INFOTYPE = "liststateInfotype";
    public static final String LIST_STATE_USERID = "liststateUserid";

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table gets an autoincrementing _id key followed by the columns named above; the
        // area statement, for example, builds area(_id, areaid, areaname, areaorderId,
        // areaselected).
        String CHANNEL_DDL = "create table if not exists "
                + TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ID + " INTEGER , " + NAME +
                " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " SELECTED);";

        String AREA_DDL = "create table if not exists "
                + TABLE_AREA + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                AREA_ID + " INTEGER , " + AREA_NAME +
                " TEXT , " + AREA_ORDERID + " INTEGER , " + AREA_SELECTED + " SELECTED);";
        
        String HOME_CHANNEL_DDL = "create table if not exists "
                + TABLE_HOME_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                HOMEID + " INTEGER , " + HOMENAME +
                " TEXT , " + HOMEORDERID + " INTEGER , " + HOMEISNEW + " INTEGER , " + HOMESELECTED + " SELECTED);";
        
        String LIAT_STATE_DDL = "create table if not exists "
                + TABLE_LIST_STATE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LIST_STATE_PKID + " TEXT , " + 
                LIST_STATE_TITLE + " TEXT , " + 
                LIST_STATE_TIME + " TEXT , " + 
                LIST_STATE_TIME1 + " TEXT , " + 
                LIST_STATE_CLUM + " TEXT , " +
                LIST_STATE_SOURCEURL + " TEXT , " +
                LIST_STATE_SOURCENAME + " TEXT , " +
                LIST_STATE_PUBLISHTIME + " TEXT , " +
                LIST_STATE_PKIDINFO + " TEXT , " +
                LIST_STATE_INFOTYPE + " TEXT , " +
                LIST_STATE_USERID + " TEXT);";

        // Every statement uses if not exists, so running onCreate again, as onUpgrade does, only
        // adds missing tables and leaves existing tables and their rows untouched.
        db.execSQL(CHANNEL_DDL);
        db.execSQL(AREA_DDL);
        db.execSQL(HOME_CHANNEL_DDL);
        db.execSQL(LIAT_STATE_DDL);
    }
    

    /**
     * Removes every row from all four tables with delete statements but keeps the tables
     * themselves, so a following onCreate finds them present and creates nothing.
     */
    public void clearTable(SQLiteDatabase db){
        String  CHANNEL_TRUNCATE_DDL = "delete from " + TABLE_CHANNEL;
        String  AREA_TRUNCATE_DDL = "delete from " + TABLE_AREA;
        String  HOME_CHANNEL_TRUNCATE_DDL = "delete from " + TABLE_HOME_CHANNEL;
        String  LIST_STATE_TRUNCATE_DDL = "delete from " + TABLE_LIST_STATE;
        db.execSQL(CHANNEL_TRUNCATE_DDL);
        db.execSQL(AREA_TRUNCATE_DDL);
        db.execSQL(HOME_CHANNEL_TRUNCATE_DDL);
        db.execSQL(LIST_STATE_TRUNCATE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are wiped only when the target version is at most 1. In every case onCreate runs
        // next, which adds missing tables but does not change the columns of tables that already
        // exist.
        if (newVersion <= 1) {
            clearTable(db);
        }
        onCreate(db);
    }
}
