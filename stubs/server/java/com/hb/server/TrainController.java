// Replacement backend (the real server can't be had): the Train controller, the training classes of
// the session's account, with their progress worked out from the study progress kept per course.
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class TrainController {
    private final ReplacementServer server;

    TrainController(ReplacementServer server) {
        this.server = server;
        server.route("Train/GetTrainYears", true, this::getTrainYears);
        server.route("Train/GetTrainPageList", true, this::getTrainPageList);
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
        int pageNo = Math.max(call.integer("pageNo", 1), 1);
        int pageSize = Math.max(call.integer("pageSize", 10), 1);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject model : trainModels(call.user))
            if ((state == -1 || model.getIntValue("trainingState") == state)
                    && (Call.isEmpty(year) || "-1".equals(year) || year.equals(model.getString("trainingYear"))))
                found.add(model);
        found.sort((a, b) -> b.getString("trainingStartTime").compareTo(a.getString("trainingStartTime")));
        int from = Math.min((pageNo - 1) * pageSize, found.size());
        JSONObject data = new JSONObject();
        data.put("trainingClassList", new JSONArray(new ArrayList<Object>(found.subList(from, Math.min(from + pageSize, found.size())))));
        data.put("pageNO", pageNo);
        data.put("pageSize", pageSize);
        data.put("totalSize", found.size());
        return Reply.ok(data);
    }

    private List<JSONObject> trainModels(JSONObject user) {
        List<JSONObject> models = new ArrayList<>();
        for (Object enrolment : user.getJSONArray("classes"))
            models.add(trainModel((JSONObject) enrolment));
        return models;
    }

    /**
     * A class as the user sees it: completePercent is the mean of the user's course schedules (0-100)
     * and studyPeriod the seconds studied (each course's length times its schedule).
     */
    private JSONObject trainModel(JSONObject enrolment) {
        JSONObject trainClass = server.classes.get(enrolment.getString("trainingClassId"));
        JSONObject progress = enrolment.getJSONObject("progress");
        JSONArray courses = trainClass.getJSONArray("courses");
        double scheduleSum = 0;
        double studied = 0;
        for (Object o : courses) {
            JSONObject course = (JSONObject) o;
            double schedule = progress.getDoubleValue(course.getString("courseId"));
            scheduleSum += schedule;
            studied += course.getIntValue("timeLength") * schedule / 100;
        }
        JSONObject model = new JSONObject();
        for (String key : new String[]{"trainingClassId", "trainingClassName", "trainingClassImg", "trainingYear",
                "trainingStartTime", "trainingEndTime", "trainingState"})
            model.put(key, trainClass.get(key));
        model.put("assessResult", enrolment.getIntValue("assessResult"));
        model.put("completePercent", courses.isEmpty() ? 0 : Math.round(scheduleSum / courses.size() * 10) / 10.0);
        model.put("studyPeriod", (int) studied);
        return model;
    }
}
