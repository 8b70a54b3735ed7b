/*
 * Entity gives every model a shared timestamp field and the default reflection-based JSON
 * converters. Both converters walk the declared fields of the runtime class and then those of its
 * direct superclass only, pairing each field name with an accessor name built by ComomnUtil.
 * Reading passes JSON strings to setters, and writing quotes each non-null getter result.
 */
package com.gartenix.aafoundation.model;

import com.gartenix.aafoundation.packet.ComomnUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Entity extends ModelBase {

	/**
	 * 创建时间
	 */
	private String timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Only keys present in the JSON are applied. Each needs a public setter taking one String, so
	 * a field of another type, such as an object reference, raises NoSuchMethodException when its
	 * key appears.
	 */
	@Override
	public Object valueFromDictionary(JSONObject jsonObject, Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
		Class c = object.getClass();
		Field[] fields = c.getDeclaredFields();
		Class c2 = c.getSuperclass();
		for(Field f:fields){
			if(jsonObject.has(f.getName())){
				Method method = c.getMethod(ComomnUtil.SetMethodName(f.getName()), new Class[]{String.class});
				method.invoke(object , new Object[]{jsonObject.getString(f.getName())});
			}
		}
		for(Field f:c2.getDeclaredFields()){
			if(jsonObject.has(f.getName())){
				Method method = c2.getMethod(ComomnUtil.SetMethodName(f.getName()), new Class[]{String.class});
				method.invoke(object, new Object[]{jsonObject.getString(f.getName())});
			}
		}
		return object;
	}






	@Override
	public  String valueToDictionary(Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		Boolean result = false;
		Class c = object.getClass();
		Field[] fields = c.getDeclaredFields();
		for(Field f:fields){
			// A field named CREATOR, in any letter case, is skipped; every other field needs a
			// public no-argument getter.
			if(!f.getName().equalsIgnoreCase("CREATOR")){
				Method m = c.getMethod(ComomnUtil.getMethodName(f.getName()));
				Object obj = m.invoke(object);
				if(obj != null){
					sb.append("\"").append(f.getName()).append("\":")
							.append(JSONObject.quote(String.valueOf(obj))).append(",");
					result = true;
				}
			}
		}
		Class c2 = c.getSuperclass();
		for(Field f:c2.getDeclaredFields()){
			Method m = c2.getMethod(ComomnUtil.getMethodName(f.getName()));
			Object obj = m.invoke(object);
			if(obj != null){
				sb.append("\"").append(f.getName()).append("\":")
						.append(JSONObject.quote(String.valueOf(obj))).append(",");
				result = true;
			}
		}
		// Removes the trailing comma; if nothing was written the result is {}.
		if(result){
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		String json = sb.toString();
		return json;
	}
}
