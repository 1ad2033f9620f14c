/*
 * Shows a list of tags, each row with its name and a count, in one of two modes chosen at
 * construction. In main mode, the row whose position equals the stored "main_tag_select_index"
 * preference is drawn in the accent color. In the other mode, row 0 is fixed and the remaining
 * rows can switch into an edit state that shows a delete icon. Tapping that icon opens a
 * confirmation dialog. On OK, delete_tag_text removes the tag's files from disk, the entry is
 * dropped from the list, and the stored selection index and name are brought back in line with the
 * shorter list.
 */
package com.renreria.TagLayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;

public class TagsListAdapter extends BaseAdapter {

	/**
	 * Backing list; the constructor replaces a null argument with an empty list, so getCount and
	 * getItem never see null.
	 */
	private ArrayList<TagsDao> mlist;

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Public flag that getView reads on every bind; after changing it, callers must call
	 * notifyDataSetChanged for visible rows to redraw.
	 */
	public boolean isEdit_state = false;
	/**
	 * Preferences file "TopScanner", holding the selected-tag index and name; the editor below
	 * writes to the same file.
	 */
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	// true: main activity, false: edit
	private boolean is_MainActivity = false;
	/**
	 * Directory that delete_tag_text is given first when a tag is deleted, before each of the
	 * tag's own paths.
	 */
	private String allTagPath;

