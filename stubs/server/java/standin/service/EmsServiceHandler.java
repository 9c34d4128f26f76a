/*
 * Part of the open-platform server stand-in: the exam service (EmsService) - the user's exams, papers
 * (data/ems_paper.json; attachment urls name stored files), attempts (data/ems_result.json), submits,
 * rank and confirm codes.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import standin.Call;
import standin.Fault;

public class EmsServiceHandler {

    /** loadExamsAfter(time): {results: the session user's exams} */
    public Object loadExamsAfter(Call c) {
        JsonArray exams = new JsonArray();
        for (JsonObject e : c.db.table("ems_exam"))
            if (uid(c).equals(e.get("userId").getAsString())) exams.add(e);
        JsonObject r = new JsonObject();
        r.add("results", exams);
        return r;
    }

    /** loadExam(examId, time): the user's exam, null when it is not the user's */
    public Object loadExam(Call c) {
        return c.db.find("ems_exam", "userId", uid(c), "examId", c.str(0));
    }

    /** getEmsUserRank(examId): 1 + the users scoring higher; 0 while the user has no score */
    public Object getEmsUserRank(Call c) {
        JsonObject mine = exam(c, c.str(0));
        if (!scored(mine)) return 0;
        int rank = 1;
        for (JsonObject e : c.db.table("ems_exam"))
            if (c.str(0).equals(e.get("examId").getAsString()) && scored(e)
                    && e.get("userExamScore").getAsFloat() > mine.get("userExamScore").getAsFloat()) rank++;
        return rank;
    }

    /** loadPapers(examId): the exam's paper under the user's open attempt (a new attempt if none) */
    public Object loadPapers(Call c) {
        String examId = c.str(0);
        exam(c, examId);
        JsonArray papers = new JsonArray();
        JsonObject paper = c.db.find("ems_paper", "examId", examId);
        if (paper == null) return papers;
        JsonObject res = c.db.find("ems_result", "userId", uid(c), "examId", examId, "submitState", "UNSUBMIT");
        if (res == null) {
            res = new JsonObject();
            res.addProperty("examResultId", "res-" + UUID.randomUUID().toString().substring(0, 8));
            res.addProperty("examId", examId);
            res.addProperty("userId", uid(c));
            res.addProperty("paperId", paper.get("paperId").getAsString());
            res.addProperty("submitState", "UNSUBMIT");
            res.addProperty("firstJoinTime", System.currentTimeMillis());
            c.db.table("ems_result").add(res);
        }
        papers.add(paper(c, paper, res));
        return papers;
    }

    /** getLastPaper(examId) - all callers pass the exam id: the user's last submitted paper with its answers */
    public Object getLastPaper(Call c) {
        JsonObject last = null;
        for (JsonObject r : c.db.table("ems_result"))
            if (uid(c).equals(r.get("userId").getAsString()) && c.str(0).equals(r.get("examId").getAsString())
                    && "SUBMIT".equals(r.get("submitState").getAsString())
                    && (last == null || r.get("submitTime").getAsLong() > last.get("submitTime").getAsLong())) last = r;
        return last == null ? null : paper(c, c.db.find("ems_paper", "paperId", last.get("paperId").getAsString()), last);
    }

    /** batchSubmit(papers): scores each paper by the keys; one {examResultId, resultCode} per paper */
    public Object batchSubmit(Call c) {
        JsonArray results = new JsonArray();
        for (JsonElement p : c.args.get(0).getAsJsonArray()) {
            String resultId = p.getAsJsonObject().get("examResultId").getAsString();
            JsonObject res = c.db.find("ems_result", "examResultId", resultId, "userId", uid(c));
            JsonObject exam = res == null ? null : c.db.find("ems_exam", "userId", uid(c), "examId", res.get("examId").getAsString());
            String code = res == null || exam == null ? "error"
                    : "SUBMIT".equals(res.get("submitState").getAsString()) ? "duplicate"
                    : System.currentTimeMillis() > exam.get("endTime").getAsLong() ? "expire" : "success";
            if ("success".equals(code)) score(c, exam, res, p.getAsJsonObject());
            JsonObject r = new JsonObject();
            r.addProperty("examResultId", resultId);
            r.addProperty("resultCode", code);
            results.add(r);
        }
        return results;
    }

    /** getConfirmCode(examId, type): a 6-digit code, sent to the user's mobile and kept for the exam */
    public Object getConfirmCode(Call c) {
        exam(c, c.str(0));
        if (!c.user().has("mobile")) throw new Fault("ems.mobile.not.exists", "请先在名片中填写手机号");
        String code = String.format("%06d", new Random().nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("userId", uid(c));
        sms.addProperty("examId", c.str(0));
        sms.addProperty("mobile", c.user().get("mobile").getAsString());
        sms.addProperty("code", code);
        sms.addProperty("sendTime", System.currentTimeMillis());
        c.db.table("ems_confirm_code").add(sms);
        return code;
    }

    /** Objective questions by the key, subjective ones 0 (judged later unless autoJudge); the exam's status, score and joins. */
    private static void score(Call c, JsonObject exam, JsonObject res, JsonObject submitted) {
        JsonObject paper = c.db.find("ems_paper", "paperId", res.get("paperId").getAsString());
        JsonArray answers = new JsonArray();
        float score = 0, total = 0;
        boolean subjective = false;
        for (JsonElement qe : paper.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject(), a = new JsonObject();
            String type = q.get("type").getAsString(), userAnswer = "";
            if (submitted.has("questions")) for (JsonElement se : submitted.getAsJsonArray("questions"))
                if (q.get("questionId").equals(se.getAsJsonObject().get("questionId")) && se.getAsJsonObject().has("userAnswer"))
                    userAnswer = se.getAsJsonObject().get("userAnswer").getAsString();
            boolean objective = Arrays.asList("SINGLE", "MULTIPLE", "JUDGMENT").contains(type);
            boolean passed = objective && keys(userAnswer).equals(keys(q.get("answer").getAsString())) && !userAnswer.isEmpty();
            subjective |= !objective;
            total += q.get("score").getAsFloat();
            score += passed ? q.get("score").getAsFloat() : 0;
            a.add("questionId", q.get("questionId"));
            a.addProperty("userAnswer", userAnswer);
            a.addProperty("userScore", passed ? q.get("score").getAsFloat() : 0);
            a.addProperty("passed", passed);
            answers.add(a);
        }
        boolean judged = exam.get("autoJudge").getAsBoolean() || !subjective;
        boolean passed = 100 * score / total >= exam.get("passRate").getAsFloat();
        res.add("questions", answers);
        res.addProperty("submitState", "SUBMIT");
        res.addProperty("submitTime", System.currentTimeMillis());
        res.addProperty("score", score);
        res.addProperty("passed", passed);
        res.add("forceSubmitted", submitted.get("forceSubmitted"));
        exam.addProperty("status", !judged ? "unjudged" : passed ? "passed" : "unpassed");
        exam.addProperty("showResult", judged);
        exam.addProperty("totalScore", total);
        if (judged) exam.addProperty("userExamScore", score);
        int remain = exam.get("remainJoinCount").getAsInt();
        if (exam.get("takeLimit").getAsInt() > 0 && remain > 0) exam.addProperty("remainJoinCount", remain - 1);
    }

    /** The paper as the app stores it: parent ids on every child row, the attempt's state and answers, attachment URLs. */
    private static JsonObject paper(Call c, JsonObject template, JsonObject res) {
        JsonObject paper = template.deepCopy();
        for (String k : new String[]{"examResultId", "submitState", "firstJoinTime", "submitTime", "score", "passed", "credit"})
            if (res.has(k)) paper.add(k, res.get(k));
        for (JsonElement qe : paper.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            q.add("paperId", paper.get("paperId"));
            q.add("examResultId", res.get("examResultId"));
            if (res.has("questions"))
                for (JsonElement ae : res.getAsJsonArray("questions"))
                    if (q.get("questionId").equals(ae.getAsJsonObject().get("questionId")))
                        for (String k : new String[]{"userAnswer", "userScore", "passed"}) q.add(k, ae.getAsJsonObject().get(k));
            if (q.has("items"))
                for (JsonElement i : q.getAsJsonArray("items")) i.getAsJsonObject().add("questionId", q.get("questionId"));
            if (q.has("attachments"))
                for (JsonElement ae : q.getAsJsonArray("attachments")) {
                    JsonObject a = ae.getAsJsonObject();
                    if (!a.has("objectId")) a.add("objectId", q.get("questionId"));
                    a.addProperty("url", c.db.url + "/file/" + a.get("url").getAsString());
                }
        }
        return paper;
    }

    private static List<String> keys(String answer) {
        List<String> keys = new ArrayList<String>();
        for (String k : answer.split("``")) if (!k.isEmpty()) keys.add(k);
        Collections.sort(keys);
        return keys;
    }

    /** the user can take the exam now: within its time, not yet taken, or failed with a retake left (as the app's list counts it) */
    static boolean open(JsonObject exam, long now) {
        String s = exam.get("status").getAsString();
        return exam.get("startTime").getAsLong() < now && now < exam.get("endTime").getAsLong() && ("unjoined".equals(s)
                || "unpassed".equals(s) && exam.get("autoRejoin").getAsBoolean() && exam.get("remainJoinCount").getAsInt() > 0);
    }

    private static boolean scored(JsonObject exam) {
        String s = exam.get("status").getAsString();
        return ("passed".equals(s) || "unpassed".equals(s)) && exam.has("userExamScore");
    }

    private static JsonObject exam(Call c, String examId) {
        JsonObject e = c.db.find("ems_exam", "userId", uid(c), "examId", examId);
        if (e == null) throw new Fault("ems.exam.not.exists", "考试不存在或您不在考试范围内");
        return e;
    }

    private static String uid(Call c) {
        return c.user().get("userId").getAsString();
    }
}
