package com.hb.universal.net.model.video;

/**
 * 提交播放进度的扩展参数，与学习模块的相同
 */
public class ParamExtendModel extends com.hb.studycontrol.net.model.study.ParamExtendModel {
}
