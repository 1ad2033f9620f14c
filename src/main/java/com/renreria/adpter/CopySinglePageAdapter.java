/*
 * Lists documents as rows; position 0 is a fixed entry showing the new-folder icon and only its
 * name. Every other row shows a thumbnail of the item's first image. The thumbnail comes from the
 * application's memory cache under the key "copypage" plus the path, or BitmapWorkerTask loads it
 * in the background when it is not cached. Such rows also show the folder name for items under
 * "/TopScanner/Folders/", accent colors for the current document, the time and page count, and the
 * tags joined with " | ".
 */
package com.renreria.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.BitmapWorkerTask;
import com.talnevan.entity.Photo_info;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CopySinglePageAdapter  extends BaseAdapter {

	Context context;
	ArrayList<Photo_info> mlist;
	HashMap<String, Object> hm;
	LayoutInflater inflater;

	/**
	 * Application object that holds the memory cache used by getView and loadBitmap2.
	 */
	private final MyApplication mapp;

	public CopySinglePageAdapter(Context context,ArrayList<Photo_info> list){
		this.context=context;
		this.mlist= list;

		mapp = MyApplication.getApplication(context);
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ListItemView holder;
		View convertView1=null;
		// Reuses convertView and its ListItemView tag when one is passed in; otherwise inflates a
		// new row and caches its child views.
		if (convertView == null) {
			holder=new ListItemView();
			convertView1=inflater.inflate(R.layout.copy_singlepage_listitem, null);
			holder.main_listview_item_file_name = convertView1.findViewById(R.id.main_listview_item_file_name);
			holder.main_listview_item_file_other = convertView1.findViewById(R.id.main_listview_item_file_other);
			holder.main_listview_item_tag_textview = convertView1.findViewById(R.id.main_listview_item_tag_textview);
			holder.main_listview_item_file_image = convertView1.findViewById(R.id.main_listview_item_file_image);
			holder.main_listview_item_file_infolder_imageview = convertView1.findViewById(R.id.main_listview_item_file_infolder_imageview);

			convertView1.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
			convertView1=convertView;
		}

		// For a null item, the row is returned as inflated or as it was last bound.
		if (mlist.get(position)!=null) {
			Photo_info item = mlist.get(position);

			// Position 0 sets every color and visibility itself, because a recycled row may come
			// from a document row.
			if (position == 0) {
				holder.main_listview_item_file_name.setTextColor(ContextCompat.getColor(context, R.color.text));
				holder.main_listview_item_file_other.setTextColor(ContextCompat.getColor(context, R.color.hint));
				holder.main_listview_item_tag_textview.setTextColor(ContextCompat.getColor(context, R.color.hint));
				holder.main_listview_item_file_image.setImageResource(R.drawable.movein_newfolder);
				holder.main_listview_item_file_name.setText(item.getShowname());
				holder.main_listview_item_file_other.setVisibility(View.GONE);
				holder.main_listview_item_tag_textview.setVisibility(View.GONE);
				holder.main_listview_item_file_infolder_imageview.setVisibility(View.GONE);
			} else {
				int image_num = item.getImage_num();
				ArrayList<String> path_list = item.getImage_name();
				// Expects at least one image name; the first one is the thumbnail source and part
				// of the cache key.
				String filepath = path_list.get(0);
				final String imageKey = "copypage" + filepath;
				final Drawable bitmap = mapp.getBitmapFromMemCache(imageKey);
				// A cache hit is set directly; a miss starts a background decode through
				// loadBitmap.
				if(bitmap !=null){
					loadBitmap2(holder.main_listview_item_file_image,imageKey);
				}else{

					loadBitmap(filepath,holder.main_listview_item_file_image,imageKey);

				}

				if(item.getRotepath().contains("/TopScanner/Folders/")){
					// The last path segment becomes the folder prefix; for example,
					// "/sd/TopScanner/Folders/Bills" shows "Bills/" before the name. String.split
					// drops trailing empty strings, so a trailing slash gives the same result.
					String[] str=item.getRotepath().split("/");
					if (str!=null) {
						String str1=str[str.length-1];
						holder.main_listview_item_file_name.setText(str1 +"/" +item.getShowname());
						holder.main_listview_item_file_infolder_imageview.setVisibility(View.VISIBLE);
					}
					else{
						holder.main_listview_item_file_name.setText(item.getShowname());
						holder.main_listview_item_file_infolder_imageview.setVisibility(View.GONE);
					}

				}else{
					holder.main_listview_item_file_name.setText(item.getShowname());
					holder.main_listview_item_file_infolder_imageview.setVisibility(View.GONE);
				}


				// The current document uses accent and highlight colors. Other rows are reset to
				// text and hint colors, since rows are recycled.
				if (item.getIs_current_doc()) {
					holder.main_listview_item_file_name.setTextColor(ContextCompat.getColor(context, R.color.accent));
					holder.main_listview_item_file_other.setTextColor(ContextCompat.getColor(context, R.color.highlight));
					holder.main_listview_item_tag_textview.setTextColor(ContextCompat.getColor(context, R.color.highlight));
				} else {
					holder.main_listview_item_file_name.setTextColor(ContextCompat.getColor(context, R.color.text));
					holder.main_listview_item_file_other.setTextColor(ContextCompat.getColor(context, R.color.hint));
					holder.main_listview_item_tag_textview.setTextColor(ContextCompat.getColor(context, R.color.hint));
				}
				holder.main_listview_item_file_other.setVisibility(View.VISIBLE);
				// A count of 0 or 1 uses the singular string, for example "... 1 page"; 2 or more
				// uses the plural one.
				if (image_num <= 1) {
					holder.main_listview_item_file_other.setText(item.getTime()
							+ "  " + image_num + " "
							+ context.getString(R.string.page));
				} else {
					holder.main_listview_item_file_other.setText(item.getTime()
							+ "  " + image_num + " "
							+ context.getString(R.string.pages));
				}
				if (item.getTagList() != null
						&& item.getTagList().size() > 0) {
					holder.main_listview_item_tag_textview
							.setVisibility(View.VISIBLE);
					// Joins the tags with " | " after the first; for example, ["Bills", "Home"]
					// becomes "Bills | Home".
					String tags = "";
					for (int j = 0; j < item.getTagList().size(); j++) {
						if (tags.equals("")) {
							tags = tags + item.getTagList().get(j);
						} else {
							tags = tags + " | " + item.getTagList().get(j);
						}
					}
					holder.main_listview_item_tag_textview.setText(tags);
				} else {
					holder.main_listview_item_tag_textview.setVisibility(View.GONE);
				}
			}
		}

		return convertView1;
	}


	/**
	 * Returns early when cancelPotentialWork reports false for this path and view. If the file
	 * exists, the view gets an AsyncDrawable built on a 200x240 white placeholder and linked to a
	 * new task given imageKey, which is then executed on path s. If the file is missing, nothing
	 * is set and the view keeps its previous drawable.
	 */
	public void loadBitmap(String s,ImageView af,String imageKey){

		if (!BitmapWorkerTask.cancelPotentialWork(s, af)) {
			return;
		}
		File f1=new File(s);
		if (f1.exists()) {
			BitmapWorkerTask bitmapWorkerTask=new BitmapWorkerTask(context, af, imageKey);

			Bitmap mPlaceHolderBitmap=BitmapTools.decodeBitmapFromResource(context.getResources(), R.drawable.white, 200, 240);

			BitmapWorkerTask.AsyncDrawable asyncDrawable=new BitmapWorkerTask.AsyncDrawable(context.getResources(), mPlaceHolderBitmap, bitmapWorkerTask);
			af.setImageDrawable(asyncDrawable);

			bitmapWorkerTask.execute(s);
		}

	}

	/**
	 * Reads the cache again and sets the drawable; getView calls it only after a non-null cache
	 * hit for the same key.
	 */
	public void loadBitmap2(ImageView af,String imageKey){
		Drawable bit=mapp.getBitmapFromMemCache(imageKey);
		af.setImageDrawable(bit);
	}

	/**
	 * Child views of one row, stored as that row's tag.
	 */
	public final class ListItemView{  
		public TextView  main_listview_item_file_name;
		public TextView  main_listview_item_file_other;
		public TextView  main_listview_item_tag_textview;
		public ImageView main_listview_item_file_image;
		public ImageView main_listview_item_file_infolder_imageview;
	}

}
