/*
 * Declares the two conversions between an object and its JSON text form.
 */
package com.gartenix.aafoundation.model;

/**
 * json转换（对象转jsonObject，jsonObject转对象）
 * 
 */
public abstract class JSONModel {

	protected abstract String valueToDictionary(Object object);

	protected abstract Object valueFromDictionary(String jsonstr , Object object);

}
