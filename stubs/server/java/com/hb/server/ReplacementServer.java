// Replacement backend (the real server can't be had): a small HTTP server on this machine that
// answers the app's CAS login and its portal requests (/mobile/<Controller>/<Action>) from its data
// file (server/data.json) and the state it keeps in memory (accounts, sessions, per-user data).
package com.hb.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

public class ReplacementServer {

    /** One portal action, e.g. "UserInfo/GetUserInfo": gets the request, answers head and data. */
    interface Endpoint {
        Reply handle(Call call);
    }

    /** A login session, named by the JSESSIONID cookie. */
    static class Session {
        String id;
        String userId;
        long lastAccess;
        boolean ended;
    }

    private static class Route {
        boolean needsSession;
        Endpoint endpoint;
    }

    private final int requestedPort;
    private HttpServer http;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    /** Session timeout in milliseconds: a session idle longer than this answers 601. */
    private long sessionTimeout = 30 * 60 * 1000L;
    private volatile int downloadRate;
    private boolean logRequests;

    private final Map<String, Route> routes = new HashMap<>();
    /** userId → account: password, isActived, answered, userInfo, classes (the user's enrolments:
     *  trainingClassId, assessResult, progress courseId → 0-100). */
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** trainingClassId → training class with its courses and exams. */
    final Map<String, JSONObject> classes = new LinkedHashMap<>();
    /** Ids of the platform, project and so on, handed out by UserInfo/GetServeContext. */
    JSONObject serveContext;
    /** companyId → the ids of its study platform, handed out by playLesson/0/initPlayContextInfo. */
    JSONObject platforms;
    /** Days the exam times of the data move so that its dayBase is today. */
    int dayShift;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<String> requestLog = new java.util.ArrayList<>();
    /** CAS service ticket → userId; a ticket is validated once. */
    private final Map<String, String> tickets = new HashMap<>();
    ValidateCodeController validateCodes;
    /** The exam pre-screen and exam server; its practiseInfo is for Course/GetCoursePractise, its standing for the class's exam tab. */
    ExamController exams;
    private ProfileController profiles;
    private StudyController study;
    /** Files served at /files/<name> that this server stored (uploaded head images): name → bytes. */
    final Map<String, byte[]> files = new HashMap<>();

    public ReplacementServer(int port) {
        this.requestedPort = port;
    }

