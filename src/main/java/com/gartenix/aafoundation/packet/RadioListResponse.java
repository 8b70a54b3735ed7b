/*
 * Fills a radio list response from a parsed JSON reply by reflection. The body under "q" supplies
 * a "radios" array whose entries each become a Radio appended to this instance's list, and any
 * other key that matches a declared field goes to that field's String setter. The three ancestor
 * levels are then filled: two from "q", with the upper one mapping a missing "status" to "s", and
 * the last from the top-level reply.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Radio;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioListResponse extends ListResponse {
	/**
	 * Only grows during parsing: entries from every reply parsed into this instance accumulate.
	 */
	private ArrayList radios = new ArrayList();

	public ArrayList getRadios() {
		return radios;
	}

	public void setRadios(ArrayList radios) {
		this.radios = radios;
	}

	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		JSONObject bean = object.getJSONObject("q");
		JSONArray array = null;
		if(bean.has("radios")){
			array = bean.getJSONArray("radios");
		}
		
		Class radiosInstance = obj.getClass();
		Field[] instanceFields = radiosInstance.getDeclaredFields();
		for (int i = 0; i < instanceFields.length; i++) {
			if (bean.has(instanceFields[i].getName())) {

				if (instanceFields[i].getName().equalsIgnoreCase("radios")) {
					if(array != null){
					int length = array.length();
					for(int j = 0;j < length;j++){
						Radio radio = new Radio();
						// For a reply {"q":{"radios":[{"radio":{...}},{"radio":{...}}]}} this loop
						// runs twice and adds two Radio objects; an element lacking "radio" throws
						// JSONException midway.
						radios.add(radio.valueFromDictionary(array.getJSONObject(j).getJSONObject("radio"), radio));
					}
					}

				} else {
					// Other fields need a public one-String setter and a value readable by
					// getString.
					radiosInstance
							.getMethod(
									ComomnUtil.SetMethodName(instanceFields[i].getName()),
									String.class).invoke(obj,
									bean.getString(instanceFields[i].getName()));
				}
			}
		}

		Class superClass1 = obj.getClass().getSuperclass();
		Field[] superClassFields1 = superClass1.getDeclaredFields();
		for (int i = 0; i < superClassFields1.length; i++) {

			if (bean.has(superClassFields1[i].getName())) {
				superClass1.getMethod(
						ComomnUtil.SetMethodName(superClassFields1[i].getName()),
						String.class).invoke(obj,
						bean.getString(superClassFields1[i].getName()));
			}

		}

		Class superClass2 = superClass1.getSuperclass();
		Field[] superClassFields2 = superClass2.getDeclaredFields();
		for (int i = 0; i < superClassFields2.length; i++) {

			if (bean.has(superClassFields2[i].getName())) {
				superClass2.getMethod(
						ComomnUtil.SetMethodName(superClassFields2[i].getName()),
						String.class).invoke(obj,
						bean.getString(superClassFields2[i].getName()));
			} else if (superClassFields2[i].getName().equalsIgnoreCase("status")) {
				// Used only when "status" is absent; the reply must then carry "s" or getString
				// throws.
				superClass2.getMethod(
						ComomnUtil.SetMethodName(superClassFields2[i].getName()),
						String.class).invoke(obj, bean.getString("s"));
			}

		}

		Class superClass3 = superClass2.getSuperclass();
		Field[] superClassFields3 = superClass3.getDeclaredFields();
		for (int i = 0; i < superClassFields3.length; i++) {

			// Read from the top-level reply, not from the "q" body.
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
