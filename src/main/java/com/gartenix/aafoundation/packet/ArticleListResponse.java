package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Article;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a notice-list reply into Article objects.
 */
public class ArticleListResponse extends ListResponse {
	/**
	 * Parsed items are appended to this list, so one response object parsed twice keeps the
	 * articles from both replies.
	 */
	private ArrayList articles = new ArrayList();

	public ArrayList getArticles() {
		return articles;
	}

	public void setArticles(ArrayList articles) {
		this.articles = articles;
	}

	/**
	 * Each element of "articles" wraps its data under "article", e.g. [{"article":{...}}];
	 * items are appended. The list, base and top-level fields come from ListResponse.
	 */
	@Override
	public Object valueFromDictionary(JSONObject object, Object obj)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException, JSONException {
		// A reply without "q" throws JSONException here, before the inherited fields are read.
		JSONObject bean = object.getJSONObject("q");
		if (bean.has("articles")) {
			JSONArray array = bean.getJSONArray("articles");
			int length = array.length();
			for (int j = 0; j < length; j++) {
				Article article = new Article();
				// Every element must wrap its data under "article"; a missing key throws, and
				// earlier items stay in the list.
				articles.add(article.valueFromDictionary(array.getJSONObject(j).getJSONObject("article"), article));
			}
		}
		return super.valueFromDictionary(object, obj);
	}
}
