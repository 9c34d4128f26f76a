/*
 * Part of the open-platform server stand-in: the push service (PmService) - device registrations.
 */
package standin.service;

import com.google.gson.JsonObject;

import java.util.List;

import standin.Call;

public class PmServiceHandler {

    /** registerMobileAppRel(rel): one registration per user and device */
    public Object registerMobileAppRel(Call c) {
        JsonObject rel = c.args.get(0).getAsJsonObject();
        List<JsonObject> rels = c.db.table("mobile_app_rel");
        rels.remove(c.db.find("mobile_app_rel", "userId", rel.get("userId").getAsString(), "deviceId", rel.get("deviceId").getAsString()));
        rels.add(rel);
        return true;
    }
}
