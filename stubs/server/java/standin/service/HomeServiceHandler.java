/*
 * Part of the open-platform server stand-in: the home service (HomeService) - the corp's apps and cloud setting.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Call;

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

    static JsonObject corp(Call c) {
        return c.db.find("corp", "corpCode", c.user().get("corpCode").getAsString());
    }
}
