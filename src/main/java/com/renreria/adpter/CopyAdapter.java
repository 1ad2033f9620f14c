/*
 * Lists Photo_info entries by display name, inflating a fresh row on every getView call instead of
 * reusing convertView. Only the last row differs. When iscopy is set, it shows the first image
 * like the other rows. Otherwise it hides that image and shows the second one, switching to the
 * move-out drawable when isout is set.
 */
package com.renreria.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevan.entity.Photo_info;
import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CopyAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<Photo_info> mlist;
	HashMap<String, Object> hm;
	LayoutInflater inflater;
	boolean isout = false;
	boolean iscopy = false;
	
	
	public CopyAdapter(Context context,ArrayList<Photo_info> list,boolean isout, boolean iscopy){
		this.context=context;
		this.mlist= list;
		this.isout = isout;
		this.iscopy= iscopy;
		inflater=LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		
		return mlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return mlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		
		final ListItemView holder = new ListItemView();
		View convertView1 =  inflater.inflate(R.layout.group_item2, null);	
		holder.text=convertView1.findViewById(R.id.group_item2_text);
		holder.image=convertView1.findViewById(R.id.group_item2_image);
		holder.image2=convertView1.findViewById(R.id.group_item2_image2);
		
		convertView1.setTag(holder);
		holder.text.setText(mlist.get(arg0).getShowname());	
		// Example: with 4 items, only position 3 takes this branch.
		if (arg0==mlist.size()-1) {
			if (iscopy) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.GONE);
			}
			else {
				// INVISIBLE keeps the first image's space in the layout, unlike the GONE used for
				// image2 in the copy case.
				holder.image.setVisibility(View.INVISIBLE);
				if (isout) {
					holder.image2.setImageResource(R.drawable.moveout_yichu);
				}
				holder.image2.setVisibility(View.VISIBLE);
			}
				
		}
		else {
			// Every other row shows only the first image, and image2 still takes up its space.
			holder.image.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
		}
		
		return convertView1;
	}

	public final class ListItemView{  
	    public TextView text;
	    public ImageView image;
	    public ImageView image2;
	}

}
