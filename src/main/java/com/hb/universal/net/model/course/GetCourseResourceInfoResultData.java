package com.hb.universal.net.model.course;

import java.io.Serializable;

/**
 * 获取课程资源信息返回的数据
 */
public class GetCourseResourceInfoResultData extends com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData implements Serializable {
}
