/*
 * Adapter that shows local radio rows with a name, a channel and a favorite icon over the
 * activity's items list. Tapping the icon hands the item and its position to
 * LocalRadioFavoriteClickListener, which flips the favorite state and calls refresh to redraw.
 */
package com.gartenix.fm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedRadio;

import java.util.ArrayList;

    class LocalRadioAdapter extends BaseAdapter {

        final  LocalRadioActivity activity;
        ArrayList items;

        public LocalRadioAdapter(LocalRadioActivity activity, ArrayList items){
        	this.activity = activity;
            this.items = items;
        }

        public void refresh(){
        	// Requests a new layout of the activity's list view before notifying, so the changed
        	// icons are measured and drawn again.
        	this.activity.listView.requestLayout();
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position doubles as the id, so ids are not stable when the list changes.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
            // A recycled convertView is reused as is; a new row is inflated only when none is
            // given.
            if(view == null){
                view = activity.getLayoutInflater().inflate(R.layout.local_radio_list_item, null);
            }

            TextView nameTv = (TextView) view.findViewById(R.id.lr_name);
            TextView channelTv = (TextView) view.findViewById(R.id.lr_channel);

            SelectedRadio radio = (SelectedRadio) items.get(position);
            nameTv.setText(radio.getName());
            channelTv.setText(radio.getChannel());

            ImageView img = (ImageView) view.findViewById(R.id.lr_img);
            // The icon is set in both branches so that a recycled row never keeps the previous
            // item's icon.
            if(radio.isSelected()){
                img.setImageResource(R.drawable.channel_selected);
            }else{
                img.setImageResource(R.drawable.channel_normal);
            }
            // A new listener is made on every bind so it holds the item and position of the row
            // currently shown.
            img.setOnClickListener(new LocalRadioFavoriteClickListener(this, radio, position));
            return view;
        }
    }
