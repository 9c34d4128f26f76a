/*
 * Part of the open-platform server stand-in: the QA question service (QaQuestionService) - questions
 * of the corp with their topics and pictures, search by text, a topic's questions, mine (asked,
 * answered, favourites), ask/edit, favourite, share (posted as the user's blog, as is a question asked
 * with shareInWeibo). Tables: qa_question, qa_topic, qa_answer, qa_favorite, qa_setting (blacklist,
 * banned); pictures in stored_file.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class QaQuestionServiceHandler {

    /** loadQuestions(text, page): the corp's questions, newest first; with a text, those whose title holds it */
    public Object loadQuestions(Call c) {
        check(c, false);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : all(c)) if (c.str(0) == null || q.get("title").getAsString().contains(c.str(0))) rows.add(q);
        return page(c, 1, rows);
    }

    /** loadTopicQuestions(topicId, page) */
    public Object loadTopicQuestions(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : all(c)) if (q.getAsJsonArray("topics").contains(c.args.get(0))) rows.add(q);
        return page(c, 1, rows);
    }

    /** loadMyAskedQuestions(page) */
    public Object loadMyAskedQuestions(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : all(c)) if (q.get("userId").getAsString().equals(me(c))) rows.add(q);
        return page(c, 0, rows);
    }

    /** loadMyAnsweredQuestions(page) */
    public Object loadMyAnsweredQuestions(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : all(c))
            if (c.db.find("qa_answer", "questionId", q.get("questionId").getAsString(), "userId", me(c)) != null) rows.add(q);
        return page(c, 0, rows);
    }

    /** loadMyFavoriteQuestions(page) */
    public Object loadMyFavoriteQuestions(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : all(c))
            if (c.db.find("qa_favorite", "questionId", q.get("questionId").getAsString(), "userId", me(c)) != null) rows.add(q);
        return page(c, 0, rows);
    }

    /** add(question, clientType): a new question; its topics (comma-separated names) are made when new; with shareInWeibo its title is also the asker's blog */
    public Object add(Call c) {
        check(c, true);
        JsonObject in = c.args.get(0).getAsJsonObject();
        if (str(in, "title") == null || str(in, "title").trim().isEmpty()) throw new Fault("open.qa.question.empty", "问题内容不能为空");
        JsonObject q = new JsonObject();
        q.addProperty("questionId", "qq" + System.nanoTime());
        q.add("corpCode", c.user().get("corpCode"));
        q.addProperty("userId", me(c));
        long now = System.currentTimeMillis();
        q.addProperty("createTime", now);
        q.addProperty("clientType", c.str(1));
        q.addProperty("shareInWeibo", in.has("shareInWeibo") && in.get("shareInWeibo").getAsBoolean());
        q.add("pictures", in.has("imgFileIdList") ? in.get("imgFileIdList") : new JsonArray());
        set(c, q, in, now);
        c.db.table("qa_question").add(q);
        if (q.get("shareInWeibo").getAsBoolean()) WbBlogServiceHandler.add(c, me(c), "original", str(in, "title"), null, c.str(1));
        return item(c, q);
    }

    /** update(question): the asker changes its title and topics */
    public Object update(Call c) {
        check(c, true);
        JsonObject in = c.args.get(0).getAsJsonObject();
        JsonObject q = question(c, str(in, "questionId"));
        if (!q.get("userId").getAsString().equals(me(c))) throw new Fault("open.qa.question.not.owner", "只能修改自己的问题");
        set(c, q, in, System.currentTimeMillis());
        return item(c, q);
    }

    /** getTopicName(questionId): its topics, comma-separated */
    public Object getTopicName(Call c) {
        StringBuilder s = new StringBuilder();
        for (JsonElement t : question(c, c.str(0)).getAsJsonArray("topics"))
            s.append(s.length() > 0 ? "," : "").append(c.db.find("qa_topic", "topicId", t.getAsString()).get("content").getAsString());
        return s.toString();
    }

    public Object isFavoriteQuestion(Call c) {
        return c.db.find("qa_favorite", "userId", me(c), "questionId", question(c, c.str(0)).get("questionId").getAsString()) != null;
    }

    public Object collect(Call c) {
        question(c, c.str(0));
        if (c.db.find("qa_favorite", "userId", me(c), "questionId", c.str(0)) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", me(c));
            f.addProperty("questionId", c.str(0));
            f.addProperty("time", System.currentTimeMillis());
            c.db.table("qa_favorite").add(f);
        }
        return null;
    }

    public Object cancelCollect(Call c) {
        c.db.table("qa_favorite").remove(c.db.find("qa_favorite", "userId", me(c), "questionId", c.str(0)));
        return null;
    }

    /** share(questionId, text, clientType): the text is posted as the user's blog */
    public Object share(Call c) {
        check(c, true);
        question(c, c.str(0));
        WbBlogServiceHandler.add(c, me(c), "original", c.str(1), null, c.str(2));
        return null;
    }

    /** Title, topics (made when new) and modify time from the app's question. */
    private static void set(Call c, JsonObject q, JsonObject in, long now) {
        q.addProperty("title", str(in, "title"));
        JsonArray topics = new JsonArray();
        String names = str(in, "topicName");
        if (names != null) for (String n : names.split("[,，]")) {
            if (n.trim().isEmpty()) continue;
            JsonObject t = QaQuestionTopicServiceHandler.topic(c, n.trim(), true);
            if (!topics.contains(t.get("topicId"))) topics.add(t.get("topicId"));
        }
        q.add("topics", topics);
        q.addProperty("lastModifyTime", now);
    }

    /** A blacklisted user reads nothing; a banned (or blacklisted) one posts nothing. */
    static void check(Call c, boolean post) {
        JsonObject s = c.db.find("qa_setting", "corpCode", c.user().get("corpCode").getAsString());
        if (s == null) return;
        if (s.getAsJsonArray("blacklist").contains(c.user().get("userId"))) throw new Fault("open.qa.user.in.blacklist", "当前用户已被加入黑名单");
        if (post && s.getAsJsonArray("banned").contains(c.user().get("userId"))) throw new Fault("open.qa.user.banned.post", "当前用户已被禁言");
    }

    static String me(Call c) {
        return c.user().get("userId").getAsString();
    }

    static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : null;
    }

    static JsonObject question(Call c, String id) {
        JsonObject q = id == null ? null : c.db.find("qa_question", "questionId", id, "corpCode", c.user().get("corpCode").getAsString());
        if (q == null) throw new Fault("open.qa.question.not.exists", "问题不存在");
        return q;
    }

    /** The corp's questions, last modified first. */
    private static List<JsonObject> all(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : c.db.table("qa_question")) if (q.get("corpCode").equals(c.user().get("corpCode"))) rows.add(q);
        return KmKnowledgeServiceHandler.sorted(rows, "lastModifyTime");
    }

    private static JsonObject page(Call c, int pageArg, List<JsonObject> rows) {
        JsonObject p = c.args.get(pageArg).getAsJsonObject();
        int no = p.get("pageNo").getAsInt(), size = p.get("pageSize").getAsInt();
        p.addProperty("total", rows.size());
        JsonArray out = new JsonArray();
        for (JsonObject q : rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size))) out.add(item(c, q));
        p.add("rows", out);
        return p;
    }

    /** A row as the app's OpenQuestion: asker, answer count, topic names, picture URLs. */
    static JsonObject item(Call c, JsonObject q) {
        JsonObject i = new JsonObject();
        for (String f : new String[]{"questionId", "title", "createTime", "lastModifyTime", "shareInWeibo"}) i.add(f, q.get(f));
        i.add("user", user(c, q.get("userId").getAsString()));
        long n = 0;
        for (JsonObject a : c.db.table("qa_answer")) if (a.get("questionId").equals(q.get("questionId"))) n++;
        i.addProperty("answerCount", n);
        StringBuilder names = new StringBuilder();
        for (JsonElement t : q.getAsJsonArray("topics"))
            names.append(names.length() > 0 ? "," : "").append(c.db.find("qa_topic", "topicId", t.getAsString()).get("content").getAsString());
        i.addProperty("topicName", names.toString());
        i.add("pictureList", urls(c, q.getAsJsonArray("pictures")));
        return i;
    }

    static JsonArray urls(Call c, JsonArray ids) {
        JsonArray out = new JsonArray();
        if (ids != null) for (JsonElement p : ids) out.add(KmKnowledgeServiceHandler.url(c, p.getAsString()));
        return out;
    }

    /** A user as the app's OpenQuestionUser. */
    static JsonObject user(Call c, String userId) {
        JsonObject u = c.db.find("user", "userId", userId), r = new JsonObject();
        r.addProperty("userId", userId);
        r.add("nickName", u.get("nickName"));
        if (u.has("faceUrl")) r.add("userFaceUrl", u.get("faceUrl"));
        return r;
    }
}
