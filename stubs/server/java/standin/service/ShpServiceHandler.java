/*
 * Part of the open-platform server stand-in: the people service (ShpService) - user cards and their statistics.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class ShpServiceHandler {

    /** getUserWithStatistics(userId): a user of the session's corp with credit, score and hours (table user_statistics) */
    public Object getUserWithStatistics(Call c) {
        JsonObject u = c.db.find("user", "userId", c.str(0), "corpCode", c.user().get("corpCode").getAsString());
        if (u == null) throw new Fault("shp.user.not.exists", "用户不存在");
        u = u.deepCopy();
        u.remove("password");
        u.remove("status");
        JsonObject s = c.db.find("user_statistics", "userId", c.str(0));
        u.add("userStatistics", s != null ? s : new JsonObject());
        return u;
    }

    /** updateUserDetail(user): the session user's contact fields from the card the app sends */
    public Object updateUserDetail(Call c) {
        JsonObject card = c.args.get(0).getAsJsonObject(), user = c.user();
        for (String f : new String[]{"mobile", "email", "qq", "wechat", "remark"})
            if (card.has(f)) user.add(f, card.get(f));
        return null;
    }

    /** the corp's users (base info; card fields stay out) */
    private static List<JsonObject> corpUsers(Call c) {
        String corp = c.user().get("corpCode").getAsString();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : c.db.table("user"))
            if (corp.equals(u.get("corpCode").getAsString())) {
                JsonObject b = new JsonObject();
                for (String f : new String[]{"userId", "userName", "faceUrl", "corpCode", "sex", "organizeName", "positionName"})
                    if (u.has(f)) b.add(f, u.get(f));
                list.add(b);
            }
        return list;
    }

    /** loadAllUsersWithBaseInfo(): every user of the session's corp */
    public Object loadAllUsersWithBaseInfo(Call c) {
        return corpUsers(c);
    }

    /** loadUsersByIds(ids): the corp's users with those ids */
    public Object loadUsersByIds(Call c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : corpUsers(c))
            if (c.args.get(0).getAsJsonArray().contains(u.get("userId"))) list.add(u);
        return list;
    }

    /** loadExpertUsers(topicId): the corp's users whose expertTopics (user.json) hold the topic */
    public Object loadExpertUsers(Call c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : corpUsers(c)) {
            JsonObject row = c.db.find("user", "userId", u.get("userId").getAsString());
            if (row.has("expertTopics") && row.getAsJsonArray("expertTopics").contains(new JsonPrimitive(c.str(0)))) list.add(u);
        }
        return list;
    }

    /** loadDistinctExpertTopics(page, keyword): the qa topics some user of the corp is expert in, content containing the keyword, paged */
    public Object loadDistinctExpertTopics(Call c) {
        String corp = c.user().get("corpCode").getAsString(), key = c.str(1);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : c.db.table("qa_topic")) {
            if (!corp.equals(t.get("corpCode").getAsString()) || key != null && !t.get("content").getAsString().contains(key)) continue;
            boolean expert = false;
            for (JsonObject u : c.db.table("user"))
                expert |= corp.equals(u.get("corpCode").getAsString()) && u.has("expertTopics") && u.getAsJsonArray("expertTopics").contains(t.get("topicId"));
            if (expert) rows.add(t);
        }
        return AllCoursesServiceHandler.page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** loadMyConcernedUsers(): ids the session user follows (table shp_concern) */
    public Object loadMyConcernedUsers(Call c) {
        JsonArray ids = new JsonArray();
        String me = c.user().get("userId").getAsString();
        for (JsonObject r : c.db.table("shp_concern"))
            if (me.equals(r.get("userId").getAsString())) ids.add(r.get("concernedId"));
        return ids;
    }

    /** hasConcerned(userId) */
    public Object hasConcerned(Call c) {
        return c.db.find("shp_concern", "userId", c.user().get("userId").getAsString(), "concernedId", c.str(0)) != null;
    }

    /** addConcernedUser(userId): once */
    public Object addConcernedUser(Call c) {
        getUserWithStatistics(c);
        if (!(Boolean) hasConcerned(c)) {
            JsonObject r = new JsonObject();
            r.add("userId", c.user().get("userId"));
            r.addProperty("concernedId", c.str(0));
            c.db.table("shp_concern").add(r);
        }
        return null;
    }

    /** removeFromConcernedUsers(userId) */
    public Object removeFromConcernedUsers(Call c) {
        c.db.table("shp_concern").remove(c.db.find("shp_concern", "userId", c.user().get("userId").getAsString(), "concernedId", c.str(0)));
        return null;
    }
}
