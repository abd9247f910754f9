// Replacement for the offline media download engine com.hb.vplayer.offline (outside code that can't
// be had): one offline file as the engine keeps it (fastjson bean, saved in its file list), written
// from its callers (CourseDownloadManager, DBDownloadCourseWare, the study video player).
package com.hb.vplayer.offline;

public class OfflineFileInfo {
    /** Id of the file: the url it was created with. */
    private String vsid;
    /** HTTP address the file is fetched from. */
    private String url;
    /** Where the finished file is stored. */
    private String filePath;
    private int percent;
    private long totalFileSize;
    private long downloadedSize;
    /** JSON of OffineExtraModel. */
    private String extra;

    public String getVsid() {
        return vsid;
    }

    public void setVsid(String vsid) {
        this.vsid = vsid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
