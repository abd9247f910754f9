/*
 * Static helpers for the T_MESSAGE table that track the read state of each notice, keyed by
 * noticeId through ActiveAndroid queries. saveDBMessage inserts a notice once, updateDBMessage
 * sets its read value, and deleteByNoticeId removes it. Each method catches exceptions and prints
 * them.
 */
package com.hb.universal.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.hb.universal.sqlite.model.DBMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDbHelper {

    public static void deleteByNoticeId(String noticeId) {
        try {
            new Delete().from(DBMessage.class).where("noticeId = ?", noticeId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<DBMessage> findDBMessageByNoticeId(String noticeId) {
        // A failed query returns this empty list; matches come newest first.
        List<DBMessage> dbMessageList = new ArrayList<>();
        try {
            dbMessageList = new Select().from(DBMessage.class).where("noticeId = ? ", noticeId).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbMessageList;
    }

    // Saves the message only if no row with the same noticeId exists yet.
    public static boolean saveDBMessage(DBMessage dbMessage) {
        List<DBMessage> messageList;
        // Starts as true, so skipping a duplicate still reports success; only an exception turns
        // it false.
        boolean isSuccess = true;
        try {
            messageList = new Select().from(DBMessage.class).where("noticeId = ?", dbMessage.getNoticeId()).orderBy("Id desc").execute();
            if (messageList == null || messageList.size() <= 0) {
                dbMessage.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
    public static boolean updateDBMessage(String noticeId, int read) {
        boolean isSuccess = false;
        try {
            // read is stored as an int. True means the statement ran, whether or not a row had
            // that noticeId.
            new Update(DBMessage.class).set("read = ?", read).where("noticeId = ?", noticeId).execute();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
