package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills an object from reply JSON and returns it.
 */
public interface AAValueFromDictionary {
	/**
	 * ListResponse fills obj and returns that same object; the checked reflection and JSON
	 * exceptions reach the caller.
	 */
	Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException;
}
