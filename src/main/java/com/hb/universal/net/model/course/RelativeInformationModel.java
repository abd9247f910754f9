/*
 * Describes one downloadable course material item, covering its course and file identity, its
 * favourite state and its local download location. The download state and file format are worked
 * out from the file name and the files under FILE_LOCAL_DIR. Equality compares either the
 * information id or the collect id, chosen by isEqualCollectId. Most string getters swap a null
 * field for "" and store it, so equals and the path methods never meet null.
 */
package com.hb.universal.net.model.course;

import android.os.Environment;

import com.hb.net.download.util.FileUtil;

import java.io.Serializable;

/**
 * 相关信息Model
 */
public class RelativeInformationModel implements Serializable {

    /**
     * Read once when the class loads. Both getInitFilePath and getFilePath add a name to it, so
     * changing it moves where every instance looks for files.
     */
    public static String FILE_LOCAL_DIR = Environment.getExternalStorageDirectory()
            .getPath() + "/hb/oe/download/";// 下载文件本地地址

    private String collectId; // 收藏Id，用于取消收藏
    private String informationName;// 课件名称
    private String informationId; // 文件Id
    private String courseId; // 课程Id
    private String courseName; // 课程名

    private String downloadUrl; // 下载地址
    private String fileName;// 课件名称
    private long fileSize; // 文件大小

    private boolean collected; // 收藏状态
    /**
     * Chooses the key that equals uses: false compares informationId, true compares collectId.
     */
    private boolean isEqualCollectId = false;// 是否通过collectID改变的原始数据的isCollected
    private int from = 1; //启动入口
    /**
     * Unlike from, which starts at 1, action starts at 0.
     */
    private int action = 0;
    /**
     * Starts as "" so that getLastCollectId returns "" until a value is set.
     */
    private String lastCollectId = "";

    /**
     * Only this object's flag picks the key, so a.equals(b) can give a different answer from
     * b.equals(a) when their flags differ. Both sides are read through their getters, which never
     * return null.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        if (o instanceof RelativeInformationModel) {
            if (!isEqualCollectId) {//原始的collectId没有修改isCollected
                isEquals = this.getInformationId().equals(((RelativeInformationModel) o).getInformationId());
            } else {//原始的collectId被修改了的isCollected
                isEquals = this.getCollectId().equals(((RelativeInformationModel) o).getCollectId());
            }
        } else {
            // Here o is never this, so Object.equals returns false for any non-model object, null
            // included.
            isEquals = super.equals(o);
        }
        return isEquals;
    }

    public int getAction() {
        return action;
    }

    /**
     * Stores "" when collectId is null, so a later read of the field sees "" too.
     */
    public String getCollectId() {
        if (collectId == null) {
            collectId = "";
        }
        return collectId;
    }

    public String getCourseId() {
        if (courseId == null) {
            courseId = "";
        }
        return courseId;
    }

    public String getCourseName() {
        if (courseName == null) {
            courseName = "";
        }
        return courseName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns 1, 2 or 3; the starting 0 is always overwritten. The temporary-file check comes
     * first, so a partial download outranks a finished file. With fileName "a.pdf" it checks DIR +
     * "a.pdf.tmp" and gives 2 if found. Otherwise DIR + "v2_a.pdf" gives 1 if present, else 3.
     */
    public int getFileDownloadState() {
        // 文件下载状态：1 已下载，2 无效文件（存在临时文件，下载未完成），3 文件还没有下载
        int state = 0;
        String filePath = getFilePath();
        // 有没有下载临时文件
        if (FileUtil.exists(getInitFilePath() + ".tmp")) {
            state = 2;
        } else {
            if (FileUtil.exists(filePath)) {
                state = 1;
            } else {
                state = 3;
            }
        }
        return state;
    }

    /**
     * Takes the text after the last dot. "notes.v1.pdf" gives "pdf", "readme" gives "" and "file."
     * gives "".
     */
    public String getFileFormat() {
        String fileFormat = "";
        if (this.getFileName().contains(".")) {
            int temp = this.getFileName().lastIndexOf(".");
            fileFormat = this.getFileName().substring(temp + 1, this.getFileName().length());
        }
        return fileFormat;
    }

    public String getFileName() {
        if (fileName == null) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * Path of the completed file, with "v2_" before the name. It differs from getInitFilePath,
     * which the temporary-file check in getFileDownloadState uses.
     */
    public String getFilePath() {
        String filePath = FILE_LOCAL_DIR + "v2_" + getFileName();
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFrom() {
        return from;
    }

    public String getInformationId() {
        if (informationId == null) {
            informationId = "";
        }
        return informationId;
    }

    public String getInformationName() {
        if (informationName == null) {
            informationName = "";
        }
        return informationName;
    }

    /**
     * Path with no prefix; getFileDownloadState adds ".tmp" to it to find an unfinished download.
     */
    public String getInitFilePath() {
        String filePath = FILE_LOCAL_DIR + getFileName();
        return filePath;
    }

    public String getLastCollectId() {
        if (lastCollectId == null) {
            lastCollectId = "";
        }
        return lastCollectId;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isEqualCollectId() {
        return isEqualCollectId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEqualCollectId(boolean isEqualCollectId) {
        this.isEqualCollectId = isEqualCollectId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public void setInformationName(String informationName) {
        this.informationName = informationName;
    }

    public void setLastCollectId(String lastCollectId) {
        this.lastCollectId = lastCollectId;
    }
}
