// Stand-in for JMessage's database helper: one SQLite database for the on-device IM (users,
// conversations, messages, queued tasks). openDatabase/closeDatabase are counted; the database is
// closed when the last user closes it.
package cn.jpush.im.android.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.ImContext;

public class DatabaseHelperProvider extends SQLiteOpenHelper {
    private static DatabaseHelperProvider helper;
    private final Context appContext;
    private SQLiteDatabase db;
    private int openCount;

    private DatabaseHelperProvider(Context appContext) {
        super(appContext, "jmessage.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized DatabaseHelperProvider getHelper(Context context) {
        Context c = context != null ? context : ImContext.get();
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (helper == null || helper.appContext != app) {
            helper = new DatabaseHelperProvider(app);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table jpush_task (_id integer primary key autoincrement, task_type text, params text)");
        db.execSQL("create table jmessage_user (username text primary key, password text, nickname text,"
                + " region text, avatar text)");
        db.execSQL("create table jmessage_conversation (owner text, target_id text, app_key text,"
                + " last_msg_date integer, primary key (owner, target_id, app_key))");
        db.execSQL("create table jmessage_message (_id integer primary key, owner text, target_id text,"
                + " app_key text, content_type text, local_path text, media_id text, uploaded integer,"
                + " status text, create_time integer, text text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount++ == 0 || db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            db.close();
        }
    }
}
