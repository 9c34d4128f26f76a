/*
 * Part of the open-platform server stand-in: the home service (HomeService) - the corp's apps, cloud setting
 * and the apps' counts (when each user last opened an app: table app_access).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Call;
import standin.Fault;

public class HomeServiceHandler {

    /** listMobileApp(appType): the apps of the session's corp */
    public Object listMobileApp(Call c) {
        String corpCode = c.user().get("corpCode").getAsString();
        JsonArray apps = new JsonArray();
        for (JsonObject app : c.db.table("mobile_app"))
            if (corpCode.equals(app.get("corpCode").getAsString())) apps.add(app);
        return apps;
    }

    /** loadCloudSetting(): the corp's setting */
    public Object loadCloudSetting(Call c) {
        return corp(c).get("cloudSetting");
    }

    /** loadReminderByAppCode(appCodes): per app the session user's count - unread messages (im_information_center), the exams and surveys the user can still take (ems_my_exam, qsm_user), the others' blogs and questions since the user last opened wb_user / qa_wenda */
    public Object loadReminderByAppCode(Call c) {
        JsonObject counts = new JsonObject();
        for (JsonElement code : c.args.get(0).getAsJsonArray()) counts.addProperty(code.getAsString(), count(c, code.getAsString()));
        return counts;
    }

    /** saveLastAccessTimeStamp(appCode): the user opens the app now; its new items count from here (table app_access) */
    public Object saveLastAccessTimeStamp(Call c) {
        String userId = c.user().get("userId").getAsString();
        JsonObject r = c.db.find("app_access", "userId", userId, "appCode", c.str(0));
        if (r == null) {
            c.db.table("app_access").add(r = new JsonObject());
            r.addProperty("userId", userId);
            r.addProperty("appCode", c.str(0));
        }
        r.addProperty("accessTime", System.currentTimeMillis());
        return null;
    }

    /** singleSignUrl(appId) - callers pass the light app's id: its address with the session added */
    public Object singleSignUrl(Call c) {
        JsonObject app = c.db.find("mobile_app", "appId", c.str(0), "corpCode", c.user().get("corpCode").getAsString());
        if (app == null || !app.has("apkDownloadUrl")) throw new Fault("open.app.not.exists", "应用不存在");
        String url = app.get("apkDownloadUrl").getAsString();
        return url + (url.contains("?") ? "&" : "?") + "eln_session_id=" + c.sessionId;
    }

    /** one app's count for the session user (0 for an app without one) */
    private static long count(Call c, String appCode) {
        if ("im_information_center".equals(appCode)) return (Long) new ReminderServiceHandler().countUnreadMessages(c);
        String userId = c.user().get("userId").getAsString(), corpCode = c.user().get("corpCode").getAsString();
        JsonObject seen = c.db.find("app_access", "userId", userId, "appCode", appCode);
        long now = System.currentTimeMillis(), since = seen == null ? 0 : seen.get("accessTime").getAsLong(), n = 0;
        if ("ems_my_exam".equals(appCode))
            for (JsonElement e : ((JsonObject) new EmsServiceHandler().loadExamsAfter(c)).getAsJsonArray("results"))
                if (EmsServiceHandler.open(e.getAsJsonObject(), now)) n++;
        if ("qsm_user".equals(appCode))
            for (JsonElement s : ((JsonObject) new QsmServiceHandler().sync(c)).getAsJsonArray("results"))
                if (!s.getAsJsonObject().get("joined").getAsBoolean() && now <= s.getAsJsonObject().get("endTime").getAsLong()) n++;
        if ("wb_user".equals(appCode))
            for (JsonObject b : c.db.table("wb_blog"))
                if (b.get("createTime").getAsLong() > since && !userId.equals(b.get("createBy").getAsString()) && WbBlogServiceHandler.ofCorp(c, corpCode, b)) n++;
        if ("qa_wenda".equals(appCode))
            for (JsonObject q : c.db.table("qa_question"))
                if (q.get("createTime").getAsLong() > since && !userId.equals(q.get("userId").getAsString()) && corpCode.equals(q.get("corpCode").getAsString())) n++;
        return n;
    }

    static JsonObject corp(Call c) {
        return c.db.find("corp", "corpCode", c.user().get("corpCode").getAsString());
    }
}
