package com.hb.universal.net.model.video;

/**
 * 提交播放进度的核心参数，与学习模块的相同
 */
public class ParamCoreModel extends com.hb.studycontrol.net.model.study.ParamCoreModel {
}
