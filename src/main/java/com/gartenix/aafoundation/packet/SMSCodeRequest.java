package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Where;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * SMS code request that serializes "where" as a nested object under key "w" instead of a quoted
 * string.
 */
public class SMSCodeRequest extends Request {
	private String type;
	// field name is sent as the JSON key via reflection
	private String a;
	private String mobile;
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

	/**
	 * Same layout as Request.valueToDictionary, except for the "where" field.
	 */
	@Override
	public String valueToDictionary(Object obj) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		boolean hasFields = false;
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");

		// 获得IqPacket属性
		Class rootClass = obj.getClass().getSuperclass().getSuperclass();
		Field[] rootFields = rootClass.getDeclaredFields();
		Object rootValue;
		for (int i = 0; i < rootFields.length; i++) {
			Method getter = rootClass.getMethod(CommonUtil
					.getMethodName(rootFields[i].getName()));
			rootValue = getter.invoke(obj);
			// Null values are skipped; all others are sent as quoted strings.
			if (rootValue != null) {
				stringBuffer.append("\"")
						.append(rootFields[i].getName()).append("\":")
						.append(JSONObject.quote(String.valueOf(rootValue))).append(",");
			}
		}
		stringBuffer.append("\"q\":{");

		Class ownClass = obj.getClass();
		Method getter = null;
		// 获取Request属性
		Field[] fields = ownClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String getterName = CommonUtil.getMethodName(fields[i].getName());
			getter = ownClass.getMethod(getterName);
			Object value = getter.invoke(obj);
			// Every field except "where" is written under its own name.
			if (!fields[i].getName().equalsIgnoreCase("where")) {
				if (value != null) {
					stringBuffer.append("\"").append(fields[i].getName())
							.append("\":").append(JSONObject.quote(String.valueOf(value)))
							.append(",");
					hasFields = true;
				}

			} else {
				if (value != null) {
					// Calls the getter again for the typed value; the JSON comes from
					// Where.valueToDictionary and is inserted unquoted.
					Where where = (Where) ownClass.getMethod(
							CommonUtil.getMethodName(fields[i].getName()))
							.invoke(obj);
					if (where != null) {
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
			// Removes the trailing comma left by the last written field.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		stringBuffer.append("}}");
		return stringBuffer.toString();
	}

}
