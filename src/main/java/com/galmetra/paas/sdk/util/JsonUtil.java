/*
 * Converts between objects and JSON through one shared Gson instance whose only customisation is a
 * Date adapter, so dates go out and come back as epoch-millisecond numbers.
 */
package com.galmetra.paas.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * JSON 转换（gson），日期以毫秒数表示。
 */
public class JsonUtil {
    /**
     * Writes a Date as its getTime() number and reads any JSON number back through getAsLong, e.g.
     * 1000 becomes new Date(1000).
     */
    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        public JsonElement serialize(Date d, Type t, JsonSerializationContext c) {
            return new JsonPrimitive(d.getTime());
        }

        public Date deserialize(JsonElement e, Type t, JsonDeserializationContext c) {
            return new Date(e.getAsLong());
        }
    }

    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T toObject(String json, Class<T> c) {
        return gson.fromJson(json, c);
    }

    /**
     * Use this overload for generic targets such as lists, passing a Type from a TypeToken
     * subclass, because a Class object cannot carry type arguments.
     */
    public static <T> T toObject(String json, Type t) {
        return gson.fromJson(json, t);
    }
}
