/*
 * Stores downloaded courseware rows (DBDownloadCourseWare) with their download progress, state,
 * order and size, and links them to course records in CourseDao. Rows are added under the key
 * courseWareId, courseId and chapterId, but most updates and lookups go by courseWareId alone or
 * by vsid, so one change can touch several rows. setDownloadState routes to
 * setDownloadStateWithVsid when the row has a non-empty vsid, so every row sharing that vsid moves
 * together. deleteCourseWare removes a courseware and then drops its course record once no
 * courseware of that course remains. Errors are caught and printed; readers then fall back to
 * empty lists, zero, false or null.
 */
package com.hb.studycontrol.sqlite.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课件操作类
 *
 **/
@SuppressWarnings({"unused", "unchecked"})
public class CoursewareDao {

    /**
     * 添加课件
     */
    public static boolean addCourseware(DBDownloadCourseWare courseWare) {
        boolean success = true;
        try {
            // The query only decides whether a matching row exists; its rows are not used.
            List<DBDownloadCourseWare> list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseWareId = ? AND courseId = ? AND chapterId = ?", courseWare.getCourseWareId(), courseWare.getCourseId(), courseWare.getChapterId())
                    .orderBy("Id desc").execute();
            if (list != null && list.size() > 0) {
                // The delete uses the same three keys, so an earlier row for this courseware in
                // another course or chapter is kept.
                new Delete().from(DBDownloadCourseWare.class)
                        .where("courseWareId = ? AND courseId = ? AND chapterId = ?", courseWare.getCourseWareId(), courseWare.getCourseId(), courseWare.getChapterId())
                        .execute();
            }

            courseWare.save();
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }


    /**
     * 删除一个文件记录，如果该课件所在的课程下存在其他的记录，则不删除课程记录
     *
     * @param courseWare 课件记录
     */
    public static void deleteCourseWare(DBDownloadCourseWare courseWare) {
        try {
            String wareId = courseWare.getCourseWareId();
            String courseId = courseWare.getCourseId();
            // Removes rows with this courseWareId in every course and chapter, not just the given
            // course.
            new Delete().from(DBDownloadCourseWare.class)
                    .where("courseWareId = ? ", wareId)
                    .execute();
            // After the delete, an empty list for the course means it has no courseware left, and
            // CourseDao.deleteCourseRecord then removes that course's records for all users and
            // classes.
            List<DBDownloadCourseWare> list = getCoursewareList(courseId);
            if (list.size() == 0) {
                CourseDao.deleteCourseRecord(courseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据课件ID获取课件记录
     */
    public static DBDownloadCourseWare getCoursewareById(String courseWareId) {
        DBDownloadCourseWare courseWare = null;

        try {

            // With Id desc the newest row for this id is returned when several exist; null when
            // none.
            List<DBDownloadCourseWare> list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseWareId = ?", courseWareId).orderBy("Id desc").execute();

            if (list != null && list.size() > 0) {
                courseWare = list.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return courseWare;
    }

    /**
     * 获取某门课程下的课件
     *
     * @param courseId  课程ID
     */
    public static List<DBDownloadCourseWare> getCoursewareList(String courseId) {
        List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
        try {

            // Returns the course's courseware newest first; deleteCourseWare uses this to see
            // whether a course is empty.
            list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseId = ?", courseId).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // Reads every courseware row of all users and courses, newest first; resetStateOnStart walks
    // this list.
    public static List<DBDownloadCourseWare> getAllCoursewareList() {
        List<DBDownloadCourseWare> list = new ArrayList<>();
        try {

            list = new Select().from(DBDownloadCourseWare.class)
                    .orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // Collects every courseware belonging to any course of this user in one query. getAllCourses
    // supplies the user's courses, and the loop builds one OR clause with a bound argument per
    // course; for courses c1 and c2 the clause is "courseId = ? or courseId = ?" with args [c1,
    // c2]. Rows come back newest first; a failure yields an empty list.
    public static List<DBDownloadCourseWare> getAllCoursewareListForUser(String userId){
        try{
            List<DBDownloadCourse> list = CourseDao.getAllCourses(userId);
            if (list != null) {
                String where="";
                List<Object> args = new ArrayList<>();
                for (DBDownloadCourse item:list) {
                    if (where.equals("")) {
                        where = "courseId = ?";
                    }else {
                        where = String.format("%s or courseId = ?", where);
                    }
                    // 课程ID作为参数绑定，不直接拼接进SQL
                    args.add(String.valueOf(item.getCourseId()));
                }
                return new Select().from(DBDownloadCourseWare.class)
                        .where(where, args.toArray()).orderBy("Id desc").execute();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an exception or when getAllCourses gives null.
        return new ArrayList<>();
    }


    /**
     * 根据VSID获取课件记录列表
     */
    public static List<DBDownloadCourseWare> getCoursewareListByVsid(String vsid) {
        List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
        try {

            list = new Select().from(DBDownloadCourseWare.class)
                    .where("vsid = ?", vsid).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取同一章节下的课件
     *
     * @param chapterId  章节ID
     */
    public static List<DBDownloadCourseWare> getCoursewareListByChapterId(String chapterId) {
        List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
        try {

            list = new Select().from(DBDownloadCourseWare.class)
                    .where("chapterId = ?", chapterId).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据课件下载的状态获取课件列表
     *
     * @param courseId      课程ID
     * @param downloadState 下载状态
     */
    public static List<DBDownloadCourseWare> getCoursewareListByState(String courseId, int downloadState) {
        List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
        try {

            // Rows are filtered by courseId and state; results come newest first and an exception
            // leaves the empty list.
            list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseId = ? and downloadState = ?", courseId, downloadState).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    // Inverse of getCoursewareListByState: returns the course's rows whose downloadState differs
    // from the given value, newest first.
    public static List<DBDownloadCourseWare> getCoursewareListByStateAdeverse(String courseId, int downloadState) {
        List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
        try {

            list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseId = ? and downloadState != ?", courseId, downloadState).orderBy("Id desc").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据课件下载的状态获取课件数量
     *
     * @param courseId      课程ID
     * @param downloadState 下载状态，-1表示不限状态
     */
    public static int getCoursewareNumByState(String courseId, int downloadState) {
        int result = 0;
        try {

            List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
            // The value -1 counts every row of the course whatever its state; any other value
            // counts only rows in that state.
            if (downloadState == -1) {
                list = new Select().from(DBDownloadCourseWare.class)
                        .where("courseId = ?", courseId).execute();
            } else {
                list = new Select().from(DBDownloadCourseWare.class)
                        .where("courseId = ? and downloadState = ?", courseId, downloadState).execute();
            }

            // The count is the size of the loaded row list, so all matching rows are read into
            // memory to count them.
            if (list != null && list.size() > 0) {
                result = list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询某下载状态的课件大小总和
     *
     * @param courseId 课程ID
     */
    public static int getHaveDownloadedCoursewareSize(String courseId, int downloadState) {
        int result = 0;
        try {
            List<DBDownloadCourseWare> list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseId = ? and downloadState = ?", courseId, downloadState).execute();

            if (list != null && list.size() > 0) {

                // Adds up getCourseWareSize of each row in the given state; for rows of size 100
                // and 250 the result is 350, and zero when none match.
                for (int i = 0; i < list.size(); i++) {
                    result += list.get(i).getCourseWareSize();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据课件ID判断课件是否存在
     *
     * @param courseWareId 课件ID
     * @return true,课件已存在;false,课件不存在
     */
    public static boolean isCoursewareExist(String courseWareId) {
        // Any row with the id counts, whatever its course or chapter; setDownloadIndex,
        // setDownloadProgress and setDownloadState use this as their guard.
        boolean isFind = false;

        try {

            List<DBDownloadCourseWare> list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseWareId = ?", courseWareId).execute();

            if (list != null && list.size() > 0) {
                isFind = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFind;
    }

    /**
     * 根据课件ID和课程ID判断课件是否存在
     *
     * @param courseWareId 课件ID
     * @param courseId     课程ID
     * @return true,课件已存在;false,课件不存在
     */
    public static boolean isCoursewareExist(String courseWareId, String courseId) {
        boolean isFind = false;

        try {

            List<DBDownloadCourseWare> list = new Select().from(DBDownloadCourseWare.class)
                    .where("courseWareId = ? AND courseId = ?", courseWareId, courseId).execute();

            if (list != null && list.size() > 0) {
                isFind = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFind;
    }

    //在APP启动时调用，把下载状态为2的课件改为状态3
    public static void resetStateOnStart() {
        try {
            // Runs over every row in the table, for all users, and saves each changed row on its
            // own, so rows already saved stay changed if a later save fails.
            List<DBDownloadCourseWare> list = CoursewareDao.getAllCoursewareList();
            if (list != null) {
                for (DBDownloadCourseWare item : list) {
                    if (item.getDownloadState() == 2) {
                        item.setDownloadState(3);
                        item.save();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据vsid设置课件下载的Id
     *
     * @param vsid       视频标识
     * @param downloadId 下载ID
     */
    public static void setDownloadIdWithVsid(String vsid, int downloadId) {
        try {

            // Every row sharing the vsid gets the same downloadId, each saved separately.
            List<DBDownloadCourseWare> list = CoursewareDao.getCoursewareListByVsid(vsid);
            for (DBDownloadCourseWare item : list) {
                item.setDownloadId(downloadId);
                item.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改课件下载的顺序
     *
     * @param courseWareId 课件ID
     * @param downloadSort 下载顺序
     */
    public static void setDownloadIndex(String courseWareId, int downloadSort) {
        try {

            // The existence check gates the update, which then sets downloadIndex on every row
            // with this courseWareId.
            if (CoursewareDao.isCoursewareExist(courseWareId)) {
                new Update(DBDownloadCourseWare.class)
                        .set("downloadIndex = ?", downloadSort)
                        .where("courseWareId = ?", courseWareId).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改下载进度
     *
     * @param courseWareId    课件ID
     * @param downloadProgress 下载进度
     */
    public static void setDownloadProgress(String courseWareId, double downloadProgress) {
        try {

            // Same pattern as setDownloadIndex: only when the courseware exists is
            // downloadProgress written, to every row with this id.
            if (CoursewareDao.isCoursewareExist(courseWareId)) {
                new Update(DBDownloadCourseWare.class)
                        .set("downloadProgress = ?", downloadProgress)
                        .where("courseWareId = ?", courseWareId).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改下载状态
     *
     * @param courseWareId  课件ID
     * @param downloadState 下载状态
     */
    public static void setDownloadState(String courseWareId, int downloadState) {
        try {

            if (CoursewareDao.isCoursewareExist(courseWareId)) {
                // Reads the newest row for the id to find its vsid, which decides the scope of the
                // update.
                DBDownloadCourseWare item = CoursewareDao.getCoursewareById(courseWareId);
                // An empty vsid limits the change to rows with this courseWareId; otherwise the
                // state is written to all rows sharing the vsid, which can span other courseware
                // ids.
                if (item.getVsid().equals("")) {
                    new Update(DBDownloadCourseWare.class)
                            .set("downloadState = ?", downloadState)
                            .where("courseWareId = ?", courseWareId).execute();
                } else {
                    setDownloadStateWithVsid(item.getVsid(), downloadState);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据vsid，设置同一个vid标识的下载状态
     *
     * @param vsid          视频标识
     * @param downloadState 下载状态
     */
    public static void setDownloadStateWithVsid(String vsid, int downloadState) {
        try {
            // No existence check; a vsid with no rows simply updates nothing.
            new Update(DBDownloadCourseWare.class)
                    .set("downloadState = ?", downloadState)
                    .where("vsid = ?", vsid).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据vsid，设置同一个vid标识的下载状态
     *
     * @param vsid             视频标识
     * @param downloadState    下载状态
     * @param downloadProgress 下载进度
     */
    public static void setDownloadStateWithVsid(String vsid, int downloadState, double downloadProgress, long length) {
        try {
            //进度为100时，状态置为4
            if (downloadProgress == 100) {
                downloadState = 4;
            }
            // Writes state, progress and courseWareSize from length in one statement to every row
            // with this vsid.
            new Update(DBDownloadCourseWare.class)
                    .set("downloadState = ?,downloadProgress=?,courseWareSize=?", downloadState, downloadProgress, length)
                    .where("vsid = ?", vsid).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
