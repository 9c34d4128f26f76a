/*
 * Part of the open-platform server stand-in: the course centre service (TmcService).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Call;

public class TmcServiceHandler {

    /** listMyTodayTasks(): the session user's tasks of today */
    public Object listMyTodayTasks(Call c) {
        String userId = c.user().get("userId").getAsString();
        JsonArray tasks = new JsonArray();
        for (JsonObject t : c.db.table("today_task"))
            if (userId.equals(t.get("userId").getAsString())) tasks.add(t);
        return tasks;
    }
}
