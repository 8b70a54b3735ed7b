/*
 * Serializes this request to JSON text by reflection, like Request.valueToDictionary: fields two
 * classes up go at the top level and this class's own fields go inside "q". The difference is the
 * where field, which is written under the key "w" as a nested JSON value from
 * Where.valueToDictionary rather than as a quoted string. Null fields are skipped in both places.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Where;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SMSCodeRequest extends Request {
	private String type;
	// field name is sent as the JSON key via reflection
	private String a;
	private String mobile;
	/**
	 * Sent under "w", not "where", and left out when null.
	 */
	private Where where;

	public String getA() {
		return a;
	}

	public String getMobile() {
		return mobile;
	}

	public String getType() {
		return type;
	}

	public Where getWhere() {
		return where;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	@Override
	public String valueToDictionary(Object obj) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		boolean hasFields = false;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");

		// 获得IqPacket属性
		Class superClass1 = obj.getClass().getSuperclass().getSuperclass();
		Field[] superClassFields1 = superClass1.getDeclaredFields();
		Object obj1;
		for (int i = 0; i < superClassFields1.length; i++) {
			Method getMethod = superClass1.getMethod(ComomnUtil
					.getMethodName(superClassFields1[i].getName()));
			obj1 = getMethod.invoke(obj);
			if (obj1 != null) {
				stringBuffer.append("\"")
						.append(superClassFields1[i].getName()).append("\":")
						.append(JSONObject.quote(String.valueOf(obj1))).append(",");
			}
		}
		stringBuffer.append("\"q\":{");

		Class instance = obj.getClass();
		Method methodGeneric = null;
		// 获取Request属性
		Field[] fields = instance.getDeclaredFields();
		// The getter is looked up before the name check, so every declared field, where included,
		// needs a public no-argument getter.
		for (int i = 0; i < fields.length; i++) {
			String method = ComomnUtil.getMethodName(fields[i].getName());
			methodGeneric = instance.getMethod(method);
			Object object = methodGeneric.invoke(obj);
			if (!fields[i].getName().equalsIgnoreCase("where")) {
				if (object != null) {
					stringBuffer.append("\"").append(fields[i].getName())
							.append("\":").append(JSONObject.quote(String.valueOf(object)))
							.append(",");
					hasFields = true;
				}

			} else {
				if (object != null) {
					Where where = (Where) instance.getMethod(
							ComomnUtil.getMethodName(fields[i].getName()))
							.invoke(obj);
					if (where != null) {
						// Inserted unquoted, so Where.valueToDictionary must return valid JSON;
						// with only mobile "m1" and a where giving {"k":"v"}, the body is
						// "q":{"mobile":"m1","w":{"k":"v"}}, in whatever order getDeclaredFields
						// returns.
						stringBuffer.append("\"").append("w").append("\":")
								.append(where.valueToDictionary(where));
						stringBuffer.append(",");

						hasFields = true;
					}
				}
			}

		}
		// 去掉最后一个逗号
		if (hasFields) {
			// Trims the comma after the last entry, whether that entry is a quoted field or "w".
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		stringBuffer.append("}}");
		return stringBuffer.toString();
	}

}
