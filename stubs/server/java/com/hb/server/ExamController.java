// Replacement backend (the real server can't be had): the Exam controller (the portal's exam
// pre-screen, paper and answered history) and the exam server itself at examServeDomain (/exam/:
// login, the exam rounds and the after-course practice of courses, in the shapes listed at the top
// of the exam stand-in's PaperCoreActivtiy). The questions, answer key and rules of each round and
// practice come from server/exams.json; it keeps each user's paper of a round or practice with its
// attempts, scores a handed-in attempt against the key and works out the round's state from them.
package com.hb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;

class ExamController {
    /** Why a round can't be entered, by examState (1 and 3 can). */
    private static final String[] REFUSALS = {"考试尚未开始，请在考试时间内进入", null, "已超过允许进入考试的时间", null,
            "不能再进入考试", "您尚未达到参加该考试的条件", "您的考试次数已用完", "您已通过该考试，无需再考"};

    /** One answering of a paper: the answers saved so far and, once handed in, its score. */
    private static class Attempt {
        String id;
        long opened;
        JSONObject answers = new JSONObject();
        boolean completed;
        long submitted;
        int score;
    }

    /** A user's paper of one round or practice, with its attempts in order (the last may be open). */
    private static class Paper {
        String id;
        String userId;
        String name;
        /** The round or the practice: questions, passScore, rules (and a round's times). */
        JSONObject set;
        boolean practise;
        List<Attempt> attempts = new ArrayList<>();

        Attempt open() {
            Attempt last = attempts.isEmpty() ? null : attempts.get(attempts.size() - 1);
            return last != null && !last.completed ? last : null;
        }

        List<Attempt> done() {
            List<Attempt> done = new ArrayList<>();
            for (Attempt attempt : attempts)
                if (attempt.completed)
                    done.add(attempt);
            return done;
        }
    }

    private final ReplacementServer server;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** examRoundId → rules and questions; practiseExamId → practice. */
    private final Map<String, JSONObject> rounds = new HashMap<>();
    private final Map<String, JSONObject> practises = new HashMap<>();
    /** paper id → paper, and userId/setId → paper. */
    private final Map<String, Paper> papers = new HashMap<>();
    private final Map<String, Paper> papersByOwner = new HashMap<>();
    /** Sessions logged in to the exam server. */
    private final Set<String> examLogins = new HashSet<>();
    private int lastId;

    ExamController(ReplacementServer server) throws IOException {
        this.server = server;
        load();
        server.route("Exam/GetExamPaperPreview", true, this::getExamPaperPreview);
        server.route("Exam/GetPrebuiltAnswerExamPaper", true, this::getPrebuiltAnswerExamPaper);
        server.route("Exam/GetHistoryExamPaper", true, this::getHistoryExamPaper);
        server.route("exam/mobileLogin/login", true, this::login);
        examRoute("exam/mobileOnlineExam/enterExamRound", this::enterExamRound);
        examRoute("exam/mobileOnlineExam/submitQuestion", call -> submitQuestion(call, false));
        examRoute("exam/mobileOnlineExam/completeExam", call -> completeExam(call, false));
        examRoute("exam/mobileOnlineExam/viewExamPaper", call -> viewPaper(call, false, "historyAnswerExamPaperId"));
        examRoute("exam/mobileOnlinePractise/enterPractise", this::enterPractise);
        examRoute("exam/mobileOnlinePractise/submitQuestion", call -> submitQuestion(call, true));
        examRoute("exam/mobileOnlinePractise/completeExam", call -> completeExam(call, true));
        examRoute("exam/mobileOnlinePractise/viewPractiseAnswerExamPaperHistoryAnswerInfo",
                call -> viewPaper(call, true, "historyAnswerInfoId"));
    }

    /** A path of the exam server past its login: the session must have logged in to it first. */
    private void examRoute(String path, ReplacementServer.Endpoint endpoint) {
        server.route(path, true, call -> examLogins.contains(call.session.id) ? endpoint.handle(call)
                : Reply.fail(401, "请先登录考试服务"));
    }

    // ---------------------------------------------------------------- data

