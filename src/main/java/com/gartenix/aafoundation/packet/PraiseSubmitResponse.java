package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to PraiseSubmit: status and d only.
 */
public class PraiseSubmitResponse extends Response {

	/**
	 * Returns its own type, as callers use the result without a cast.
	 */
	@Override
	public PraiseSubmitResponse valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// The cast needs obj to be a PraiseSubmitResponse; any other object throws
		// ClassCastException.
		return (PraiseSubmitResponse) super.valueFromDictionary(object, obj);
	}
}
