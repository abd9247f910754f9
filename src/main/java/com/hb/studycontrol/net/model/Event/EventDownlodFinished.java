package com.hb.studycontrol.net.model.Event;

/**
 * 下载完成（.Event_DOWNLOAD_COURSEWARE_FINISHED）
 */
public class EventDownlodFinished extends EventDownlodBase {
}
