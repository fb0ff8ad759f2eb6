/*
 * Builds model objects by reflection. jsonArrayToList and stringToClass both go through toClass,
 * which needs a public no-argument constructor and sets only non-static String fields declared on
 * the class itself.
 */
package cn.cyvero.QstApp.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the String fields of a model from the JSON keys of the same name; a nested array or
 * object is kept as its JSON text.
 */
public class JsonUtils {

	public static <T> List<T> jsonArrayToList(Class<T> clazz, JSONArray array) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toClass(clazz, array.getJSONObject(i)));
		}
		return list;
	}

	public static <T> T stringToClass(Class<T> clazz, String json) throws Exception {
		return toClass(clazz, new JSONObject(json));
	}

	private static <T> T toClass(Class<T> clazz, JSONObject object) throws Exception {
		T item = clazz.newInstance();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
					&& object.has(field.getName()) && !object.isNull(field.getName())) {
				field.setAccessible(true);
				field.set(item, object.getString(field.getName()));
			}
		}
		return item;
	}
}
