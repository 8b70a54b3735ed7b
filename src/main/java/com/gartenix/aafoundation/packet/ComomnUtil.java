package com.gartenix.aafoundation.packet;

/**
 * Accessor names for the reflective (de)serialisers: "end_time" gives "getEnd_time" and
 * "setEnd_time".
 */
public class ComomnUtil {

	public static String getMethodName(String fieldName) {
		return "get" + capitalize(fieldName);
	}

	public static String SetMethodName(String fieldName) {
		return "set" + capitalize(fieldName);
	}

	private static String capitalize(String fieldName) {
		// Character.toUpperCase ignores the device locale, so "id" always gives "Id". An empty
		// name throws StringIndexOutOfBoundsException.
		return Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
	}
}
