/*
 * Part of the open-platform server stand-in: course discussions (ElsCommentService). Table: els_discuss (threads with their discussList of replies).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.Call;
import standin.Fault;

public class ElsCommentServiceHandler {

    /** loadDiscuss(page, courseId): the course's threads, newest first */
    public Object loadDiscuss(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : c.db.table("els_discuss"))
            if (d.get("objectId").getAsString().equals(c.str(1))) rows.add(discuss(c, d));
        rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return AllCoursesServiceHandler.page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** commentCourse(courseId, content): a new thread by the user */
    public Object commentCourse(Call c) {
        JsonObject k = ElsServiceHandler.course(c, c.str(0));
        if (!k.get("openDsc").getAsBoolean()) throw new Fault("els.discuss.closed", "评论区未开启");
        JsonObject d = entry(c, k.get("id").getAsString(), null, c.str(1));
        d.add("discussList", new JsonArray());
        c.db.table("els_discuss").add(d);
        return discuss(c, d);
    }

    /** replyCourse(discussId, replyId, content): a reply in the thread, to the thread itself or to one of its replies */
    public Object replyCourse(Call c) {
        JsonObject d = c.db.find("els_discuss", "discussId", String.valueOf(c.str(0))), to = d;
        if (d == null) throw new Fault("els.discuss.not.exists", "评论不存在");
        for (JsonElement r : d.getAsJsonArray("discussList"))
            if (r.getAsJsonObject().get("discussId").getAsString().equals(c.str(1))) to = r.getAsJsonObject();
        if (to == d && !d.get("discussId").getAsString().equals(c.str(1))) throw new Fault("els.discuss.not.exists", "回复的评论不存在");
        JsonObject r = entry(c, d.get("objectId").getAsString(), to.get("idPath").getAsString(), c.str(2));
        d.getAsJsonArray("discussList").add(r);
        return discuss(c, r);
    }

    private static JsonObject entry(Call c, String objectId, String parentPath, String content) {
        if (content == null || content.trim().isEmpty()) throw new Fault("els.discuss.empty", "内容不能为空");
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject d = new JsonObject();
        d.addProperty("discussId", id);
        d.addProperty("objectId", objectId);
        d.addProperty("idPath", parentPath == null ? id : parentPath + "/" + id);
        d.addProperty("creatorId", ElsServiceHandler.uid(c));
        d.addProperty("content", content);
        d.addProperty("createTime", System.currentTimeMillis());
        return d;
    }

    /** an entry as ElsCourseCommentReply: its creator's name and face, its replies */
    private static JsonObject discuss(Call c, JsonObject d) {
        JsonObject o = ElsServiceHandler.copy(d, "discussId", "objectId", "idPath", "content", "createTime");
        JsonObject u = c.db.find("user", "userId", d.get("creatorId").getAsString()), creator = new JsonObject();
        creator.add("userName", u.get("userName"));
        if (u.has("faceUrl")) creator.add("faceUrl", u.get("faceUrl"));
        o.add("creator", creator);
        JsonArray replies = new JsonArray();
        if (d.has("discussList")) for (JsonElement r : d.getAsJsonArray("discussList")) replies.add(discuss(c, r.getAsJsonObject()));
        o.add("discussList", replies);
        o.addProperty("replyCount", replies.size());
        return o;
    }
}
