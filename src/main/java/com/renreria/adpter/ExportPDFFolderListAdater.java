/*
 * Lists FolderDao11 folders as rows showing a fixed folder icon and the folder's name, reusing
 * recycled rows through the ListItemView holder kept in each row's tag.
 */
package com.renreria.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevan.entity.FolderDao11;
import com.studio.topscanner.R;

import java.util.ArrayList;

public class ExportPDFFolderListAdater  extends BaseAdapter {
	class ListItemView
	{	
		public ImageView img;
		public TextView tv;
	}
	private View mView;
	private LayoutInflater mInflater;
	private ArrayList<FolderDao11> Objs;

	public ExportPDFFolderListAdater(Context context, ArrayList<FolderDao11> objs) {
		// Gets the inflater from the context's layout inflater system service.
		mInflater=(LayoutInflater) context.getSystemService(Context . LAYOUT_INFLATER_SERVICE );
		Objs = objs;
	}

	@Override
	public int getCount() {
		return Objs.size();
	}

	@Override
	public FolderDao11 getItem(int arg0) {
		return Objs.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ListItemView holder ;
		View mView;
		// New rows are inflated from pdflist_item with their two child views cached; recycled rows
		// reuse the cached holder.
		if (arg1==null) {
			holder=new ListItemView();
			mView=mInflater.inflate(R.layout.pdflist_item, null);
			holder.img=mView.findViewById(R.id.pdflist_image);
			holder.tv=mView.findViewById(R.id.pdflist_name);
			mView.setTag(holder);
		} else {
			holder = (ListItemView) arg1.getTag();
			mView=arg1;
		}
		FolderDao11 item = getItem(arg0);
		holder.tv.setText(item.getName());
		// Every row gets the same icon, whatever the item holds.
		holder.img.setImageResource(R.drawable.movein_wenjianjia);




		return mView;
	}

}
