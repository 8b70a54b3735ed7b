/*
 * Fills a program details response from a parsed JSON reply by reflection. The nested "program"
 * object under "q" becomes a new Program, and other keys that match declared fields go to String
 * setters. Three ancestor levels follow: the first from "q" with a fallback from "status" to "s",
 * the second also from "q", and the third from the top-level reply.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Program;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDetailsResponse extends Response {
	/**
	 * Stays null until a reply carries a "program" object.
	 */
	private Program program;

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		JSONObject bean = object.getJSONObject("q");
		JSONObject jsonObject = null;
		if (bean.has("program")) {
			jsonObject = bean.getJSONObject("program");
		}

		Class programInstance = obj.getClass();
		Field[] instanceFields = programInstance.getDeclaredFields();
		for (int i = 0; i < instanceFields.length; i++) {
			if (bean.has(instanceFields[i].getName())) {

				if (instanceFields[i].getName().equalsIgnoreCase("program" )) {
					if (jsonObject!=null) {
						// Each parse replaces any earlier Program with a fresh one, stored in this
						// instance's field.
						program = new Program();
						program.valueFromDictionary(jsonObject,
								program);
					} 

				} else {
					// No other field is declared here, so this branch serves only fields added
					// later; each such field needs a public String setter and a string value in
					// "q".
					programInstance
							.getMethod(
									ComomnUtil.SetMethodName(instanceFields[i]
											.getName()), String.class).invoke(
									obj,
									bean.getString(instanceFields[i].getName()));
				}
			}
		}

		// When obj is a ProgramDetailsResponse this level is Response, which declares status, so
		// the fallback to "s" sits here.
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

			// Unlike the levels below, this one reads from the whole reply rather than from "q".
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
