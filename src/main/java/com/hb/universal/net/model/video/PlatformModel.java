package com.hb.universal.net.model.video;

/**
 * 平台信息：与学习模块的平台信息相同，StudyControl 直接使用
 */
public class PlatformModel extends com.hb.studycontrol.net.model.study.PlatformModel {
}
