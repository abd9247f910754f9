// Replacement backend (the real server can't be had): the related-information files of the courses
// (Course/GetCourseDownloadList) and each user's collections of them, from server/related.json. The
// files lie in the server's data folder (server/related/<file>) and are served at /related/<file>,
// a byte range too, so that a paused download can go on where it stopped.
package com.hb.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RelatedFileController {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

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
        JSONObject data = JSON.parseObject(new String(ReplacementServer.readAll(
                ReplacementServer.class.getResourceAsStream("/server/related.json")), StandardCharsets.UTF_8));
        for (Object o : data.getJSONArray("informations")) {
            JSONObject information = (JSONObject) o;
            InputStream in = ReplacementServer.class.getResourceAsStream("/server/related/" + information.getString("file"));
            if (in == null)
                throw new IOException("server/related/" + information.getString("file") + " not on the class path");
            files.put(information.getString("file"), ReplacementServer.readAll(in));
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

    /**
     * GET /related/<file>: the whole file (200), or with "Range: bytes=n-" the rest from byte n (206;
     * 416 when n is past the end). Sent at the server's download rate.
     */
    void serveFile(HttpExchange ex) throws IOException {
        try {
            byte[] bytes = files.get(ex.getRequestURI().getPath().substring("/related/".length()));
            if (bytes == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String name = ex.getRequestURI().getPath();
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf"
                    : name.endsWith(".png") ? "image/png" : "text/plain;charset=UTF-8");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int from = 0;
            int to = bytes.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty())
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                ex.sendResponseHeaders(206, to - from + 1);
            } else {
                ex.sendResponseHeaders(200, bytes.length);
            }
            OutputStream out = ex.getResponseBody();
            for (int at = from; at <= to; ) {
                int n = Math.min(1024, to + 1 - at);
                out.write(bytes, at, n);
                out.flush();
                at += n;
                int rate = server.downloadRate();
                if (rate > 0)
                    Thread.sleep(n * 1000L / rate);
            }
        } catch (IOException | InterruptedException e) {
            // The app stopped the download (pause) or the server is stopping.
        } finally {
            ex.close();
        }
    }
}
