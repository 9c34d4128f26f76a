/*
 * Part of the open-platform server stand-in: micro-blog comments (WbCommentService). Table: wb_comment.
 */
package standin.service;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class WbCommentServiceHandler {

    /** comment(blogId, content, isAlsoToBlog): the comment; ticked, also a blog of type "comments" quoting the blog */
    public Object comment(Call c) {
        String me = WbBlogServiceHandler.check(c, true);
        JsonObject m = store(c, me, c.str(0), c.str(1));
        if ("true".equals(c.str(2))) WbBlogServiceHandler.add(c, me, "comments", c.str(1), c.str(0), null);
        return out(c, m);
    }

    /** loadComments(blogId, page): newest first */
    public Object loadComments(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : c.db.table("wb_comment")) if (m.get("blogId").getAsString().equals(c.str(0))) rows.add(out(c, m));
        rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return AllCoursesServiceHandler.page(c.args.get(1).getAsJsonObject(), rows);
    }

    static JsonObject store(Call c, String me, String blogId, String content) {
        if (blogId == null || c.db.find("wb_blog", "blogId", blogId) == null) throw new Fault("open.wb.blog.not.exists", "微博不存在");
        if (content == null || content.trim().isEmpty()) throw new Fault("open.wb.comment.empty", "评论内容不能为空");
        JsonObject m = new JsonObject();
        m.addProperty("commentId", WbBlogServiceHandler.id());
        m.addProperty("blogId", blogId);
        m.addProperty("createBy", me);
        m.addProperty("content", content);
        m.addProperty("createTime", System.currentTimeMillis());
        c.db.table("wb_comment").add(m);
        return m;
    }

    private static JsonObject out(Call c, JsonObject m) {
        JsonObject o = ElsServiceHandler.copy(m, "content", "createTime");
        o.add("nickName", c.db.find("user", "userId", m.get("createBy").getAsString()).get("nickName"));
        return o;
    }
}
