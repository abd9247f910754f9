package com.hb.studycontrol.net.interfaces;

/**
 * 学习平台接口路径（相对 StudyControl.getServerHost()），可由 StudyControl.setStudyInterfaceParam 改写
 */
public class ApiUrls {
    /** 平台信息 */
    public static String platformInfoUrl = "Learning/PlatformInfo";
    /** 播放初始化 */
    public static String playInitUrl = "Learning/PlayInit";
    /** 提交播放进度(心跳包) */
    public static String submitPlayProgressUrl = "Learning/SubmitPlayProgress";
    /** 反跳帧内容 */
    public static String antiFakeContentUrl = "Learning/AntiFakeContent";
}
