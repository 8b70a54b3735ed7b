/*
 * Table carries four short string fields and a nested Where, and overrides serialisation so that
 * the Where is written as a nested JSON object. Reading stays with Entity's version, which needs a
 * String setter for every key present.
 */
package com.gartenix.aafoundation.model;

import com.gartenix.aafoundation.packet.ComomnUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 表
 * 
 */
public class Table extends Entity{
	private String ob;
	private String ot;
	private Where w;
	private String pa;
	private String li;
	
	public String getLi() {
		return li;
	}
	public String getOb() {
		return ob;
	}
	public String getOt() {
		return ot;
	}
	public String getPa() {
		return pa;
	}
	public Where getW() {
		return w;
	}
	public void setLi(String li) {
		this.li = li;
	}
	public void setOb(String ob) {
		this.ob = ob;
	}
	public void setOt(String ot) {
		this.ot = ot;
	}
	public void setPa(String pa) {
		this.pa = pa;
	}
	public void setW(Where w) {
		this.w = w;
	}

	/**
	 * Unlike Entity's version, values are placed between quotes as they are, without
	 * JSONObject.quote escaping. The w field is fetched through getW and written through Where's
	 * own valueToDictionary. For example, ob "id" with a Where holding only type "1" gives
	 * {"ob":"id","w":{"type":"1"}} when nothing else is set, with entries in getDeclaredFields
	 * order.
	 */
	@Override
	public  String valueToDictionary(Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		Boolean result = false;
		Class c = object.getClass();
		Field[] fields = c.getDeclaredFields();
		for(Field f:fields){
			if(!f.getName().equalsIgnoreCase("w")){
				Method m = c.getMethod(ComomnUtil.getMethodName(f.getName()));
				Object obj = m.invoke(object);
				if(obj != null){
					sb.append("\"").append(f.getName()).append("\":").
							append("\"").append(obj).append("\",");
					result = true;
				}
			}else if(f.getName().equalsIgnoreCase("w")){
				Method m = c.getMethod("getW");
				Where where = (Where)m.invoke(object);
				if(where != null){
					sb.append("\"").append(f.getName()).append("\":");
					String str = where.valueToDictionary(where);
					sb.append(str).append(",");
					result = true;
				}
			}
		}
		Class c2 = c.getSuperclass();
		for(Field f:c2.getDeclaredFields()){
			Method m = c2.getMethod(ComomnUtil.getMethodName(f.getName()));
			Object obj = m.invoke(object);
			if(obj != null){
				sb.append("\"").append(f.getName()).append("\":")
						.append("\"").append(obj).append("\",");
				result = true;
			}
		}
		if(result){
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		String json = sb.toString();
		return json;
	}
}
