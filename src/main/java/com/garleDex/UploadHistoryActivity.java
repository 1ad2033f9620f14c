/*
 * Shows the upload history as a paged list. onCreate reads every row of the synchronize table
 * once, keeps the rows whose upload status is 1 or 2, and sorts them newest first by upload date.
 * The list is not reloaded later, so it stays fixed while the screen is open. HistoryAdapter reads
 * that filtered list directly but exposes only its first count rows. The scroll listener raises
 * count by 15 each time the user stops scrolling at the bottom, which reveals the next page.
 */
package com.garleDex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obrevio.tools.Utils;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UploadHistoryActivity  extends BaseActivity implements View.OnClickListener{

	private UploadHistoryActivity uploadHistoryActivity;
	private ArrayList<DataBaseDao> all_upload_file_list;
	private MyApplication mapp;
	private DatebaseUtil datebaseUtil;
	private Context context;

	private Toolbar uploadhistory_toolbar;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ArrayList<DataBaseDao> upload_historyList;
	private ListView uploadhistory_listview;
	private HistoryAdapter historyAdapter;


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int id = msg.what;

			super.handleMessage(msg);

		}

	};



	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 uploadHistoryActivity=this;
		 context=this;
		 MyApplication.activityList.add(this);
		 mapp= MyApplication.getApplication(context);
		 datebaseUtil=mapp.getDateBaseUtil();
		 all_upload_file_list = datebaseUtil.getAll_Synchronize_table();
		 // Phones are locked to portrait; on tablets this call is skipped and the orientation is
		 // not set here.
		 if (!mapp.isPad()) {
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 }
		 setContentView(R.layout.activity_uploadhistory);
		 uploadhistory_toolbar =findViewById(R.id.uploadhistory_toolbar);
		 setSupportActionBar(uploadhistory_toolbar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 getSupportActionBar().setTitle(getResources().getString(R.string.uploadhistory));
		 preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		 editor = preferences.edit();

		 // Only status 1 and 2 rows are kept, and any other status value is left out of the
		 // history; status 2 rows are later drawn as failures.
		 upload_historyList = new ArrayList<>();
		 for (int i=0;i<all_upload_file_list.size();i++){
		 	if(all_upload_file_list.get(i).getIsUpload_success()==1 ||all_upload_file_list.get(i).getIsUpload_success()==2 ){
				upload_historyList.add(all_upload_file_list.get(i));
			}
		 }

		 //此处按时间降序
		 Collections.sort(upload_historyList, comparator);
		 // The adapter is built only after filtering and sorting, because it reads
		 // upload_historyList in place.
		 initview();
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initview() {
		uploadhistory_listview = findViewById(R.id.uploadhistory_listview);

		historyAdapter = new HistoryAdapter();
		uploadhistory_listview.setAdapter(historyAdapter);

		// Pages in 15 more rows when a scroll ends at the bottom. onScroll sets the flag while the
		// last row is visible, and the next state change reads it. The flag is cleared on every
		// state change, so a later stop elsewhere in the list does not load again.
		uploadhistory_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (isLastRow && scrollState == SCROLL_STATE_IDLE && historyAdapter!= null) {
					historyAdapter.count = historyAdapter.count + 15;
					historyAdapter.notifyDataSetChanged();
				}
				isLastRow = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// True when the last visible position reaches the total, for example first 10 +
				// visible 5 == total 15; the totalItemCount > 0 check keeps an empty list from
				// counting as the bottom.
				if (((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0)) {
					isLastRow = true;
				}
			}
		});

	}

	class HistoryAdapter extends BaseAdapter {

		/**
		 * Number of rows currently revealed; it starts at one page of 15 and only grows.
		 */
		public int count = 15;

		@Override
		public int getCount() {
			if (count > upload_historyList.size()) {
				return upload_historyList.size();
			} else {
				return count;
			}
		}

		@Override
		public Object getItem(int position) {
			return upload_historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled, and the holder kept in its tag
			// saves the findViewById lookups on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.upload_history_listview_item, null);
				holder.history_time_textview = convertView.findViewById(R.id.history_time_textview);
				holder.history_filepath_textview = convertView.findViewById(R.id.history_filepath_textview);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set text and colors, because a recycled view may still carry the red
			// colors of a failed row.
			if ( upload_historyList.get(position).getIsUpload_success()==2){
				// Failed rows show the date followed by the failed label in parentheses, with both
				// lines in red.
				holder.history_time_textview.setText(upload_historyList.get(position).getUpload_success_date()+ " ("+getResources().getString(R.string.failed)+")");
				holder.history_filepath_textview.setText(upload_historyList.get(position).getFilepath());
				holder.history_time_textview.setTextColor(getResources().getColor(R.color.red));
				holder.history_filepath_textview.setTextColor(getResources().getColor(R.color.red));

			}else{
				holder.history_time_textview.setTextColor(getResources().getColor(R.color.text));
				holder.history_filepath_textview.setTextColor(getResources().getColor(R.color.hint));
				holder.history_time_textview.setText(upload_historyList.get(position).getUpload_success_date());
				holder.history_filepath_textview.setText(upload_historyList.get(position).getFilepath() );
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView history_time_textview,history_filepath_textview;
		}
	}

	/**
	 * Orders newest first: when o1's parsed date has the larger time value it returns -1, so o1
	 * comes earlier. For example, times 200 and 100 give -1, and equal times give 0. Both strings
	 * are parsed again on every comparison.
	 */
	static Comparator<DataBaseDao> comparator = new Comparator<DataBaseDao>() {
		@Override
		public int compare(DataBaseDao o1, DataBaseDao o2) {

			if (Utils.stringToDate(o1.getUpload_success_date()).getTime() > (Utils.stringToDate(o2.getUpload_success_date()).getTime())) {
				return -1;
			}
			if (Utils.stringToDate(o1.getUpload_success_date()).getTime() < (Utils.stringToDate(o2.getUpload_success_date()).getTime())) {
				return 1;
			}
			return 0;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
