/*
 * Fills a praise list response from a parsed JSON reply by reflection. valueFromDictionary reads
 * the body under "q", appends one Praise per entry of its "praises" array, fills the preset User
 * from the nested "user" object, and sends any other matching key to a String setter. Three
 * ancestor levels follow: the first two read from "q", with the second falling back from "status"
 * to "s", and the third reads from the top-level reply.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Praise;
import com.gartenix.aafoundation.model.User;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListResponse extends ListResponse {
	/**
	 * Starts empty; parsing appends to it and never clears it, so a second parse into the same
	 * instance adds to the first batch.
	 */
	private ArrayList praises = new ArrayList();
	private User user = new User();

	public ArrayList getPraises() {
		return praises;
	}

	public User getUser() {
		return user;
	}

	public void setPraises(ArrayList praises) {
		this.praises = praises;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		JSONObject bean = object.getJSONObject("q");
		JSONArray array = null;
		if(bean.has("praises")){
			array = bean.getJSONArray("praises");
		}
		
		Class praisesInstance = obj.getClass();
		Field[] instanceFields = praisesInstance.getDeclaredFields();
		for (int i = 0; i < instanceFields.length; i++) {
			if (bean.has(instanceFields[i].getName())) {

				if (instanceFields[i].getName().equalsIgnoreCase("praises")
						|| instanceFields[i].getName().equalsIgnoreCase("user")) {

					if (instanceFields[i].getName().equalsIgnoreCase("praises")) {
						if(array != null){
							int length = array.length();
							for(int j = 0;j < length;j++){
								Praise praise = new Praise();
								// Each element must wrap its data in a "praise" object, as in
								// {"praises":[{"praise":{...}}]}; an element without it throws
								// JSONException, leaving the earlier praises already added.
								praises.add(praise.valueFromDictionary(array.getJSONObject(j).getJSONObject("praise"), praise));
							}
						}
					} else {
						user.valueFromDictionary(bean.getJSONObject("user"), user);
					}

				} else {
					// Any other matched field needs a public setter taking one String, named by
					// ComomnUtil.SetMethodName, or getMethod throws NoSuchMethodException.
					praisesInstance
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
				// A reply without "status" uses the short key "s"; if "s" is absent too, getString
				// throws JSONException.
				superClass2.getMethod(
						ComomnUtil.SetMethodName(superClassFields2[i]
								.getName()), String.class).invoke(obj,
						bean.getString("s"));
			}

		}

		Class superClass3 = superClass2.getSuperclass();
		Field[] superClassFields3 = superClass3.getDeclaredFields();
		for (int i = 0; i < superClassFields3.length; i++) {

			// This level reads from the whole reply beside "q", not from the body.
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