    public void start() throws IOException {
        load();
        routes.clear();
        new UserInfoController(this);
        validateCodes = new ValidateCodeController(this);
        new TrainController(this);
        new CourseController(this);
        exams = new ExamController(this);
        profiles = new ProfileController(this);
        new NewsController(this);
        RelatedFileController relatedFiles = new RelatedFileController(this);
        new CollectController(this, relatedFiles);
        study = new StudyController(this);

        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/cas/login", ex -> serve(ex, true));
        http.createContext("/mobile/", ex -> serve(ex, false));
        http.createContext("/exam/", ex -> serve(ex, false));
        http.createContext("/files/", this::serveFile);
        http.createContext("/related/", relatedFiles::serveFile);
        http.createContext("/study/", ex -> serve(ex, false));
        http.createContext("/courseware/", study::serveFile);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public void setSessionTimeout(long millis) {
        this.sessionTimeout = millis;
    }

    /** Sends the files at /related/ and /courseware/ at this many bytes a second, as a slow network would (0: at full speed). */
    public void setDownloadRate(int bytesPerSecond) {
        this.downloadRate = bytesPerSecond;
    }

    /** The paths of the requests served so far, in order. */
    public synchronized List<String> requests() {
        return new java.util.ArrayList<>(requestLog);
    }

    /** The data of each play init the study server received, oldest first. */
    public synchronized List<JSONObject> playInits() {
        return new java.util.ArrayList<>(study.playInits);
    }

    /** The SMS code last sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return validateCodes.lastCode(phone);
    }

    /** Moves the exam round's begin to the given seconds from now. */
    public synchronized void beginExamIn(String examRoundId, int seconds) {
        exams.beginIn(examRoundId, seconds);
    }

    /** A copy of the profile the server keeps for this login account, or null. */
    public synchronized JSONObject userInfo(String account) {
        JSONObject user = userByAccount(account);
        return user == null ? null : (JSONObject) user.getJSONObject("userInfo").clone();
    }

    /** Marks the account's questionnaire answered or not, as the web platform does when the user fills it in. */
    public synchronized void setAnswered(String account, boolean answered) {
        userByAccount(account).put("answered", answered);
    }

    /** Takes the account out of the training class, as the class's administrator does on the web platform. */
    public synchronized void removeFromClass(String account, String trainingClassId) {
        JSONObject user = userByAccount(account);
        user.getJSONArray("classes").remove(enrolment(user.getString("userId"), trainingClassId));
    }

    /** The feedback received with News/AppComment, oldest first: userId, content, phoneNumber, time. */
    public synchronized List<JSONObject> feedback() {
        return new java.util.ArrayList<>(profiles.feedback);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.logRequests = true;
        server.start();
        log("replacement server at " + server.baseUrl());
    }

    static void log(String text) {
        System.out.println("[server] " + text);
    }

    void route(String path, boolean needsSession, Endpoint endpoint) {
        Route route = new Route();
        route.needsSession = needsSession;
        route.endpoint = endpoint;
        routes.put(path, route);
    }

    // ---------------------------------------------------------------- data and state

    /**
     * Reads data.json into fresh state; years in the data move so that its yearBase is this year, and
     * the exam times besides by days so that its dayBase is today.
     */
    private void load() throws IOException {
        JSONObject data = readJson("data.json");
        int yearShift = Calendar.getInstance().get(Calendar.YEAR) - data.getIntValue("yearBase");
        dayShift = (int) ChronoUnit.DAYS.between(LocalDate.parse(data.getString("dayBase")).plusYears(yearShift), LocalDate.now());
        users.clear();
        classes.clear();
        sessions.clear();
        tickets.clear();
        files.clear();
        for (Object o : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            users.put(user.getString("userId"), user);
        }
        for (Object o : data.getJSONArray("classes")) {
            JSONObject trainClass = (JSONObject) o;
            shiftYears(trainClass, yearShift);
            shiftDays(trainClass.getJSONArray("exams"), dayShift);
            classes.put(trainClass.getString("trainingClassId"), trainClass);
        }
        serveContext = data.getJSONObject("serveContext");
        platforms = data.getJSONObject("platforms");
    }

    /** Moves every "yyyy" or "yyyy-MM-dd ..." text in the tree by shift years. */
    static void shiftYears(Object node, int shift) {
        shiftTexts(node, "\\d{4}(-\\d\\d-\\d\\d.*)?", text -> (Integer.parseInt(text.substring(0, 4)) + shift) + text.substring(4));
    }

    /** Moves every "yyyy-MM-dd HH:mm:ss" text in the tree by days. */
    static void shiftDays(Object node, int days) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        shiftTexts(node, "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d", text -> LocalDateTime.parse(text, format).plusDays(days).format(format));
    }

