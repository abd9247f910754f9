// Replacement backend (the real server can't be had): the Course controller, a course of the
// training classes with the study progress the session's account has recorded for it.
package com.hb.server;

import com.alibaba.fastjson.JSONObject;

class CourseController {
    private final ReplacementServer server;

    CourseController(ReplacementServer server) {
        this.server = server;
        server.route("Course/GetCourseById", true, this::getCourseById);
    }

    /**
     * The course (objectType 1: of the class objectValue; -1: of any class) as CourseCenterModel:
     * credit (its period), type, teachers, introduction, the users enrolled in its class and the
     * caller's schedule (0-100).
     */
    private Reply getCourseById(Call call) {
        String courseId = call.str("courseId");
        JSONObject trainClass = server.classOfCourse(courseId);
        if (trainClass == null || ("1".equals(call.str("objectType"))
                && !trainClass.getString("trainingClassId").equals(call.str("objectValue"))))
            return Reply.fail(500, "课程不存在");
        JSONObject course = null;
        for (Object o : trainClass.getJSONArray("courses"))
            if (((JSONObject) o).getString("courseId").equals(courseId))
                course = (JSONObject) o;
        int students = 0;
        for (JSONObject user : server.users.values())
            if (server.enrolment(user.getString("userId"), trainClass.getString("trainingClassId")) != null)
                students++;
        JSONObject model = new JSONObject();
        model.put("courseId", courseId);
        model.put("courseName", course.getString("courseName"));
        model.put("coursePicPath", course.getString("coursePicpath"));
        model.put("courseCredit", course.getIntValue("period"));
        model.put("courseTypeName", course.getString("courseTypeName"));
        model.put("teacherList", course.getJSONArray("teachers"));
        model.put("courseAbouts", course.getString("courseAbouts"));
        model.put("students", students);
        model.put("schedule", server.courseProgress(call.user.getString("userId"), courseId));
        return Reply.ok(model);
    }
}
