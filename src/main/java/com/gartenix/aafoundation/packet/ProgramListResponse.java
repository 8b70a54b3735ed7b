/*
 * Fills a program list response from a parsed JSON reply by reflection. valueFromDictionary takes
 * the body under "q", appends one Program per entry of its "programs" array, and passes any other
 * key that matches a declared field to a String setter. It then fills three ancestor levels in
 * turn: the first from "q" with no status fallback, the second from "q" falling back from "status"
 * to "s", and the third from the top-level reply.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Program;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramListResponse extends ListResponse {
	/**
	 * Parsing appends here and never clears, so reusing one instance for two replies merges their
	 * programs.
	 */
	private ArrayList programs = new ArrayList();

	public ArrayList getPrograms() {
		return programs;
	}

	public void setPrograms(ArrayList programs) {
		this.programs = programs;
	}

	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		JSONObject bean = object.getJSONObject("q");
		JSONArray array = null;
		// Without a "programs" key the array stays null and the list is left as it was.
		if(bean.has("programs")){
			array = bean.getJSONArray("programs");
		}
		
		Class programsInstance = obj.getClass();
		Field[] instanceFields = programsInstance.getDeclaredFields();
		for (int i = 0; i < instanceFields.length; i++) {
			if (bean.has(instanceFields[i].getName())) {

				if (instanceFields[i].getName().equalsIgnoreCase("programs")) {

					if(array != null){
						int length = array.length();
						for(int j = 0;j < length;j++){
							Program program = new Program();
							// Elements must look like {"program":{...}}; a bare program object has
							// no "program" key and throws JSONException.
							programs.add(program.valueFromDictionary(array.getJSONObject(j).getJSONObject("program"), program));
						}
					}

				} else {
					// Needs a public String setter named by ComomnUtil.SetMethodName; a missing
					// one raises NoSuchMethodException.
					programsInstance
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

			// Keys for this level sit beside "q" in the top-level reply.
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
