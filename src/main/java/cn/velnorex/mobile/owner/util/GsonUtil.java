// One shared Gson: JSON text to beans or lists, and beans to JSON text.
package cn.velnorex.mobile.owner.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

	private static GsonUtil instance;
	private final Gson gson = new Gson();

	private GsonUtil() {
	}

	public static synchronized GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	/** The bean that json holds (null for blank json). */
	public <T> T convertJsonStringToObject(String json, Class<T> cls) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

	/** The list that json holds; type is a TypeToken's type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(). */
	public <T> T convertJsonStringToList(String json, Type type) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, type);
	}

	public String convertObjectToJsonString(Object obj) {
		return gson.toJson(obj);
	}
}
