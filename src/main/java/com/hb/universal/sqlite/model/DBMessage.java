package com.hb.universal.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Entity for T_MESSAGE. noticeId is the lookup key, kept unique only by saveDBMessage checking before
 * insert.
 */
@Table(name = "T_MESSAGE")
public class DBMessage extends Model {

    @Column(name = "noticeId")
    private String noticeId;
    /**
     * Written by updateDBMessage with whatever int is passed.
     */
    @Column(name = "read")
    private int read;

    public String getNoticeId() {
        return noticeId;
    }

    public int getRead() {
        return read;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
