/*
 * Adapts a list of PopuDao to menu rows, using each element's position as its id. getView inflates
 * more_listview_item only when no recycled row is given and caches the row's three child views in
 * a ListItemView tag. Each call then refills the icon, the text and the spacer's visibility from
 * the element at that position.
 */
package com.renreria.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevan.entity.PopuDao;
import com.studio.topscanner.R;

import java.util.ArrayList;

/**
 * Rows of the PDF screen's more menu: icon and name, with a blank gap after rows whose
 * getShow_kongbai() is 1.
 */
public class MoreListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	/**
	 * Read directly on every call, so its current size is the row count and its order is the row
	 * order.
	 */
	ArrayList<PopuDao> mlist;

	public MoreListAdapter(Context context, ArrayList<PopuDao> mlist) {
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
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.more_listview_item, null);
			listItemView.more_item_imageview = convertView.findViewById(R.id.more_item_imageview);
			listItemView.more_item_textview = convertView.findViewById(R.id.more_item_textview);
			listItemView.more_item_kongbai = convertView.findViewById(R.id.more_item_kongbai);
			convertView.setTag(listItemView);
		} else {
			// A recycled row already carries its holder, so findViewById is skipped.
			listItemView = (ListItemView) convertView.getTag();
		}
		PopuDao popuDao = mlist.get(position);
		listItemView.more_item_imageview.setImageResource(popuDao.getImageID());
		listItemView.more_item_textview.setText(popuDao.getName());
		// GONE rather than INVISIBLE, so a hidden spacer takes no room in the row.
		listItemView.more_item_kongbai.setVisibility(popuDao.getShow_kongbai() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Holds a row's child views, so they are looked up only once per inflated row.
	 */
	public final class ListItemView {
		public ImageView more_item_imageview;
		public TextView more_item_textview;
		public View more_item_kongbai;
	}
}
