package com.hb.universal.net.model.course;

import java.io.Serializable;

/**
 * 课件数据对象
 */
public class CourseWareModel extends com.hb.studycontrol.net.model.course.CourseWareModel implements Serializable
{
}
