/*
 * Part of the open-platform server stand-in: the training activity service (TamService) -
 * my activities (table tam_activity, members in userIds), collected materials (tam_material, tam_collect), sign-ins (tam_sign) and the users' sign records (tam_user_sign).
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
                    || ("," + a.get("chargePersonid").getAsString() + ",").contains("," + userId + ",")) rows.add(a);
        return page(c.args.get(0).getAsJsonObject(), rows);
    }

    /** getCurrentValidSignInfo(activityId): the activity's sign-in open now, else null */
    public Object getCurrentValidSignInfo(Call c) {
        c.user();
        long now = System.currentTimeMillis();
        for (JsonObject s : c.db.table("tam_sign"))
            if (s.get("activityId").getAsString().equals(c.str(0)) && "SIGN_ING".equals(s.get("status").getAsString())
                    && s.get("startTime").getAsLong() <= now && now < s.get("endTime").getAsLong()) return s;
        return null;
    }

    /** findUserSign(activityId, signId, userId): the user's record of that sign-in, else null */
    public Object findUserSign(Call c) {
        c.user();
        return c.db.find("tam_user_sign", "signId", c.str(1), "userId", c.str(2));
    }

    /** saveSignResultV2(userSignInfo): signs the user in while the sign-in is open; the record with its rank and score */
    public Object saveSignResultV2(Call c) {
        JsonObject user = c.user(), in = c.args.get(0).getAsJsonObject();
        JsonObject sign = c.db.find("tam_sign", "signId", in.get("signId").getAsString());
        if (sign == null) throw new Fault("tam.sign.not.exists", "签到不存在");
        long now = System.currentTimeMillis();
        if (now < sign.get("startTime").getAsLong()) throw new Fault("tam.sign.not.start", "签到尚未开始");
        if (now >= sign.get("endTime").getAsLong() || !"SIGN_ING".equals(sign.get("status").getAsString()))
            throw new Fault("tam.sign.end", "签到已结束");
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
        return r;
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
        String userId = c.user().get("userId").getAsString();
        JsonObject in = c.args.get(0).getAsJsonObject();
        JsonObject a = c.db.find("tam_activity", "activityId", in.get("activityId").getAsString());
        if (a == null) throw new Fault("tam.activity.not.exists", "活动不存在");
        if (!("," + a.get("chargePersonid").getAsString() + ",").contains("," + userId + ","))
            throw new Fault("tam.sign.not.manager", "只有活动负责人才能发起签到");
        JsonObject s = in.deepCopy();
        s.addProperty("signId", "ts" + System.nanoTime());
        s.add("activityName", a.get("activityName"));
        s.addProperty("status", "SIGN_ING");
        s.addProperty("createTime", System.currentTimeMillis());
        c.db.table("tam_sign").add(s);
        return s.get("signId").getAsString();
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
