/*
 * Bankcard stores a bank card record as string fields plus an optional nested Image, and converts
 * itself to and from JSON by reflection over its declared fields and those of its direct
 * superclass. Reading sends the "image" key to a fresh Image parsed from the nested object, and
 * every other matching key to its public String setter. Writing calls each field's public getter,
 * quotes non-null values, embeds the Image as a nested object and leaves null fields out, so a
 * round trip keeps only what was set.
 */
package com.gartenix.aafoundation.model;

import com.gartenix.aafoundation.packet.ComomnUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡
 * 
 */
public class Bankcard extends Entity{
	private String id;
	private String bankname;
	private String account;
	private String subbranch;
	private String username;
	private String idName;
	private String user_type;
	private String image_id;
	/**
	 * Stays null until JSON supplies an "image" object or setImage is called; serialisation omits
	 * the key while it is null.
	 */
	private Image image;

	
	public Bankcard() {
	}

	public String getId() {
		return id;
	}

	public String getBankname() {
		return bankname;
	}

	public String getImage_id() {
		return image_id;
	}

	public String getAccount() {
		return account;
	}

	public String getSubbranch() {
		return subbranch;
	}

	public String getUsername() {
		return username;
	}

	public String getIdName() {
		return idName;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setSubbranch(String subbranch) {
		this.subbranch = subbranch;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * The image key is handled apart because it holds an object rather than a string, and each
	 * parse builds a new Image that replaces any earlier one. JSON keys with no matching field are
	 * ignored.
	 */
	@Override
	public Object valueFromDictionary(JSONObject jsonObject, Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
		Class c = object.getClass();
		for(Field f:c.getDeclaredFields()){
			if(jsonObject.has(f.getName())){
				if(f.getName().equalsIgnoreCase("image")){
					if(jsonObject.has("image")){
						JSONObject imageJson = jsonObject.getJSONObject("image");
						image = new Image();
						image.valueFromDictionary(imageJson, image);
					}
				}else{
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

	/**
	 * Builds the JSON text by hand, adding a comma after each entry and removing the last one only
	 * if something was written. With id "7" and account "12" and all else null, the result is
	 * {"id":"7","account":"12"}; with every field null it is {}. Entry order follows
	 * getDeclaredFields, which Java does not promise to match declaration order.
	 */
	@Override
	public  String valueToDictionary(Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		Boolean result = false;
		Class c = object.getClass();
		Field[] fields = c.getDeclaredFields();
		for(Field f:fields){
			if(!f.getName().equalsIgnoreCase("image")){
				Method m = c.getMethod(ComomnUtil.getMethodName(f.getName()));
				Object obj = m.invoke(object);
				if(obj != null){
					sb.append("\"").append(f.getName()).append("\":").
							append(JSONObject.quote(String.valueOf(obj))).append(",");
					result = true;
				}
			}else if(f.getName().equalsIgnoreCase("image")){
				Method m = c.getMethod(ComomnUtil.getMethodName(f.getName()));
				Image image = (Image) m.invoke(object);
				if(image != null){
					sb.append("\"").append(f.getName()).append("\":");
					String str = image.valueToDictionary(image);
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
						.append(JSONObject.quote(String.valueOf(obj))).append(",");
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
