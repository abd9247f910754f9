/*
 * Keeps per-courseware study records (DBStudyRecord) keyed by userId, classId, courseId and
 * coursewareId, holding a local studyPosition next to the platform's platformStudyPosition.
 * saveInitData creates or refreshes a record with platform values, saveStudyRecord then advances
 * studyPosition on an existing record, and a record is due for submission while
 * platformStudyPosition is below studyPosition. getSubmitList and getAllSubmitList return due
 * records, and updateSubmitResult writes the platform's new position back by record id, which
 * takes the record out of those lists once it reaches the local one. A null classId is stored and
 * queried as an empty string. Most methods swallow exceptions, but getAllSubmitList, getSubmitList
 * and updateSubmitResult let them reach the caller.
 */
package com.hb.studycontrol.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.hb.common.android.log.Logger;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录操作类
 *
 **/
@SuppressWarnings({"unused", "unchecked"})
public class StudyRecordDao {

    /**
     * 删除某个用户的所有学习记录
     */
    public static void deleteStudyRecord(String userId) {
        try {
            // A null userId becomes an empty string, so only rows stored with an empty userId are
            // deleted rather than none.
            if (userId == null) userId = "";
            new Delete().from(DBStudyRecord.class).where("userId = ?", userId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个用户，某个班级下所有学习记录
     */
    public static void deleteStudyRecord(String userId, String classId) {
        try {
            if (userId == null) userId = "";
            if (classId == null) classId = "";
            new Delete().from(DBStudyRecord.class).where("userId = ?  AND classId = ?", userId, classId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个用户，某个班级下某门课程的所有学习记录
     */
    public static void deleteStudyRecord(String userId, String classId, String courseId) {
        try {
            if (userId == null) userId = "";
            if (classId == null) classId = "";
            // courseId is bound as given; only userId and classId get the empty-string default.
            new Delete().from(DBStudyRecord.class).where("userId = ?  AND classId = ? AND courseId = ?", userId, classId, courseId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static List<DBStudyRecord> getAllSubmitList() {
        List<DBStudyRecord> list = new Select().from(DBStudyRecord.class)
                .where("platformStudyPosition < studyPosition").execute();
        if (list == null)
            list = new ArrayList<DBStudyRecord>();
        return list;
    }


    /**
     * 根据课件Id 获取学习记录对象
     */
    public static DBStudyRecord getStudyRecord(String userId, String classId, String courseId, String coursewareId) {
        try {
            if (classId == null) classId = "";
            // Any of these being null returns null without a query; classId alone may be missing.
            if (userId == null || courseId == null || coursewareId == null)
                return null;
            List<DBStudyRecord> list = new Select().from(DBStudyRecord.class)
                    .where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, coursewareId).execute();

            if (list == null) {
                list = new ArrayList<DBStudyRecord>();
            }

            if (list.size() > 0) {
                return list.get(0);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取需要提交的学习记录对象（平台刻度小于本地刻度时才需要提交）
     */
    public static List<DBStudyRecord> getSubmitList(String userId, String classId, String courseId, String coursewareId) {
        List<DBStudyRecord> list = new ArrayList<DBStudyRecord>();
        if (classId == null) classId = "";
        if (userId != null && courseId != null && coursewareId != null) {
            list = new Select().from(DBStudyRecord.class)
                    .where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, coursewareId).execute();
            if (list == null) {
                list = new ArrayList<DBStudyRecord>();
            }
            if (list.size() > 0) {
                DBStudyRecord model = list.get(0);
                Logger.i("record", "当前平台的刻度：" + list.get(0).getPlatformStudyPosition());
                Logger.i("record", "当前本地的刻度：" + list.get(0).getStudyPosition());
                // Only the first row is checked: with platform 300 and local 300 it is removed and
                // an empty list returned, while platform 120 and local 300 keeps it. Any further
                // rows stay in the list unchecked.
                if (model.getPlatformStudyPosition() >= model.getStudyPosition()) {
                    list.remove(model);
                }

            }
        }

        return list;
    }

    public static void saveInitData(String userId, String classId, String courseId, String coursewareId, String platformCourseId, double platformStudyProgress, long platformStudyPosition, Object initData) {
        try {
            if (classId == null) classId = "";
            if (userId != null && courseId != null && coursewareId != null) {
                DBStudyRecord model = null;
                List<DBStudyRecord> list = new Select().from(DBStudyRecord.class)
                        .where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, coursewareId).
                                execute();

                if (list != null) {
                    // The loop always reads index 0, so model ends as the first matching row when
                    // any exist.
                    for (int i = 0; i < list.size(); i++) {
                        model = list.get(0);
                    }
                }

                // No row yet means a new record, filled with the keys below.
                if (model == null) model = new DBStudyRecord();

                model.setUserId(userId);
                model.setClassId(classId);
                model.setCourseId(courseId);
                model.setCoursewareId(coursewareId);
                model.setPlatformCourseId(platformCourseId);
                model.setStudyPlatformType(StudyControl.getInstance().getStudyPlatformType());
                model.setPlatformStudyProgress(platformStudyProgress);
                model.setPlatformStudyPosition(platformStudyPosition);
                Logger.d("record", " 初始化进度:" + platformStudyProgress);
                Logger.d("record", " 初始化刻度:" + platformStudyPosition);
                model.setLastUpdateTime(System.currentTimeMillis());
                // A null initData leaves any earlier studyInitData in place; otherwise it is
                // stored as fastjson JSON text.
                if (initData != null) {
                    model.setStudyInitData(JSON.toJSONString(initData));
                }
                model.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveStudyRecord(String userId, String classId, String courseId, String coursewareId, String platformCourseId, long studyPosition, long resourceLength) {
        try {
            // Null or empty courseId or userId and a non-positive length or position return
            // without writing; coursewareId is not checked here.
            if (courseId == null || "".equals(courseId) || userId == null || "".equals(userId) || resourceLength <= 0 || studyPosition <= 0)
                return;
            DBStudyRecord model = null;
            if (classId == null) classId = "";
            List<DBStudyRecord> list = new Select().from(DBStudyRecord.class)
                    .where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, coursewareId).
                            execute();

            if (list != null) {
                // Same first-row pick as in saveInitData.
                for (int i = 0; i < list.size(); i++) {
                    model = list.get(0);
                }
            }

            // When no record exists only a log line is written; the position is stored only for a
            // record created earlier, for example by saveInitData.
            if (model == null) {
                Logger.d("record", "创建记录");
            } else {
                if (resourceLength != 0) {
                    model.setResourceLength(resourceLength);
                    model.save();
                }
                // studyPosition goes through a separate Update on every row with the four keys,
                // after resourceLength was saved on the first row.
                Set updateStatement = new Update(DBStudyRecord.class).set("studyPosition = '" + studyPosition + "'");
                updateStatement.where("userId = ?  AND classId = ? AND courseId = ? AND coursewareId = ?", userId, classId, courseId, coursewareId).
                        execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSubmitResult(long recordId, long platformStudyPosition, double platformStudyProgress) {
        Logger.d("record", "记录提交成功");
        Logger.d("record", "当前平台的刻度:" + platformStudyPosition);
        DBStudyRecord model = null;
        // Looks the record up by its row id, so it updates only that record regardless of user or
        // course.
        List<DBStudyRecord> list = new Select().from(DBStudyRecord.class)
                .where("id = ? ", recordId).
                        execute();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                model = list.get(0);
                Logger.d("record", "原来平台刻度:" + model.getPlatformStudyPosition());
            }
        }
        if (model != null) {
            Logger.d("record", "更新平台刻度");
            // Storing the new platform position makes the record drop out of getAllSubmitList once
            // it is no longer below studyPosition.
            model.setPlatformStudyProgress(platformStudyProgress);
            model.setPlatformStudyPosition(platformStudyPosition);
            model.save();
        }
    }

}
