/*
 * Part of the open-platform server stand-in: the IM contacts service (EimService) - the users of a
 * company as chat contacts, with the pinyin of their names, and a user's card.
 */
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;

import standin.Call;

public class EimServiceHandler {

    /** loadAllContactsWithPinyin(corpCode): every user of the session's company */
    public Object loadAllContactsWithPinyin(Call c) {
        return contacts(c, null);
    }

    /** loadContactsWithPinyinByUserIds(corpCode, userIds): those users of the session's company */
    public Object loadContactsWithPinyinByUserIds(Call c) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement e : c.args.get(1).getAsJsonArray()) ids.add(e.getAsString());
        return contacts(c, ids);
    }

    /** getUserWithStatistics(userId): the same card the people service gives */
    public Object getUserWithStatistics(Call c) {
        return new ShpServiceHandler().getUserWithStatistics(c);
    }

    private static JsonArray contacts(Call c, List<String> ids) {
        String corpCode = c.user().get("corpCode").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject u : c.db.table("user")) {
            if (!corpCode.equals(u.get("corpCode").getAsString()) || ids != null && !ids.contains(u.get("userId").getAsString())) continue;
            JsonObject contact = new JsonObject();
            contact.add("userId", u.get("userId"));
            contact.add("userName", u.get("userName"));
            if (u.has("faceUrl")) contact.add("faceUrl", u.get("faceUrl"));
            contact.addProperty("pinyin", pinyin(u.get("userName").getAsString()));
            list.add(contact);
        }
        return list;
    }

    /** 张三 -> zhangsan; other characters as they are, in lower case */
    private static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            String[] p = null;
            try {
                p = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (Exception e) {
                // not a valid format; cannot happen with these settings
            }
            sb.append(p != null && p.length > 0 ? p[0] : String.valueOf(ch).toLowerCase());
        }
        return sb.toString();
    }
}
