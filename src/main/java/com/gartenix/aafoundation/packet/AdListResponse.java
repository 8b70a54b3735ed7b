package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Ad;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an ad-list reply into Ad objects, each with its image.
 */
public class AdListResponse extends ListResponse {
	/**
	 * Parsed items are appended, not replaced, so a response parsed twice holds the ads from both
	 * replies.
	 */
	private ArrayList ads = new ArrayList();

	public ArrayList getAds() {
		return ads;
	}

	public void setAds(ArrayList ads) {
		this.ads = ads;
	}

	/**
	 * Each element of "ads" wraps its data under "ad", e.g. [{"ad":{...}}]; items are
	 * appended. The list, base and top-level fields come from ListResponse.
	 */
	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// getJSONObject throws when "q" is absent, so such a reply fails before any ad is read.
		JSONObject bean = object.getJSONObject("q");
		if (bean.has("ads")) {
			JSONArray array = bean.getJSONArray("ads");
			int length = array.length();
			for (int j = 0; j < length; j++) {
				Ad ad = new Ad();
				// An item without an "ad" object throws and stops the parse, leaving the ads added
				// so far in the list.
				ads.add(ad.valueFromDictionary(array.getJSONObject(j).getJSONObject("ad"), ad));
			}
		}
		return super.valueFromDictionary(object, obj);
	}
}
