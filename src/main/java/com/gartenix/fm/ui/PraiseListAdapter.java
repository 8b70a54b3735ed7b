/*
 * Builds each praise row: username, timestamp and content come from the Praise at that position.
 * The avatar is requested through CommonUtils.loadBitmap, with a PraiseImageCallback set as the
 * image's tag. A passed convertView is reused, but its four child views are looked up again on
 * every bind.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.aafoundation.model.Praise;
import com.gartenix.fm.R;
import com.gartenix.fm.util.CommonUtils;

/**
 * The superclass gets layout id 0 because getView inflates user_appraise_list_item itself.
 */
class PraiseListAdapter extends ArrayAdapter{
	
	public PraiseListAdapter(final UserAppraiseActivity activity,Context context) {
		super(context, 0);
		this.activity = activity;
	}

	final UserAppraiseActivity activity;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = activity.getLayoutInflater().inflate(R.layout.user_appraise_list_item, null);
		}
		TextView username = (TextView)convertView.findViewById(R.id.user_name);
		TextView appraiseTime = (TextView)convertView.findViewById(R.id.time);
		TextView appraiseDesc = (TextView)convertView.findViewById(R.id.desc);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
		
		// getItem is called once per field; each call returns the Praise at the same position.
		String name = ((Praise)getItem(position)).getUsername();
		String releaseTime = ((Praise)getItem(position)).getTimestamp();
		String desc = ((Praise)getItem(position)).getContent();
		// The image path is appended to a fixed host. The row's image is tagged with its latest
		// load, so a load started before the row was rebound shows nothing.
		PraiseImageCallback imageCallback = new PraiseImageCallback(this,imageView);
		imageView.setTag(imageCallback);
		CommonUtils.loadBitmap("http://fm.server.example/"+((Praise)getItem(position)).getImagePath(), imageCallback);
		username.setText(name);
		appraiseTime.setText(releaseTime);
		appraiseDesc.setText(desc);
		return convertView;
	}
}
