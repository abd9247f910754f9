package com.hb.studycontrol.net.model.Event;

/**
 * 下载任务已创建（.Event_DOWNLOAD_COURSEWARE_CREATED）
 */
public class EventDownlodCreated extends EventDownlodBase {
}
