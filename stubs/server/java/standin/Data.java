/*
 * Part of the open-platform server stand-in: the server's data, in memory. Each data/<table>.json
 * (a JSON array of objects) is loaded at start; handlers change the rows in place.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    /** sessionId -> userId */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** sessionId -> time of its last call; a session idle longer than -Dstandin.sessionTimeout ms (default 6 min) expires */
    public final Map<String, Long> sessionSeen = new HashMap<String, Long>();
    /** http://host:port of the server serving this data (for the URLs it hands out) */
    public String url;

    Data(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) throw new IOException("no data dir " + dir.getAbsolutePath());
        for (File f : files) {
            if (!f.getName().endsWith(".json")) continue;
            List<JsonObject> rows = table(f.getName().substring(0, f.getName().length() - 5));
            FileInputStream in = new FileInputStream(f);
            for (JsonElement e : StandinServer.gson.fromJson(StandinServer.read(in), JsonArray.class)) rows.add(e.getAsJsonObject());
            in.close();
        }
    }

    /** The user id of a live session, renewed by this call; null if unknown or expired. */
    public String sessionUser(String sessionId) {
        long now = System.currentTimeMillis();
        Long seen = sessionSeen.put(sessionId, now);
        if (seen != null && now - seen > Long.getLong("standin.sessionTimeout", 360000)) sessions.remove(sessionId);
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** The rows of a table (an empty table is made on first use). */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<JsonObject>());
        return rows;
    }

    /** First row whose fields equal the given key/value pairs, or null. */
    public JsonObject find(String table, String... keyValues) {
        for (JsonObject row : table(table)) {
            boolean ok = true;
            for (int i = 0; ok && i < keyValues.length; i += 2) {
                JsonElement v = row.get(keyValues[i]);
                ok = v != null && !v.isJsonNull() && v.getAsString().equals(keyValues[i + 1]);
            }
            if (ok) return row;
        }
        return null;
    }
}
