/*
 * Ad holds an advertisement record as plain string fields plus a nested Image, and fills itself
 * from a JSON object by reflection. Each JSON key that matches a declared field name goes either
 * to the Image's own parser or to that field's public String setter. The same matching is then
 * done for the fields of the direct superclass. Writing to JSON is inherited from Entity.
 */
package com.gartenix.aafoundation.model;

import com.gartenix.aafoundation.packet.ComomnUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告
 * 
 */
public class Ad extends Entity{
	private String id;
	private String link;
	private String name;
	private String end_time;
	private String start_time;
	private String position_id;
	/**
	 * Created up front so valueFromDictionary can fill it in place, while setImage can swap in
	 * another instance.
	 */
	private Image image = new Image();


	public String getEnd_time() {
		return end_time;
	}

	public String getId() {
		return id;
	}

	public Image getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public String getPosition_id() {
		return position_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}


	public void setId(String id) {
		this.id = id;
	}

	public void setImage(Image image) {
		this.image = image;
	}


	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	/**
	 * Declared final, so subclasses keep this mapping. JSON keys with no matching field are
	 * ignored. A matching key whose field lacks a public setter taking one String makes getMethod
	 * throw NoSuchMethodException.
	 */
	@Override
	public final Object valueFromDictionary(JSONObject jsonObject, Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
		Class c = object.getClass();
		for(Field f:c.getDeclaredFields()){
			if(jsonObject.has(f.getName())){
				if(f.getName().equalsIgnoreCase("image")) {
					image.valueFromDictionary(jsonObject.getJSONObject(f.getName()), image);
				}else {
					Method method = c.getMethod(ComomnUtil.SetMethodName(f.getName()), new Class[]{String.class});
					method.invoke(object, new Object[]{jsonObject.getString(f.getName())});
				}
			}
		}
		Class c2 = c.getSuperclass();
		for(Field f:c2.getDeclaredFields()){
			if(jsonObject.has(f.getName())){
				Method method = c2.getMethod(ComomnUtil.SetMethodName(f.getName()), new Class[]{String.class});
				method.invoke(object, new Object[]{jsonObject.getString(f.getName())});
			}
		}
		return object;
	}


}