    /** Replaces every text in the tree that matches the pattern with what shift makes of it. */
    private static void shiftTexts(Object node, String pattern, UnaryOperator<String> shift) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (e.getValue() instanceof String && ((String) e.getValue()).matches(pattern))
                    e.setValue(shift.apply((String) e.getValue()));
                else
                    shiftTexts(e.getValue(), pattern, shift);
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node)
                shiftTexts(o, pattern, shift);
        }
    }

    JSONObject userByAccount(String account) {
        for (JSONObject user : users.values())
            if (account != null && account.equals(user.getJSONObject("userInfo").getString("loginAccount")))
                return user;
        return null;
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values())
            if (phone != null && phone.equals(user.getJSONObject("userInfo").getString("telNumber")))
                return user;
        return null;
    }

    /** The training class whose courses hold the course, or null. */
    JSONObject classOfCourse(String courseId) {
        for (JSONObject trainClass : classes.values())
            for (Object course : trainClass.getJSONArray("courses"))
                if (((JSONObject) course).getString("courseId").equals(courseId))
                    return trainClass;
        return null;
    }

    /** The user's enrolment (an entry of the user's classes) in the class, or null. */
    JSONObject enrolment(String userId, String trainingClassId) {
        JSONObject user = users.get(userId);
        if (user != null)
            for (Object o : user.getJSONArray("classes"))
                if (((JSONObject) o).getString("trainingClassId").equals(trainingClassId))
                    return (JSONObject) o;
        return null;
    }

    /** The study progress (0-100) recorded for the user in a course of the user's classes; 0 when none. */
    public synchronized double courseProgress(String userId, String courseId) {
        JSONObject trainClass = classOfCourse(courseId);
        JSONObject enrolment = trainClass == null ? null : enrolment(userId, trainClass.getString("trainingClassId"));
        return enrolment == null ? 0 : enrolment.getJSONObject("progress").getDoubleValue(courseId);
    }

    /** Records the user's study progress (0-100) in a course of one of the user's classes. */
    public synchronized void setCourseProgress(String userId, String courseId, double percent) {
        JSONObject trainClass = classOfCourse(courseId);
        JSONObject enrolment = trainClass == null ? null : enrolment(userId, trainClass.getString("trainingClassId"));
        if (enrolment != null)
            enrolment.getJSONObject("progress").put(courseId, percent);
    }

    /** Trades a service ticket for a new session; null when the ticket is unknown or used. */
    Session openSession(String ticket) {
        String userId = ticket == null ? null : tickets.remove(ticket);
        if (userId == null)
            return null;
        Session session = new Session();
        session.id = randomId();
        session.userId = userId;
        session.lastAccess = System.currentTimeMillis();
        sessions.put(session.id, session);
        return session;
    }

    private String randomId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 16; i++)
            id.append(String.format("%02X", random.nextInt(256)));
        return id.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex, boolean casLogin) throws IOException {
        synchronized (this) {
            requestLog.add(ex.getRequestURI().getPath());
        }
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (casLogin)
                casLogin(ex, query, body);
            else
                portal(ex, query, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, Reply.fail(500, "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    /** POST /cas/login with username, password and service: 302 to service?ticket=ST-..., or 501. */
    private void casLogin(HttpExchange ex, Map<String, String> query, String body) throws IOException {
        Map<String, String> form = parseForm(body);
        form.putAll(query);
        String service = form.get("service");
        JSONObject user;
        synchronized (this) {
            user = userByAccount(form.get("username"));
            if (user == null || !user.getString("password").equals(form.get("password"))) {
                logRequest(ex, 501);
                send(ex, HttpURLConnection.HTTP_OK, Reply.fail(501, "账号或密码错误"));
                return;
            }
            if (service == null || service.isEmpty()) {
                logRequest(ex, 500);
                send(ex, HttpURLConnection.HTTP_OK, Reply.fail(500, "缺少service参数"));
                return;
            }
            String ticket = "ST-" + randomId();
            tickets.put(ticket, user.getString("userId"));
            ex.getResponseHeaders().set("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
        }
        logRequest(ex, HttpURLConnection.HTTP_MOVED_TEMP);
        ex.sendResponseHeaders(HttpURLConnection.HTTP_MOVED_TEMP, -1);
    }

    /** POST /mobile/<path> with the RequestObject JSON as body, form field or query field "json". */
    private void portal(HttpExchange ex, Map<String, String> query, String body) throws IOException {
        // The exam server (/exam/) takes its data as the whole body; its routes keep the "exam/"
        // (and the study server's, /study/, keep the "study/").
        boolean exam = ex.getHttpContext().getPath().equals("/exam/");
        String path = !ex.getHttpContext().getPath().equals("/mobile/") ? ex.getRequestURI().getPath().substring(1) : ex.getRequestURI().getPath().substring("/mobile/".length()).replaceAll("^/+", "");
        Route route = routes.get(path);
        if (route == null) {
            logRequest(ex, 404);
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, Reply.fail(404, "接口不存在"));
            return;
        }
        String json = body.trim().startsWith("{") ? body : parseForm(body).get("json");
        if (json == null)
            json = query.get("json");
        JSONObject request = json == null || json.trim().isEmpty() ? new JSONObject() : JSON.parseObject(json);
        JSONObject data = exam ? request : request.getJSONObject("data");
        Call call = new Call(data == null ? new JSONObject() : data, query, baseOf(ex));
        Reply reply;
        synchronized (this) {
            Session session = sessions.get(cookie(ex, "JSESSIONID"));
            long now = System.currentTimeMillis();
            JSONObject user = session == null ? null : users.get(session.userId);
            String phone = user == null ? null : user.getJSONObject("userInfo").getString("telNumber");
            if (session != null && !session.ended && now - session.lastAccess <= sessionTimeout) {
                session.lastAccess = now;
                call.session = session;
                call.user = user;
            }
            if (route.needsSession && call.session == null) {
                if (session != null && !session.ended)
                    reply = Reply.fail(601, "登录超时，正在重新登录");
                else
                    reply = Reply.fail(401, "登录已失效，请重新登录");
                reply.account = phone;
            } else {
                reply = route.endpoint.handle(call);
            }
        }
        if (call.newSession != null)
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.newSession.id + "; Path=/");
        logRequest(ex, reply.code);
        send(ex, HttpURLConnection.HTTP_OK, reply);
    }

    /** GET /files/<name>: a file stored here, else server/files/<name> from the class path; 404 when neither. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (this) {
            requestLog.add(ex.getRequestURI().getPath());
            bytes = files.get(name);
        }
        InputStream in = bytes != null || name.contains("..") ? null : ReplacementServer.class.getResourceAsStream("/server/files/" + name);
        if (in != null)
            bytes = readAll(in);
        logRequest(ex, bytes == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html;charset=UTF-8"
                : name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(bytes == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, bytes == null ? -1 : bytes.length);
        if (bytes != null)
            ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static final java.util.regex.Pattern RANGE = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * Sends a file's bytes (404 when null), or the byte range the request asks for ("bytes=n-" or
     * "bytes=n-m": 206; 416 when n is past the end), in small pieces at the server's download rate.
     */
    void sendBytes(HttpExchange ex, byte[] bytes, String contentType) throws IOException {
        try {
            if (bytes == null) {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int from = 0;
            int to = bytes.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            java.util.regex.Matcher m = range == null ? null : RANGE.matcher(range.trim());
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
                ex.sendResponseHeaders(HttpURLConnection.HTTP_PARTIAL, to - from + 1);
            } else {
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            }
            OutputStream out = ex.getResponseBody();
            for (int at = from; at <= to; ) {
                int n = Math.min(256, to + 1 - at); // small pieces: a slowed download can be caught halfway
                out.write(bytes, at, n);
                out.flush();
                at += n;
                int rate = downloadRate;
                if (rate > 0)
                    Thread.sleep(n * 1000L / rate);
            }
        } catch (IOException | InterruptedException e) {
            // The app stopped reading (a paused download, a closed player) or the server is stopping.
        } finally {
            ex.close();
        }
    }

    private void logRequest(HttpExchange ex, int code) {
        if (logRequests)
            log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
    }

    private static String baseOf(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null)
            for (String header : headers)
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(name))
                        return pair[1];
                }
        return null;
    }

    private static void send(HttpExchange ex, int status, Reply reply) throws IOException {
        byte[] bytes = reply.toJson().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty())
            for (String part : text.split("&")) {
                String[] pair = part.split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        return form;
    }

    /** The bytes of server/<path> on the class path. */
    static byte[] resource(String path) throws IOException {
        InputStream in = ReplacementServer.class.getResourceAsStream("/server/" + path);
        if (in == null)
            throw new IOException("server/" + path + " not on the class path");
        return readAll(in);
    }

    /** server/<name> on the class path, read as JSON. */
    static JSONObject readJson(String name) throws IOException {
        return JSON.parseObject(new String(resource(name), StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
