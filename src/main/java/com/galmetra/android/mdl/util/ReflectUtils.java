/*
 * Walks from a class up through its superclasses, stopping before Object, and collects instance
 * fields, subclass ones first. Static and synthetic fields are skipped, and each collected field
 * is made accessible so private entity fields can be read and written.
 */
package com.galmetra.android.mdl.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具类
 */
public class ReflectUtils {

	/**
	 * 获取实体类及其父类的非静态字段（已设为可访问）
	 */
	public static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
