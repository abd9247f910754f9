/*
 * Keeps downloaded-chapter rows (DBDownloadChapter) through ActiveAndroid queries, using chapterId
 * as the key for existence checks, deletes and replacement. addChapter calls isChapterExist and
 * then deleteChapter before saving, so adding through it leaves one fresh row per chapterId. Each
 * method catches and prints exceptions, so a failure shows as false, an empty list or an unsaved
 * row instead of an error.
 */
package com.hb.studycontrol.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hb.studycontrol.sqlite.model.DBDownloadChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载章节操作类
 *
 **/
@SuppressWarnings({"unused", "unchecked"})
public class ChapterDao {


    /**
     * 添加一个章节
     *
     * @param chapter 章节基本信息
     */
    public static void addChapter(DBDownloadChapter chapter) {
        try {
            // Deletes every stored row with this chapterId first, so the save below inserts a
            // replacement instead of a second copy.
            if (isChapterExist(chapter.getChapterId())) {
                deleteChapter(chapter.getChapterId());
            }
            chapter.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条章节记录
     */
    public static void deleteChapter(String chapterId) {
        try {
            new Delete().from(DBDownloadChapter.class)
                    .where("chapterId = ?", chapterId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据课程ID获取章节列表
     */
    public static List<DBDownloadChapter> getDBDownloadChapterWithCourseId(String courseId) {
        List<DBDownloadChapter> list = new ArrayList<DBDownloadChapter>();
        try {
            list = new Select().from(DBDownloadChapter.class)
                    .where("courseId = ?", courseId).execute();
            // Guards against a null query result so callers always get a list, empty when the
            // course has no chapters or the query fails.
            if (list == null) {
                list = new ArrayList<DBDownloadChapter>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 根据章节id判断章节是否存在
     */
    public static boolean isChapterExist(String chapterId) {
        boolean isFind = false;

        try {

            List<DBDownloadChapter> list = new Select().from(DBDownloadChapter.class)
                    .where("chapterId = ?", chapterId).execute();

            if (list != null && list.size() > 0) {
                isFind = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFind;
    }


}
