/*
 * Part of the open-platform server stand-in: the home service (HomeService) - the corp's apps and cloud setting.
 */
package standin.service;

import com.google.gson.JsonArray;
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

    /** loadReminderByAppCode(appCodes): per app the session user's count - unread messages for im_information_center, else the app's unseen items (table app_reminder) */
    public Object loadReminderByAppCode(Call c) {
        String userId = c.user().get("userId").getAsString();
        JsonObject counts = new JsonObject();
        for (com.google.gson.JsonElement code : c.args.get(0).getAsJsonArray()) {
            JsonObject r = c.db.find("app_reminder", "userId", userId, "appCode", code.getAsString());
            counts.addProperty(code.getAsString(), "im_information_center".equals(code.getAsString())
                    ? (Long) new ReminderServiceHandler().countUnreadMessages(c) : r == null ? 0L : r.get("count").getAsLong());
        }
        return counts;
    }

    /** saveLastAccessTimeStamp(appCode): the user has seen the app's items, its count goes to 0 */
    public Object saveLastAccessTimeStamp(Call c) {
        JsonObject r = c.db.find("app_reminder", "userId", c.user().get("userId").getAsString(), "appCode", c.str(0));
        if (r != null) r.addProperty("count", 0);
        return null;
    }

    /** singleSignUrl(appId) - callers pass the light app's id: its address with the session added */
    public Object singleSignUrl(Call c) {
        JsonObject app = c.db.find("mobile_app", "appId", c.str(0), "corpCode", c.user().get("corpCode").getAsString());
        if (app == null || !app.has("apkDownloadUrl")) throw new Fault("open.app.not.exists", "应用不存在");
        String url = app.get("apkDownloadUrl").getAsString();
        return url + (url.contains("?") ? "&" : "?") + "eln_session_id=" + c.sessionId;
    }

    static JsonObject corp(Call c) {
        return c.db.find("corp", "corpCode", c.user().get("corpCode").getAsString());
    }
}
