/*
 * Part of the open-platform server stand-in: the QA topic service (QaQuestionTopicService) - the corp's
 * topics with their question counts, follow/unfollow, suggestions, the corp's topic rules.
 * Tables: qa_topic, qa_follow, qa_question, qa_setting.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class QaQuestionTopicServiceHandler {

    /** loadLatestTopics(text, page): newest first, those holding the text if given */
    public Object loadLatestTopics(Call c) {
        QaQuestionServiceHandler.check(c, false);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : mine(c)) if (c.str(0) == null || t.get("content").getAsString().contains(c.str(0))) rows.add(t);
        JsonObject p = c.args.get(1).getAsJsonObject();
        int no = p.get("pageNo").getAsInt(), size = p.get("pageSize").getAsInt();
        p.addProperty("total", rows.size());
        p.add("rows", items(c, rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size))));
        return p;
    }

    /** getByContent(content) */
    public Object getByContent(Call c) {
        JsonObject t = topic(c, c.str(0), false);
        if (t == null) throw new Fault("open.qa.topic.not.exists", "话题不存在");
        return item(c, t);
    }

    public Object isAttentionTopic(Call c) {
        return c.db.find("qa_follow", "userId", QaQuestionServiceHandler.me(c), "topicId", c.str(0)) != null;
    }

    public Object follow(Call c) {
        if (c.db.find("qa_topic", "topicId", c.str(0)) == null) throw new Fault("open.qa.topic.not.exists", "话题不存在");
        if (c.db.find("qa_follow", "userId", QaQuestionServiceHandler.me(c), "topicId", c.str(0)) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", QaQuestionServiceHandler.me(c));
            f.addProperty("topicId", c.str(0));
            c.db.table("qa_follow").add(f);
        }
        return null;
    }

    public Object cancelFollow(Call c) {
        c.db.table("qa_follow").remove(c.db.find("qa_follow", "userId", QaQuestionServiceHandler.me(c), "topicId", c.str(0)));
        return null;
    }

    /** loadMyConcernedTopics(): the topics this user follows */
    public Object loadMyConcernedTopics(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : mine(c)) if (c.db.find("qa_follow", "userId", QaQuestionServiceHandler.me(c), "topicId", t.get("topicId").getAsString()) != null) rows.add(t);
        return items(c, rows);
    }

    /** listTopicSuggest(userId): the topics this user follows, then the corp's latest, at most 10 */
    public Object listTopicSuggest(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : mine(c)) if (c.db.find("qa_follow", "userId", c.str(0), "topicId", t.get("topicId").getAsString()) != null) rows.add(t);
        for (JsonObject t : mine(c)) if (!rows.contains(t) && rows.size() < 10) rows.add(t);
        return items(c, rows);
    }

    public Object allowAddTopic(Call c) {
        JsonObject s = c.db.find("qa_setting", "corpCode", c.user().get("corpCode").getAsString());
        return s == null || s.get("allowAddTopic").getAsBoolean();
    }

    public Object allowEmptyTopic(Call c) {
        JsonObject s = c.db.find("qa_setting", "corpCode", c.user().get("corpCode").getAsString());
        return s == null || s.get("allowEmptyTopic").getAsBoolean();
    }

    /** The corp's topic of this content; made if asked and new. */
    static JsonObject topic(Call c, String content, boolean make) {
        JsonObject t = c.db.find("qa_topic", "corpCode", c.user().get("corpCode").getAsString(), "content", content);
        if (t == null && make) {
            t = new JsonObject();
            t.addProperty("topicId", "qt" + System.nanoTime());
            t.add("corpCode", c.user().get("corpCode"));
            t.addProperty("content", content);
            t.addProperty("createTime", System.currentTimeMillis());
            c.db.table("qa_topic").add(t);
        }
        return t;
    }

    private static List<JsonObject> mine(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : c.db.table("qa_topic")) if (t.get("corpCode").equals(c.user().get("corpCode"))) rows.add(t);
        return KmKnowledgeServiceHandler.sorted(rows, "createTime");
    }

    private static JsonArray items(Call c, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) out.add(item(c, t));
        return out;
    }

    /** A topic as the app's OpenQuestionTopic, with its question count. */
    private static JsonObject item(Call c, JsonObject t) {
        JsonObject i = new JsonObject();
        i.add("topicId", t.get("topicId"));
        i.add("content", t.get("content"));
        int n = 0;
        for (JsonObject q : c.db.table("qa_question")) if (q.getAsJsonArray("topics").contains(t.get("topicId"))) n++;
        i.addProperty("questionCount", n);
        return i;
    }
}
