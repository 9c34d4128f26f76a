/*
 * Part of the open-platform server stand-in: the manager-side sign-in service (TamSignManageService) -
 * an activity's sign-ins (table tam_sign), their results per member (tam_user_sign, with their points in tam_score_item), correcting, archiving and extending them.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

/**
 * Answers the manager-side sign-in calls from the in-memory tables in c.db, calling
 * TamServiceHandler.manager on the activity before reading or changing tam_sign rows in place.
 * Listings return deep copies made by state, so a running sign-in past its end reads as SIGN_END
 * while its stored status stays unchanged. A correction adds or removes a member's tam_user_sign
 * row together with its tam_score_item row, and is refused once the sign-in is SIGN_FILED. An
 * extension must be positive and keep the whole span within 120 whole minutes: a 90-minute sign-in
 * extended by 31 totals 121 and is refused.
 */
public class TamSignManageServiceHandler {

    /** loadSignInfos(activityId) - callers pass the activity id: its sign-ins, newest first, a running one past its end as SIGN_END */
    public Object loadSignInfos(Call c) {
        TamServiceHandler.manager(c, c.str(0));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : c.db.table("tam_sign")) if (s.get("activityId").getAsString().equals(c.str(0))) rows.add(0, state(s));
        return rows;
    }

    /** loadSignResults(activityId, signId): the sign-in with one result per member of the activity */
    public Object loadSignResults(Call c) {
        JsonObject a = TamServiceHandler.manager(c, c.str(0)), s = TamServiceHandler.sign(c, c.str(1));
        JsonArray list = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("userIds")) {
            JsonObject r = c.db.find("tam_user_sign", "signId", c.str(1), "userId", id.getAsString()), u = new JsonObject();
            u.addProperty("signId", c.str(1));
            u.addProperty("activityId", c.str(0));
            u.add("userId", id);
            u.add("userName", c.db.find("user", "userId", id.getAsString()).get("userName"));
            if (r != null) u.add("createTime", r.get("createTime"));
            u.addProperty("signSuccess", r != null);
            list.add(u);
        }
        s.add("userSignList", list);
        return s;
    }

    /** updateSignResults(userSignInfos): the manager's corrections - a record and its points made for each user marked signed, removed for each marked absent */
    public Object updateSignResults(Call c) {
        for (JsonElement e : c.args.get(0).getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject(), s = TamServiceHandler.sign(c, in.get("signId").getAsString());
            TamServiceHandler.manager(c, s.get("activityId").getAsString());
            if ("SIGN_FILED".equals(s.get("status").getAsString())) throw new Fault("tam.sign.filed", "签到已归档，不能修改");
            JsonObject r = c.db.find("tam_user_sign", "signId", in.get("signId").getAsString(), "userId", in.get("userId").getAsString());
            if (in.get("signSuccess").getAsBoolean() && r == null) {
                r = new JsonObject();
                for (String k : new String[] { "signId", "activityId", "userId", "userName" }) r.add(k, in.get(k));
                r.addProperty("createTime", System.currentTimeMillis());
                r.add("score", s.get("score"));
                r.addProperty("signSuccess", true);
                c.db.table("tam_user_sign").add(r);
                TamServiceHandler.signScore(c, s, in.get("userId").getAsString());
            } else if (!in.get("signSuccess").getAsBoolean() && r != null) {
                c.db.table("tam_user_sign").remove(r);
                c.db.table("tam_score_item").remove(c.db.find("tam_score_item", "signId", in.get("signId").getAsString(), "userId", in.get("userId").getAsString()));
            }
        }
        return null;
    }

    /** updateSignInfoStatus(signId, status): the manager sets the sign-in's state (SIGN_FILED archives it) */
    public Object updateSignInfoStatus(Call c) {
        JsonObject s = TamServiceHandler.sign(c, c.str(0));
        TamServiceHandler.manager(c, s.get("activityId").getAsString());
        s.addProperty("status", c.str(1));
        return null;
    }

    /** delaySignEffectiveTime(launchSignInfo): a running sign-in ends effectiveTime minutes later, at most 120 whole minutes after its start, counted as the app counts them */
    public Object delaySignEffectiveTime(Call c) {
        JsonObject in = c.args.get(0).getAsJsonObject(), s = TamServiceHandler.sign(c, in.get("signId").getAsString());
        TamServiceHandler.manager(c, s.get("activityId").getAsString());
        if (!"SIGN_ING".equals(state(s).get("status").getAsString())) throw new Fault("tam.sign.end", "签到已结束");
        long end = s.get("endTime").getAsLong() + in.get("effectiveTime").getAsInt() * 60000L;
        if (in.get("effectiveTime").getAsInt() <= 0 || (end - s.get("startTime").getAsLong()) / 60000 > 120)
            throw new Fault("tam.sign.delay.over", "签到时长不能超过120分钟");
        s.addProperty("endTime", end);
        return null;
    }

    /** a copy of the sign-in, a running one whose end has passed as SIGN_END */
    private static JsonObject state(JsonObject s) {
        JsonObject r = s.deepCopy();
        if ("SIGN_ING".equals(r.get("status").getAsString()) && !TamServiceHandler.running(r))
            r.addProperty("status", "SIGN_END");
        return r;
    }
}
