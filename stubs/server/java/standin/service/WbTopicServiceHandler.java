/*
 * Part of the open-platform server stand-in: micro-blog topics (WbTopicService). Table: wb_topic (followers: user ids).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class WbTopicServiceHandler {

    /** loadTopics(keyword, page): all topics, those with the keyword when given */
    public Object loadTopics(Call c) {
        WbBlogServiceHandler.check(c, false);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : c.db.table("wb_topic"))
            if (c.str(0) == null || t.get("title").getAsString().contains(c.str(0))) rows.add(ElsServiceHandler.copy(t, "topicId", "title"));
        return AllCoursesServiceHandler.page(c.args.get(1).getAsJsonObject(), rows);
    }

    /** loadUserTopics(userId, clientType, page): the topics the user follows */
    public Object loadUserTopics(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : c.db.table("wb_topic"))
            if (WbBlogServiceHandler.has(t, "followers", c.str(0))) rows.add(ElsServiceHandler.copy(t, "topicId", "title"));
        return AllCoursesServiceHandler.page(c.args.get(2).getAsJsonObject(), rows);
    }

    public Object follow(Call c) {
        JsonObject t = topic(c);
        if (!t.has("followers")) t.add("followers", new JsonArray());
        if (!isFollowed(c)) t.getAsJsonArray("followers").add(c.user().get("userId").getAsString());
        return null;
    }

    public Object cancelFollow(Call c) {
        JsonObject t = topic(c);
        if (t.has("followers")) t.getAsJsonArray("followers").remove(new JsonPrimitive(c.user().get("userId").getAsString()));
        return null;
    }

    public Boolean isFollowed(Call c) {
        return WbBlogServiceHandler.has(topic(c), "followers", c.user().get("userId").getAsString());
    }

    private static JsonObject topic(Call c) {
        JsonObject t = c.str(0) == null ? null : c.db.find("wb_topic", "topicId", c.str(0));
        if (t == null) throw new Fault("open.wb.topic.not.exists", "话题不存在");
        return t;
    }
}
