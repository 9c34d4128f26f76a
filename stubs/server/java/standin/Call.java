/*
 * Part of the open-platform server stand-in: one request (its arguments, session) and the data.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {
    public final Data db;
    public final JsonArray args;
    public final String sessionId;

    Call(Data db, JsonObject req) {
        this.db = db;
        this.args = req.has("args") ? req.getAsJsonArray("args") : new JsonArray();
        this.sessionId = req.has("sessionId") ? req.get("sessionId").getAsString() : null;
    }

    /** Argument i as text (null if absent). */
    public String str(int i) {
        JsonElement e = i < args.size() ? args.get(i) : null;
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The user row of this request's session. */
    public JsonObject user() {
        String userId = db.sessionUser(sessionId);
        JsonObject u = userId == null ? null : db.find("user", "userId", userId);
        if (u == null) throw new Fault("open.session.invalid", "会话已失效，请重新登录");
        return u;
    }
}
