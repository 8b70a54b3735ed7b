/*
 * Builds a feedback request's JSON by hand. The top-level fields become quoted strings, and the
 * message's own output is nested under q.message.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Feedback packet that nests its message as an object, e.g. "q":{"message":{"content":"..."}}.
 */
public class LeaveMessageRequest extends Request {
	private Message message;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	@Override
	public String valueToDictionary(Object obj) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");

		// 获得IqPacket属性
		Class superClass1 = obj.getClass().getSuperclass().getSuperclass();
		// superClass1 is two levels above obj's runtime class, so obj must be exactly a
		// LeaveMessageRequest; a subclass would shift the walk down one level.
		Field[] superClassFields1 = superClass1.getDeclaredFields();
		Object obj1;
		for (int i = 0; i < superClassFields1.length; i++) {
			// Each declared field of that class needs a public no-argument getter named from it,
			// or NoSuchMethodException is thrown.
			Method getMethod = superClass1.getMethod(ComomnUtil
					.getMethodName(superClassFields1[i].getName()));
			obj1 = getMethod.invoke(obj);
			// Null values are left out. Each written entry ends in a comma, and the "q" entry
			// always follows it, so no comma is left dangling.
			if (obj1 != null) {
				stringBuffer.append("\"")
						.append(superClassFields1[i].getName()).append("\":")
						.append(JSONObject.quote(String.valueOf(obj1))).append(",");
			}
		}
		stringBuffer.append("\"q\":{");

		Message message = ((LeaveMessageRequest) obj).getMessage();
		// With no message the body is the empty object, ending the output in "q":{}}.
		if (message != null) {
			// The message's output is appended unquoted, so it must itself be a JSON object.
			stringBuffer.append("\"message\":").append(message.valueToDictionary(message));
		}
		stringBuffer.append("}}");
		return stringBuffer.toString();
	}
}
