/*
 * Serializes a request to JSON text by reflection. valueToDictionary writes the non-null fields
 * declared two classes above obj's class as top-level keys, then a "q" object holding the non-null
 * fields of obj's own class.
 */
package com.gartenix.aafoundation.packet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class Request extends IqPacket implements
		AAValueToDictionary {
	 @Override
	 @SuppressWarnings("rawtypes")
	 public String valueToDictionary(Object obj) throws IllegalAccessException,
	 NoSuchMethodException, InvocationTargetException {
	 boolean hasFields = false;
	 StringBuffer stringBuffer = new StringBuffer();
	 stringBuffer.append("{");
	
	 // 获得IqPacket属性
	 Class superClass1 = obj.getClass().getSuperclass().getSuperclass();
	 // Two levels up is IqPacket only when obj's class extends Request directly.
	 Field[] superClassFields1 = superClass1.getDeclaredFields();
	 Object obj1;
	 for (int i = 0; i < superClassFields1.length; i++) {
	 // Each declared field needs a public no-argument getter named by ComomnUtil.getMethodName, or
	 // NoSuchMethodException is thrown.
	 Method getMethod = superClass1.getMethod(ComomnUtil
	 .getMethodName(superClassFields1[i].getName()));
	 obj1 = getMethod.invoke(obj);
	 if (obj1 != null) {
	 // Values pass through String.valueOf and quote, so every value is sent as a JSON string; the
	 // comma stays because "q" always follows.
	 stringBuffer.append("\"").append(superClassFields1[i].getName())
	 .append("\":").append(JSONObject.quote(String.valueOf(obj1))).append(",");
	 }
	 }
	 stringBuffer.append("\"q\":{");
	
	 Class instance = obj.getClass();
	 Method methodGeneric = null;
	 // 获取Request属性
	 Field[] fields = instance.getDeclaredFields();
	 for (int i = 0; i < fields.length; i++) {
	 String method = ComomnUtil.getMethodName(fields[i].getName());
	 methodGeneric = instance.getMethod(method);
	 Object object = methodGeneric.invoke(obj);
	 if (object != null) {
	 stringBuffer.append("\"").append(fields[i].getName())
	 .append("\":").append(JSONObject.quote(String.valueOf(object))).append(",");
	 hasFields = true;
	 }
	 }
	 // 去掉最后一个逗号
	 if (hasFields) {
	 // Only the comma inside "q" is trimmed: an own field a = "1" ends as "q":{"a":"1"}}, and with
	 // no non-null fields the body stays {}.
	 stringBuffer.deleteCharAt(stringBuffer.length() - 1);
	 }
	 stringBuffer.append("}}");
	 return stringBuffer.toString();
	 }

}
