/*
 * Part of the open-platform server stand-in: micro-blog users (WbBlogUserService): the company's users, who follows whom (wb_follow).
 */
package standin.service;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class WbBlogUserServiceHandler {

    /** loadBlogUsers(name, page): the company's users, those whose nickname has the name when given */
    public Object loadBlogUsers(Call c) {
        String corp = c.user().get("corpCode").getAsString();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : c.db.table("user"))
            if (corp.equals(u.get("corpCode").getAsString()) && (c.str(0) == null || u.get("nickName").getAsString().contains(c.str(0)))) rows.add(user(c, u));
        return AllCoursesServiceHandler.page(c.args.get(1).getAsJsonObject(), rows);
    }

    /** loadFollowedUsers(userId, name, page): whom the user follows */
    public Object loadFollowedUsers(Call c) {
        return list(c, "userId", "followId");
    }

    /** loadFans(userId, name, page): who follows the user */
    public Object loadFans(Call c) {
        return list(c, "followId", "userId");
    }

    /** getUserDetailByName(nickName) */
    public Object getUserDetailByName(Call c) {
        return detail(c, c.str(0) == null ? null : c.db.find("user", "nickName", c.str(0)));
    }

    /** getUserDetailById(userId) */
    public Object getUserDetailById(Call c) {
        return detail(c, c.str(0) == null ? null : c.db.find("user", "userId", c.str(0)));
    }

    public Object follow(Call c) {
        String me = c.user().get("userId").getAsString();
        if (c.str(0) == null || c.db.find("user", "userId", c.str(0)) == null) throw new Fault("open.user.not.exists", "用户不存在");
        if (c.db.find("wb_follow", "userId", me, "followId", c.str(0)) == null && !me.equals(c.str(0))) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", me);
            f.addProperty("followId", c.str(0));
            c.db.table("wb_follow").add(f);
        }
        return null;
    }

    public Object cancelFollow(Call c) {
        c.db.table("wb_follow").remove(c.db.find("wb_follow", "userId", c.user().get("userId").getAsString(), "followId", String.valueOf(c.str(0))));
        return null;
    }

    private static Object list(Call c, String key, String other) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject f : c.db.table("wb_follow")) if (f.get(key).getAsString().equals(c.str(0))) {
            JsonObject u = c.db.find("user", "userId", f.get(other).getAsString());
            if (c.str(1) == null || u.get("nickName").getAsString().contains(c.str(1))) rows.add(user(c, u));
        }
        return AllCoursesServiceHandler.page(c.args.get(2).getAsJsonObject(), rows);
    }

    /** a user as OpenBlogUser: fans count, whether I follow them */
    private static JsonObject user(Call c, JsonObject u) {
        JsonObject o = ElsServiceHandler.copy(u, "userId", "nickName", "faceUrl");
        o.addProperty("fansCnt", count(c, "followId", u.get("userId").getAsString()));
        o.addProperty("concerned", c.db.find("wb_follow", "userId", c.user().get("userId").getAsString(), "followId", u.get("userId").getAsString()) != null);
        return o;
    }

    /** a user as OpenStatistics: follows, fans, blogs, followed topics, collected blogs */
    private static JsonObject detail(Call c, JsonObject u) {
        if (u == null) throw new Fault("open.user.not.exists", "用户不存在");
        String id = u.get("userId").getAsString(), me = c.user().get("userId").getAsString();
        JsonObject o = ElsServiceHandler.copy(u, "userId", "nickName", "faceUrl");
        o.addProperty("attentionCount", count(c, "userId", id));
        o.addProperty("attentionedCount", count(c, "followId", id));
        long blogs = 0, collected = 0, topics = 0;
        for (JsonObject b : c.db.table("wb_blog")) {
            if (id.equals(b.get("createBy").getAsString())) blogs++;
            if (WbBlogServiceHandler.has(b, "collectedBy", id)) collected++;
        }
        for (JsonObject t : c.db.table("wb_topic")) if (WbBlogServiceHandler.has(t, "followers", id)) topics++;
        o.addProperty("blogCount", blogs);
        o.addProperty("collectedBlogCount", collected);
        o.addProperty("conceredTopicCount", topics);
        o.addProperty("userConcerned", c.db.find("wb_follow", "userId", me, "followId", id) != null);
        return o;
    }

    private static long count(Call c, String key, String id) {
        long n = 0;
        for (JsonObject f : c.db.table("wb_follow")) if (id.equals(f.get(key).getAsString())) n++;
        return n;
    }
}
