package com.galmetra.android.mdl.core;

import com.galmetra.android.mdl.domain.TableDomain;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 实体缓存SQL语句，实体表字段，表字段。
 *
 */
public class Cache {

    //表缓存
    public static Map<String, TableDomain> tablesCache = new HashMap<String, TableDomain>();
    //实体所有字段的缓存
    public static Map<String, Map<String, Field>> entityAllFieldsCache = new HashMap<String, Map<String, Field>>();
    //实体普通字段的缓存
    public static Map<String, Map<String, Field>> entityColumnFieldsCache = new HashMap<String, Map<String, Field>>();
    //实体主键字段的缓存
    public static Map<String, Map<String, Field>> entityPrimaryKeyFieldsCache = new HashMap<String, Map<String, Field>>();
    //保存的SQL缓存
    public static Map<String, String> sqlCache = new HashMap<String, String>(); //SQL字符串缓存

}
