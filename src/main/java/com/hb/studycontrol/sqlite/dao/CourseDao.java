/*
 * Manages downloaded-course rows (DBDownloadCourse), where one record is identified by userId,
 * classId and courseId together, and groups a user's records by class. addCourse checks that
 * triple with isCourseExist and removes a match through deleteCourseRecord before saving, so
 * re-adding replaces rather than duplicates. getAllClassCourse reads getAllCourses(userId), newest
 * Id first, and folds the rows into one CourseClassModel per class. Each method catches
 * exceptions; readers then return an empty list, false or null, and addCourse returns false.
 */
package com.hb.studycontrol.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.hb.studycontrol.sqlite.model.CourseClassModel;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课程操作类
 *
 **/
@SuppressWarnings({"unused", "unchecked"})
public class CourseDao {

    /**
     * 添加一个课程
     * @param course 课程基本信息
     */
    public static boolean addCourse(DBDownloadCourse course) {
        boolean isSuccess = true;
        try {
            // All three keys must match; the same courseId under another class or user stays as a
            // separate record.
            if (isCourseExist(course.getUserId(), course.getClassId(), course.getCourseId())) {
                deleteCourseRecord(course.getUserId(), course.getClassId(), course.getCourseId());
            }
            course.save();
        } catch (Exception e) {
            // Only an exception turns the result false; a missing earlier record is not an error.
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 删除一门课程的记录，不包括课件
     *
     * @param courseId 课程ID
     */
    public static void deleteCourseRecord(String courseId) {
        try {
            // Matches on courseId alone, so records for every user and class holding this course
            // are removed.
            new Delete().from(DBDownloadCourse.class)
                    .where("courseId = ?", courseId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一门课程的记录，不包括课件
     *
     * @param userId   用户ID
     * @param classId  班级ID
     * @param courseId 课程ID
     */
    public static void deleteCourseRecord(String userId, String classId, String courseId) {
        try {
            new Delete().from(DBDownloadCourse.class)
                    .where("userId = ? and courseId = ? and classId = ?", userId, courseId, classId)
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有班级课程的列表
     */
    public static List<CourseClassModel> getAllClassCourse(String username) {
        List<CourseClassModel> list = new ArrayList<>();
        try {
            // A null user returns the empty list without querying.
            if (username == null) {
                return list;
            }
            list = new ArrayList<>();

            List<DBDownloadCourse> courseList = getAllCourses(username);
            int courseListsize = courseList.size();
            for (int i = 0; i < courseListsize; i++) {
                DBDownloadCourse courseInfo = courseList.get(i);
                CourseClassModel model = new CourseClassModel();
                model.setClassId(courseInfo.getClassId());
                model.setClassName(courseInfo.getClassName());
                // indexOf compares with CourseClassModel.equals; when an equal model is already in
                // the list, the course joins that existing model and the fresh one is dropped,
                // otherwise the fresh model becomes a new group. Groups keep the order in which
                // each was first seen in the Id desc rows.
                int position = list.indexOf(model);
                if (position >= 0) {
                    model = list.get(position);
                } else {
                    list.add(model);
                }
                model.getCourseList().add(courseInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partially built grouping is discarded and an empty list is
            // returned.
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 根据用户ID获取所有的课程列表
     */
    public static List<DBDownloadCourse> getAllCourses(String userId) {
        List<DBDownloadCourse> list = new ArrayList<DBDownloadCourse>();
        try {
            if (userId == null) {
                return list;
            }
            // Id desc puts the most recently saved rows first.
            list = new Select().from(DBDownloadCourse.class).where("userId = ?", userId).orderBy("Id desc").execute();
            if (list.size() <= 0) {
                list = new ArrayList<DBDownloadCourse>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<DBDownloadCourse>();
        }
        return list;
    }

    /**
     * 获取某个班级下所有的课程列表
     */
    public static List<DBDownloadCourse> getAllCourses(String userId, String classId) {
        List<DBDownloadCourse> list = new ArrayList<DBDownloadCourse>();
        try {
            if (userId == null) {
                return list;
            }
            // A null classId is turned into an empty string so the bound value matches rows stored
            // with an empty classId; in SQL an equality test against NULL never matches.
            if (classId == null) {
                classId = "";
            }
            list = new Select().from(DBDownloadCourse.class).where("userId = ? and classId = ?", userId, classId).orderBy("Id desc").execute();
            if (list.size() <= 0) {
                list = new ArrayList<DBDownloadCourse>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<DBDownloadCourse>();
        }
        return list;
    }

    /**
     * 根据课程ID获取课程对象
     */
    public static DBDownloadCourse getCourse(String courseId) {
        DBDownloadCourse course = null;
        try {
            List<DBDownloadCourse> courseList = new Select().from(DBDownloadCourse.class)
                    .where("courseId = ?", courseId).orderBy("Id desc").execute();

            // Several users or classes can share a courseId; the first row of the Id desc order,
            // the latest saved, is returned, and an empty result leaves null.
            if (courseList.size() > 0) {
                course = courseList.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return course;
    }



    /**
     * 判断课程记录是否存在
     *
     * @param userId   用户ID
     * @param classId  班级ID
     * @param courseId 课程ID
     * @return 是否存在，true，存在，反之
     */
    public static boolean isCourseExist(String userId, String classId, String courseId) {
        boolean isFind = false;

        try {

            List<DBDownloadCourse> list = new Select().from(DBDownloadCourse.class)
                    .where("userId = ? and courseId = ? and classId = ?", userId, courseId, classId).execute();

            if (list != null && list.size() > 0) {
                isFind = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFind;
    }
}
