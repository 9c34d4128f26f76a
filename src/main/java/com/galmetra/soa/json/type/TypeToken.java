/*
 * Captures a generic type at runtime: an anonymous subclass records its type argument, and getType
 * reads it back.
 */
package com.galmetra.soa.json.type;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型类型标记：new TypeToken<List<X>>() {}.getType()
 */
public class TypeToken<T> {
    protected TypeToken() {
    }

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
