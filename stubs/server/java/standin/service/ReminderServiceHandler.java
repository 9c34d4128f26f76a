/*
 * Part of the open-platform server stand-in: the reminder service (ReminderService) - counts behind the red dots.
 */
package standin.service;

import com.google.gson.JsonObject;

import standin.Call;

public class ReminderServiceHandler {

    /** countUnreadMessages(): the session user's unread messages not in the trash */
    public Object countUnreadMessages(Call c) {
        long n = 0;
        for (JsonObject m : NcServiceHandler.received(c))
            if (!(m.has("read") && m.get("read").getAsInt() == 1)) n++;
        return n;
    }
}