    /** Reads exams.json: questions get ids and lettered choices, and the earlier papers are scored. */
    private void load() throws IOException {
        JSONObject data = ReplacementServer.readJson("exams.json");
        ReplacementServer.shiftYears(data, Calendar.getInstance().get(Calendar.YEAR) - data.getIntValue("yearBase"));
        ReplacementServer.shiftDays(data, server.dayShift);
        for (Object o : data.getJSONArray("rounds")) {
            JSONObject round = (JSONObject) o;
            round.putAll(classExam(round.getString("examRoundId")));
            rounds.put(round.getString("examRoundId"), prepare(round, round.getString("examRoundId")));
        }
        for (Object o : data.getJSONArray("practises")) {
            JSONObject practise = prepare((JSONObject) o, ((JSONObject) o).getString("practiseExamId"));
            practise.put("passScore", practise.getIntValue("totalScore") * 6 / 10);
            practises.put(practise.getString("practiseExamId"), practise);
        }
        for (Object o : data.getJSONArray("history")) {
            JSONObject record = (JSONObject) o;
            JSONObject round = rounds.get(record.getString("examRoundId"));
            Paper paper = paper(server.users.get(record.getString("userId")), record.getString("examRoundId"), false);
            Attempt attempt = newAttempt(paper, time(record.getString("submitTime")));
            JSONArray questions = round.getJSONArray("questions");
            for (int i = 0; i < questions.size(); i++)
                attempt.answers.put(questions.getJSONObject(i).getString("questionId"),
                        letters(record.getJSONArray("answers").getString(i)));
            complete(paper, attempt, attempt.opened);
        }
    }

    private JSONObject prepare(JSONObject set, String setId) {
        JSONArray questions = set.getJSONArray("questions");
        int total = 0;
        for (int i = 0; i < questions.size(); i++) {
            JSONObject question = questions.getJSONObject(i);
            question.put("questionId", setId + "-q" + (i + 1));
            JSONArray choices = new JSONArray();
            for (int j = 0; j < question.getJSONArray("choices").size(); j++) {
                JSONObject choice = new JSONObject(true);
                choice.put("id", String.valueOf((char) ('A' + j)));
                choice.put("content", question.getJSONArray("choices").getString(j));
                choices.add(choice);
            }
            question.put("choices", choices);
            question.put("answer", letters(question.getString("answer")));
            total += question.getIntValue("score");
        }
        set.put("totalScore", total);
        return set;
    }

    private static JSONArray letters(String answer) {
        JSONArray letters = new JSONArray();
        for (char c : answer.toCharArray())
            letters.add(String.valueOf(c));
        return letters;
    }

    /** The round's entry in the class list of data.json, or null. */
    private JSONObject classExam(String examRoundId) {
        for (JSONObject trainClass : server.classes.values())
            for (Object o : trainClass.getJSONArray("exams"))
                if (examRoundId.equals(((JSONObject) o).getString("examRoundId")))
                    return (JSONObject) o;
        return null;
    }

    /**
     * The round (the class's exam entry: name, pass mark, times; with the rules and questions of
     * exams.json) and the mean progress of the class's courses; null when none of the user's
     * classes holds it.
     */
    private JSONObject roundOf(JSONObject user, String examRoundId) {
        for (Object o : user.getJSONArray("classes")) {
            JSONObject enrolment = (JSONObject) o;
            JSONObject trainClass = server.classes.get(enrolment.getString("trainingClassId"));
            for (Object e : trainClass.getJSONArray("exams"))
                if (((JSONObject) e).getString("examRoundId").equals(examRoundId) && rounds.containsKey(examRoundId)) {
                    JSONObject round = new JSONObject();
                    round.putAll(rounds.get(examRoundId));
                    double sum = 0;
                    JSONArray courses = trainClass.getJSONArray("courses");
                    for (Object c : courses)
                        sum += enrolment.getJSONObject("progress").getDoubleValue(((JSONObject) c).getString("courseId"));
                    round.put("progress", courses.isEmpty() ? 0 : sum / courses.size());
                    return round;
                }
        }
        return null;
    }

