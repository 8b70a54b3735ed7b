package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SMSCode: the id of the code sent or verified.
 */
public class SMSCodeResponse extends Response {
	/**
	 * A text id, with a setter taking one String, as the reflective readers expect.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns its own type, as callers use the result without a cast.
	 */
	@Override
	public SMSCodeResponse valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// obj must be an SMSCodeResponse, or this cast throws ClassCastException.
		return (SMSCodeResponse) super.valueFromDictionary(object, obj);
	}
}
