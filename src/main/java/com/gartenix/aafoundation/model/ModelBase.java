package com.gartenix.aafoundation.model;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the wire models. Serializable, as models travel in Intents and Bundles; a subclass
 * declares no serialVersionUID, because the reflective (de)serialisers need accessors for every
 * declared field.
 */
public abstract class ModelBase implements Serializable {

	/**
	 * Fills object from one JSON object and returns it; list replies add the returned value to
	 * their lists as it is.
	 */
	public abstract Object valueFromDictionary(JSONObject jsonObject, Object object)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException;

	/**
	 * Returns JSON object text, which LeaveMessageRequest and ListRequest insert unquoted.
	 */
	public abstract String valueToDictionary(Object object) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException;
}
