/*
 * Part of the open-platform server stand-in: the course's pre-test, evaluation and exam papers (ElsQuestionService).
 * Every "paperId" the app passes is a course id. Tables: els_paper (per course and type), els_answer (what users submitted).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.Call;
import standin.Fault;

public class ElsQuestionServiceHandler {

    /** loadPretestPaper(courseId): the questions, or the user's graded answers once submitted */
    public Object loadPretestPaper(Call c) {
        return load(c, "pretest", true);
    }

    /** submitPretest(courseId, answers): graded; the pre-test step is done */
    public Object submitPretest(Call c) {
        return submit(c, "pretest", "COURSE_PRETEST", null);
    }

    /** loadEvaluatePaper(courseId): the questions, or the user's answers and rating (score) once submitted */
    public Object loadEvaluatePaper(Call c) {
        return load(c, "evaluate", false);
    }

    /** submitEvaluate(courseId, avgPoint, answers): kept; the course's average rating takes the new one in; the evaluate step is done */
    public Object submitEvaluate(Call c) {
        JsonObject k = ElsServiceHandler.course(c, c.str(0));
        float point = c.args.get(1).getAsFloat();
        int n = k.get("pointCount").getAsInt();
        k.addProperty("avgPoint", (k.get("avgPoint").getAsFloat() * n + point) / (n + 1));
        k.addProperty("pointCount", n + 1);
        return submit(c, "evaluate", "COURSE_EVALUATE", point);
    }

    /**
     * loadExamPaperNew(courseId, paperType): "examine_paper" gives a new attempt (examUserId, questions unanswered; hasAnswers tells
     * an attempt was made) while the user may still sit it, else the last
     * attempt graded; "examine_answer" gives the last attempt graded. leftMakeupCount counts the attempts left (the exam and its
     * makeupCount makeups), as the app reads it.
     */
    public Object loadExamPaperNew(Call c) {
        JsonObject p = paper(c, "exam"), rec = ElsServiceHandler.record(c, c.str(0));
        List<JsonObject> tries = answers(c, "exam");
        JsonObject last = tries.isEmpty() ? null : tries.get(tries.size() - 1);
        boolean passed = last != null && last.get("passed").getAsBoolean();
        int left = Math.max(0, p.get("makeupCount").getAsInt() + 1 - tries.size());
        List<String> steps = new ArrayList<String>();
        for (String s : ElsServiceHandler.course(c, c.str(0)).get("allSteps").getAsString().split(",")) steps.add(s);
        boolean reached = rec != null && steps.indexOf(rec.get("currentStep").getAsString()) >= steps.indexOf("COURSE_EXAM");
        boolean graded = last != null && ("examine_answer".equals(c.str(1)) || passed || left == 0);
        JsonObject paper = paper(p, graded ? last : null, p.get("showRightAnswer").getAsBoolean());
        paper.addProperty("hasAnswers", last != null);
        if (last != null) paper.add("score", last.get("score"));
        paper.addProperty("canJoinExam", reached && !passed && left > 0);
        paper.addProperty("passed", passed);
        paper.addProperty("leftMakeupCount", left);
        paper.addProperty("examUserId", graded ? last.get("examUserId").getAsString() : c.str(0) + "-" + ElsServiceHandler.uid(c) + "-" + (tries.size() + 1));
        for (String f : new String[]{"examTime", "showRightAnswer", "standardAnswer"}) paper.add(f, p.get(f));
        return paper;
    }

    /** submitExam(courseId, examUserId, answers): one attempt, graded; passed, it earns the course score when the exam is the scoring step */
    public Object submitExam(Call c) {
        JsonObject p = paper(c, "exam");
        List<JsonObject> tries = answers(c, "exam");
        if (!tries.isEmpty() && (tries.get(tries.size() - 1).get("passed").getAsBoolean() || tries.size() > p.get("makeupCount").getAsInt()))
            throw new Fault("els.exam.no.chance", "没有考试机会了");
        if (c.str(1) == null || c.str(1).isEmpty()) throw new Fault("els.exam.no.attempt", "考试记录不存在");
        JsonObject a = keep(c, "exam", c.args.get(2).getAsJsonArray(), p);
        a.addProperty("examUserId", c.str(1));
        JsonObject rec = ElsServiceHandler.record(c, c.str(0));
        if (a.get("passed").getAsBoolean()) ElsServiceHandler.stepDone(ElsServiceHandler.course(c, c.str(0)), rec, "COURSE_EXAM");
        return result(a, rec);
    }

    private Object load(Call c, String type, boolean reveal) {
        List<JsonObject> done = answers(c, type);
        JsonObject last = done.isEmpty() ? null : done.get(done.size() - 1);
        JsonObject paper = paper(paper(c, type), last, reveal);
        paper.addProperty("canJoinExam", true);
        paper.addProperty("passed", last != null && last.get("passed").getAsBoolean());
        paper.addProperty("leftMakeupCount", 0);
        return paper;
    }

    private Object submit(Call c, String type, String step, Float point) {
        JsonObject rec = ElsServiceHandler.record(c, c.str(0));
        if (rec == null) throw new Fault("els.course.not.selected", "请先选课");
        JsonObject a = keep(c, type, c.args.get(point == null ? 1 : 2).getAsJsonArray(), paper(c, type));
        if (point != null) a.addProperty("score", point);
        ElsServiceHandler.stepDone(ElsServiceHandler.course(c, c.str(0)), rec, step);
        return result(a, rec);
    }

    private static JsonObject result(JsonObject a, JsonObject rec) {
        JsonObject r = new JsonObject();
        r.addProperty("submitSuccess", true);
        r.add("score", a.get("score"));
        r.add("passed", a.get("passed"));
        r.add("updatedStudyRecord", ElsServiceHandler.studyRecord(rec, false));
        return r;
    }

    /** the paper of the course (questions empty when it has none) */
    private static JsonObject paper(Call c, String type) {
        ElsServiceHandler.course(c, c.str(0));
        JsonObject p = c.db.find("els_paper", "courseId", c.str(0), "type", type);
        if (p == null) {
            p = new JsonObject();
            p.add("questions", new JsonArray());
        }
        return p;
    }

    private static List<JsonObject> answers(Call c, String type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : c.db.table("els_answer"))
            if (a.get("userId").getAsString().equals(ElsServiceHandler.uid(c)) && a.get("courseId").getAsString().equals(c.str(0)) && type.equals(a.get("type").getAsString()))
                list.add(a);
        return list;
    }

    /** stores the answers graded: a question is right when its chosen items are exactly its right ones, a free-text one when answered */
    private static JsonObject keep(Call c, String type, JsonArray answers, JsonObject p) {
        int right = 0, total = 0;
        for (JsonElement q : p.getAsJsonArray("questions")) {
            Boolean ok = correct(q.getAsJsonObject(), answers, p.has("passScore"));
            if (ok != null) total++;
            if (ok != null && ok) right++;
        }
        JsonObject a = new JsonObject();
        a.addProperty("userId", ElsServiceHandler.uid(c));
        a.addProperty("courseId", c.str(0));
        a.addProperty("type", type);
        a.add("answers", answers);
        float score = total == 0 ? 100 : Math.round(1000f * right / total) / 10f;
        a.addProperty("score", score);
        a.addProperty("passed", !p.has("passScore") || score >= p.get("passScore").getAsFloat());
        a.addProperty("createTime", System.currentTimeMillis());
        c.db.table("els_answer").add(a);
        return a;
    }

    /** right or wrong; null when the paper is not graded (an evaluation: no passScore) */
    private static Boolean correct(JsonObject q, JsonArray answers, boolean graded) {
        if (!graded) return null;
        Set<String> chosen = new HashSet<String>(), rightItems = new HashSet<String>();
        String text = null;
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (!q.get("questionId").getAsString().equals(a.get("questionId").getAsString()) || !a.has("answer") || a.get("answer").isJsonNull()) continue;
            chosen.add(a.get("answer").getAsString());
            text = a.get("answer").getAsString();
        }
        if ("QUESTION_ANSWER".equalsIgnoreCase(q.get("itemType").getAsString())) return text != null && !text.trim().isEmpty();
        for (JsonElement i : q.getAsJsonArray("questionItems"))
            if (i.getAsJsonObject().has("rightAnswer") && i.getAsJsonObject().get("rightAnswer").getAsBoolean()) rightItems.add(i.getAsJsonObject().get("itemId").getAsString());
        return rightItems.equals(chosen);
    }

    /** the paper as CoursePaper: the questions, with the attempt's answers, right/wrong and (reveal) the right items when an attempt is given */
    private static JsonObject paper(JsonObject p, JsonObject attempt, boolean reveal) {
        JsonObject paper = new JsonObject();
        JsonArray qs = new JsonArray();
        for (JsonElement qe : p.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject(), o = ElsServiceHandler.copy(q, "questionId", "itemType", "content");
            JsonArray given = new JsonArray(), items = new JsonArray();
            if (attempt != null)
                for (JsonElement e : attempt.getAsJsonArray("answers"))
                    if (e.getAsJsonObject().get("questionId").getAsString().equals(q.get("questionId").getAsString())) given.add(e);
            List<String> chosen = new ArrayList<String>();
            for (JsonElement e : given) if (e.getAsJsonObject().has("answer")) chosen.add(e.getAsJsonObject().get("answer").getAsString());
            for (JsonElement ie : q.getAsJsonArray("questionItems")) {
                JsonObject i = ie.getAsJsonObject(), item = ElsServiceHandler.copy(i, "itemId", "content", "allowInput");
                item.add("questionId", q.get("questionId"));
                item.addProperty("selected", chosen.contains(i.get("itemId").getAsString()));
                for (JsonElement e : given)
                    if (i.get("itemId").getAsString().equals(e.getAsJsonObject().get("answer").getAsString()) && e.getAsJsonObject().has("otherAnswer"))
                        item.add("inputAnswer", e.getAsJsonObject().get("otherAnswer"));
                if (attempt != null && reveal) item.add("rightAnswer", i.has("rightAnswer") ? i.get("rightAnswer") : null);
                items.add(item);
            }
            o.add("questionItems", items);
            if (attempt != null) {
                o.addProperty("userAnswer", String.join(",", chosen));
                Boolean ok = correct(q, given, p.has("passScore"));
                if (ok != null) o.addProperty("correct", ok);
            }
            qs.add(o);
        }
        paper.add("questions", qs);
        paper.addProperty("hasAnswers", attempt != null);
        if (attempt != null) paper.add("score", attempt.get("score"));
        return paper;
    }
}
