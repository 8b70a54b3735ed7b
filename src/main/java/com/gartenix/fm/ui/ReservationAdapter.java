/*
 * Adapter for the favorites list, where each row is a LoadMoreView wrapping the my_like_list_item
 * layout. The row shows the radio's name and channel, and the description as the current
 * broadcast. The adapter listens to slide events to track the open row in activity.openRowView.
 * Each bind collapses the row and attaches a ReservationRemoveListener for its item.
 */
package com.gartenix.fm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gartenix.fm.R;
import com.gartenix.fm.model.SelectedRadio;
import com.gartenix.fm.util.CommonUtils;
import com.gartenix.fm.view.LoadMoreView;
import com.gartenix.fm.view.OnSlideListener;

    /**
     * Adapter for slidable favorite rows. It keeps at most one row slid open at a time through
     * activity.openRowView.
     */
    class ReservationAdapter extends ArrayAdapter implements OnSlideListener {

    	final MyLikeActivity activity;


        public ReservationAdapter(MyLikeActivity activity,Context context) {
            // The resource id is 0 because getView inflates and wraps its own layout instead of
            // using ArrayAdapter's default views.
            super(context,0);
        	this.activity = activity;
        }

        public void refresh(){
            notifyDataSetChanged();
        }

        @Override
        public void onSlide(View view, int status) {
            // only one item may stay slid open: close the previously opened one
            if(this.activity.openRowView != null && this.activity.openRowView != view) {
            	this.activity.openRowView.shrink();
            }
            // Status 2 records this row as the open one; any other status leaves openRowView as it
            // is.
            if(status == 2) {
            	this.activity.openRowView = (LoadMoreView)view;
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	LoadMoreView loadMoreView = (LoadMoreView) convertView;
            ItemViewHolder itemHolder = null;
            // The first bind builds the sliding wrapper and its view holder; later binds reuse the
            // holder stored in the tag.
            if (loadMoreView == null) {
				LayoutInflater inflater = this.activity.getLayoutInflater();
                View contentView = inflater.inflate(R.layout.my_like_list_item, null);
                loadMoreView = new LoadMoreView(this.activity);
                loadMoreView.setContentView(contentView);
                loadMoreView.setOnSlideListener(this);
                itemHolder = new ItemViewHolder(this,loadMoreView);
                loadMoreView.setTag(itemHolder);
            } else {
                itemHolder = (ItemViewHolder)loadMoreView.getTag();
            }
            SelectedRadio item = (SelectedRadio) getItem(position);
            String title = item.getName() + " - " + item.getChannel();
            String desc = item.getDescription();
            itemHolder.titleView.setText(title);
            // With an empty description the time text is cleared, so a recycled row shows no
            // other item's text.
            if(!CommonUtils.isEmpty(desc)){
                itemHolder.timeView.setText("当前播放： " + desc);
            } else {
                itemHolder.timeView.setText("");
            }

            // The item keeps a reference to its current row, which is shrunk on every bind so a
            // recycled row does not appear still slid open.
            item.view = loadMoreView;
            item.view.shrink();

            // A new listener is made on every bind so the remove button acts on the item shown
            // now, not on the row's earlier item.
            itemHolder.removeView.setOnClickListener(new ReservationRemoveListener(this,item));
            return loadMoreView;
        }
    }
