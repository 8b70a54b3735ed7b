package com.gartenix.aafoundation.packet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Builds request JSON by reflection: top-level fields first, then the subclass fields nested under
 * "q".
 */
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
	 Class rootClass = obj.getClass().getSuperclass().getSuperclass();
	 // Two getSuperclass hops reach that level only when the concrete class extends Request
	 // directly.
	 Field[] rootFields = rootClass.getDeclaredFields();
	 Object rootValue;
	 for (int i = 0; i < rootFields.length; i++) {
	 Method getter = rootClass.getMethod(CommonUtil
	 .getMethodName(rootFields[i].getName()));
	 // Every declared field there needs a public no-argument getter, or getMethod throws
	 // NoSuchMethodException.
	 rootValue = getter.invoke(obj);
	 if (rootValue != null) {
	 // Values are always sent as quoted strings, e.g. 5 becomes "5". Null values are skipped.
	 stringBuffer.append("\"").append(rootFields[i].getName())
	 .append("\":").append(JSONObject.quote(String.valueOf(rootValue))).append(",");
	 }
	 }
	 // Each top-level entry already ends in a comma, so "q" can follow without a separator check.
	 stringBuffer.append("\"q\":{");
	
	 Class ownClass = obj.getClass();
	 Method getter = null;
	 // 获取Request属性
	 Field[] fields = ownClass.getDeclaredFields();
	 // Only this class's own fields are included, not inherited ones.
	 for (int i = 0; i < fields.length; i++) {
	 String getterName = CommonUtil.getMethodName(fields[i].getName());
	 getter = ownClass.getMethod(getterName);
	 Object value = getter.invoke(obj);
	 if (value != null) {
	 stringBuffer.append("\"").append(fields[i].getName())
	 .append("\":").append(JSONObject.quote(String.valueOf(value))).append(",");
	 hasFields = true;
	 }
	 }
	 // 去掉最后一个逗号
	 if (hasFields) {
	 // Drops the trailing comma; with no non-null fields the result ends in "q":{}}.
	 stringBuffer.deleteCharAt(stringBuffer.length() - 1);
	 }
	 stringBuffer.append("}}");
	 return stringBuffer.toString();
	 }

}
