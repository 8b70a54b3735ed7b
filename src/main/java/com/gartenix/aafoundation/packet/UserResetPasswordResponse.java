package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to UserResetPassword: status and d only.
 */
public class UserResetPasswordResponse extends Response {

	/**
	 * Returns its own type, as callers use the result without a cast.
	 */
	@Override
	public UserResetPasswordResponse valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// The cast needs obj to be a UserResetPasswordResponse; any other object throws
		// ClassCastException.
		return (UserResetPasswordResponse) super.valueFromDictionary(object, obj);
	}
}
