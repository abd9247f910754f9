// Replacement backend (the real server can't be had): the Train controller, the training classes of
// the session's account, with their progress worked out from the study progress kept per course,
// each class's detail and course list, and the class's exam tab (Exam/GetExamPaper).
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

class TrainController {
    private final ReplacementServer server;

    TrainController(ReplacementServer server) {
        this.server = server;
        server.route("Train/GetTrainYears", true, this::getTrainYears);
        server.route("Train/GetTrainPageList", true, this::getTrainPageList);
        server.route("Train/GetTrainById", true, this::getTrainById);
        server.route("Train/GetCourseByTrnId", true, this::getCourseByTrnId);
        server.route("Exam/GetExamPaper", true, this::getExamPaper);
    }

    /** The years of the user's classes, newest first, as a JSON array of texts. */
    private Reply getTrainYears(Call call) {
        TreeSet<String> years = new TreeSet<>();
        for (JSONObject model : trainModels(call.user))
            years.add(model.getString("trainingYear"));
        return Reply.ok(new JSONArray(new ArrayList<Object>(years.descendingSet())));
    }

    /** One page (pageNo from 1) of the user's classes in trainingState and year (-1: any), newest first. */
    private Reply getTrainPageList(Call call) {
        int state = call.integer("trainingState", -1);
        String year = call.str("year");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject model : trainModels(call.user))
            if ((state == -1 || model.getIntValue("trainingState") == state)
                    && (Call.isEmpty(year) || "-1".equals(year) || year.equals(model.getString("trainingYear"))))
                found.add(model);
        found.sort((a, b) -> b.getString("trainingStartTime").compareTo(a.getString("trainingStartTime")));
        return Reply.ok(call.page(found, "trainingClassList", "pageNO"));
    }

    private List<JSONObject> trainModels(JSONObject user) {
        List<JSONObject> models = new ArrayList<>();
        for (Object enrolment : user.getJSONArray("classes"))
            models.add(trainModel(user.getString("userId"), (JSONObject) enrolment));
        return models;
    }

    /**
     * A class as the user sees it: completePercent is the mean of the user's course schedules (0-100)
     * and studyPeriod the class hours it asks for (the courses' periods, shown as 要求学时).
     */
    private JSONObject trainModel(String userId, JSONObject enrolment) {
        JSONObject trainClass = server.classes.get(enrolment.getString("trainingClassId"));
        JSONArray courses = trainClass.getJSONArray("courses");
        double scheduleSum = 0;
        int periods = 0;
        for (Object o : courses) {
            JSONObject course = (JSONObject) o;
            scheduleSum += server.courseProgress(userId, course.getString("courseId"));
            periods += course.getIntValue("period");
        }
        JSONObject model = new JSONObject();
        for (String key : new String[]{"trainingClassId", "trainingClassName", "trainingClassImg", "trainingYear",
                "trainingStartTime", "trainingEndTime", "trainingState"})
            model.put(key, trainClass.get(key));
        model.put("assessResult", enrolment.getIntValue("assessResult"));
        model.put("completePercent", courses.isEmpty() ? 0 : Math.round(scheduleSum / courses.size() * 10) / 10.0);
        model.put("studyPeriod", periods);
        return model;
    }

    /**
     * The class's detail: the list model plus the hours gained (getPeriod: the periods of the
     * courses studied to 100), the course progress, the best exam score against that round's pass
     * mark, the assessment conditions (all courses studied, each exam passed) and whether the class
     * assesses and asks for study hours (its data's accessConfig, studyPeriodConfig; true when absent).
     */
    private Reply getTrainById(Call call) {
        String userId = call.user.getString("userId");
        JSONObject enrolment = server.enrolment(userId, call.str("trainingClassId"));
        if (enrolment == null)
            return Reply.fail(500, "培训班不存在");
        JSONObject trainClass = server.classes.get(enrolment.getString("trainingClassId"));
        JSONObject model = trainModel(userId, enrolment);
        int gained = 0;
        for (Object o : trainClass.getJSONArray("courses"))
            if (server.courseProgress(userId, ((JSONObject) o).getString("courseId")) >= 100)
                gained += ((JSONObject) o).getIntValue("period");
        double percent = model.getDoubleValue("completePercent");
        JSONArray assessList = new JSONArray();
        assessList.add(condition("课程学习进度达到100%", Math.round(percent) + "%", "100%", percent >= 100));
        JSONObject shown = null; // the round whose score and pass mark the header shows: the best scored, else the first
        double best = -1;
        for (Object o : trainClass.getJSONArray("exams")) {
            JSONObject exam = (JSONObject) o;
            double score = server.exams.standing(userId, exam.getString("examRoundId")).getDoubleValue("score");
            if (shown == null || score > best) {
                shown = exam;
                best = score;
            }
            assessList.add(condition(exam.getString("name") + "成绩达到" + exam.getIntValue("passScore") + "分",
                    score == -1 ? "-1" : String.valueOf((int) score), String.valueOf(exam.getIntValue("passScore")),
                    score >= exam.getDoubleValue("passScore")));
        }
        model.put("getPeriod", gained);
        model.put("courseCompletePercent", percent);
        model.put("passExamScore", best);
        model.put("needPassExamScore", shown == null ? 0 : shown.getDoubleValue("passScore"));
        model.put("trainingCourseNum", trainClass.getJSONArray("courses").size());
        model.put("accessConfig", !Boolean.FALSE.equals(trainClass.getBoolean("accessConfig")));
        model.put("studyPeriodConfig", !Boolean.FALSE.equals(trainClass.getBoolean("studyPeriodConfig")));
        model.put("examConfig", !trainClass.getJSONArray("exams").isEmpty());
        model.put("assessList", assessList);
        return Reply.ok(model);
    }

    private static JSONObject condition(String text, String current, String pass, boolean reached) {
        JSONObject condition = new JSONObject();
        condition.put("assessStr", text);
        condition.put("currentValue", current);
        condition.put("passValue", pass);
        condition.put("result", reached);
        return condition;
    }

    /** One page of the class's courses, each with the user's schedule (0-100). */
    private Reply getCourseByTrnId(Call call) {
        String userId = call.user.getString("userId");
        JSONObject enrolment = server.enrolment(userId, call.str("trainingClassId"));
        if (enrolment == null)
            return Reply.fail(500, "培训班不存在");
        List<Object> rows = new ArrayList<>();
        for (Object o : server.classes.get(enrolment.getString("trainingClassId")).getJSONArray("courses")) {
            JSONObject course = (JSONObject) o;
            JSONObject row = new JSONObject();
            for (String key : new String[]{"courseId", "courseName", "coursePicpath", "period"})
                row.put(key, course.get(key));
            row.put("schedule", server.courseProgress(userId, course.getString("courseId")));
            rows.add(row);
        }
        return Reply.ok(call.page(rows, "courseList", "pageNO"));
    }

    /**
     * One page of the class's exam rounds with the user's standing (state, best score, passed);
     * begin and end tell whether the exam time has begun or ended.
     */
    private Reply getExamPaper(Call call) {
        String userId = call.user.getString("userId");
        JSONObject enrolment = server.enrolment(userId, call.str("trainingClassId"));
        if (enrolment == null)
            return Reply.fail(500, "培训班不存在");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        List<Object> rows = new ArrayList<>();
        for (Object o : server.classes.get(enrolment.getString("trainingClassId")).getJSONArray("exams")) {
            JSONObject exam = (JSONObject) o;
            JSONObject row = new JSONObject();
            for (String key : new String[]{"examRoundId", "name", "passScore", "totalScore", "examTimeLength",
                    "beginTime", "endTime"})
                row.put(key, exam.get(key));
            JSONObject standing = server.exams.standing(userId, exam.getString("examRoundId"));
            row.put("publishType", standing.getIntValue("publishType"));
            double score = standing.getDoubleValue("score");
            row.put("state", standing.getIntValue("state"));
            row.put("score", Math.max(score, 0));
            row.put("passExam", score >= exam.getDoubleValue("passScore"));
            row.put("begin", now.compareTo(exam.getString("beginTime")) >= 0);
            row.put("end", now.compareTo(exam.getString("endTime")) > 0);
            rows.add(row);
        }
        return Reply.ok(call.page(rows, "currentPageData", "pageNo"));
    }
}
