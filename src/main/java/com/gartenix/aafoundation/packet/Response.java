/*
 * Base for replies: holds the shared d, status and t values and fills a response from a parsed
 * JSON object by reflection. valueFromDictionary walks three class levels upward from obj's
 * runtime class: the first two read from the body under "q", the third from the top-level object.
 * Each matched field is set through a public setter taking one String.
 */
package com.gartenix.aafoundation.packet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Response extends IqPacket implements
		AAValueFromDictionary {
	protected String d;
	protected String status;
	protected String t;

	public String getD() {
		return d;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String getT() {
		return t;
	}

	public void setD(String d) {
		this.d = d;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public void setT(String t) {
		this.t = t;
	}

	@Override
	 public Object valueFromDictionary(JSONObject object, Object obj)
	 throws IllegalAccessException, NoSuchMethodException,
	 InvocationTargetException, JSONException {
	 // getJSONObject throws JSONException when the reply has no "q" object.
	 JSONObject bean = object.getJSONObject("q");
	// 子类属性
	 Class pageResponseInstance = obj.getClass();
	 // For a direct subclass, the next level is Response and the one above it is IqPacket; a
	 // deeper subclass shifts which class each loop sees.
	 Field[] pageResponseFields =
	 pageResponseInstance.getDeclaredFields();
	 for (int i = 0; i < pageResponseFields.length; i++) {
	 if (bean.has(pageResponseFields[i].getName())) {
	 pageResponseInstance.getMethod(
	 ComomnUtil.SetMethodName(pageResponseFields[i].getName()),
	 String.class).invoke(obj,
	 bean.getString(pageResponseFields[i].getName()));
	 }
	 }
	// 父类属性
	 Class responseInstance = pageResponseInstance.getSuperclass();
	 Field[] responseFields = responseInstance.getDeclaredFields();
	 for (int i = 0; i < responseFields.length; i++) {
	 if (bean.has(responseFields[i].getName())) {
	 responseInstance.getMethod(
	 ComomnUtil.SetMethodName(responseFields[i].getName()),
	 String.class).invoke(obj,
	 bean.getString(responseFields[i].getName()));
	 } else if (responseFields[i].getName().equalsIgnoreCase("status")) {
	 // A missing "status" is taken from "s", e.g. {"q":{"s":"0"}} sets status to "0"; with neither
	 // key getString throws.
	 responseInstance.getMethod(
	 ComomnUtil.SetMethodName(responseFields[i].getName()),
	 String.class).invoke(obj, bean.getString("s"));
	 }
	 }
	// 父类的父类属性
	 Class rootInstance = responseInstance.getSuperclass();
	 Field[] rootFields = rootInstance.getDeclaredFields();
	 for (int i = 0; i < rootFields.length; i++) {
	 // Root fields are read beside "q" in the reply, not from inside it.
	 if (object.has(rootFields[i].getName())) {
	 rootInstance.getMethod(
	 ComomnUtil.SetMethodName(rootFields[i].getName()),
	 String.class).invoke(obj,
	 object.getString(rootFields[i].getName()));
	 }
	 }
	 return obj;
	 }
}
