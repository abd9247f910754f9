/*
 * Tracks course-material downloads across two engines and mirrors their progress into local
 * course, chapter, courseware and media tables. Type 1 coursewares are fetched as single files by
 * FileDownloader into the file cache dir, and downloadListener writes state and percent by task
 * URL (the vsid) and posts EventBus events. Types 2 and 3 go to OfflineDownloadManager, which
 * reports back through the OfflineFileListener methods at the bottom; those write the same states
 * and post the same event tags. createDownloadTask picks the engine from the model's type, while
 * startTask, pauseTask and isDownloadFinishWithCourseWare pick it from the stored row. Static
 * helpers read and delete rows on new threads and answer through callbacks.
 */
package com.hb.studycontrol.download;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.log.Logger;
import com.hb.common.android.util.FileUtil;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.net.model.Event.EventDownlodCreated;
import com.hb.studycontrol.net.model.Event.EventDownlodFailed;
import com.hb.studycontrol.net.model.Event.EventDownlodFinished;
import com.hb.studycontrol.net.model.Event.EventDownlodProgress;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.MultimediaModel;
import com.hb.studycontrol.sqlite.dao.ChapterDao;
import com.hb.studycontrol.sqlite.dao.CourseDao;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.dao.MediaDao;
import com.hb.studycontrol.sqlite.model.CourseClassModel;
import com.hb.studycontrol.sqlite.model.DBDownloadChapter;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.studycontrol.sqlite.model.DBDownloadMedia;
import com.hb.vplayer.offline.OffineExtraModel;
import com.hb.vplayer.offline.OfflineDownloadManager;
import com.hb.vplayer.offline.OfflineFileInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class CourseDownloadManager implements OfflineDownloadManager.OfflineFileListener{

    /**
     * Created by the first getInstance call; initService registers this same object as the offline
     * listener.
     */
    private static CourseDownloadManager instance;

    /**
     * Passed as the server argument to every createDownloadFile call in createMediaTask; being
     * public and static, a new value applies to media tasks created after the change.
     */
    public static String serverAddress = "rtmfp://203.0.113.10:9535";
    /**
     * Set by initService and never cleared, stopService included, so a later initService skips
     * library setup and only re-registers and rebinds.
     */
    private boolean initialized = false;

    /**
     * Lazily creates the single instance; later calls return the same object.
     */
    public static CourseDownloadManager getInstance() {
        if (instance == null)
            instance = new CourseDownloadManager();
        return instance;
    }

    private CourseDownloadManager(){

    }

    /**
     * 开启服务
     */
    public void initService(Application application) {
        // Library setup runs only on the first call. Every call registers this instance as a
        // listener again, which restores it after stopService removed all listeners, and binds the
        // file download service: a task started before it is bound can't be paused or cleared by id.
        if (!initialized) {
            OfflineDownloadManager.setApplication(application);
            FileDownloader.init(application);
        }

        OfflineDownloadManager.getInstance().addOnFileDownListener(getInstance());
        FileDownloader.getImpl().bindService();
        initialized = true;
    }

    /**
     * 暂停所有任务
     */
    public void pauseAllTask() {
        // Pauses both engines before CoursewareDao.resetStateOnStart runs. Unlike stopService, the
        // offline engine is not stopped and listeners stay registered, so callbacks that still
        // arrive keep updating rows.
        OfflineDownloadManager.getInstance().pauseAll();
        FileDownloader.getImpl().pauseAll();
        CoursewareDao.resetStateOnStart();
    }

    /**
     * 暂停任务
     */
    public boolean pauseTask(String coursewareId) {
        // Reads the stored row; a missing row or an empty vsid makes the method return false
        // without writing any state.
        DBDownloadCourseWare courseWareModel = CoursewareDao.getCoursewareById(coursewareId);

        if (courseWareModel != null && !courseWareModel.getVsid().equals("")) {
            // The stored type was copied from courseWareModel.getType() when addACoursewareRecord
            // inserted the row; 1 is a file task, 2 and 3 are offline media.
            switch (courseWareModel.getCourseWareType()) {
                case 1:
                    // Uses the id that startTask or createPdfTask saved with
                    // setDownloadIdWithVsid. State 3 is written and true returned without checking
                    // what pause did.
                    FileDownloader.getImpl().pause(courseWareModel.getDownloadId());
                    //need update state to db here
                    CoursewareDao.setDownloadState(coursewareId, 3);
                    return true;
                case 2:
                case 3:
                    // Here state 3 is written only when the offline engine reports the pause; a
                    // refused pause drops to the final return false.
                    if(OfflineDownloadManager.getInstance().pause(courseWareModel.getVsid())){
                        CoursewareDao.setDownloadState(coursewareId, 3);
                        return true;
                    }
                    break;
                    default:
            }
        }
        return false;
    }

    /**
     * 开始任务
     *
     * @param coursewareId
     */
    public boolean startTask(String coursewareId) {
        // Resumes a stored courseware. Every early exit that does not return true ends at the
        // state-3 write below, including a missing row, where the id is still passed to
        // setDownloadState.
        DBDownloadCourseWare courseWareModel = CoursewareDao.getCoursewareById(coursewareId);

        if (courseWareModel != null && !courseWareModel.getVsid().equals("")) {
            switch (courseWareModel.getCourseWareType()) {
                case 1:
                    // Type 1 has no resume: state 1 is written first, then a new FileDownloader
                    // task is created for the vsid URL. Its id replaces the stored one on every
                    // row sharing that vsid.
                    CoursewareDao.setDownloadState(coursewareId, 1);
                    // Passing null leaves the new task without a tag, unlike the task created by
                    // createPdfTask.
                    int downloadId = createFileTask(courseWareModel.getVsid(), null);
                    CoursewareDao.setDownloadIdWithVsid(courseWareModel.getVsid(), downloadId);
                    return true;
                case 2:
                case 3:
                    if (OfflineDownloadManager.getInstance().start(courseWareModel.getVsid())) {
                        OfflineFileInfo offlineFileInfo = OfflineDownloadManager.getInstance().getFileInfo(courseWareModel.getVsid());
                        // A file the engine already holds at 100% returns false and leaves the
                        // stored state as it was. The return value alone doesn't tell this case
                        // apart from a refused start.
                        if (offlineFileInfo != null && offlineFileInfo.getPercent() == 100) {
                            //已经完成
                            return false;
                        } else {
                            CoursewareDao.setDownloadState(coursewareId, 1);
                        }
                        return true;
                    }
                    break;
                default:
            }
        }
        //需要更新数据库
        CoursewareDao.setDownloadState(coursewareId, 3);
        return false;
    }

    /**
     * 创建文件下载任务
     *
     * @param vsid
     */
    private int createFileTask(String vsid, CourseWareModel courseWareModel) {

        BaseDownloadTask task = FileDownloader.getImpl().create(vsid)
                .setPath(getPdfLocalPath(vsid), false)
                .setListener(downloadListener)
                .setCallbackProgressMinInterval(500)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400);
        if (courseWareModel != null) {
            task.setTag(courseWareModel);
        }
        return task.start();
    }

    /**
     * Keeps only the text after the last "/" and appends it to the cache dir: "a/b/doc.pdf" gives
     * cacheDir + "doc.pdf". With no "/", lastIndexOf gives -1, so the whole vsid is used. Vsids
     * ending in the same name map to one path. Any exception, such as a null vsid, yields "".
     */
    public static String getPdfLocalPath(String vsid){
        String path = "";
        try{
            path = StudyControl.getFileCacheDir() + vsid.substring(vsid.lastIndexOf("/") + 1, vsid.length());
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Shared by every file task. Each byte-carrying callback first checks whether the received
     * bytes equal the total and, if so, routes to completed, so a full file ends in state 4
     * whichever callback reports it.
     */
    FileDownloadListener downloadListener = new FileDownloadListener() {

        // Left empty; completion is written only in completed.
        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            try {
                // Stays 0 when the total is unknown (0), which avoids dividing by zero.
                double percent = 0;
                if (totalBytes != 0) {
                    // Multiplying by the float literal makes the arithmetic floating point, so
                    // large byte counts can't overflow int: 512 of 2048 gives 25.0.
                    percent = soFarBytes * 100.0f / totalBytes;
                }

                // Needs a non-zero count so an unknown-size task with 0 of 0 bytes isn't taken as
                // done.
                if (soFarBytes == totalBytes && soFarBytes != 0) {
                    completed(task);
                } else {
                    // Pending writes state 1 with the current percent and posts no event.
                    CoursewareDao.setDownloadStateWithVsid(task.getUrl(), 1, percent, totalBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            try {
                double percent = 0;
                if (totalBytes != 0) {
                    percent = soFarBytes * 100.0f / totalBytes;
                }

                if (soFarBytes == totalBytes && soFarBytes != 0) {
                    completed(task);
                } else {
                    // A connection that isn't already complete is handed to progress, so it writes
                    // state 2 and posts the same progress event.
                    progress(task, soFarBytes, totalBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            try {
                e.printStackTrace();
                double percent = 0;
                // The error callback carries no byte counts, so percent is rebuilt from the task's
                // own so-far and total getters.
                if (task.getSmallFileTotalBytes() != 0) {
                    percent = task.getSmallFileSoFarBytes() * 100.0f / task.getSmallFileTotalBytes();
                }

                if (task.getSmallFileSoFarBytes() == task.getSmallFileTotalBytes() && task.getSmallFileSoFarBytes() != 0) {
                    completed(task);
                } else {
                    // Failure writes state 3 for every row with this URL, then posts a failure
                    // event whose percent is truncated to int: 33.9 becomes 33.
                    CoursewareDao.setDownloadStateWithVsid(task.getUrl(), 3, percent, task.getSmallFileTotalBytes());

                    EventDownlodFailed eventDownlodFailed = new EventDownlodFailed();
                    eventDownlodFailed.setDownloadState(3);
                    eventDownlodFailed.setPercent((int) percent);
                    eventDownlodFailed.setVsid(task.getUrl());
                    EventBus.getDefault().post(eventDownlodFailed, ".Event_DOWNLOAD_COURSEWARE_FAILED");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Left empty, so the retries set in createFileTask leave the row unchanged until a later
        // callback.
        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            try {
                CoursewareDao.setDownloadStateWithVsid(task.getUrl(), 4, 100, task.getSmallFileTotalBytes());

                EventDownlodFinished eventDownlodFinished = new EventDownlodFinished();
                eventDownlodFinished.setDownloadState(4);
                eventDownlodFinished.setPercent(100);
                eventDownlodFinished.setFileTotalSize(task.getSmallFileTotalBytes());
                eventDownlodFinished.setVsid(task.getUrl());
                EventBus.getDefault().post(eventDownlodFinished, ".Event_DOWNLOAD_COURSEWARE_FINISHED");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            try {
                double percent = 0;
                if (totalBytes != 0) {
                    percent = soFarBytes * 100.0f / totalBytes;
                }

                if (soFarBytes == totalBytes && soFarBytes != 0) {
                    completed(task);
                } else {
                    // Writes state 2 and posts a progress event with int percent and the file
                    // size; progress events are the only place the file size is sent before
                    // completion.
                    CoursewareDao.setDownloadStateWithVsid(task.getUrl(), 2, percent, totalBytes);

                    EventDownlodProgress eventDownlodProgress = new EventDownlodProgress();
                    eventDownlodProgress.setDownloadState(2);
                    eventDownlodProgress.setFileTotalSize(totalBytes);
                    eventDownlodProgress.setPercent((int) percent);
                    eventDownlodProgress.setVsid(task.getUrl());
                    EventBus.getDefault().post(eventDownlodProgress, ".Event_DOWNLOAD_COURSEWARE_PROGRESS");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Only logs; the row state is not changed.
            Logger.w("FileDownloadListener", "warn>>" + task.getUrl());

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            try {
                double percent = 0;
                if (totalBytes != 0) {
                    percent = soFarBytes * 100.0f / totalBytes;
                }

                if (soFarBytes == totalBytes && soFarBytes != 0) {
                    completed(task);
                } else {
                    // A pause writes state 3, the value pauseTask also writes, unless every byte
                    // has already arrived.
                    CoursewareDao.setDownloadStateWithVsid(task.getUrl(), 3, percent, totalBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 创建多媒体下载任务
     *
     * @param vsid
     */
    protected boolean createMediaTask(String userId, String classId, String className, String markerId, String vsid, CourseModel courseModel, ChapterModel chapterModel, CourseWareModel courseWareModel) {
        try {
            // Blocks the calling thread for 100 ms before anything else happens, even when the
            // vsid turns out empty.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (vsid != null && !vsid.equals("")) {

            // Any vsid with no "json" in it gets the suffix, so "abc" becomes "abc.json?type=vod".
            // A vsid already containing "json" anywhere is used as is. This normalized value is
            // what gets compared with stored URLs and passed to createDownloadFile.
            if (vsid != null && vsid.lastIndexOf("json") < 0) {
                vsid = vsid + ".json?type=vod";
            }
            List<OfflineFileInfo> offlineFileInfos = OfflineDownloadManager.getInstance().getFiles();
            for (OfflineFileInfo offlineFileInfo : offlineFileInfos) {
                OffineExtraModel offineExtraModel = null;
                try {
                    // A file whose extra doesn't parse is skipped silently and never matches.
                    offineExtraModel = JSON.parseObject(offlineFileInfo.getExtra(), OffineExtraModel.class);
                } catch (Exception e) {
                }
                // First kind of match: a stored file for the same normalized URL. Only the first
                // such file is looked at, because this branch always ends in break.
                if (offineExtraModel != null && offineExtraModel.getUrls() != null && offineExtraModel.getUrls().equals(vsid)) {
                    // A file whose courseware tag is empty is removed, and the break then falls
                    // through to creating a new file for the same URL.
                    if (offineExtraModel.getCourseWareTag().equals("")) {
                        //courseWareTag为空的说明是之前缓存了,清空缓存任务，重新创建
                        OfflineDownloadManager.getInstance().removeFileById(offlineFileInfo.getVsid());
                    } else {

                        //同一个视频创建课件
                        if (! CoursewareDao.isCoursewareExist(courseWareModel.getCoursewareId(), courseModel.getCourseId())) {

                            // This courseware has no row for this course yet, so its records take
                            // user, class and marker from the existing file's extra rather than
                            // from the arguments.
                            addACoursewareRecord(offineExtraModel.getUserId(),
                                    offineExtraModel.getClassId(),
                                    offineExtraModel.getClassName(),
                                    offineExtraModel.getMarker(),
                                    courseModel,
                                    chapterModel,
                                    courseWareModel,
                                    offlineFileInfo.getVsid());

                            //判断是否已经下载完成
                            if (offlineFileInfo.getPercent() == 100) {
                                // Replays the engine's created and 100% callbacks for the finished
                                // file, so onCreated and onSuccess write the rows and post events
                                // as if it had just downloaded.
                                OfflineDownloadManager.getInstance().onCreated(offlineFileInfo.getVsid());
                                OfflineDownloadManager.getInstance().onProgress(offlineFileInfo.getVsid(), 100);
                                return true;
                            }
                        } else {
                            // The courseware row already exists, so its insert is skipped. The
                            // caller's user and class can still add a course row, because course
                            // rows are keyed per user and class.
                            addACoursewareRecord(userId, classId, className, markerId, courseModel, chapterModel, courseWareModel, offlineFileInfo.getVsid());

                            //判断是否已经下载完成
                            if (offlineFileInfo.getPercent() == 100) {
                                OfflineDownloadManager.getInstance().onCreated(offlineFileInfo.getVsid());
                                OfflineDownloadManager.getInstance().onProgress(offlineFileInfo.getVsid(), 100);
                                return true;
                            }
                        }
                    }
                    // Reached when the matched file is not at 100%: the loop ends and a new file
                    // is still created below for this URL.
                    break;

                } else if (offineExtraModel != null) {
                    try {
                        CourseWareModel offlineCourseModel = JSON.parseObject(offineExtraModel.getCourseWareTag(), CourseWareModel.class);
                        if (offlineCourseModel != null && offlineCourseModel.getCoursewareId().equals(courseWareModel.getCoursewareId())) {
                            addACoursewareRecord(userId, classId, className, markerId, courseModel, chapterModel, courseWareModel, offlineFileInfo.getVsid());

                            //判断是否已经下载完成
                            if (offlineFileInfo.getPercent() == 100) {
                                OfflineDownloadManager.getInstance().onCreated(offlineFileInfo.getVsid());
                                OfflineDownloadManager.getInstance().onProgress(offlineFileInfo.getVsid(), 100);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            //创新新的多媒体任务
            OffineExtraModel offineExtraModel = new OffineExtraModel();
            offineExtraModel.setCourseTag(JSON.toJSONString(courseModel));
            offineExtraModel.setChapterTag(JSON.toJSONString(chapterModel));
            offineExtraModel.setCourseWareTag(JSON.toJSONString(courseWareModel));
            offineExtraModel.setUserId(userId);
            offineExtraModel.setClassId(classId);
            offineExtraModel.setClassName(className);
            offineExtraModel.setMarker(markerId);
            // Returns the engine's result; no row exists yet at this point.
            return OfflineDownloadManager.getInstance().createDownloadFile(vsid, serverAddress, offineExtraModel);
        }

        return false;
    }

    /**
     * 创建下载任务
     *
     * @param userId
     * @param classId
     * @param className
     * @param markerId
     * @param vsid
     * @param courseModel
     * @param chapterModel
     */
    public boolean createDownloadTask(String userId, String classId, String className, String markerId, String vsid, CourseModel courseModel, ChapterModel chapterModel, CourseWareModel courseWareModel) {
        boolean isCreated = false;
        if(courseWareModel != null){
            switch (courseWareModel.getType()) {
                case 1:
                    isCreated = createPdfTask(userId, classId, className, markerId, vsid, courseModel, chapterModel, courseWareModel);
                    break;
                case 2:
                case 3:
                    isCreated = createMediaTask(userId, classId, className, markerId, vsid, courseModel, chapterModel, courseWareModel);
                    break;
            }
        }

        return isCreated;
    }

    /**
     * 创建pdf下载任务
     *  @param userId
     * @param classId
     * @param className
     * @param markerId
     * @param vsid
     * @param courseModel
     * @param chapterModel
     */
    protected boolean createPdfTask(String userId, String classId, String className, String markerId, String vsid, CourseModel courseModel, ChapterModel chapterModel, CourseWareModel courseWareModel) {
        if(vsid != null && !vsid.equals("")){
            try {
                addACoursewareRecord(userId, classId, className, markerId, courseModel, chapterModel, courseWareModel, vsid);

                EventDownlodCreated eventDownlodCreated = new EventDownlodCreated();
                eventDownlodCreated.setCourseWareId(courseWareModel.getCoursewareId());
                eventDownlodCreated.setDownloadState(1);
                eventDownlodCreated.setPercent(0);
                eventDownlodCreated.setVsid(vsid);
                EventBus.getDefault().post(eventDownlodCreated, ".Event_DOWNLOAD_COURSEWARE_CREATED");
                // The created event is posted before the task starts, so subscribers see it ahead
                // of any listener callback for this vsid.
                int downloadId = createFileTask(vsid, courseWareModel);
                CoursewareDao.setDownloadIdWithVsid(vsid, downloadId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Each of the four inserts is guarded by its own existence check, so repeated calls for the
     * same ids add nothing. The vsid argument is stored on the courseware row and is the key every
     * vsid-based state update later matches.
     */
    public void addACoursewareRecord(String userId, String classId, String className, String markerId, CourseModel courseModel, ChapterModel chapterModel, CourseWareModel courseWareModel, String vsid){
        // The media row is keyed by courseware id and built only from the first multimedia entry;
        // a courseware with an empty list gets no media row.
        if(! MediaDao.isMediaExist(courseWareModel.getCoursewareId())){
            if (courseWareModel.getMultimediaList().size() > 0) {
                MultimediaModel multimediaModel = courseWareModel.getMultimediaList().get(0);
                DBDownloadMedia dbDownloadMedia = new DBDownloadMedia();
                dbDownloadMedia.setCourseWareId(courseWareModel.getCoursewareId());
                dbDownloadMedia.setResList(JSON.toJSONString(multimediaModel.getResList()));
                dbDownloadMedia.setLectureList(JSON.toJSONString(multimediaModel.getLectureList()));

                dbDownloadMedia.setMultimediaId(courseWareModel.getMultimediaId());


                MediaDao.addMediaRecord(dbDownloadMedia);

            }
        }
        // Course rows are keyed by user, class and course id, so the same course under another
        // user gets its own row. Chapter rows are keyed only by chapter id.
        if(! CourseDao.isCourseExist(userId,classId, courseModel.getCourseId())){
            DBDownloadCourse dbDownloadCourse = new DBDownloadCourse();
            dbDownloadCourse.setCourseName(courseModel.getCourseName());
            dbDownloadCourse.setCourseId(courseModel.getCourseId());
            dbDownloadCourse.setCoursePicPath(courseModel.getCoursePicPath());
            dbDownloadCourse.setUserId(userId);
            dbDownloadCourse.setClassId(classId);
            dbDownloadCourse.setClassName(className);
            dbDownloadCourse.setMarker(markerId);
            CourseDao.addCourse(dbDownloadCourse);
        }
        if(! ChapterDao.isChapterExist(chapterModel.getChapterId())){
            DBDownloadChapter dbDownloadChapter = new DBDownloadChapter();
            dbDownloadChapter.setChapterId(chapterModel.getChapterId());
            dbDownloadChapter.setCourseId(courseModel.getCourseId());
            dbDownloadChapter.setChapterName(chapterModel.getChapterName());
            // Chapters are saved on the model itself instead of through a DAO add method.
            dbDownloadChapter.save();
        }
        // Courseware rows are keyed by courseware id plus course id. A new row starts at progress
        // 0 with the state carried by the model.
        if(! CoursewareDao.isCoursewareExist(courseWareModel.getCoursewareId(), courseModel.getCourseId())) {
            DBDownloadCourseWare dbDownloadCourseWare = new DBDownloadCourseWare();
            dbDownloadCourseWare.setCourseWareId(courseWareModel.getCoursewareId());
            dbDownloadCourseWare.setCourseWareName(courseWareModel.getCoursewareName());
            dbDownloadCourseWare.setDownloadProgress(0);
            dbDownloadCourseWare.setDownloadState(courseWareModel.getDownloadState());
            dbDownloadCourseWare.setCourseWareType(courseWareModel.getType());
            dbDownloadCourseWare.setCourseId(courseModel.getCourseId());
            dbDownloadCourseWare.setChapterId(chapterModel.getChapterId());
            dbDownloadCourseWare.setCourseWareLength(courseWareModel.getCoursewareLength());
            dbDownloadCourseWare.setVsid(vsid);

            CoursewareDao.addCourseware(dbDownloadCourseWare);
        }

    }

    /**
     * For files this checks only that the cache path exists, not the stored state or size. For
     * media it asks the offline engine for 100%. An empty or null vsid, or any other type, gives
     * false.
     */
    public boolean isDownloadFinishWithCourseWare(DBDownloadCourseWare courseWare) {
        if (courseWare != null && courseWare.getVsid() != null && !"".equals(courseWare.getVsid())) {
            switch (courseWare.getCourseWareType()) {
                case 1:
                    return FileUtil.exists(getPdfLocalPath(courseWare.getVsid()));
                case 2:
                case 3:
                    OfflineFileInfo offlineFileInfo = OfflineDownloadManager.getInstance().getFileInfo(courseWare.getVsid());
                    if (offlineFileInfo != null && offlineFileInfo.getPercent() == 100) {
                        return true;
                    }
                    break;
                default:
            }
        }
        return false;
    }

    /**
     * 获取适配器数据
     *
     * @param userId
     */
    public static void getAdapterDatas(final String userId, AdapterDataCallback adapterCallback,int downloadType) {
        //so time consuming, so operate in thread
        Runnable getAdapterDatasRunnable = new Runnable() {
            @Override
            public void run() {
                List<CourseClassModel> courseClassModels = CourseDao.getAllClassCourse(userId);

                //delete the course which have no downloaded courseware
                for(int i = courseClassModels.size() - 1;i >= 0;i--){
                    CourseClassModel courseClassModel = courseClassModels.get(i);
                    List<DBDownloadCourse> dbDownloadCourses = courseClassModel.getCourseList();

                    for(int j = dbDownloadCourses.size() - 1;j >= 0;j--){
                        DBDownloadCourse dbDownloadCourse = dbDownloadCourses.get(j);
                        // The ware list is cleared before refilling, so wares already on the
                        // object are not counted twice.
                        dbDownloadCourse.setHasExpand(true);
                        dbDownloadCourse.getCourseWareList().clear();

                        //find downloaded coursewares
                        if(downloadType == 2 || downloadType == -1) {
                            List<DBDownloadCourseWare> downloadedCoursewares = CoursewareDao.getCoursewareListByState(dbDownloadCourse.getCourseId(), 4);
                            if(downloadedCoursewares.size() > 0) {
                                // The counts and size are set only when at least one ware is in
                                // state 4; passing -1 gets the total stored as the course's
                                // courseware number.
                                int haveDownloadedCount = CoursewareDao.getCoursewareNumByState(dbDownloadCourse.getCourseId(), 4);
                                int coursewareCount = CoursewareDao.getCoursewareNumByState(dbDownloadCourse.getCourseId(), -1);
                                int haveDownloadedSize = CoursewareDao.getHaveDownloadedCoursewareSize(dbDownloadCourse.getCourseId(), 4);
                                dbDownloadCourse.setCourseWareHaveDownloadedSize(haveDownloadedSize);
                                dbDownloadCourse.setCourseWareNumbers(coursewareCount);
                                dbDownloadCourse.setCourseWareHaveDownloadedNumbers(haveDownloadedCount);

                                dbDownloadCourse.getCourseWareList().addAll(downloadedCoursewares);
                            }
                        }

                        //find downloading coursewares
                        if(downloadType == 1 || downloadType == -1) {
                            List<DBDownloadCourseWare> downloadingCoursewares = CoursewareDao.getCoursewareListByStateAdeverse(dbDownloadCourse.getCourseId(), 4);
                            if(downloadingCoursewares.size() > 0){
                                dbDownloadCourse.getCourseWareList().addAll(downloadingCoursewares);
                            }
                        }

                        // getCourseList() returns the list being iterated, so a course with no
                        // wares left drops out; a class whose courses all dropped is then removed
                        // too.
                        if(dbDownloadCourse.getCourseWareList().size() == 0)
                            courseClassModel.getCourseList().remove(dbDownloadCourse);
                    }

                    if(dbDownloadCourses.size() == 0)
                        courseClassModels.remove(courseClassModel);
                }
                // The callback is kept in a static field and read back from it, so each call
                // replaces the one stored by the previous call.
                CourseDownloadManager.adapterCallback = adapterCallback;

                if (CourseDownloadManager.adapterCallback != null)
                    CourseDownloadManager.adapterCallback.onGetAdaterDatas(courseClassModels);
            }
        };
        new Thread(getAdapterDatasRunnable).start();
    }

    private static AdapterDataCallback adapterCallback;

    /**
     * 删除多个数据
     *
     * @param coursewares,deleteCallback
     */
    public static void deleteCoursewareList(final List<DBDownloadCourseWare> coursewares, DeleteCoursewareCallback deleteCallback) {
        //so time consuming, so operate in thread
        Runnable deleteCoursewareRunnable = new Runnable() {
            @Override
            public void run() {
                if (coursewares != null && coursewares.size() > 0) {
                    for (int i = 0; i < coursewares.size();i++) {

                        DBDownloadCourseWare courseWare = coursewares.get(i);

                        //询问该课件是否有其他的关联
                        List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(courseWare.getVsid());

                        //有则只删除这一条记录，无则删除这一条和下载库中的这个文件
                        if (coursewareList != null && coursewareList.size() > 1) {
                            CoursewareDao.deleteCourseWare(coursewares.get(i));
                        } else {
                            // The last row for a vsid also removes the download from both engines
                            // whatever its type. clear drops the FileDownloader task by stored id
                            // and the file at its cache path.
                            CoursewareDao.deleteCourseWare(coursewares.get(i));
                            OfflineDownloadManager.getInstance().pause(courseWare.getVsid());
                            OfflineDownloadManager.getInstance().removeFileById(courseWare.getVsid());
                            FileDownloader.getImpl().clear(courseWare.getDownloadId(), getPdfLocalPath(courseWare.getVsid()));
                        }
                    }
                    // One change event follows the whole batch; the callback then always receives
                    // true.
                    EventBus.getDefault().post("", ".DOWNLOAD_COURSEWARE_CHANGEDFILE");

                    CourseDownloadManager.deleteCallback = deleteCallback;
                    if (CourseDownloadManager.deleteCallback != null) {
                        CourseDownloadManager.deleteCallback.onDeleteCourseware(true);
                    }
                }
            }
        };

        new Thread(deleteCoursewareRunnable).start();
    }

    private static DeleteCoursewareCallback deleteCallback;

    public interface DeleteCoursewareCallback {
        void onDeleteCourseware(boolean result);
    }

    public interface AdapterDataCallback{
        void onGetAdaterDatas(List<CourseClassModel> courseClassModels);
    }

    /**
     * Removes every offline listener, not only this one; initService adds this instance back. The
     * FileDownloader service stays bound, and only its tasks are paused.
     */
    public void stopService() {
        OfflineDownloadManager.getInstance().stop();
        FileDownloader.getImpl().pauseAll();
        CoursewareDao.resetStateOnStart();
        OfflineDownloadManager.getInstance().removeAllOnFileDownListener();
    }

    @Override
    public void onCreated(OfflineFileInfo offlineFileInfo, String vsid) {
        Logger.d("CourseOperationService", "onCreated");
        String extra = offlineFileInfo.getExtra();
        try {
            OffineExtraModel offineExtraModel = JSON.parseObject(extra, OffineExtraModel.class);
            CourseWareModel courseWareModel = JSON.parseObject(offineExtraModel.getCourseWareTag(), CourseWareModel.class);
            ChapterModel chapterModel = JSON.parseObject(offineExtraModel.getChapterTag(), ChapterModel.class);
            CourseModel courseModel = JSON.parseObject(offineExtraModel.getCourseTag(), CourseModel.class);

            addACoursewareRecord(offineExtraModel.getUserId(),
                    offineExtraModel.getClassId(),
                    offineExtraModel.getClassName(),
                    offineExtraModel.getMarker(),
                    courseModel,
                    chapterModel,
                    courseWareModel,
                    offlineFileInfo.getVsid());

            if (offlineFileInfo.getPercent() == 100) {
                onSuccess(offlineFileInfo, offlineFileInfo.getVsid());
            } else {
                CoursewareDao.setDownloadState(courseWareModel.getCoursewareId(), 1);
            }

            // Posted after onSuccess in the finished case, so subscribers then get the finished
            // event first and a created event carrying state 1 and percent 100 after it.
            EventDownlodCreated eventDownlodCreated = new EventDownlodCreated();
            eventDownlodCreated.setCourseWareId(courseWareModel.getCoursewareId());
            eventDownlodCreated.setDownloadState(1);
            eventDownlodCreated.setPercent(offlineFileInfo.getPercent());
            eventDownlodCreated.setVsid(offlineFileInfo.getVsid());
            EventBus.getDefault().post(eventDownlodCreated, ".Event_DOWNLOAD_COURSEWARE_CREATED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(OfflineFileInfo offlineFileInfo, String vsid) {
        Logger.d("CourseOperationService", "onFailed");
        // A null file or vsid is ignored; any parse failure below is only printed, and no state is
        // written.
        if (offlineFileInfo == null || vsid == null) return;

        String extra = offlineFileInfo.getExtra();
        try {
            OffineExtraModel offineExtraModel = JSON.parseObject(extra, OffineExtraModel.class);
            CourseWareModel courseWareModel = JSON.parseObject(offineExtraModel.getCourseWareTag(), CourseWareModel.class);
            // Unlike the other callbacks, which update by vsid, failure writes state 3 by
            // courseware id taken from the extra.
            CoursewareDao.setDownloadState(courseWareModel.getCoursewareId(), 3);

            EventDownlodFailed eventDownlodFailed = new EventDownlodFailed();
            eventDownlodFailed.setDownloadState(3);
            eventDownlodFailed.setPercent(offlineFileInfo.getPercent());
            eventDownlodFailed.setVsid(offlineFileInfo.getVsid());
            EventBus.getDefault().post(eventDownlodFailed, ".Event_DOWNLOAD_COURSEWARE_FAILED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(OfflineFileInfo offlineFileInfo, String vsid, int percent) {
        Logger.d("CourseOperationService", "onProgress");
        String extra = offlineFileInfo.getExtra();
        try {
            OffineExtraModel offineExtraModel = JSON.parseObject(extra, OffineExtraModel.class);
            // 100% is treated as success, so an engine that only reports progress still ends the
            // row in state 4.
            if (percent != 100) {

                long totalFileSize = offlineFileInfo.getTotalFileSize();
                // State 2 is written with the engine's percent for every row sharing this vsid,
                // then a progress event is posted with the same values.
                CoursewareDao.setDownloadStateWithVsid(offlineFileInfo.getVsid(), 2, percent, totalFileSize);

                EventDownlodProgress eventDownlodProgress = new EventDownlodProgress();
                eventDownlodProgress.setDownloadState(2);
                eventDownlodProgress.setFileTotalSize(totalFileSize);
                eventDownlodProgress.setPercent(percent);
                eventDownlodProgress.setVsid(offlineFileInfo.getVsid());
                EventBus.getDefault().post(eventDownlodProgress, ".Event_DOWNLOAD_COURSEWARE_PROGRESS");
            } else {
                onSuccess(offlineFileInfo, offlineFileInfo.getVsid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(OfflineFileInfo offlineFileInfo, String vsid) {
        Logger.d("CourseOperationService", "onSuccess");
        String extra = offlineFileInfo.getExtra();
        try {
            long totalFileSize = offlineFileInfo.getTotalFileSize();
            CoursewareDao.setDownloadStateWithVsid(offlineFileInfo.getVsid(), 4, 100, totalFileSize);

            EventDownlodFinished eventDownlodFinished = new EventDownlodFinished();
            eventDownlodFinished.setDownloadState(4);
            eventDownlodFinished.setPercent(100);
            eventDownlodFinished.setFileTotalSize(totalFileSize);
            eventDownlodFinished.setVsid(offlineFileInfo.getVsid());
            EventBus.getDefault().post(eventDownlodFinished, ".Event_DOWNLOAD_COURSEWARE_FINISHED");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
