/*
 * Fills a radio details response from a parsed JSON reply by reflection. A "radio" object under
 * "q" is parsed into a new Radio held by this instance, and other keys that match declared fields
 * are passed to String setters. The ancestor levels come next: the first from "q", using "s" when
 * "status" is absent, the second from "q", and the third from the top-level reply.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Radio;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioDetailsResponse extends Response {
	/**
	 * Null until parsed from a reply that contains "radio"; a reply without it leaves any earlier
	 * value in place.
	 */
	private Radio radio;

	public Radio getRadio() {
		return radio;
	}

	public void setRadio(Radio radio) {
		this.radio = radio;
	}

	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		JSONObject bean = object.getJSONObject("q");
		JSONObject jsonObject = null;
		if (bean.has("radio")) {
			jsonObject = bean.getJSONObject("radio");
		}

		Class radioInstance = obj.getClass();
		Field[] instanceFields = radioInstance.getDeclaredFields();
		for (int i = 0; i < instanceFields.length; i++) {
			if (bean.has(instanceFields[i].getName())) {

				if (instanceFields[i].getName().equalsIgnoreCase("radio" )) {
					if (jsonObject!=null) {
						// A new Radio is built each time rather than filling the previous one.
						radio = new Radio();
						radio.valueFromDictionary(jsonObject,
								radio);
					} 

				} else {
					// Runs for any other declared field found in "q"; none is declared at present,
					// and a new one would need a public setter taking String.
					radioInstance
							.getMethod(
									ComomnUtil.SetMethodName(instanceFields[i]
											.getName()), String.class).invoke(
									obj,
									bean.getString(instanceFields[i].getName()));
				}
			}
		}

		Class superClass1 = obj.getClass().getSuperclass();
		Field[] superClassFields1 = superClass1.getDeclaredFields();
		for (int i = 0; i < superClassFields1.length; i++) {

			if (bean.has(superClassFields1[i].getName())) {
				superClass1.getMethod(
						ComomnUtil.SetMethodName(superClassFields1[i]
								.getName()), String.class).invoke(obj,
						bean.getString(superClassFields1[i].getName()));
			} else if (superClassFields1[i].getName().equalsIgnoreCase(
					"status")) {
				// When obj is a RadioDetailsResponse this level is Response, which declares
				// status, so a reply carrying only "s" still sets it; with neither key getString
				// throws JSONException.
				superClass1.getMethod(
						ComomnUtil.SetMethodName(superClassFields1[i]
								.getName()), String.class).invoke(obj,
						bean.getString("s"));
			}

		}

		Class superClass2 = superClass1.getSuperclass();
		Field[] superClassFields2 = superClass2.getDeclaredFields();
		for (int i = 0; i < superClassFields2.length; i++) {

			if (bean.has(superClassFields2[i].getName())) {
				superClass2.getMethod(
						ComomnUtil.SetMethodName(superClassFields2[i]
								.getName()), String.class).invoke(obj,
						bean.getString(superClassFields2[i].getName()));
			}

		}

		Class superClass3 = superClass2.getSuperclass();
		Field[] superClassFields3 = superClass3.getDeclaredFields();
		for (int i = 0; i < superClassFields3.length; i++) {

			if (object.has(superClassFields3[i].getName())) {
				superClass3.getMethod(
						ComomnUtil.SetMethodName(superClassFields3[i].getName()),
						String.class).invoke(obj,
						object.getString(superClassFields3[i].getName()));
			}

		}

		return obj;

	}
}
