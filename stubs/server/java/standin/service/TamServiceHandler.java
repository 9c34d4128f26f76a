/*
 * Part of the open-platform server stand-in: the training activity service (TamService) -
 * my activities (table tam_activity, members in userIds), collected materials (tam_material, tam_collect), sign-ins (tam_sign) and the users' sign records (tam_user_sign);
 * the micro-activities of an activity (tam_act_mat: stageName, sourceType, materialId, publishTime null = not published, levelType, attendUserIds).
 * Points: tam_score_item (ledger), tam_plus_reason, exam results tam_exam_result; the photo wall: tam_photo_wall (likes and comments inside).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class TamServiceHandler {

    /** loadMyActivities(page): the activities the session user attends or is in charge of, paged */
    public Object loadMyActivities(Call c) {
        String userId = c.user().get("userId").getAsString();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : c.db.table("tam_activity"))
            if (a.getAsJsonArray("userIds").contains(new com.google.gson.JsonPrimitive(userId))
                    || inCharge(a, userId)) rows.add(a);
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** getCurrentValidSignInfo(activityId): the activity's sign-in open now, else null */
    public Object getCurrentValidSignInfo(Call c) {
        c.user();
        long now = System.currentTimeMillis();
        for (JsonObject s : c.db.table("tam_sign"))
            if (s.get("activityId").getAsString().equals(c.str(0)) && running(s) && s.get("startTime").getAsLong() <= now) return s;
        return null;
    }

    /** findUserSign(activityId, signId, userId): the user's record of that sign-in, else null */
    public Object findUserSign(Call c) {
        c.user();
        return c.db.find("tam_user_sign", "signId", c.str(1), "userId", c.str(2));
    }

    /** saveSignResultV2(userSignInfo): signs the user in while the sign-in is open, adding its points; the record with its rank and score */
    public Object saveSignResultV2(Call c) {
        JsonObject user = c.user(), in = c.args.get(0).getAsJsonObject();
        JsonObject sign = sign(c, in.get("signId").getAsString());
        long now = System.currentTimeMillis();
        if (now < sign.get("startTime").getAsLong()) throw new Fault("tam.sign.not.start", "签到尚未开始");
        if (!running(sign)) throw new Fault("tam.sign.end", "签到已结束");
        String userId = user.get("userId").getAsString();
        JsonObject r = c.db.find("tam_user_sign", "signId", sign.get("signId").getAsString(), "userId", userId);
        if (r != null) return r;
        int rank = 1;
        for (JsonObject o : c.db.table("tam_user_sign")) if (o.get("signId").getAsString().equals(sign.get("signId").getAsString())) rank++;
        r = in.deepCopy();
        r.addProperty("userId", userId);
        r.addProperty("userName", user.get("userName").getAsString());
        r.addProperty("createTime", now);
        r.addProperty("userSignRank", rank);
        r.add("score", sign.get("score"));
        r.addProperty("signSuccess", true);
        c.db.table("tam_user_sign").add(r);
        signScore(c, sign, userId);
        return r;
    }

    /** the points of a sign-in for a user who signed: a SIGN_IN item of the sign-in's score in its activity (tam_score_item) */
    static void signScore(Call c, JsonObject sign, String userId) {
        JsonObject item = new JsonObject();
        item.add("activityId", sign.get("activityId"));
        item.add("signId", sign.get("signId"));
        item.addProperty("userId", userId);
        item.add("score", sign.get("score"));
        item.addProperty("type", "SIGN_IN");
        item.addProperty("remark", "签到");
        item.addProperty("scoreTime", System.currentTimeMillis());
        c.db.table("tam_score_item").add(item);
    }

    /** loadMyCollectedMaterials(page, keyword) - callers pass the search text: the user's collected materials whose title holds it, paged */
    public Object loadMyCollectedMaterials(Call c) {
        String userId = c.user().get("userId").getAsString(), key = c.str(1);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject col : c.db.table("tam_collect")) {
            JsonObject m = c.db.find("tam_material", "materialId", col.get("materialId").getAsString());
            if (!col.get("userId").getAsString().equals(userId) || m == null
                    || key != null && !m.get("materialTitle").getAsString().contains(key)) continue;
            m = m.deepCopy();
            m.add("createTime", col.get("createTime"));
            rows.add(m);
        }
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** markMaterialCollected(materialId, collectState): true collects the material for the user, false removes it */
    public Object markMaterialCollected(Call c) {
        String userId = c.user().get("userId").getAsString();
        if (c.db.find("tam_material", "materialId", c.str(0)) == null) throw new Fault("tam.material.not.exists", "资料不存在");
        JsonObject col = c.db.find("tam_collect", "userId", userId, "materialId", c.str(0));
        if (c.args.get(1).getAsBoolean() && col == null) {
            col = new JsonObject();
            col.addProperty("userId", userId);
            col.addProperty("materialId", c.str(0));
            col.addProperty("createTime", System.currentTimeMillis());
            c.db.table("tam_collect").add(col);
        } else if (!c.args.get(1).getAsBoolean() && col != null) c.db.table("tam_collect").remove(col);
        return null;
    }

    /** publishSignInfoV2(launchSignInfo): the person in charge opens a sign-in of the activity; its new signId */
    public Object publishSignInfoV2(Call c) {
        JsonObject in = c.args.get(0).getAsJsonObject();
        JsonObject a = manager(c, in.get("activityId").getAsString());
        JsonObject s = in.deepCopy();
        s.addProperty("signId", "ts" + System.nanoTime());
        s.add("activityName", a.get("activityName"));
        s.addProperty("status", "SIGN_ING");
        s.addProperty("createTime", System.currentTimeMillis());
        c.db.table("tam_sign").add(s);
        return s.get("signId").getAsString();
    }

    /** loadActMatRelByActivityId(activityId): the activity's micro-activities grouped in their stages, in order */
    public Object loadActMatRelByActivityId(Call c) {
        c.user();
        JsonArray stages = new JsonArray();
        JsonObject stage = null;
        for (JsonObject m : actMats(c, c.str(0), false)) {
            String name = m.has("stageName") && !m.get("stageName").isJsonNull() ? m.get("stageName").getAsString() : "";
            if (stage == null || !stage.get("stageName").getAsString().equals(name)) {
                stage = new JsonObject();
                stage.addProperty("stageName", name);
                stage.add("actMatRelList", new JsonArray());
                stages.add(stage);
            }
            stage.getAsJsonArray("actMatRelList").add(m);
        }
        return stages;
    }

    /** publishMicroActivity(actMatId): the person in charge publishes a planned micro-activity */
    public Object publishMicroActivity(Call c) {
        JsonObject m = managedActMat(c, c.str(0));
        if (!m.get("publishTime").isJsonNull()) throw new Fault("tam.actmat.published", "该微活动已发布");
        m.addProperty("publishTime", System.currentTimeMillis());
        m.addProperty("status", "PUBLISH");
        return null;
    }

    /** loadPublishedMicroActivities(activityId): the published micro-activities by publish time, each with the user's attend state */
    public Object loadPublishedMicroActivities(Call c) {
        String userId = c.user().get("userId").getAsString();
        List<JsonObject> rows = actMats(c, c.str(0), true);
        java.util.Collections.sort(rows, (a, b) -> Long.compare(a.get("publishTime").getAsLong(), b.get("publishTime").getAsLong()));
        for (JsonObject m : rows) {
            String state = m.getAsJsonArray("attendUserIds").contains(new com.google.gson.JsonPrimitive(userId)) ? "COMPLETE" : "UNCOMPLETED";
            if ("SIGN_IN".equals(m.get("sourceType").getAsString())) {
                JsonObject s = c.db.find("tam_sign", "signId", m.get("materialId").getAsString());
                state = c.db.find("tam_user_sign", "signId", m.get("materialId").getAsString(), "userId", userId) != null ? "COMPLETE"
                        : s == null || !running(s) ? "INVALID" : "UNCOMPLETED";
            }
            m.addProperty("attendStatusStr", state);
        }
        return rows;
    }

    /** markPublishedMicroActivityImportantType(actMatId, levelType): the person in charge marks it IMPORTANT or clears the mark (null) */
    public Object markPublishedMicroActivityImportantType(Call c) {
        managedActMat(c, c.str(0)).addProperty("levelType", c.str(1));
        return null;
    }

    /** createPublicNotice(activityId, content) - callers pass the activity and the notice text: a published notice; its publicNoticeId and actMatId */
    public Object createPublicNotice(Call c) {
        manager(c, c.str(0));
        JsonObject m = new JsonObject();
        long now = System.currentTimeMillis();
        m.addProperty("actMatId", "am" + System.nanoTime());
        m.addProperty("activityId", c.str(0));
        m.addProperty("materialId", "tn" + System.nanoTime());
        m.addProperty("materialTitle", c.str(1));
        m.addProperty("sourceType", "PUBLIC_NOTICE");
        m.addProperty("status", "PUBLISH");
        m.addProperty("publishTime", now);
        m.add("attendUserIds", new JsonArray());
        c.db.table("tam_act_mat").add(m);
        JsonObject r = new JsonObject();
        r.add("publicNoticeId", m.get("materialId"));
        r.add("actMatId", m.get("actMatId"));
        return r;
    }

    /** copies of the activity's micro-activities (only the published ones if asked), each with its material */
    private static List<JsonObject> actMats(Call c, String activityId, boolean published) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : c.db.table("tam_act_mat")) {
            if (!m.get("activityId").getAsString().equals(activityId) || published && m.get("publishTime").isJsonNull()) continue;
            JsonObject r = m.deepCopy(), mat = new JsonObject();
            mat.add("materialId", m.get("materialId"));
            mat.add("materialTitle", m.get("materialTitle"));
            mat.add("sourceType", m.get("sourceType"));
            mat.add("summary", m.get("remark"));
            r.add("materialInfo", mat);
            rows.add(r);
        }
        return rows;
    }

    /** the micro-activity, if the session user is in charge of its activity */
    private static JsonObject managedActMat(Call c, String actMatId) {
        JsonObject m = c.db.find("tam_act_mat", "actMatId", actMatId);
        if (m == null) throw new Fault("tam.actmat.not.exists", "微活动不存在");
        manager(c, m.get("activityId").getAsString());
        return m;
    }

    static JsonObject sign(Call c, String signId) {
        JsonObject s = c.db.find("tam_sign", "signId", signId);
        if (s == null) throw new Fault("tam.sign.not.exists", "签到不存在");
        return s;
    }

    /** whether the sign-in is running: SIGN_ING and its end not passed */
    static boolean running(JsonObject s) {
        return "SIGN_ING".equals(s.get("status").getAsString()) && System.currentTimeMillis() < s.get("endTime").getAsLong();
    }

    /** the activity, if the session user is in charge of it */
    static JsonObject manager(Call c, String activityId) {
        String userId = c.user().get("userId").getAsString();
        JsonObject a = activity(c, activityId);
        if (!inCharge(a, userId)) throw new Fault("tam.not.manager", "只有活动负责人才能操作");
        return a;
    }

    /** whether the user is one of the activity's persons in charge (chargePersonid: ids joined by commas) */
    public static boolean inCharge(JsonObject activity, String userId) {
        return ("," + activity.get("chargePersonid").getAsString() + ",").contains("," + userId + ",");
    }

    /** listAttendUserIdByActivtityId(activityId): the user ids of the activity's members */
    public Object listAttendUserIdByActivtityId(Call c) {
        c.user();
        return attendees(c, c.str(0));
    }

    /** loadAllAttendUserIdByActivityId(activityId): the same members (the live show's students) */
    public Object loadAllAttendUserIdByActivityId(Call c) {
        return listAttendUserIdByActivtityId(c);
    }

    /** listAllPlusReason(): the reasons a person in charge may give for classroom points (table tam_plus_reason) */
    public Object listAllPlusReason(Call c) {
        c.user();
        return c.db.table("tam_plus_reason");
    }

    /** addUserScoreItem(activityId, actMatId or null, score, type, {userId: reason}) - the person in charge adds points (table tam_score_item);
     *  the ids that got none: not a member, or already given points for that exam */
    public Object addUserScoreItem(Call c) {
        manager(c, c.str(0));
        List<String> members = attendees(c, c.str(0)), failed = new ArrayList<String>();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : c.args.get(4).getAsJsonObject().entrySet()) {
            if (!members.contains(e.getKey()) || c.str(1) != null && c.db.find("tam_score_item", "actMatId", c.str(1), "userId", e.getKey()) != null) {
                failed.add(e.getKey());
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("activityId", c.str(0));
            item.addProperty("actMatId", c.str(1));
            item.addProperty("userId", e.getKey());
            item.add("score", c.args.get(2));
            item.addProperty("type", c.str(3));
            item.add("remark", e.getValue());
            item.addProperty("scoreTime", System.currentTimeMillis());
            c.db.table("tam_score_item").add(item);
        }
        return failed;
    }

    /** listUserScoreInfoByActivityId(page, activityId): the members by their total points, highest first, with their rank; paged */
    public Object listUserScoreInfoByActivityId(Call c) {
        c.user();
        return page(c.args.get(0).getAsJsonObject(), scoreBoard(c, c.str(1)));
    }

    /** loadUserScoreInfoByIds(activityId, userId): that member's line of the score board */
    public Object loadUserScoreInfoByIds(Call c) {
        c.user();
        for (JsonObject s : scoreBoard(c, c.str(0))) if (s.get("userId").getAsString().equals(c.str(1))) return s;
        return null;
    }

    /** userScorePage(page, activityId, userId): the member's points in the activity, newest first; paged */
    public Object userScorePage(Call c) {
        c.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject i : c.db.table("tam_score_item"))
            if (i.get("activityId").getAsString().equals(c.str(1)) && i.get("userId").getAsString().equals(c.str(2))) rows.add(i);
        rows.sort((x, y) -> Long.compare(y.get("scoreTime").getAsLong(), x.get("scoreTime").getAsLong()));
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** listPublishedActMatRel(activityId, sourceType): the activity's published micro-activities of that type, each saying whether points were given for it */
    public Object listPublishedActMatRel(Call c) {
        List<JsonObject> rows = actMats(c, c.str(0), true);
        rows.removeIf(m -> !m.get("sourceType").getAsString().equals(c.str(1)));
        for (JsonObject m : rows) m.addProperty("plusScore", c.db.find("tam_score_item", "actMatId", m.get("actMatId").getAsString()) != null);
        return rows;
    }

    /** userExamRankPage(page, activityId, materialId, actMatId): the exam's results (table tam_exam_result), most correct then fastest first,
     *  with rank and the points already given; paged */
    public Object userExamRankPage(Call c) {
        c.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : c.db.table("tam_exam_result")) if (r.get("actMatId").getAsString().equals(c.str(3))) rows.add(r.deepCopy());
        rows.sort((x, y) -> x.get("countCorrect").getAsInt() != y.get("countCorrect").getAsInt() ? y.get("countCorrect").getAsInt() - x.get("countCorrect").getAsInt()
                : Long.compare(x.get("endTime").getAsLong() - x.get("startTime").getAsLong(), y.get("endTime").getAsLong() - y.get("startTime").getAsLong()));
        for (int i = 0; i < rows.size(); i++) {
            JsonObject r = rows.get(i), given = c.db.find("tam_score_item", "actMatId", c.str(3), "userId", r.get("userId").getAsString());
            r.addProperty("userRank", i + 1);
            r.add("userName", c.db.find("user", "userId", r.get("userId").getAsString()).get("userName"));
            if (given != null) r.addProperty("plusScore", given.get("score").getAsInt());
        }
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** listAllPhotoWall(page, activityId): the activity's photo wall (table tam_photo_wall, comments inside), newest first, with the pictures' URLs; paged */
    public Object listAllPhotoWall(Call c) {
        c.user();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject w : c.db.table("tam_photo_wall")) {
            if (!w.get("activityId").getAsString().equals(c.str(1))) continue;
            JsonObject o = w.deepCopy();
            JsonArray urls = new JsonArray();
            for (String id : o.get("storeFileId").getAsString().split(",")) urls.add(c.db.url + "/file/" + id);
            o.add("imagePathList", urls);
            rows.add(o);
        }
        rows.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** savePhotoWall(photoWall): a member posts text and uploaded pictures (storeFileId, comma-separated); the new id */
    public Object savePhotoWall(Call c) {
        String userId = c.user().get("userId").getAsString();
        JsonObject in = c.args.get(0).getAsJsonObject();
        if (!attendees(c, in.get("activityId").getAsString()).contains(userId)) throw new Fault("tam.not.member", "你不是该活动的学员");
        for (String id : in.get("storeFileId").getAsString().split(","))
            if (c.db.find("stored_file", "storedFileId", id) == null) throw new Fault("open.file.not.exists", "文件不存在");
        JsonObject w = new JsonObject();
        w.addProperty("photoWallId", "tpw" + System.nanoTime());
        w.add("activityId", in.get("activityId"));
        w.addProperty("createBy", userId);
        w.add("content", in.get("content"));
        w.addProperty("createTime", System.currentTimeMillis());
        w.add("storeFileId", in.get("storeFileId"));
        w.add("praiseUserIds", new JsonArray());
        w.add("photoWallCommentList", new JsonArray());
        c.db.table("tam_photo_wall").add(w);
        return w.get("photoWallId").getAsString();
    }

    /** praisePhotoWall(photoWallId, like): true adds the user's like, false takes it back */
    public Object praisePhotoWall(Call c) {
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(c.user().get("userId").getAsString());
        JsonArray likes = photoWall(c, c.str(0)).getAsJsonArray("praiseUserIds");
        if (!c.args.get(1).getAsBoolean()) likes.remove(me);
        else if (!likes.contains(me)) likes.add(me);
        return null;
    }

    /** savePhotoWallComment(comment): the user's comment (parentId: the user replied to); its id */
    public Object savePhotoWallComment(Call c) {
        JsonObject in = c.args.get(0).getAsJsonObject(), cm = in.deepCopy();
        cm.addProperty("commentId", "tpc" + System.nanoTime());
        cm.add("createBy", c.user().get("userId"));
        cm.addProperty("createTime", System.currentTimeMillis());
        photoWall(c, in.get("photoWallId").getAsString()).getAsJsonArray("photoWallCommentList").add(cm);
        return cm.get("commentId").getAsString();
    }

    /** deletePhotoWallCommentById(commentId): the user deletes a comment of theirs; the count removed */
    public Object deletePhotoWallCommentById(Call c) {
        String userId = c.user().get("userId").getAsString();
        for (JsonObject w : c.db.table("tam_photo_wall"))
            for (com.google.gson.JsonElement e : w.getAsJsonArray("photoWallCommentList"))
                if (e.getAsJsonObject().get("commentId").getAsString().equals(c.str(0))) {
                    if (!e.getAsJsonObject().get("createBy").getAsString().equals(userId)) throw new Fault("tam.comment.not.owner", "只能删除自己的评论");
                    w.getAsJsonArray("photoWallCommentList").remove(e);
                    return 1;
                }
        return 0;
    }

    /** deletePhotoWallById(photoWallId): the user deletes a post of theirs; the count removed */
    public Object deletePhotoWallById(Call c) {
        JsonObject w = photoWall(c, c.str(0));
        if (!w.get("createBy").getAsString().equals(c.user().get("userId").getAsString())) throw new Fault("tam.photowall.not.owner", "只能删除自己的照片");
        c.db.table("tam_photo_wall").remove(w);
        return 1;
    }

    /** the activity's members (userIds) */
    private static List<String> attendees(Call c, String activityId) {
        List<String> ids = new ArrayList<String>();
        for (com.google.gson.JsonElement e : activity(c, activityId).getAsJsonArray("userIds")) ids.add(e.getAsString());
        return ids;
    }

    private static JsonObject activity(Call c, String activityId) {
        JsonObject a = c.db.find("tam_activity", "activityId", activityId);
        if (a == null) throw new Fault("tam.activity.not.exists", "活动不存在");
        return a;
    }

    /** the members with their total points (tam_score_item), highest first, ranked */
    private static List<JsonObject> scoreBoard(Call c, String activityId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (String u : attendees(c, activityId)) {
            double total = 0;
            for (JsonObject i : c.db.table("tam_score_item"))
                if (i.get("activityId").getAsString().equals(activityId) && i.get("userId").getAsString().equals(u)) total += i.get("score").getAsDouble();
            JsonObject s = new JsonObject();
            s.addProperty("userId", u);
            s.add("userName", c.db.find("user", "userId", u).get("userName"));
            s.addProperty("totalScore", total);
            rows.add(s);
        }
        rows.sort((x, y) -> Double.compare(y.get("totalScore").getAsDouble(), x.get("totalScore").getAsDouble()));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("ranking", i + 1);
        return rows;
    }

    private static JsonObject photoWall(Call c, String photoWallId) {
        JsonObject w = c.db.find("tam_photo_wall", "photoWallId", photoWallId);
        if (w == null) throw new Fault("tam.photowall.not.exists", "照片不存在");
        return w;
    }

    /** rows as a Page: the page's pageNo / pageSize slice and the total */
    private static JsonObject page(JsonObject page, List<JsonObject> rows) {
        int no = page.get("pageNo").getAsInt(), size = page.get("pageSize").getAsInt();
        JsonArray slice = new JsonArray();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) slice.add(rows.get(i));
        JsonObject p = page.deepCopy();
        p.add("rows", slice);
        p.addProperty("total", rows.size());
        return p;
    }
}
