package com.lantatix.mobilemancard.core;

import android.os.AsyncTask;

import com.lantatix.mobilemancard.G;
import com.lantatix.mobilemancard.datatypes.MsgDataItem;

/**
 * The notification inbox: the messages that came by push, kept in a small database that the inbox
 * screen lists. datapath is the database file (in the app's database folder).
 */
public class Inbox {
    public static String DATABASE_NAME = "Inbox";

    public static String datapath = path();

    private static String path() {
        try {
            return G.context().getDatabasePath(DATABASE_NAME).getPath();
        } catch (RuntimeException e) {
            return DATABASE_NAME;
        }
    }

    /** Stores a message; isRead 1 for one already shown to the user, 0 for a new one. */
    public static void SaveData(String msg, String url, int isRead) {
        MsgDataItem item = new MsgDataItem(msg, url);
        item.Isread = isRead;
        new setData().execute(item);
    }

    /** Stores a message with its image; the expiry is not kept by the inbox. */
    public static void SaveData(String msg, String url, String imageURL, long expireTime, int isRead) {
        SaveData(msg, url, isRead);
    }

    private static class setData extends AsyncTask<MsgDataItem, Void, Void> {
        @Override
        protected Void doInBackground(MsgDataItem... items) {
            try {
                DB<MsgDataItem> db = new DB<>(datapath, MsgDataItem.class, DATABASE_NAME);
                for (MsgDataItem item : items) db.Add(item);
                db.Close();
            } catch (Exception ignored) {
            }
            return null;
        }
    }
}
