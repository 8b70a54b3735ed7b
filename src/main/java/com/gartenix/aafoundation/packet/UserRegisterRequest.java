/*
 * Request packet for registration data (mobile, name, password, smscodeId) plus an optional nested
 * User, and it writes its own JSON text by hand. Fields of the class two levels above obj's class
 * go at the top level. A "q" object then holds obj's own declared fields, with user embedded as
 * raw JSON and every other value quoted.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.User;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class UserRegisterRequest extends Request {
	private String			mobile;
	private String			name;
	private String			password;
	private String			smscodeId;
	private User	user;


	public UserRegisterRequest() {
		super();
	}


	public String getMobile() {
		return mobile;
	}


	public String getName() {
		return name;
	}


	public String getPassword() {
		return password;
	}


	public String getSmscodeId() {
		return smscodeId;
	}


	public User getUser() {
		return user;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public void setSmscodeId(String smscodeId) {
		this.smscodeId = smscodeId;
	}


	public void setUser(User user) {
		this.user = user;
	}


	@Override
	public String valueToDictionary(Object obj) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		StringBuffer json = new StringBuffer();
		json.append("{");
		// The class directly above obj's class is skipped. Each field here needs a public
		// no-argument getter under the name ComomnUtil.getMethodName returns, or getMethod throws.
		Class<?> clz = obj.getClass().getSuperclass().getSuperclass();
		Method method = null;
		Field[] fields = clz.getDeclaredFields();
		for (Field sub : fields) {
			method = clz.getMethod(ComomnUtil.getMethodName(sub.getName()));
			Object value = method.invoke(obj);
			if (value != null) {
				// Each member ends in a comma, and the "q" key appended next always follows it, so
				// no trailing comma is left at this level.
				json.append("\"").append(sub.getName()).append("\":").append(JSONObject.quote(String.valueOf(value))).append(",");
			}
		}
		json.append("\"").append("q").append("\"").append(":{");

		clz = obj.getClass();
		fields = clz.getDeclaredFields();
		boolean hasField = false;
		for (Field sub : fields) {
			if (sub.getName().equalsIgnoreCase("user")) {
				method = clz.getMethod(ComomnUtil.getMethodName(sub.getName()));
				User obj1 = (User) method.invoke(obj);
				if (obj1 != null) {
					// Appended unquoted, because User.valueToDictionary returns JSON text rather
					// than a plain value.
					json.append("\"").append(sub.getName()).append("\":").append(obj1.valueToDictionary(obj1));
					json.append(",");
					hasField = true;
				}
			} else {
				method = clz.getMethod(ComomnUtil.getMethodName(sub.getName()));
				Object value = method.invoke(obj);
				if (value != null) {
					json.append("\"").append(sub.getName()).append("\":").append(JSONObject.quote(String.valueOf(value))).append(",");
					hasField = true;
				}
			}
		}
		// Removes the comma after the last member of "q". For example, with only mobile "m1" set
		// and no top-level values the result is {"q":{"mobile":"m1"}}, and with nothing set it is
		// {"q":{}}.
		if (hasField) {
			json = json.deleteCharAt(json.length() - 1);
		}

		json.append("}}");

		return json.toString();
	}

}
