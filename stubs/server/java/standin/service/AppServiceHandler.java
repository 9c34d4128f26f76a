/*
 * Part of the open-platform server stand-in: the app service (AppService) - the released versions of the mobile app.
 */
package standin.service;

import com.google.gson.JsonObject;

import standin.Call;

public class AppServiceHandler {

    /** getLatestAppVersion(appId, platform, currentVersion): the highest released "a.b.c" version of the app for the platform, or null */
    public Object getLatestAppVersion(Call c) {
        JsonObject latest = null;
        for (JsonObject v : c.db.table("app_version"))
            if (v.get("appId").getAsString().equals(c.str(0)) && v.get("platform").getAsString().equalsIgnoreCase(c.str(1))
                    && (latest == null || number(v) > number(latest))) latest = v;
        return latest;
    }

    private static int number(JsonObject v) {
        int n = 0;
        for (String part : v.get("version").getAsString().split("\\.")) n = n * 100 + Integer.parseInt(part);
        return n;
    }
}
