package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Table;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Base of the list requests: "a" and the subclass's own fields as strings under "q", then the
 * table as an object under "ta", e.g. {"n":..,"s":..,"q":{"a":"1","id":"12","ta":{"li":"10",..}}}.
 */
public abstract class ListRequest extends Request {
	private String a;
	private Table ta;

	public String getA() {
		return a;
	}

	public Table getTa() {
		return ta;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setTa(Table ta) {
		this.ta = ta;
	}

	/**
	 * Request.valueToDictionary would look for the top-level fields one level too low here, and
	 * would send the table as a quoted string.
	 */
	@Override
	public String valueToDictionary(Object obj) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");

		// 获得IqPacket属性
		Field[] superClassFields1 = IqPacket.class.getDeclaredFields();
		Object obj1;
		for (int i = 0; i < superClassFields1.length; i++) {
			Method getMethod = IqPacket.class.getMethod(ComomnUtil
					.getMethodName(superClassFields1[i].getName()));
			obj1 = getMethod.invoke(obj);
			// Null fields are left out entirely rather than written as null.
			if (obj1 != null) {
				stringBuffer.append("\"")
						.append(superClassFields1[i].getName()).append("\":")
						.append(JSONObject.quote(String.valueOf(obj1))).append(",");
			}
		}
		stringBuffer.append("\"q\":{");

		// obj must be a ListRequest, and all values come from obj, not from this.
		ListRequest request = (ListRequest) obj;
		if (request.getA() != null) {
			stringBuffer.append("\"a\":").append(JSONObject.quote(request.getA())).append(",");
		}
		// 获取子类属性
		Class instance = obj.getClass();
		Field[] fields = instance.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			// Each declared field needs a public no-argument getter named by ComomnUtil, or
			// NoSuchMethodException is thrown.
			Object object = instance.getMethod(
					ComomnUtil.getMethodName(fields[i].getName())).invoke(obj);
			if (object != null) {
				// String.valueOf plus quote sends every value as a JSON string, e.g. an id of 12
				// becomes "12".
				stringBuffer.append("\"").append(fields[i].getName())
						.append("\":").append(JSONObject.quote(String.valueOf(object)))
						.append(",");
			}
		}
		Table table = request.getTa();
		if (table != null) {
			// The table's own writer returns object text, so it goes in unquoted, unlike the
			// fields above.
			stringBuffer.append("\"ta\":").append(table.valueToDictionary(table)).append(",");
		}
		// 去掉最后一个逗号
		if (stringBuffer.charAt(stringBuffer.length() - 1) == ',') {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		stringBuffer.append("}}");
		return stringBuffer.toString();
	}
}