    /** The user's paper of the round or practice, made when first asked for. */
    private Paper paper(JSONObject user, String setId, boolean practise) {
        String key = user.getString("userId") + "/" + setId;
        Paper paper = papersByOwner.get(key);
        if (paper == null) {
            paper = new Paper();
            paper.id = "ap" + (++lastId);
            paper.userId = user.getString("userId");
            paper.set = practise ? practises.get(setId) : rounds.get(setId);
            paper.name = paper.set.getString(practise ? "practiseExamName" : "name");
            paper.practise = practise;
            papers.put(paper.id, paper);
            papersByOwner.put(key, paper);
        }
        return paper;
    }

    private Paper existingPaper(JSONObject user, String setId) {
        return papersByOwner.get(user.getString("userId") + "/" + setId);
    }

    private Attempt newAttempt(Paper paper, long now) {
        Attempt attempt = new Attempt();
        attempt.id = "h" + (++lastId);
        attempt.opened = now;
        paper.attempts.add(attempt);
        return attempt;
    }

    /** Scores the attempt against the key (a question counts when its choices equal the key's) and closes it. */
    private void complete(Paper paper, Attempt attempt, long now) {
        int score = 0;
        for (Object o : paper.set.getJSONArray("questions")) {
            JSONObject question = (JSONObject) o;
            JSONArray answer = attempt.answers.getJSONArray(question.getString("questionId"));
            if (answer != null && new TreeSet<Object>(answer).equals(new TreeSet<Object>(question.getJSONArray("answer"))))
                score += question.getIntValue("score");
        }
        attempt.score = score;
        attempt.completed = true;
        attempt.submitted = now;
    }

    /** An exam attempt still open when its time length or the round is over is handed in as it stands. */
    private void expire(Paper paper, long now) {
        Attempt open = paper == null || paper.practise ? null : paper.open();
        if (open == null)
            return;
        long due = Math.min(open.opened + paper.set.getIntValue("examTimeLength") * 60000L, time(paper.set.getString("endTime")));
        if (now > due)
            complete(paper, open, due);
    }

    private Attempt best(Paper paper) {
        Attempt best = null;
        for (Attempt attempt : paper == null ? new ArrayList<Attempt>() : paper.done())
            if (best == null || attempt.score >= best.score)
                best = attempt;
        return best;
    }

    /** Attempts left: -1 unlimited. */
    private static int rest(int total, Paper paper) {
        return total == -1 ? -1 : Math.max(0, total - (paper == null ? 0 : paper.attempts.size()));
    }

    /**
     * 0 not begun, 5 preconditions not reached, 3 an attempt open, 7 passed and no retake allowed,
     * after the entry time 4 (answered: view the paper) or 2 (missed), with no attempts left 4 or 6
     * (none answered), else 1 (may start).
     */
    private int state(JSONObject round, Paper paper, long now) {
        long begin = time(round.getString("beginTime"));
        if (now < begin)
            return 0;
        if (round.getDoubleValue("progress") < round.getIntValue("minProgress"))
            return 5;
        boolean over = now > time(round.getString("endTime")) || (round.getIntValue("examModeType") == 2
                && round.getIntValue("cannotExamTime") > 0 && now > begin + round.getIntValue("cannotExamTime") * 60000L);
        if (!over && paper != null && paper.open() != null)
            return 3;
        Attempt best = best(paper);
        if (best != null && best.score >= round.getFloatValue("passScore") && !round.getBooleanValue("retakeAfterPass"))
            return 7;
        if (over)
            return best != null ? 4 : 2;
        if (rest(round.getIntValue("totalExamCount"), paper) == 0)
            return best != null ? 4 : 6;
        return 1;
    }

    /** Whether the score may be shown now: publish type 1, or 2 once its publish time has come. */
    private boolean published(JSONObject round, long now) {
        return round.getIntValue("publishType") == 1 || (round.getIntValue("publishType") == 2 && showLimit(round, now));
    }

    private boolean showLimit(JSONObject round, long now) {
        return round.getIntValue("publishType") == 2 && now >= time(round.getString("scorePublishTime"));
    }

