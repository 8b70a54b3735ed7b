package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

/**
 * Writes an object as request JSON.
 */
public interface AAValueToDictionary {
	/**
	 * Returns JSON text built from obj's getters.
	 */
	String valueToDictionary(Object obj) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException;
}
