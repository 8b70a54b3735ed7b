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
		Class rootClass = obj.getClass().getSuperclass().getSuperclass();
		Field[] rootFields = rootClass.getDeclaredFields();
		Object rootValue;
		for (int i = 0; i < rootFields.length; i++) {
			Method getter = rootClass.getMethod(CommonUtil
					.getMethodName(rootFields[i].getName()));
			rootValue = getter.invoke(obj);
			if (rootValue != null) {
				stringBuffer.append("\"")
						.append(rootFields[i].getName()).append("\":")
						.append(JSONObject.quote(String.valueOf(rootValue))).append(",");
			}
		}
		stringBuffer.append("\"q\":{");

		Message message = ((LeaveMessageRequest) obj).getMessage();
		if (message != null) {
			stringBuffer.append("\"message\":").append(message.valueToDictionary(message));
		}
		stringBuffer.append("}}");
		return stringBuffer.toString();
	}
}
