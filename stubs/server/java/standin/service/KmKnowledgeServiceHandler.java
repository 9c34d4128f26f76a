/*
 * Part of the open-platform server stand-in: the knowledge service (KmKnowledgeService) - lists,
 * detail with page images, browses, favourites, scores, download counts and view/download rights.
 * Tables: km_knowledge, km_category, km_browse, km_collect, km_score; files in stored_file.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.Call;
import standin.Fault;

public class KmKnowledgeServiceHandler {

    /** hottestKnowledgeList(page, types): most read first, paged */
    public Object hottestKnowledgeList(Call c) {
        return page(c, 0, sorted(list(c, 1, null), "readerCount"));
    }

    /** latestKnowledgeList(types): the 10 newest */
    public Object latestKnowledgeList(Call c) {
        return items(c, top(sorted(list(c, 0, null), "createTime"), 10));
    }

    /** topWeekRankKnowledgeList(types): the 10 best scored this week (weekPoint) */
    public Object topWeekRankKnowledgeList(Call c) {
        return items(c, top(sorted(list(c, 0, null), "weekPoint"), 10));
    }

    /** queryAllKnowledgeList(page, types, searchKey): names containing the key */
    public Object queryAllKnowledgeList(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject k : list(c, 1, null))
            if (c.str(2) == null || k.get("knowledgeName").getAsString().contains(c.str(2))) rows.add(k);
        return page(c, 0, rows);
    }

    /** userBrowse(types): what this user read, last read first */
    public Object userBrowse(Call c) {
        return items(c, mine(c, "km_browse", 0));
    }

    /** userCollect(page, types): this user's favourites, last added first */
    public Object userCollect(Call c) {
        return page(c, 0, mine(c, "km_collect", 1));
    }

    /** userUpload(page, types): what this user wrote, newest first */
    public Object userUpload(Call c) {
        return page(c, 0, sorted(list(c, 1, c.user().get("userId").getAsString()), "createTime"));
    }

    /** queryDetailByKnowledgeId(id): the detail, to those who may view it; the read is kept as this user's browse */
    public Object queryDetailByKnowledgeId(Call c) {
        JsonObject k = knowledge(c, c.str(0));
        String userId = c.user().get("userId").getAsString();
        if (!allowed(k, "viewUsers", userId)) throw new Fault("km.knowledge.view.forbidden", "您没有查看该资料的权限");
        JsonObject browse = c.db.find("km_browse", "userId", userId, "knowledgeId", c.str(0));
        if (browse == null) {
            c.db.table("km_browse").add(browse = row(userId, c.str(0)));
            k.addProperty("readerCount", k.get("readerCount").getAsInt() + 1);
        }
        browse.addProperty("time", System.currentTimeMillis());
        JsonObject d = new JsonObject();
        d.add("knowledgeId", k.get("knowledgeId"));
        d.add("knowledgeName", k.get("knowledgeName"));
        d.addProperty("fileUrl", url(c, k.get("file").getAsString()));
        d.add("fileLength", k.get("fileLength"));
        d.add("readerCount", k.get("readerCount"));
        JsonObject score = c.db.find("km_score", "userId", userId, "knowledgeId", c.str(0));
        if (score != null) d.add("selfPoint", score.get("score"));
        d.add("knowledgeDocType", k.get("docType"));
        JsonArray pages = new JsonArray();
        if (k.has("pages")) for (JsonElement p : k.getAsJsonArray("pages")) pages.add(url(c, p.getAsString()));
        d.addProperty("totalPage", k.has("totalPage") ? k.get("totalPage").getAsInt() : pages.size());
        d.add("imageUrlList", pages);
        return d;
    }

    /** increaseDownLoadCount(id) */
    public Object increaseDownLoadCount(Call c) {
        JsonObject k = knowledge(c, c.str(0));
        k.addProperty("downloadCount", k.get("downloadCount").getAsInt() + 1);
        return true;
    }

    /** collect(id): adds it to this user's favourites */
    public Object collect(Call c) {
        knowledge(c, c.str(0));
        String userId = c.user().get("userId").getAsString();
        if (c.db.find("km_collect", "userId", userId, "knowledgeId", c.str(0)) == null) {
            JsonObject f = row(userId, c.str(0));
            f.addProperty("time", System.currentTimeMillis());
            c.db.table("km_collect").add(f);
        }
        return true;
    }

    /** cancelCollect(id) */
    public Object cancelCollect(Call c) {
        return c.db.table("km_collect").remove(c.db.find("km_collect", "userId", c.user().get("userId").getAsString(), "knowledgeId", c.str(0)));
    }

    /** settingScore(id, score 1..5): once a user; the average follows */
    public Object settingScore(Call c) {
        JsonObject k = knowledge(c, c.str(0));
        String userId = c.user().get("userId").getAsString();
        int score = Integer.parseInt(c.str(1));
        if (score < 1 || score > 5 || c.db.find("km_score", "userId", userId, "knowledgeId", c.str(0)) != null) return false;
        JsonObject s = row(userId, c.str(0));
        s.addProperty("score", score);
        c.db.table("km_score").add(s);
        int n = k.get("scoreCount").getAsInt();
        k.addProperty("avgPoint", (k.get("avgPoint").getAsFloat() * n + score) / (n + 1));
        k.addProperty("scoreCount", n + 1);
        return true;
    }

    /** checkViewAuthorized(userId, id): open to all unless it names its readers */
    public Object checkViewAuthorized(Call c) {
        return allowed(knowledge(c, c.str(1)), "viewUsers", c.str(0));
    }

    /** checkAuthorized(userId, id): the download right - "allow", or the user is named */
    public Object checkAuthorized(Call c) {
        JsonObject k = knowledge(c, c.str(1));
        return "allow".equals(k.get("downloadSetting").getAsString()) || (k.has("downloadUsers") && allowed(k, "downloadUsers", c.str(0)));
    }

    private static boolean allowed(JsonObject k, String field, String userId) {
        if (!k.has(field)) return true;
        for (JsonElement u : k.getAsJsonArray(field)) if (u.getAsString().equals(userId)) return true;
        return false;
    }

    private static JsonObject knowledge(Call c, String id) {
        JsonObject k = c.db.find("km_knowledge", "knowledgeId", id, "corpCode", c.user().get("corpCode").getAsString());
        if (k == null) throw new Fault("km.knowledge.not.exists", "资料不存在");
        return k;
    }

    private static JsonObject row(String userId, String knowledgeId) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("knowledgeId", knowledgeId);
        return r;
    }

    static String url(Call c, String storedFileId) {
        return c.db.url + "/file/" + storedFileId;
    }

    /** The corp's knowledge of the types in argument typesArg (and by this author, if given). */
    static List<JsonObject> list(Call c, int typesArg, String author) {
        String corp = c.user().get("corpCode").getAsString();
        JsonArray types = c.args.get(typesArg).getAsJsonArray();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject k : c.db.table("km_knowledge"))
            if (corp.equals(k.get("corpCode").getAsString()) && types.contains(k.get("knowledgeType"))
                    && (author == null || author.equals(k.get("userId").getAsString()))) rows.add(k);
        return rows;
    }

    /** This user's knowledge held in a browse/collect table, latest first. */
    private static List<JsonObject> mine(Call c, String table, int typesArg) {
        String userId = c.user().get("userId").getAsString();
        List<JsonObject> marks = new ArrayList<JsonObject>();
        for (JsonObject m : c.db.table(table)) if (userId.equals(m.get("userId").getAsString())) marks.add(m);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<JsonObject> all = list(c, typesArg, null);
        for (JsonObject m : sorted(marks, "time"))
            for (JsonObject k : all) if (k.get("knowledgeId").equals(m.get("knowledgeId"))) rows.add(k);
        return rows;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, final String desc) {
        rows.sort(Comparator.comparingDouble((JsonObject k) -> -k.get(desc).getAsDouble()));
        return rows;
    }

    private static List<JsonObject> top(List<JsonObject> rows, int n) {
        return rows.subList(0, Math.min(n, rows.size()));
    }

    /** The Page in argument pageArg, filled with its page of rows. */
    static JsonObject page(Call c, int pageArg, List<JsonObject> rows) {
        JsonObject p = c.args.get(pageArg).getAsJsonObject();
        int no = p.get("pageNo").getAsInt(), size = p.get("pageSize").getAsInt();
        p.addProperty("total", rows.size());
        p.add("rows", items(c, rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size))));
        return p;
    }

    /** Rows as the app's KmKnowledge: category and author names, this user's favourite flag. */
    static JsonArray items(Call c, List<JsonObject> rows) {
        String userId = c.user().get("userId").getAsString();
        JsonArray out = new JsonArray();
        for (JsonObject k : rows) {
            JsonObject i = new JsonObject();
            for (String f : new String[]{"knowledgeId", "knowledgeName", "knowledgeCode", "knowledgeType", "fileType", "userId", "downloadSetting", "avgPoint"})
                i.add(f, k.get(f));
            i.add("categoryName", c.db.find("km_category", "categoryId", k.get("categoryId").getAsString()).get("categoryName"));
            i.add("userName", c.db.find("user", "userId", k.get("userId").getAsString()).get("userName"));
            i.addProperty("collect", c.db.find("km_collect", "userId", userId, "knowledgeId", k.get("knowledgeId").getAsString()) != null);
            out.add(i);
        }
        return out;
    }
}
