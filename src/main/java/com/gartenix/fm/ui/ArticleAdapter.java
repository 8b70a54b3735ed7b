package com.gartenix.fm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Article;
import com.gartenix.fm.R;

/**
 * Notice rows: the article_item layout with the title in tv_article; items must be Article.
 */
class ArticleAdapter extends ArrayAdapter {

	final ArticleListActivity activity;
	Context context;

	public ArticleAdapter(ArticleListActivity activity, Context context) {
		// Resource 0 is never used, because getView inflates article_item itself.
		super(context, 0);
		this.activity = activity;
		this.context = context;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row is reused as it is; only its title changes on each bind.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.article_item, null);
		} else {
			view = convertView;
		}

		TextView titleView = (TextView) view.findViewById(R.id.tv_article);
		Article article = (Article) getItem(position);
		titleView.setText(article.getTitle());
		return view;
	}
}
