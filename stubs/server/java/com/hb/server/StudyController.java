// Replacement backend (the real server can't be had): the study server at studyServeDomain (/study/:
// Learning/PlayInit and Learning/SubmitPlayProgress in the forms the study module's
// StudyPlatformNetwork sends), the company's platform ids (playLesson/0/initPlayContextInfo) and
// the Course controller's study paths (outline, play list, practice):
// each course's chapters and coursewares (server/study.json), each user's progress per courseware,
// kept in the enrolment beside the course progress it makes, and the coursewares' files, served at
// /courseware/<coursewareId>.<pdf|mp4> (a byte range too).
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StudyController {

    private final ReplacementServer server;
    /** Seconds between two progress reports, as the init's policy hands it out. */
    private final int intervalTime;
    /** courseId → its chapters, each with its coursewares. */
    private final Map<String, JSONArray> outlines = new HashMap<>();
    /** coursewareId → courseware (its courseId added). */
    private final Map<String, JSONObject> coursewares = new HashMap<>();
    /** File name under server/courseware/ → its bytes. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The data of each play init received, oldest first. */
    final List<JSONObject> playInits = new ArrayList<>();

    StudyController(ReplacementServer server) throws IOException {
        this.server = server;
        JSONObject data = ReplacementServer.readJson("study.json");
        intervalTime = data.getIntValue("intervalTime");
        JSONObject courses = data.getJSONObject("courses");
        for (String courseId : courses.keySet()) {
            outlines.put(courseId, courses.getJSONArray(courseId));
            for (Object chapter : courses.getJSONArray(courseId))
                for (Object o : ((JSONObject) chapter).getJSONArray("coursewares")) {
                    JSONObject courseware = (JSONObject) o;
                    courseware.put("courseId", courseId);
                    coursewares.put(courseware.getString("coursewareId"), courseware);
                    files.put(courseware.getString("file"), ReplacementServer.resource("courseware/" + courseware.getString("file")));
                }
        }
        // PlayerActivity names the portal itself as its study host.
        for (String prefix : new String[]{"study/", ""}) {
            server.route(prefix + "Learning/PlayInit", false, this::playInit);
            server.route(prefix + "Learning/SubmitPlayProgress", false, this::submitPlayProgress);
        }
        server.route("playLesson/0/initPlayContextInfo", true, this::platformInfo);
        server.route("Course/GetCourseOutLine", true, this::courseOutline);
        server.route("Course/GetCoursePlay", true, this::coursePlay);
        server.route("Course/GetCoursePractise", true, this::coursePractise);
    }

    // ---------------------------------------------------------------- progress

    /** The user's enrolment in the course's class (which must be classId unless that is empty or "-1"). */
    private JSONObject enrolment(JSONObject user, String classId, String courseId) {
        JSONObject trainClass = server.classOfCourse(courseId);
        if (trainClass == null || !Call.isEmpty(classId) && !"-1".equals(classId)
                && !classId.equals(trainClass.getString("trainingClassId")))
            return null;
        return server.enrolment(user.getString("userId"), trainClass.getString("trainingClassId"));
    }

    /**
     * The user's schedule (0-100) and last position of a courseware; before its first report a
     * courseware stands at the course progress recorded for the user.
     */
    private JSONObject progress(String userId, JSONObject enrolment, String courseId, String coursewareId) {
        JSONObject all = enrolment.getJSONObject("coursewareProgress");
        if (all == null) {
            all = new JSONObject();
            enrolment.put("coursewareProgress", all);
        }
        JSONObject progress = all.getJSONObject(coursewareId);
        if (progress == null) {
            progress = new JSONObject();
            progress.put("schedule", server.courseProgress(userId, courseId));
            progress.put("position", 0);
            all.put(coursewareId, progress);
        }
        return progress;
    }

    /** The course's progress: the mean schedule of its coursewares, kept where the class progress is read. */
    private void updateCourseProgress(String userId, JSONObject enrolment, String courseId) {
        double sum = 0;
        int count = 0;
        for (Object chapter : outlines.get(courseId))
            for (Object o : ((JSONObject) chapter).getJSONArray("coursewares")) {
                sum += progress(userId, enrolment, courseId, ((JSONObject) o).getString("coursewareId")).getDoubleValue("schedule");
                count++;
            }
        server.setCourseProgress(userId, courseId, Math.round(sum / count * 10) / 10.0);
    }

    /** The account the request names (usrId; a record may be sent later, without the portal's session), else the session's. */
    private JSONObject user(Call call, String usrId) {
        return !Call.isEmpty(usrId) ? server.users.get(usrId) : call.user;
    }

    // ---------------------------------------------------------------- study server

    /**
     * Context form {context{objectType, objectId, ..}, usrId, courseId, courseWareId, ..} or flat form
     * {courseId, coursewareId, objectType, objectValue, ..}: the courseware's recorded schedule and
     * position, the key the reports name it by, and the report interval.
     */
    private Reply playInit(Call call) {
        playInits.add(call.data);
        JSONObject context = call.data.getJSONObject("context");
        String classId = context != null ? context.getString("objectId") : call.str("objectValue");
        String courseId = call.str("courseId");
        String coursewareId = context != null ? call.str("courseWareId") : call.str("coursewareId");
        JSONObject user = user(call, call.str("usrId"));
        if (user == null)
            return Reply.fail(401, "登录已失效，请重新登录");
        JSONObject enrolment = enrolment(user, classId, courseId);
        JSONObject courseware = coursewares.get(coursewareId);
        if (enrolment == null || courseware == null || !courseware.getString("courseId").equals(courseId))
            return Reply.fail(500, "课件不存在");
        JSONObject lastPlay = lastPlay(enrolment);
        lastPlay.put(courseId, coursewareId);
        enrolment.put("lastPlay", lastPlay);
        JSONObject progress = progress(user.getString("userId"), enrolment, courseId, coursewareId);
        JSONObject core = new JSONObject();
        core.put("lessonId", coursewareId);
        core.put("primaryKey", enrolment.getString("trainingClassId") + "|" + courseId + "|" + coursewareId);
        core.put("coursewareRecordId", coursewareId);
        core.put("courseRecordId", courseId);
        core.put("token", user.getString("userId"));
        core.put("lessonStatus", progress.getDoubleValue("schedule") >= 100 ? "1" : "0");
        core.put("timingMode", "schedule");
        core.put("studySchedule", progress.getDoubleValue("schedule"));
        core.put("studyCurrentScale", progress.getLongValue("position"));
        JSONObject data = new JSONObject();
        data.put("core", core);
        data.put("objectives", new JSONObject().fluentPut("policy", new JSONObject().fluentPut("intervalTime", intervalTime)));
        return Reply.ok(data);
    }

    /**
     * Context form {core{primaryKey, studyCurrentScale, studySchedule, ..}, extend{usrId, ..}} or flat
     * form {primaryKey, studyCurrentScale, studySchedule, ..}: records the position and the schedule
     * (which never goes back) and answers them.
     */
    private Reply submitPlayProgress(Call call) {
        JSONObject core = call.data.getJSONObject("core");
        JSONObject extend = call.data.getJSONObject("extend");
        JSONObject report = core != null ? core : call.data;
        String[] key = String.valueOf(report.getString("primaryKey")).split("\\|");
        JSONObject user = user(call, extend == null ? null : extend.getString("usrId"));
        if (user == null)
            return Reply.fail(401, "登录已失效，请重新登录");
        JSONObject enrolment = key.length == 3 ? enrolment(user, key[0], key[1]) : null;
        JSONObject courseware = key.length == 3 ? coursewares.get(key[2]) : null;
        if (enrolment == null || courseware == null || !courseware.getString("courseId").equals(key[1]))
            return Reply.fail(500, "学习记录不存在");
        JSONObject progress = progress(user.getString("userId"), enrolment, key[1], key[2]);
        double schedule = Math.min(100, Math.max(0, report.getDoubleValue("studySchedule")));
        progress.put("position", report.getLongValue("studyCurrentScale"));
        progress.put("schedule", Math.max(progress.getDoubleValue("schedule"), Math.round(schedule * 10) / 10.0));
        updateCourseProgress(user.getString("userId"), enrolment, key[1]);
        JSONObject answer = new JSONObject();
        answer.put("studySchedule", progress.getDoubleValue("schedule"));
        answer.put("studyCurrentScale", progress.getLongValue("position"));
        answer.put("lessonStatus", progress.getDoubleValue("schedule") >= 100 ? "1" : "0");
        return Reply.ok(new JSONObject().fluentPut("core", answer));
    }

    /** playLesson/0/initPlayContextInfo: the ids of the study platform of the account's company. */
    private Reply platformInfo(Call call) {
        JSONObject platform = server.platforms.getJSONObject(call.user.getJSONObject("userInfo").getJSONObject("companyInfo").getString("companyId"));
        return platform == null ? Reply.fail(500, "平台信息不存在") : Reply.ok(platform);
    }

    private static JSONObject lastPlay(JSONObject enrolment) {
        JSONObject lastPlay = enrolment.getJSONObject("lastPlay");
        return lastPlay == null ? new JSONObject() : lastPlay;
    }

    // ---------------------------------------------------------------- Course controller: study

    /** Course/GetCourseOutLine {courseId, objectType, objectValue}: chapters and coursewares with the user's schedules. */
    private Reply courseOutline(Call call) {
        String courseId = call.str("courseId");
        JSONObject enrolment = enrolment(call.user, "1".equals(call.str("objectType")) ? call.str("objectValue") : null, courseId);
        if (enrolment == null || !outlines.containsKey(courseId))
            return Reply.fail(500, "课程不存在");
        JSONArray chapterList = new JSONArray();
        for (Object o : outlines.get(courseId)) {
            JSONObject chapter = (JSONObject) o;
            JSONArray coursewareList = new JSONArray();
            int length = 0;
            boolean mastered = true;
            for (Object w : chapter.getJSONArray("coursewares")) {
                JSONObject courseware = (JSONObject) w;
                double schedule = progress(call.user.getString("userId"), enrolment, courseId, courseware.getString("coursewareId")).getDoubleValue("schedule");
                JSONObject model = new JSONObject();
                for (String field : new String[]{"coursewareId", "coursewareName", "coursewareLength", "type"})
                    model.put(field, courseware.get(field));
                model.put("schedule", schedule);
                coursewareList.add(model);
                length += courseware.getIntValue("coursewareLength");
                mastered &= schedule >= 100;
            }
            JSONObject model = new JSONObject();
            model.put("chapterId", chapter.getString("chapterId"));
            model.put("chapterName", chapter.getString("chapterName"));
            model.put("chapterTimeLength", String.valueOf(length));
            model.put("isMaster", mastered ? 1 : 0);
            model.put("coursewareList", coursewareList);
            chapterList.add(model);
        }
        return Reply.ok(new JSONObject().fluentPut("chapterList", chapterList));
    }

    /**
     * Course/GetCoursePlay {courseId, coursewareId, playType}: the coursewares with their file's URL on
     * this server, and the one the user played last (else the first).
     */
    private Reply coursePlay(Call call) {
        String courseId = call.str("courseId");
        JSONObject enrolment = enrolment(call.user, null, courseId);
        if (enrolment == null || !outlines.containsKey(courseId))
            return Reply.fail(500, "课程不存在");
        JSONArray playList = new JSONArray();
        for (Object chapter : outlines.get(courseId))
            for (Object w : ((JSONObject) chapter).getJSONArray("coursewares")) {
                JSONObject courseware = (JSONObject) w;
                String coursewareId = courseware.getString("coursewareId");
                String file = courseware.getString("file");
                JSONObject multimedia = new JSONObject();
                multimedia.put("multimediaId", "mm" + coursewareId.substring(2));
                multimedia.put("resList", new JSONArray().fluentAdd(new JSONObject().fluentPut("resUrl",
                        call.base + "/courseware/" + coursewareId + file.substring(file.lastIndexOf('.')))));
                multimedia.put("lectureList", new JSONArray());
                JSONObject model = new JSONObject();
                for (String field : new String[]{"coursewareId", "coursewareName", "coursewareLength", "type"})
                    model.put(field, courseware.get(field));
                model.put("multimediaList", new JSONArray().fluentAdd(multimedia));
                playList.add(model);
            }
        String last = lastPlay(enrolment).getString(courseId);
        JSONObject data = new JSONObject();
        data.put("courseId", courseId);
        data.put("lastPlayCoursewareId", last != null ? last : playList.getJSONObject(0).getString("coursewareId"));
        data.put("coursewarePlayList", playList);
        return Reply.ok(data);
    }

    /** Course/GetCoursePractise {courseId, trainingClassId}: the exam server's practice of the course and the course progress. */
    private Reply coursePractise(Call call) {
        String courseId = call.str("courseId");
        JSONObject enrolment = enrolment(call.user, call.str("trainingClassId"), courseId);
        if (enrolment == null)
            return Reply.fail(500, "课程不存在");
        JSONObject info = server.exams.practiseInfo(call.user, courseId);
        info.put("courseCompletedPercent", (int) server.courseProgress(call.user.getString("userId"), courseId));
        return Reply.ok(info);
    }

    // ---------------------------------------------------------------- files

    /** GET /courseware/<coursewareId>.<ext>: the courseware's file, or the asked byte range of it. */
    void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/courseware/".length());
        JSONObject courseware = coursewares.get(name.replaceFirst("\\.[^.]*$", ""));
        server.sendBytes(ex, courseware == null ? null : files.get(courseware.getString("file")),
                name.endsWith(".pdf") ? "application/pdf" : "video/mp4");
    }
}
