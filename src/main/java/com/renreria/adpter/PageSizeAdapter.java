/*
 * Binds a list of hash maps to rows that each show an image resource and a radio button, checking
 * the button of each row whose map marks it as selected. getView inflates a row only when no
 * recycled view is given and keeps its child views in a holder stored as the view's tag, so later
 * rebinds skip the lookups.
 */
package com.renreria.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PageSizeAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	/**
	 * Each map must hold an Integer drawable id under "image" and a Boolean under "selected"; a
	 * missing key or another type makes getView throw on the cast or unboxing.
	 */
	ArrayList<HashMap<String, Object>> mlist;
	HashMap<String, Object> hashMap;
	
	public PageSizeAdapter(Context context,
			ArrayList<HashMap<String, Object>> mlist) {
		this.context = context;
		this.mlist = mlist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView means no recycled row exists, so a new one is inflated and its holder
		// attached; otherwise the holder from the tag is reused.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.pagesize_item, null);

			listItemView.image = convertView
					.findViewById(R.id.pagesize_item_image);
			listItemView.rb = convertView
					.findViewById(R.id.pagesize_item_rb);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.image.setImageResource((Integer) mlist.get(position).get(
				"image"));
		
		if((Boolean)mlist.get(position).get("selected")==true){
			listItemView.rb.setChecked(true);
		}else{
			listItemView.rb.setChecked(false);
		}
		
		return convertView;
	}

	/**
	 * Holds the two child views of one inflated row.
	 */
	public final class ListItemView {
		public ImageView image;
		public RadioButton rb;
	}
}
