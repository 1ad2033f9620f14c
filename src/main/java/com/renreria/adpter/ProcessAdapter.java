/*
 * Shows one row per hash map, with the text under "name" beside a radio button that reflects the
 * map's "selected" flag. Rows are recycled through a holder kept in each view's tag.
 */
package com.renreria.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	/**
	 * Each map must carry a String under "name" and a Boolean under "selected".
	 */
	ArrayList<HashMap<String, Object>> mlist;
    
	public ProcessAdapter(Context context,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflation and view lookup happen once per row view; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.process_item, null);

			listItemView.process_name = convertView
					.findViewById(R.id.process_item_text);
			listItemView.rb = convertView
					.findViewById(R.id.process_item_rb);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		listItemView.process_name.setText((String)mlist.get(position).get("name"));
		// Unboxing a missing "selected" value throws a NullPointerException, so every map needs
		// this key.
		listItemView.rb.setChecked((Boolean) mlist.get(position).get("selected"));
		
		return convertView;
	}

	/**
	 * Caches the text and radio button of one row so rebinding needs no lookups.
	 */
	public final class ListItemView {
		public TextView process_name;
		public RadioButton rb;
	}
}
