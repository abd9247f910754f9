// Replacement backend (the real server can't be had): the related-information files of the courses
// (Course/GetCourseDownloadList) and each user's collections of them, from server/related.json. The
// files lie in the server's data folder (server/related/<file>) and are served at /related/<file>,
// a byte range too, so that a paused download can go on where it stopped.
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RelatedFileController {

    private final ReplacementServer server;
    /** informationId → informationId, courseId, informationName, fileName (as the app shows it), file (stored name). */
    final Map<String, JSONObject> informations = new LinkedHashMap<>();
    /** Stored name → the file's bytes. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** userId → the user's collections, newest first: collectId, informationId. */
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    /** The number of the last collectId handed out ("col12" is 12). */
    int lastCollectNo;

    RelatedFileController(ReplacementServer server) throws IOException {
        this.server = server;
        JSONObject data = ReplacementServer.readJson("related.json");
        for (Object o : data.getJSONArray("informations")) {
            JSONObject information = (JSONObject) o;
            files.put(information.getString("file"), ReplacementServer.resource("related/" + information.getString("file")));
            informations.put(information.getString("informationId"), information);
        }
        JSONObject collected = data.getJSONObject("collections");
        for (String userId : collected.keySet()) {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : collected.getJSONArray(userId)) {
                list.add((JSONObject) o);
                lastCollectNo = Math.max(lastCollectNo, Integer.parseInt(((JSONObject) o).getString("collectId").substring(3)));
            }
            collections.put(userId, list);
        }
        server.route("Course/GetCourseDownloadList", true, this::getCourseDownloadList);
    }

    /** The user's collections, newest first; changes to the list stay. */
    List<JSONObject> collections(JSONObject user) {
        List<JSONObject> list = collections.get(user.getString("userId"));
        if (list == null)
            collections.put(user.getString("userId"), list = new ArrayList<>());
        return list;
    }

    /** The user's collection of the file, or null. */
    JSONObject collection(JSONObject user, String informationId) {
        for (JSONObject collection : collections(user))
            if (collection.getString("informationId").equals(informationId))
                return collection;
        return null;
    }

    /**
     * The file as the app's RelativeInformationModel reads it: its names, course, size, download URL
     * on this server and whether the user has collected it (collected, collectId).
     */
    JSONObject model(JSONObject information, JSONObject user, String base) {
        JSONObject model = new JSONObject();
        for (String key : new String[]{"informationId", "informationName", "courseId", "fileName"})
            model.put(key, information.get(key));
        model.put("courseName", courseName(information.getString("courseId")));
        model.put("fileSize", files.get(information.getString("file")).length);
        try {
            model.put("downloadUrl", base + "/related/" + URLEncoder.encode(information.getString("file"), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JSONObject collection = collection(user, information.getString("informationId"));
        model.put("collected", collection != null);
        model.put("collectId", collection == null ? "" : collection.getString("collectId"));
        return model;
    }

    private String courseName(String courseId) {
        for (JSONObject trainClass : server.classes.values())
            for (Object o : trainClass.getJSONArray("courses"))
                if (((JSONObject) o).getString("courseId").equals(courseId))
                    return ((JSONObject) o).getString("courseName");
        return "";
    }

    /** The course's related files (courseId), as the course's related tab lists them. */
    private Reply getCourseDownloadList(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject information : informations.values())
            if (information.getString("courseId").equals(call.str("courseId")))
                list.add(model(information, call.user, call.base));
        JSONObject data = new JSONObject();
        data.put("informationList", list);
        return Reply.ok(data);
    }

    /** GET /related/<file>: one of the related files, or the asked byte range of it. */
    void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        server.sendBytes(ex, files.get(name.substring("/related/".length())), name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png" : "text/plain;charset=UTF-8");
    }
}
