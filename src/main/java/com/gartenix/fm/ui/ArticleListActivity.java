/*
 * Shows a one-time list of articles. onCreate sets up the header and list, then requestArticles
 * posts an ArticleList request, and handleArticleList parses the response text and appends every
 * article to the adapter.
 */
package com.gartenix.fm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Article;
import com.gartenix.aafoundation.model.Table;
import com.gartenix.aafoundation.packet.ArticleListRequest;
import com.gartenix.aafoundation.packet.ArticleListResponse;
import com.gartenix.fm.R;
import com.gartenix.fm.util.AppConfig;
import com.gartenix.fm.util.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticleListActivity extends BaseActivity {
	
	private ArticleAdapter adapter;
	private ListView listView;
	ProgressBar progressBar;

	ResponseHandler articleCallback = new ArticleCallback(this);

	/**
	 * Only a status of "0" adds items. Articles are appended to whatever the adapter already
	 * holds, and refresh runs once after the loop. Any exception, including from a malformed
	 * response, is printed and leaves the list unchanged.
	 */
	final void handleArticleList(String text) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(text)
					.nextValue();
			ArticleListResponse articleListResponse = new ArticleListResponse();
			articleListResponse = (ArticleListResponse) articleListResponse
					.valueFromDictionary(jsonObject, articleListResponse);
			if (articleListResponse.getStatus().equals("0")) {
				ArrayList<Article> articles = articleListResponse.getArticles();
				for (int i = 0; i < articles.size(); i++) {
					adapter.add(articles.get(i));
				}
				adapter.refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestArticles() {
		ArticleListRequest articleListRequest = new ArticleListRequest();
		articleListRequest.setN("ArticleList");
		articleListRequest.setS(AppConfig.sessionId);
		articleListRequest.setA("1");
		Table table = new Table();
		table.setPa("1");
		// Asks for page 1 with up to 1000 articles in a single request; no further pages are
		// requested.
		table.setLi("1000");
		articleListRequest.setTa(table);
		String json;
		try {
			json = articleListRequest.valueToDictionary(articleListRequest);
			apiClient.postJson(json, articleCallback, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		listView = (ListView)findViewById(R.id.listView);
		TextView textView = (TextView)findViewById(R.id.tv_heading);
		textView.setText("\u6d88\u606f\u901a\u77e5");
		// The header's add button is hidden, so this screen offers only the return button.
		findViewById(R.id.btn_add).setVisibility(View.GONE);
		findViewById(R.id.btn_return).setOnClickListener(new ArticleBackListener(this));
		adapter = new ArticleAdapter(this, this);
		listView.setAdapter(adapter);
		// The no-data view shows whenever the adapter is empty, including before the response
		// arrives.
		listView.setEmptyView(findViewById(R.id.tv_noData));
		// Runs last so the adapter is already attached when results are added.
		requestArticles();
  }
}
