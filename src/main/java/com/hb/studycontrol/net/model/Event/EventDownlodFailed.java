package com.hb.studycontrol.net.model.Event;

/**
 * 下载失败（.Event_DOWNLOAD_COURSEWARE_FAILED）
 */
public class EventDownlodFailed extends EventDownlodBase {
}
