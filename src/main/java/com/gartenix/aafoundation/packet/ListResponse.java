package com.gartenix.aafoundation.packet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the list replies: "total" counts the matching rows before paging.
 */
public abstract class ListResponse extends Response {
	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Fills the levels from ListResponse up: this one and Response from "q" (status falling back
	 * to "q.s"), IqPacket from the outer object. Subclasses read their own list first.
	 */
	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// getJSONObject throws when "q" is missing, so the whole reply is rejected.
		JSONObject bean = object.getJSONObject("q");
		Field[] listFields = ListResponse.class.getDeclaredFields();
		for (int i = 0; i < listFields.length; i++) {
			// A key absent from q leaves the field as it was.
			if (bean.has(listFields[i].getName())) {
				ListResponse.class.getMethod(
						ComomnUtil.SetMethodName(listFields[i].getName()),
						String.class).invoke(obj,
						bean.getString(listFields[i].getName()));
			}
		}

		// Only fields declared on Response itself; each list subclass reads its own list before
		// calling this.
		Field[] responseFields = Response.class.getDeclaredFields();
		for (int i = 0; i < responseFields.length; i++) {
			if (bean.has(responseFields[i].getName())) {
				Response.class.getMethod(
						ComomnUtil.SetMethodName(responseFields[i].getName()),
						String.class).invoke(obj,
						bean.getString(responseFields[i].getName()));
			} else if (responseFields[i].getName().equalsIgnoreCase("status")) {
				Response.class.getMethod(
						ComomnUtil.SetMethodName(responseFields[i].getName()),
						String.class).invoke(obj, bean.getString("s"));
			}
		}

		Field[] rootFields = IqPacket.class.getDeclaredFields();
		for (int i = 0; i < rootFields.length; i++) {
			// n, s and t come from the outer object. The "s" inside q is separate and is used only
			// as the status fallback.
			if (object.has(rootFields[i].getName())) {
				IqPacket.class.getMethod(
						ComomnUtil.SetMethodName(rootFields[i].getName()),
						String.class).invoke(obj,
						object.getString(rootFields[i].getName()));
			}
		}
		return obj;
	}
}
