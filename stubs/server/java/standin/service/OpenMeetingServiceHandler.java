/*
 * Part of the open-platform server stand-in: the video meeting service (OpenMeetingService) - meetings (table meeting).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Call;

public class OpenMeetingServiceHandler {

    /** getMettingGroupList(): the session user's meetings not ended before today, grouped by start date */
    public Object getMettingGroupList(Call c) {
        String userId = c.user().get("userId").getAsString();
        long today = day(System.currentTimeMillis());
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : c.db.table("meeting"))
            if (m.getAsJsonArray("attendees").contains(new JsonPrimitive(userId)) && m.get("endTime").getAsLong() >= today) mine.add(m);
        mine.sort((a, b) -> Long.compare(a.get("startTime").getAsLong(), b.get("startTime").getAsLong()));
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonObject m : mine) {
            long date = day(m.get("startTime").getAsLong());
            if (group == null || group.get("meetingDate").getAsLong() != date) {
                groups.add(group = new JsonObject());
                group.addProperty("meetingDate", date);
                group.add("meetings", new JsonArray());
            }
            group.getAsJsonArray("meetings").add(m);
        }
        return groups;
    }

    /** Midnight (local time) of the day of the given time. */
    private static long day(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
