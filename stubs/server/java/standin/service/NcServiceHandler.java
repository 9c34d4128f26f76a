/*
 * Part of the open-platform server stand-in: the message centre service (NcService) - received messages (table message).
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Call;
import standin.Fault;

public class NcServiceHandler {

    /** loadReceivedMessages(page, condition): one page of the session user's messages not in the trash, newest first */
    public Object loadReceivedMessages(Call c) {
        JsonObject page = c.args.get(0).getAsJsonObject();
        List<JsonObject> mine = received(c);
        mine.sort((a, b) -> Long.compare(b.get("sendTime").getAsLong(), a.get("sendTime").getAsLong()));
        boolean all = page.has("autoPaging") && !page.get("autoPaging").getAsBoolean();
        int size = page.get("pageSize").getAsInt(), from = all ? 0 : (page.get("pageNo").getAsInt() - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < mine.size() && (all || i < from + size); i++) rows.add(mine.get(i));
        page.add("rows", rows);
        page.addProperty("total", mine.size());
        return page;
    }

    /** markRead(messageId) */
    public Object markRead(Call c) {
        message(c, c.str(0)).addProperty("read", 1);
        return null;
    }

    /** moveReceivedMessagesToTrash(messageIds) */
    public Object moveReceivedMessagesToTrash(Call c) {
        for (JsonElement id : c.args.get(0).getAsJsonArray()) message(c, id.getAsString()).addProperty("trash", true);
        return null;
    }

    /** The session user's received messages not in the trash. */
    static List<JsonObject> received(Call c) {
        String userId = c.user().get("userId").getAsString();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject m : c.db.table("message"))
            if (userId.equals(m.get("receiverId").getAsString()) && !(m.has("trash") && m.get("trash").getAsBoolean())) mine.add(m);
        return mine;
    }

    private static JsonObject message(Call c, String messageId) {
        JsonObject m = c.db.find("message", "messageId", messageId, "receiverId", c.user().get("userId").getAsString());
        if (m == null) throw new Fault("nc.message.not.exists", "消息不存在");
        return m;
    }
}
