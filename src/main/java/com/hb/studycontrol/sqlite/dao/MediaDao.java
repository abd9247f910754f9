/*
 * Keeps one media record (DBDownloadMedia) per courseware id: addMediaRecord deletes any row for
 * the same courseWareId via isMediaExist and deleteMediaRecord before saving. getMediaRecord
 * returns the first matching row or null. Exceptions are caught and printed, so failures show as
 * false, null or an unsaved record.
 */
package com.hb.studycontrol.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hb.studycontrol.sqlite.model.DBDownloadMedia;

import java.util.List;

/**
 * 媒体记录
 *
 **/
@SuppressWarnings({"unused", "unchecked"})
public class MediaDao {
    /**
     * 添加一个媒体记录
     */
    public static void addMediaRecord(DBDownloadMedia media) {
        try {
            // Removing existing rows for this courseWareId first keeps the saved record as the
            // only one under that id.
            if (isMediaExist(media.getCourseWareId())) {
                deleteMediaRecord(media.getCourseWareId());
            }
            media.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条媒体记录
     *
     * @param courseWaredId 对应的课件ID
     */
    public static void deleteMediaRecord(String courseWaredId) {
        try {
            // Deletes all rows carrying this courseWareId, not only the first.
            new Delete().from(DBDownloadMedia.class)
                    .where("courseWareId = ?", courseWaredId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据课件ID判断媒体信息是否存在
     *
     * @param courseWaredId 课件ID
     * @return 是否存在
     */
    public static boolean isMediaExist(String courseWaredId) {
        boolean isFind = false;

        try {

            List<DBDownloadMedia> list = new Select().from(DBDownloadMedia.class)
                    .where("courseWareId = ?", courseWaredId).execute();

            if (list != null && list.size() > 0) {
                isFind = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFind;
    }


    /**
     * 根据课件ID获取媒体记录
     *
     * @param courseWaredId 课件ID
     * @return 媒体记录对象
     */
    public static DBDownloadMedia getMediaRecord(String courseWaredId) {
        DBDownloadMedia model = null;
        try {
            List<DBDownloadMedia> list = new Select().from(DBDownloadMedia.class)
                    .where("courseWareId = ?", courseWaredId).execute();

            // No ordering is given, so with several rows the one returned is whichever the query
            // yields first; none gives null.
            if (list != null && list.size() > 0) {
                model = list.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

}
