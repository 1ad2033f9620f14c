/*
 * Drives a grid of page thumbnails for PhotoDao items, capped at count cells. Each cell is sized
 * by device kind and orientation and shows a two-digit page number, optional page details, a note
 * read from a hidden file beside the image, an OCR button when a .txt shares the image's base
 * name, selection markers, a loading spinner and a cloud marker. Thumbnails are taken from the
 * application's memory cache when present, otherwise loaded in the background by BitmapWorkerTask.
 * The public isSelectMode flag and each item's isCheck state together decide which overlay icons
 * show.
 */
package com.renreria.adpter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.BitmapWorkerTask;
import com.obrevio.tools.Utils;
import com.garleDex.DataBaseDao;
import com.talnevan.entity.PhotoDao;
import com.renreria.OCRUtils.OCRTextActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectFile_GridAdapter extends BaseAdapter {

	private List<PhotoDao> mlist2;

	private ArrayList<DataBaseDao> all_file_list;
	private LayoutInflater inflater;
	private Context context;
	private final SharedPreferences preferences;
	
	/**
	 * Cap on visible cells: getCount returns the smaller of this and the list size, so 45 items
	 * with count 30 show 30 cells, while 12 items show 12.
	 */
	public int count = 30;

	private MyApplication application;
	private int screenWidth;
	
	/**
	 * When true, unchecked cells show the unselect marker and hide their note and OCR buttons; the
	 * change is seen only when cells are rebound.
	 */
	public boolean isSelectMode = false;
    
	public SelectFile_GridAdapter(Context context, List<PhotoDao> mlist2,
			ArrayList<DataBaseDao> all_file_list) {
		this.context = context;
		// This preferences file supplies "is_show_pagedetails", which getView reads with a default
		// of true.
		preferences = context.getSharedPreferences("TopScanner",
				Context.MODE_APPEND);

		this.mlist2 = mlist2;

		this.all_file_list = all_file_list;
		inflater = LayoutInflater.from(context);

		application = MyApplication.getApplication(context);
		
		screenWidth = application.getDisplaywidth();
	}

	@Override
	public int getCount() {
		if (count>mlist2.size()) {
			return mlist2.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mlist2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
	/**
	 * Rewritten for each cell before use and passed on to the loaders, so its value only matters
	 * within one getView call.
	 */
	private String cacheKey = "";
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder listItemView;
		LinearLayout.LayoutParams linearParams1 = null;
		// A recycled cell keeps its old holder, so every view below is set in each branch to clear
		// state left from a previous position.
		if (convertView == null) {
			listItemView = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.selectfile_griditem_item, null);

			listItemView.select_gridview_item_image1 = convertView
					.findViewById(R.id.select_gridview_item_image1);
			listItemView.select_gridview_item_unselect = convertView
					.findViewById(R.id.select_gridview_item_unselect);
			listItemView.select_gridview_item_select = convertView
					.findViewById(R.id.select_gridview_item_select);
			listItemView.select_gridview_item_textindex = convertView
					.findViewById(R.id.select_gridview_item_textindex);
			listItemView.select_gridview_item_relativelayout = convertView
					.findViewById(R.id.select_gridview_item_relativelayout);
			listItemView.select_gridview_item_pagedetails_relativelayout = convertView
					.findViewById(R.id.select_gridview_item_pagedetails_relativelayout);
			listItemView.select_gridview_item_createdate_textview = convertView
					.findViewById(R.id.select_gridview_item_createdate_textview);
			listItemView.select_gridview_item_length_textview = convertView
					.findViewById(R.id.select_gridview_item_length_textview);
			listItemView.select_gridview_item_progressbar = convertView
					.findViewById(R.id.select_gridview_item_progressbar);
			listItemView.select_gridview_item_note_text_relativelayout=convertView
					.findViewById(R.id.select_gridview_item_note_text_relativelayout);
			listItemView.select_gridview_item_note_show_imageview=convertView
					.findViewById(R.id.select_gridview_item_note_show_imageview);
			listItemView.select_gridview_item_note_text_textview=convertView
					.findViewById(R.id.select_gridview_item_note_text_textview);
			listItemView.select_gridview_item_ocrtext_show_imageview=convertView
					.findViewById(R.id.select_gridview_item_ocrtext_show_imageview);
			listItemView.show_image_cloud_isexsit = convertView
					.findViewById(R.id.show_image_cloud_isexsit);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ViewHolder) convertView.getTag();
		}
		// Tablet cells: portrait fits four columns after 100dp of margins, landscape six after
		// 140dp, and height is 1.4 times width; for example 1600px wide at density 2 gives (1600 -
		// 200) / 4 = 350 wide and 490 high.
		if (application.isPad()) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				linearParams1 = new LinearLayout.LayoutParams(
						(application.getDisplaywidth() - dip2px(100)) / 4,
						(int) (((application.getDisplaywidth() - dip2px(100)) / 4) * 1.4));
			} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				linearParams1 = new LinearLayout.LayoutParams(
						(application.getDisplaywidth() - dip2px(140)) / 6,
						(int) (((application.getDisplaywidth() - dip2px(140)) / 6) * 1.4));
			}
		}else {
			// Phone cells use two columns after 45dp of margins, with height 1.2 times width plus
			// 48dp; at 1080px and density 3, width is (1080 - 135) / 2 = 472, and 472 * 1.2 =
			// 566.4 truncates to 566, plus 144 gives 710.
			int m = (int)(((application.getDisplaywidth() - dip2px(45)) / 2 * 1.2));
			int m2 = dip2px(48);
			int m3 = m + m2;
			linearParams1 = new LinearLayout.LayoutParams(
					(application.getDisplaywidth() - dip2px(45)) / 2,
					m3);
		}		
		listItemView.select_gridview_item_relativelayout
				.setLayoutParams(linearParams1);

			int pageNumber = position + 1;
			// Pads to two digits: position 8 shows "09", position 9 shows "10".
			if (pageNumber > 9) {

				listItemView.select_gridview_item_textindex.setText("" + pageNumber);
			} else {

				listItemView.select_gridview_item_textindex.setText("0" + pageNumber);
			}

			if (preferences.getBoolean("is_show_pagedetails", true)) {
				listItemView.select_gridview_item_pagedetails_relativelayout
						.setVisibility(View.VISIBLE);
			} else {
				listItemView.select_gridview_item_pagedetails_relativelayout
						.setVisibility(View.GONE);

			}
			// The note panel's open state lives on the item, not on the view, so it survives
			// recycling.
			if(mlist2.get(position).getIsshowNoteRelativelayout()){
				listItemView.select_gridview_item_note_text_relativelayout.setVisibility(View.VISIBLE);
				listItemView.select_gridview_item_note_show_imageview.setImageResource(R.drawable.select_show_note_sel);
			}else{
				listItemView.select_gridview_item_note_text_relativelayout.setVisibility(View.GONE);
				listItemView.select_gridview_item_note_show_imageview.setImageResource(R.drawable.select_show_note);
			}
			
			// The listener is set again on every bind so it captures the current position; the
			// toggle only flips the item flag and relies on notifyDataSetChanged to redraw the
			// panel and icon.
			listItemView.select_gridview_item_note_show_imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
					if(mlist2.get(position).getIsshowNoteRelativelayout()){
						mlist2.get(position).setIsshowNoteRelativelayout(false);
					}else{
						mlist2.get(position).setIsshowNoteRelativelayout(true);
					}
					notifyDataSetChanged();
				}
			});
			
			listItemView.select_gridview_item_ocrtext_show_imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Swaps the part after the last dot for ".txt", so "/d/p1.jpg" opens
					// "/d/p1.txt"; the path must contain a dot or substring throws.
					String txtpath = mlist2.get(position).getPath().substring(0,
							mlist2.get(position).getPath().lastIndexOf("."))
							+ ".txt";
					Intent intent = new Intent(context, OCRTextActivity.class);
					intent.putExtra("TXTDATAPATH", txtpath);
					context.startActivity(intent);
				}
			});
			
			listItemView.select_gridview_item_createdate_textview
					.setText(mlist2.get(position).getLastModifiedDate());
			listItemView.select_gridview_item_length_textview.setText(mlist2
					.get(position).getLength());
			
			String path = "";
			path = mlist2.get(position).getPath();
			String note_text_info = "";
			// The note of an image is stored as a hidden ".note_<name>.txt" file beside it
			if(path.length()>0&&path.contains("/")){
				// Builds the sidecar name by dropping the last four characters of the file name,
				// so "/d/p1.jpg" reads "/d/.note_p1.txt"; this assumes a three-letter extension.
				note_text_info = Utils.ReadTxtFile(mlist2.get(position).getPath().substring(0,mlist2.get(position).getPath().lastIndexOf("/"))
						+"/.note_"+
						mlist2.get(position).getPath()
						.substring(mlist2.get(position).getPath()
								.lastIndexOf("/") + 1,
								mlist2.get(position).getPath().length() - 4) + ".txt");
			}
			
			// An empty note hides both the note button and the panel. With a note, checked items
			// hide both, and unchecked items show the button unless in select mode, leaving the
			// panel as set from the item flag above.
			if(!note_text_info.equals("")){
				
				listItemView.select_gridview_item_note_text_textview.setText(note_text_info);
				if(mlist2.get(position).isCheck()){
					listItemView.select_gridview_item_note_show_imageview.setVisibility(View.GONE);
					listItemView.select_gridview_item_note_text_relativelayout.setVisibility(View.GONE);
				}else{
					listItemView.select_gridview_item_note_show_imageview.setVisibility(View.VISIBLE);
					if(isSelectMode){
						listItemView.select_gridview_item_note_show_imageview.setVisibility(View.GONE);
					}
				}
			}else{
				listItemView.select_gridview_item_note_text_textview.setText("");
				listItemView.select_gridview_item_note_show_imageview.setVisibility(View.GONE);
				listItemView.select_gridview_item_note_text_relativelayout.setVisibility(View.GONE);
			}
			
			// The OCR button appears only for unchecked items outside select mode whose ".txt"
			// sidecar exists on disk; items with an empty path never show it.
			if(!mlist2.get(position).getPath().equals("")){
				String txtpath = mlist2.get(position).getPath().substring(0,
						mlist2.get(position).getPath().lastIndexOf("."))
						+ ".txt";
				File txtfile = new File(txtpath);
				if(txtfile.exists()){
					if(mlist2.get(position).isCheck()){
						listItemView.select_gridview_item_ocrtext_show_imageview.setVisibility(View.GONE);
					}else{
						listItemView.select_gridview_item_ocrtext_show_imageview.setVisibility(View.VISIBLE);
						if(isSelectMode){
							listItemView.select_gridview_item_ocrtext_show_imageview.setVisibility(View.GONE);
						}
					}
				}else{
					listItemView.select_gridview_item_ocrtext_show_imageview.setVisibility(View.GONE);
				}
			}else{
				listItemView.select_gridview_item_ocrtext_show_imageview.setVisibility(View.GONE);
			}
			
			// INVISIBLE keeps the markers' layout space; the unselect marker only appears on
			// unchecked cells in select mode.
			if (mlist2.get(position).isCheck()) {
				listItemView.select_gridview_item_select
						.setVisibility(View.VISIBLE);
				listItemView.select_gridview_item_unselect
						.setVisibility(View.INVISIBLE);
			} else {
				listItemView.select_gridview_item_select
						.setVisibility(View.INVISIBLE);
				listItemView.select_gridview_item_unselect
						.setVisibility(View.INVISIBLE);
				if(isSelectMode){
					listItemView.select_gridview_item_unselect
					.setVisibility(View.VISIBLE);
				}
			}

			// Items with an empty path fall back to the original image under a "main_original"
			// key, others use a "main" key; a cache hit sets the image directly, a miss starts a
			// background load.
			if (mlist2.get(position).getPath().equals("")) {
				cacheKey = "main_original" + mlist2.get(position).getOriginal_image_path();
				if (application.getBitmapFromMemCache(cacheKey) != null) {
					loadBitmap2(listItemView.select_gridview_item_image1,cacheKey);
				} else {
					loadBitmap(mlist2.get(position).getOriginal_image_path(),
							listItemView.select_gridview_item_image1,cacheKey);
				}
				
			} else {
				cacheKey = "main" + mlist2.get(position).getPath();
				if (application.getBitmapFromMemCache(cacheKey) != null) {
					loadBitmap2(listItemView.select_gridview_item_image1,cacheKey);
				} else {
					loadBitmap(mlist2.get(position).getPath(),
							listItemView.select_gridview_item_image1,cacheKey);
				}
			}

			// The spinner follows the item's loading flag, which is set outside this adapter.
			if (mlist2.get(position).isLoading_status()) {
				listItemView.select_gridview_item_progressbar
						.setVisibility(View.VISIBLE);
			} else {
				listItemView.select_gridview_item_progressbar
						.setVisibility(View.GONE);
			}

        // The cloud marker depends on Utils.isExsitCloud matching this path against all_file_list.
        if(Utils.isExsitCloud(mlist2.get(position).getPath(),all_file_list)){
				listItemView.show_image_cloud_isexsit.setVisibility(View.VISIBLE);
			}else{
				listItemView.show_image_cloud_isexsit.setVisibility(View.GONE);
			}

		return convertView;
	}

	/**
	 * Holds every child view of one inflated cell, found once and reused through the view's tag.
	 */
	public final class ViewHolder {

		public ImageView select_gridview_item_image1, select_gridview_item_unselect,
		select_gridview_item_select,
				show_image_cloud_isexsit,select_gridview_item_ocrtext_show_imageview,
				select_gridview_item_note_show_imageview;
		public TextView select_gridview_item_textindex,
				select_gridview_item_createdate_textview,
				select_gridview_item_length_textview,
				select_gridview_item_note_text_textview;
		public RelativeLayout select_gridview_item_relativelayout,
				select_gridview_item_pagedetails_relativelayout,
				select_gridview_item_note_text_relativelayout;
		public ProgressBar select_gridview_item_progressbar;
	}

	/**
	 * Does nothing when any argument is null or the file is missing. A new task starts only when
	 * cancelPotentialWork returns true. The ImageView shows a white placeholder, decoded at 200 by
	 * 240, wrapped in an AsyncDrawable that holds the task, and then the task runs on the path.
	 */
	public void loadBitmap(String path, ImageView imageView,String cacheKey) {
		if(cacheKey!=null&&path!=null&&imageView!=null){
			if (!new File(path).exists()) {
				return;
			}
			if (BitmapWorkerTask.cancelPotentialWork(path, imageView)) {
				final BitmapWorkerTask task = new BitmapWorkerTask(context,
						imageView,cacheKey);
				Bitmap placeholder = BitmapTools.decodeBitmapFromResource(
						context.getResources(), R.drawable.white, 200, 240);
				final BitmapWorkerTask.AsyncDrawable asyncDrawable = new BitmapWorkerTask.AsyncDrawable(
						context.getResources(), placeholder, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(path);
			}
		}
	}
	
	/**
	 * Shows the cached entry for the key; getView calls this only after checking that the cache
	 * holds it.
	 */
	public void loadBitmap2(ImageView imageView,String cacheKey) {
		if(cacheKey!=null&&imageView!=null){
			imageView.setImageDrawable(application.getBitmapFromMemCache(cacheKey));
		}

	}

	/**
	 * Converts dp to px, rounding to the nearest pixel: 45dp at density 2.625 gives 118.125 + 0.5,
	 * truncated to 118.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
    
	/**
	 * Inverse of dip2px, with the same round-to-nearest step.
	 */
	private int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