	public TagsListAdapter(Context context, ArrayList<TagsDao> mlist,
			String allTagPath, boolean is_MainActivity) {
		super();

		this.context = context;
		if (mlist != null) {
			this.mlist = mlist;
		} else {
			this.mlist = new ArrayList<TagsDao>();
		}
		this.allTagPath = allTagPath;
		this.is_MainActivity = is_MainActivity;
		inflater = LayoutInflater.from(context);
		preferences = context.getSharedPreferences("TopScanner",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a new
		// row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.tag_listview_item, null);
			holder.tags_listview_item_name = convertView
					.findViewById(R.id.tags_listview_item_name);
			holder.tags_listview_item_count = convertView
					.findViewById(R.id.tags_listview_item_count);
			holder.tags_listview_item_line = convertView
					.findViewById(R.id.tags_listview_item_line);
			holder.tags_listview_item_line1 = convertView
					.findViewById(R.id.tags_listview_item_line1);
			holder.tags_listview_item_delete_imageview = convertView
					.findViewById(R.id.tags_listview_item_delete_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tags_listview_item_name.setText(mlist.get(position)
				.getTagsName());
		// Concatenating with an empty string turns the int count into text; passing an int
		// straight to setText would be taken as a resource id.
		holder.tags_listview_item_count.setText("" + mlist.get(position).getTagsCount());

		if (is_MainActivity) {
			// With no stored value the default 0 applies, so the first row is highlighted.
			if (preferences.getInt("main_tag_select_index", 0) == position){
				holder.tags_listview_item_name.setTextColor(ContextCompat.getColor(context, R.color.accent));
			}else {
				holder.tags_listview_item_name.setTextColor(ContextCompat.getColor(context, R.color.text));

			}

		} else {
			// In the non-main mode, row 0 never gets a delete icon or a click listener. In edit
			// state its name, count and divider become INVISIBLE, keeping their space, rather than
			// GONE.
			if (position == 0) {
				holder.tags_listview_item_name.setTextColor(ContextCompat.getColor(context, R.color.accent));
				holder.tags_listview_item_delete_imageview
						.setVisibility(View.GONE);
				if (isEdit_state) {
					holder.tags_listview_item_name
							.setVisibility(View.INVISIBLE);
					holder.tags_listview_item_count
							.setVisibility(View.INVISIBLE);
					holder.tags_listview_item_line1
							.setVisibility(View.INVISIBLE);
					holder.tags_listview_item_line.setVisibility(View.GONE);
				} else {
					holder.tags_listview_item_name.setVisibility(View.VISIBLE);
					holder.tags_listview_item_count.setVisibility(View.VISIBLE);
					holder.tags_listview_item_line1.setVisibility(View.VISIBLE);
					holder.tags_listview_item_line.setVisibility(View.GONE);
				}

			} else {

				// Every visibility is set in both branches because rows are recycled; a row last
				// used for position 0 might otherwise stay invisible.
				holder.tags_listview_item_name.setVisibility(View.VISIBLE);
				if (isEdit_state) {
					holder.tags_listview_item_name.setTextColor(ContextCompat.getColor(context, R.color.text));
					holder.tags_listview_item_line1.setVisibility(View.GONE);
					holder.tags_listview_item_count.setVisibility(View.GONE);
					holder.tags_listview_item_line.setVisibility(View.VISIBLE);
					holder.tags_listview_item_delete_imageview
							.setVisibility(View.VISIBLE);
				} else{
					holder.tags_listview_item_name.setTextColor(ContextCompat.getColor(context, R.color.text));
					holder.tags_listview_item_line1.setVisibility(View.VISIBLE);
					holder.tags_listview_item_line
							.setVisibility(View.GONE);
					holder.tags_listview_item_count.setVisibility(View.VISIBLE);
					holder.tags_listview_item_delete_imageview
							.setVisibility(View.GONE);
				}

				// The listener is rebound on every bind, so the captured position matches the item
				// the row now shows.
				holder.tags_listview_item_delete_imageview
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								showWaringNote(position);
							}
						});
			}
		}
		return convertView;
	}

	/**
	 * Builds a dialog where cancel only closes it and OK deletes the tag at pos, then repairs the
	 * stored selection.
	 */
	private void showWaringNote(final int pos) {
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.delete))
				.setMessage(
						context.getResources().getString(R.string.deletetag))
				.setNegativeButton(
						context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.setNeutralButton(
						context.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Files are removed before the list entry, because mlist.get(pos)
								// is still needed for the name and the paths.
								delete_tag_text(allTagPath, mlist.get(pos)
										.getTagsName());
								for (int i = 0; i < mlist.get(pos)
										.getTagPathList().size(); i++) {
									delete_tag_text(mlist.get(pos)
											.getTagPathList().get(i), mlist
											.get(pos).getTagsName());
								}
								mlist.remove(pos);
								notifyDataSetChanged();
								{
									// The fix-up runs only when the stored index is above 1; 0 and
									// 1 are left unchanged. Example: stored 3 and pos 2 gives 3 -
									// 1 == 2, so the selection resets to 0 and the name to the
									// allscans string.
									if (preferences.getInt(
											"main_tag_select_index", 0) > 1) {
										if ((preferences.getInt(
												"main_tag_select_index", 0) - 1) == pos) {
											editor.putInt(
													"main_tag_select_index", 0);
											editor.putString(
													"main_tag_select_index_name",
													context.getResources()
															.getString(
																	R.string.allscans));
											editor.commit();

										} else {
											// Otherwise the stored name is searched for in the
											// shortened list, and the index is rewritten as its
											// position plus one. Example: a name found at i = 1
											// stores 2. There is no break, so the last matching
											// entry wins.
											boolean find = false;
											for (int i = 0; i < mlist.size(); i++) {
												if (mlist.get(i)
														.getTagsName()
														.equals(preferences
																.getString(
																		"main_tag_select_index_name",
																		context.getResources()
																				.getString(
																						R.string.allscans)))) {
													editor.putInt(
															"main_tag_select_index",
															i + 1);
													editor.commit();
													find = true;
												}
											}
											// If the name is no longer in the list, fall back to
											// index 0 and the allscans name.
											if (!find) {
												editor.putInt(
														"main_tag_select_index",
														0);
												editor.putString(
														"main_tag_select_index_name",
														context.getResources()
																.getString(
																		R.string.allscans));
												editor.commit();
											}
										}
									}
								}

							}
						}).create().show();
	}

	/**
	 * Deletes the entry named path + "." + tags_name; for example, path "/x/" and name "Work"
	 * gives "/x/.Work". For a directory, it first deletes the files inside it and inside its
	 * direct subdirectories, so the entry itself can then be removed. The path directory is
	 * created if it does not exist. Any exception is printed and swallowed, so callers get no sign
	 * of failure.
	 */
	public void delete_tag_text(String path, String tags_name) {
		try {

			File f = new File(path);
			File f_file = new File(path + "." + tags_name);

			if (!f.exists()) {
				f.mkdirs();
			}
			if (f_file.exists()) {
				if (f_file.isDirectory()) {
					File[] files = f_file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								File[] cfiles = files[i]
										.listFiles();
								for (File cf : cfiles) {
									cf.delete();
								}
							}
							files[i].delete();
						}
					}
				}
				f_file.delete();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Cached child views of one row, stored as that row's tag.
	 */
	public final class ViewHolder {

		TextView tags_listview_item_name;
		TextView tags_listview_item_count;
		TextView tags_listview_item_line;
		TextView tags_listview_item_line1;
		ImageView tags_listview_item_delete_imageview;
	}
}
