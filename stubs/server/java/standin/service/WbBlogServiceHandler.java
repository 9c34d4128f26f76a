/*
 * Part of the open-platform server stand-in: the micro-blog (WbBlogService). Tables: wb_blog (blogs, forwards, blogs from comments;
 * collectedBy), wb_topic, wb_comment, wb_follow (userId follows followId), wb_ban (userId, kind blacklist|banned).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import standin.Call;
import standin.Fault;

public class WbBlogServiceHandler {

    /** get(blogId) */
    public Object get(Call c) {
        return blog(c, row(c, c.str(0)));
    }

    /** post(blog): content, topicName (comma list of titles), imgFileId (comma list of stored files) */
    public Object post(Call c) {
        JsonObject b = c.args.get(0).getAsJsonObject();
        String content = b.has("content") ? b.get("content").getAsString() : "";
        String me = check(c, true);
        for (JsonObject r : c.db.table("wb_blog"))
            if (me.equals(str(r, "createBy")) && content.equals(str(r, "content")) && !r.has("refBlogId")
                    && System.currentTimeMillis() - r.get("createTime").getAsLong() < 20 * 60000L)
                throw new Fault("wb.blogContentRepeat", "20分钟内不能发布内容完全一致的微博");
        JsonObject r = add(c, me, "original", content, null, b.has("clientType") ? b.get("clientType").getAsString() : null);
        if (b.has("imgFileId")) r.add("imgFileId", b.get("imgFileId"));
        JsonArray topics = new JsonArray();
        if (b.has("topicName")) for (String t : b.get("topicName").getAsString().split(",")) if (!t.trim().isEmpty()) {
            JsonObject topic = c.db.find("wb_topic", "title", t.trim());
            if (topic == null) {
                topic = new JsonObject();
                topic.addProperty("topicId", id());
                topic.addProperty("title", t.trim());
                topic.addProperty("createBy", me);
                topic.add("followers", new JsonArray());
                c.db.table("wb_topic").add(topic);
            }
            topics.add(topic.get("topicId"));
        }
        r.add("topicIds", topics);
        return blog(c, r);
    }

    /** repost(blogId, content, commentOrigin, clientType): a forward; a forward of a forward quotes the first blog */
    public Object repost(Call c) {
        String me = check(c, true);
        JsonObject from = row(c, c.str(0));
        String origin = from.has("refBlogId") ? str(from, "refBlogId") : str(from, "blogId");
        JsonObject r = add(c, me, "broadcast", c.str(1) == null ? "" : c.str(1), origin, c.str(3));
        r.addProperty("broadcastId", str(from, "blogId"));
        if ("true".equals(c.str(2))) WbCommentServiceHandler.store(c, me, origin, c.str(1));
        return blog(c, r);
    }

    /** loadCorpBlogs(text, page): the company's blogs, those with the text when given (the square's search) */
    public Object loadCorpBlogs(Call c) {
        String corp = c.user().get("corpCode").getAsString(), q = c.str(0);
        return page(c, 1, r -> ofCorp(c, corp, r) && (q == null || str(r, "content").contains(q)));
    }

    /** the blog's author is of the corp */
    static boolean ofCorp(Call c, String corp, JsonObject blog) {
        return corp.equals(c.db.find("user", "userId", str(blog, "createBy")).get("corpCode").getAsString());
    }

    /** loadMyBlogs(clientType, page) */
    public Object loadMyBlogs(Call c) {
        String me = check(c, false);
        return page(c, 1, r -> me.equals(str(r, "createBy")));
    }

    /** loadMyConcernBlogs(clientType, page): mine and those of the users I follow */
    public Object loadMyConcernBlogs(Call c) {
        String me = check(c, false);
        List<String> ids = following(c, me);
        ids.add(me);
        return page(c, 1, r -> ids.contains(str(r, "createBy")));
    }

    /** loadMyCollectedBlogs(clientType, page) */
    public Object loadMyCollectedBlogs(Call c) {
        String me = check(c, false);
        return page(c, 1, r -> has(r, "collectedBy", me));
    }

    /** loadUserBlogs(userId, clientType, page) */
    public Object loadUserBlogs(Call c) {
        check(c, false);
        return page(c, 2, r -> str(r, "createBy").equals(c.str(0)));
    }

    /** loadTopicBlogs(topicId, clientType, page) */
    public Object loadTopicBlogs(Call c) {
        check(c, false);
        return page(c, 2, r -> has(r, "topicIds", c.str(0)));
    }

    /** loadRespostBlogs(blogId, clientType, page): its forwards */
    public Object loadRespostBlogs(Call c) {
        return page(c, 2, r -> c.str(0).equals(str(r, "refBlogId")) && "broadcast".equals(str(r, "blogType")));
    }

    /** collect(blogId) */
    public Object collect(Call c) {
        JsonObject r = row(c, c.str(0));
        String me = c.user().get("userId").getAsString();
        if (!r.has("collectedBy")) r.add("collectedBy", new JsonArray());
        if (!has(r, "collectedBy", me)) r.getAsJsonArray("collectedBy").add(me);
        return null;
    }

    /** cancelCollect(blogId) */
    public Object cancelCollect(Call c) {
        JsonObject r = row(c, c.str(0));
        if (r.has("collectedBy")) r.getAsJsonArray("collectedBy").remove(new com.google.gson.JsonPrimitive(c.user().get("userId").getAsString()));
        return null;
    }

    /** the user's id; a user on the blacklist may not use the blog, a banned one may not post */
    static String check(Call c, boolean posting) {
        String me = c.user().get("userId").getAsString();
        for (JsonObject b : c.db.table("wb_ban")) if (me.equals(str(b, "userId"))) {
            if ("blacklist".equals(str(b, "kind"))) throw new Fault("open.wb.user.in.blacklist", "您已被加入黑名单");
            if (posting) throw new Fault("open.wb.user.banned.post", "您已被禁止发言");
        }
        return me;
    }

    static JsonObject add(Call c, String me, String type, String content, String refBlogId, String clientType) {
        JsonObject r = new JsonObject();
        r.addProperty("blogId", id());
        r.addProperty("blogType", type);
        r.addProperty("content", content);
        r.addProperty("createBy", me);
        r.addProperty("createTime", System.currentTimeMillis());
        if (refBlogId != null) r.addProperty("refBlogId", refBlogId);
        if (clientType != null) r.addProperty("clientType", clientType);
        c.db.table("wb_blog").add(0, r);
        return r;
    }

    private static JsonObject row(Call c, String blogId) {
        JsonObject r = blogId == null ? null : c.db.find("wb_blog", "blogId", blogId);
        if (r == null) throw new Fault("open.wb.blog.not.exists", "微博不存在");
        return r;
    }

    /** the blogs (newest first) that pass, paged by argument i */
    private static JsonObject page(Call c, int i, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : c.db.table("wb_blog")) if (keep.test(r)) rows.add(r);
        rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonObject p = AllCoursesServiceHandler.page(c.args.get(i).getAsJsonObject(), rows);
        JsonArray out = new JsonArray();
        for (JsonElement r : p.getAsJsonArray("rows")) out.add(blog(c, r.getAsJsonObject()));
        p.add("rows", out);
        return p;
    }

    /** a row as OpenBlog: author, pictures, topics, counts, the quoted blog */
    static JsonObject blog(Call c, JsonObject r) {
        JsonObject o = ElsServiceHandler.copy(r, "blogId", "content", "blogType", "createBy", "createTime", "clientType", "refBlogId", "broadcastId", "imgFileId");
        JsonObject u = c.db.find("user", "userId", str(r, "createBy"));
        o.add("nickName", u.get("nickName"));
        o.add("createByName", u.get("userName"));
        if (u.has("faceUrl")) o.add("userPic", u.get("faceUrl"));
        JsonArray pics = new JsonArray();
        if (r.has("imgFileId")) for (String f : r.get("imgFileId").getAsString().split(",")) if (!f.isEmpty()) pics.add(c.db.url + "/file/" + f);
        o.add("pictureList", pics);
        JsonArray topics = new JsonArray();
        if (r.has("topicIds")) for (JsonElement t : r.getAsJsonArray("topicIds")) {
            JsonObject topic = ElsServiceHandler.copy(c.db.find("wb_topic", "topicId", t.getAsString()), "topicId", "title");
            topic.add("blogId", r.get("blogId"));
            topics.add(topic);
        }
        o.add("topicList", topics);
        String id = str(r, "blogId");
        long comments = 0, forwards = 0;
        for (JsonObject m : c.db.table("wb_comment")) if (id.equals(str(m, "blogId"))) comments++;
        for (JsonObject b : c.db.table("wb_blog")) if (id.equals(str(b, "refBlogId")) && "broadcast".equals(str(b, "blogType"))) forwards++;
        o.addProperty("commentsCnt", comments);
        o.addProperty("broadcastCnt", forwards);
        o.addProperty("collectCnt", r.has("collectedBy") ? r.getAsJsonArray("collectedBy").size() : 0);
        o.addProperty("collected", has(r, "collectedBy", c.user().get("userId").getAsString()));
        if (r.has("refBlogId")) {
            JsonObject ref = c.db.find("wb_blog", "blogId", str(r, "refBlogId"));
            if (ref != null) o.add("refBlog", blog(c, ref));
        }
        return o;
    }

    static List<String> following(Call c, String userId) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject f : c.db.table("wb_follow")) if (userId.equals(str(f, "userId"))) ids.add(str(f, "followId"));
        return ids;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static boolean has(JsonObject o, String k, String v) {
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) if (e.getAsString().equals(v)) return true;
        return false;
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
