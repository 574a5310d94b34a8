/*
 * Copies values between objects and JSON by reflection, matching each non-static field declared on
 * the object's own class to a key of the same name. Inherited fields are not visited.
 */
package com.aldalin.dlpaysdk.adapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * 按字段名在对象与 JSON 之间转换
 */
public class DLJsonHelper {

	public static JSONObject toJSON(Object bean) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : bean.getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					// JSONObject.put with a null value stores nothing, so unset fields have no key
					// at all.
					json.put(field.getName(), field.get(bean));
				}
			}
		} catch (Exception e) {
			// Any reflection or JSON failure surfaces as an IllegalArgumentException that wraps
			// the cause.
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	public static <T> T toJavaBean(T bean, String json) {
		try {
			JSONObject object = new JSONObject(json);
			for (Field field : bean.getClass().getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && object.has(field.getName())) {
					field.setAccessible(true);
					// Every matched field is assigned the key's value as a String.
					field.set(bean, object.getString(field.getName()));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return bean;
	}
}
