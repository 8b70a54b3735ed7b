/*
 * Fills a reference item list response from a parsed JSON reply by reflection. valueFromDictionary
 * reads the "q" body, turns each entry of its "items" array into an Item appended to this
 * instance's list, and routes any other key that matches a declared field to a String setter.
 * Afterwards three ancestor levels are filled: the first two from "q", where the second takes "s"
 * when "status" is missing, and the third from the top level of the reply.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Item;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceItemListResponse extends ListResponse {
	/**
	 * Appended to on every parse and never reset here; call setItems with a new list to start
	 * fresh.
	 */
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		JSONObject bean = object.getJSONObject("q");
		JSONArray array = null;
		if(bean.has("items")){
			array = bean.getJSONArray("items");
		}
		
		Class itemsInstance = obj.getClass();
		Field[] instanceFields = itemsInstance.getDeclaredFields();
		for (int i = 0; i < instanceFields.length; i++) {
			if (bean.has(instanceFields[i].getName())) {

				if (instanceFields[i].getName().equalsIgnoreCase("items")) {

					if(array != null){
						int length = array.length();
						for(int j = 0;j < length;j++){
							Item item = new Item();
							// Each array element must be an object holding an "item" object; an
							// empty "items" array adds nothing.
							items.add(item.valueFromDictionary(array.getJSONObject(j).getJSONObject("item"), item));
						}
					}

				} else {
					// Reached only for declared fields other than items; each needs a public
					// setter taking String.
					itemsInstance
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
			} else if (superClassFields2[i].getName().equalsIgnoreCase("status")) {
				superClass2.getMethod(
						ComomnUtil.SetMethodName(superClassFields2[i]
								.getName()), String.class).invoke(obj,
						bean.getString("s"));
			}

		}

		Class superClass3 = superClass2.getSuperclass();
		Field[] superClassFields3 = superClass3.getDeclaredFields();
		for (int i = 0; i < superClassFields3.length; i++) {

			// Top-level keys of the reply, outside "q", feed this level.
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
