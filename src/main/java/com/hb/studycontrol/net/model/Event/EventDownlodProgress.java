package com.hb.studycontrol.net.model.Event;

/**
 * 下载进度（.Event_DOWNLOAD_COURSEWARE_PROGRESS）
 */
public class EventDownlodProgress extends EventDownlodBase {
}
