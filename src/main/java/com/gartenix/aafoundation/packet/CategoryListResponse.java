package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Category;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a category-list reply (directory, genres or provinces) into Category objects; t is the
 * list's last change.
 */
public class CategoryListResponse extends ListResponse {
	/**
	 * Appended to on every parse, never cleared, so reusing a response object mixes two replies.
	 */
	private ArrayList categorys = new ArrayList();

	public ArrayList getCategorys() {
		return categorys;
	}

	public void setCategorys(ArrayList categorys) {
		this.categorys = categorys;
	}

	/**
	 * Each element of "categorys" wraps its data under "category", e.g. [{"category":{...}}];
	 * items are appended. The list, base and top-level fields come from ListResponse.
	 */
	@Override
	public CategoryListResponse valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// Throws JSONException if "q" is missing, so nothing is filled from a malformed reply.
		JSONObject bean = object.getJSONObject("q");
		if (bean.has("categorys")) {
			JSONArray array = bean.getJSONArray("categorys");
			int length = array.length();
			for (int j = 0; j < length; j++) {
				Category category = new Category();
				// Each element needs a "category" object; a missing one throws and keeps the
				// categories read so far.
				categorys.add(category.valueFromDictionary(array.getJSONObject(j).getJSONObject("category"), category));
			}
		}
		// The cast holds only when obj is a CategoryListResponse, normally this one; any other
		// object throws ClassCastException.
		return (CategoryListResponse) super.valueFromDictionary(object, obj);
	}
}