    private long time(String text) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in the data: " + text);
        }
    }

    // ---------------------------------------------------------------- portal: Exam/*

    /** The pre-screen: the round's facts, the user's attempts left, best score and the state. */
    private Reply getExamPaperPreview(Call call) {
        JSONObject round = roundOf(call.user, call.str("examRoundId"));
        if (round == null)
            return Reply.fail(500, "考试不存在");
        long now = System.currentTimeMillis();
        Paper paper = existingPaper(call.user, round.getString("examRoundId"));
        expire(paper, now);
        Attempt best = best(paper);
        List<Attempt> done = paper == null ? new ArrayList<Attempt>() : paper.done();
        int state = state(round, paper, now);
        JSONObject data = new JSONObject();
        for (String key : new String[]{"examRoundId", "name", "beginTime", "endTime", "examTimeLength", "passScore",
                "totalScore", "examModeType", "cannotExamTime", "cannotHandExamTime", "publishType", "scorePublishTime",
                "examPreConditions"})
            data.put(key, round.get(key));
        data.put("examEndTime", round.getString("endTime"));
        data.put("examState", state);
        data.put("restTime", state == 0 ? (time(round.getString("beginTime")) - now + 999) / 1000 : 0);
        data.put("restExamCount", rest(round.getIntValue("totalExamCount"), paper));
        data.put("reachPreCondition", state != 5);
        data.put("maxGrade", best == null ? -1 : best.score);
        data.put("passExam", best != null && best.score >= round.getFloatValue("passScore"));
        data.put("showLimitPublishScore", showLimit(round, now));
        data.put("answerExamPaperId", paper == null ? null : paper.id);
        data.put("historyAnswerExamPaperId", done.isEmpty() ? null : done.get(done.size() - 1).id);
        return Reply.ok(data);
    }

    /** Readies the user's paper before the exam engine opens it: an open attempt, or a new one when the state allows. */
    private Reply getPrebuiltAnswerExamPaper(Call call) {
        return enterRound(call, call.str("examRoundId"),
                (paper, attempt) -> Reply.ok(new JSONObject().fluentPut("answerExamPaperId", paper.id)));
    }

    /**
     * The user's paper of the round with its open attempt, or a new one when the state allows, as
     * answer makes them into a reply; the refusal when the round is unknown or the state allows none.
     */
    private Reply enterRound(Call call, String examRoundId, BiFunction<Paper, Attempt, Reply> answer) {
        JSONObject round = roundOf(call.user, examRoundId);
        if (round == null)
            return Reply.fail(500, "考试不存在");
        long now = System.currentTimeMillis();
        Paper paper = paper(call.user, round.getString("examRoundId"), false);
        expire(paper, now);
        int state = state(round, paper, now);
        if (state != 1 && state != 3)
            return Reply.fail(500, REFUSALS[state]);
        return answer.apply(paper, paper.open() != null ? paper.open() : newAttempt(paper, now));
    }

    /** One page (pageNo from 1) of the user's handed-in attempts of the round, newest first. */
    private Reply getHistoryExamPaper(Call call) {
        JSONObject round = roundOf(call.user, call.str("examRoundId"));
        if (round == null)
            return Reply.fail(500, "考试不存在");
        long now = System.currentTimeMillis();
        Paper paper = existingPaper(call.user, round.getString("examRoundId"));
        expire(paper, now);
        List<Attempt> done = paper == null ? new ArrayList<Attempt>() : paper.done();
        done.sort((a, b) -> Long.compare(b.submitted, a.submitted));
        List<JSONObject> rows = new ArrayList<>();
        for (Attempt attempt : done) {
            JSONObject row = new JSONObject();
            row.put("answerPaperId", paper.id);
            row.put("historyAnswerExamPaperId", attempt.id);
            row.put("score", published(round, now) ? attempt.score : 0);
            row.put("showLimitPublishScore", showLimit(round, now));
            row.put("state", 2);
            row.put("submitPaperTime", format.format(new Date(attempt.submitted)));
            rows.add(row);
        }
        return Reply.ok(call.page(rows, "answerHistoryList", "pageNo"));
    }

    // ---------------------------------------------------------------- the exam server

    /** The platform info of the session's own user, with the platform this server serves. */
    private Reply login(Call call) {
        if (!call.user.getString("userId").equals(call.str("userId")))
            return Reply.fail(500, "用户信息不符");
        if (!server.serveContext.getString("platformId").equals(call.str("platformId")))
            return Reply.fail(500, "平台信息不符");
        examLogins.add(call.session.id);
        return Reply.ok(new JSONObject());
    }

    private Reply enterExamRound(Call call) {
        return enterRound(call, call.str("roundId"), (paper, attempt) -> Reply.ok(paperData(paper, attempt, false)));
    }

    private Reply enterPractise(Call call) {
        JSONObject practise = practises.get(call.str("roundId"));
        if (practise == null || !practise.getString("courseId").equals(call.str("courseId")))
            return Reply.fail(500, "练习不存在");
        Paper paper = paper(call.user, practise.getString("practiseExamId"), true);
        Attempt attempt = paper.open();
        if (attempt == null) {
            if (rest(practise.getIntValue("totalPractise"), paper) == 0)
                return Reply.fail(500, "您的答题次数已用完");
            attempt = newAttempt(paper, System.currentTimeMillis());
        }
        return Reply.ok(paperData(paper, attempt, false));
    }

    /** The caller's own paper of the kind asked for, or null. */
    private Paper ownPaper(Call call, boolean practise) {
        Paper paper = papers.get(call.str("answerPaperId"));
        return paper != null && paper.practise == practise && paper.userId.equals(call.user.getString("userId")) ? paper : null;
    }

    private Reply submitQuestion(Call call, boolean practise) {
        Paper paper = ownPaper(call, practise);
        if (paper == null)
            return Reply.fail(500, "答卷不存在");
        expire(paper, System.currentTimeMillis());
        if (paper.open() == null)
            return Reply.fail(500, "试卷已提交");
        for (Object o : paper.set.getJSONArray("questions")) {
            JSONObject question = (JSONObject) o;
            if (question.getString("questionId").equals(call.str("questionId"))) {
                JSONArray answer = call.data.getJSONArray("answer");
                paper.open().answers.put(question.getString("questionId"), answer == null ? new JSONArray() : answer);
                return Reply.ok(new JSONObject());
            }
        }
        return Reply.fail(500, "试题不存在");
    }

    private Reply completeExam(Call call, boolean practise) {
        Paper paper = ownPaper(call, practise);
        if (paper == null)
            return Reply.fail(500, "答卷不存在");
        long now = System.currentTimeMillis();
        expire(paper, now);
        Attempt attempt = paper.open();
        if (attempt == null)
            return Reply.fail(500, "试卷已提交");
        int handLimit = paper.set.getIntValue("cannotHandExamTime");
        if (now < attempt.opened + handLimit * 60000L)
            return Reply.fail(500, "开考" + handLimit + "分钟后才能交卷");
        complete(paper, attempt, now);
        JSONObject data = new JSONObject();
        data.put("answerPaperId", paper.id);
        data.put("score", attempt.score);
        data.put("totalScore", paper.set.getIntValue("totalScore"));
        data.put("passed", attempt.score >= paper.set.getFloatValue("passScore"));
        return Reply.ok(data);
    }

    /** A handed-in attempt (the one named, else the latest) with the key, when its score may be shown. */
    private Reply viewPaper(Call call, boolean practise, String attemptKey) {
        Paper paper = ownPaper(call, practise);
        if (paper == null)
            return Reply.fail(500, "答卷不存在");
        long now = System.currentTimeMillis();
        expire(paper, now);
        if (!practise && paper.set.getIntValue("publishType") == 0)
            return Reply.fail(500, "考试成绩不公布，不能查看试卷");
        if (!practise && !published(paper.set, now))
            return Reply.fail(500, "成绩尚未公布，请稍候");
        List<Attempt> done = paper.done();
        Attempt attempt = done.isEmpty() ? null : done.get(done.size() - 1);
        if (!Call.isEmpty(call.str(attemptKey))) {
            attempt = null;
            for (Attempt a : done)
                if (a.id.equals(call.str(attemptKey)))
                    attempt = a;
        }
        if (attempt == null)
            return Reply.fail(500, "暂无答卷");
        return Reply.ok(paperData(paper, attempt, true));
    }

    /** The paper as the engine shows it; for a handed-in attempt with its score and the key. */
    private JSONObject paperData(Paper paper, Attempt attempt, boolean withKey) {
        JSONObject data = new JSONObject(true);
        data.put("answerPaperId", paper.id);
        data.put("name", paper.name);
        data.put("totalScore", paper.set.getIntValue("totalScore"));
        JSONArray questions = new JSONArray();
        for (Object o : paper.set.getJSONArray("questions")) {
            JSONObject question = new JSONObject(true);
            for (String key : new String[]{"questionId", "type", "title", "score", "choices"})
                question.put(key, ((JSONObject) o).get(key));
            if (attempt.answers.containsKey(question.getString("questionId")))
                question.put("userAnswer", attempt.answers.get(question.getString("questionId")));
            if (withKey)
                question.put("rightAnswer", ((JSONObject) o).get("answer"));
            questions.add(question);
        }
        data.put("questions", questions);
        if (withKey) {
            data.put("score", attempt.score);
            data.put("passed", attempt.score >= paper.set.getFloatValue("passScore"));
        }
        return data;
    }

    // ---------------------------------------------------------------- for other controllers and tests

    /**
     * The after-course practice of a course for the user, in the fields of the app's
     * CourseTestInfoModel (all but courseCompletedPercent); questionAmount 0 when the course has none.
     */
    JSONObject practiseInfo(JSONObject user, String courseId) {
        JSONObject info = new JSONObject();
        info.put("questionAmount", 0);
        for (JSONObject practise : practises.values())
            if (practise.getString("courseId").equals(courseId)) {
                Paper paper = existingPaper(user, practise.getString("practiseExamId"));
                List<Attempt> done = paper == null ? new ArrayList<Attempt>() : paper.done();
                info.put("practiseExamId", practise.getString("practiseExamId"));
                info.put("practiseExamName", practise.getString("practiseExamName"));
                info.put("questionAmount", practise.getJSONArray("questions").size());
                info.put("preCondition", practise.getBooleanValue("preCondition"));
                info.put("leftPractise", rest(practise.getIntValue("totalPractise"), paper));
                info.put("startPractiseExam", paper != null && paper.open() != null);
                info.put("havePractiseHistory", !done.isEmpty());
                info.put("practiseAnswerExamPaperId", paper == null ? null : paper.id);
                info.put("historyAnswerInfoId", done.isEmpty() ? null : done.get(done.size() - 1).id);
                info.put("score", done.isEmpty() ? 0 : done.get(done.size() - 1).score);
            }
        return info;
    }

    /**
     * The user's standing in the round for the class's exam tab (TrainController): state 1 a paper
     * handed in, 2 the round over with none handed in, else 0; score the best handed-in score, -1
     * when none; the round's publishType.
     */
    JSONObject standing(String userId, String examRoundId) {
        Paper paper = papersByOwner.get(userId + "/" + examRoundId);
        long now = System.currentTimeMillis();
        expire(paper, now);
        Attempt best = best(paper);
        JSONObject standing = new JSONObject();
        standing.put("state", best != null ? 1 : now > time(classExam(examRoundId).getString("endTime")) ? 2 : 0);
        standing.put("score", best == null ? -1 : best.score);
        standing.put("publishType", rounds.containsKey(examRoundId) ? rounds.get(examRoundId).getIntValue("publishType") : 1);
        return standing;
    }

    /** Moves the round's begin to the given seconds from now (its class's exam list shows it too). */
    void beginIn(String examRoundId, int seconds) {
        String begin = format.format(new Date(System.currentTimeMillis() + seconds * 1000L));
        classExam(examRoundId).put("beginTime", begin);
        rounds.get(examRoundId).put("beginTime", begin);
    }
}
