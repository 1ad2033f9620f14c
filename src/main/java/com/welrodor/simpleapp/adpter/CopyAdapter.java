/*
 * Feeds a list view from an ArrayList of FolderDao, one row per entry showing the entry's name
 * from getName. Rows are inflated once and then recycled through a ListItemView holder stored in
 * each row's tag. When the adapter is built with isout false, the last row shows the second image
 * instead of the first. When isout is true, image visibility is left as the layout inflated it or
 * as the recycled row last had it.
 */
package com.welrodor.simpleapp.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CopyAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<FolderDao> mlist;
    LayoutInflater inflater = null;
    /**
     * Set at construction and not changed here; false turns on the last-row image swap in getView.
     */
    boolean isout = false;

    HashMap<String, Object> hm;

    public CopyAdapter(Context context, ArrayList<FolderDao> mlist, boolean isout) {
        this.context = context;
        this.mlist = mlist;
        this.isout = isout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public final class ListItemView {
        public TextView text;
        public ImageView image;
        public ImageView group_item2_image_newfolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = inflater.inflate(R.layout.group_item2, null);
            listItemView.text = convertView.findViewById(R.id.group_item2_text);
            listItemView.image = convertView.findViewById(R.id.group_item2_image);
            listItemView.group_item2_image_newfolder = convertView.findViewById(R.id.group_item2_image2);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        if (!isout) {
            // Example: with five folders, position 4 shows the second image and hides the first as
            // INVISIBLE, which keeps its space. Positions 0 to 3 get the reverse, with the second
            // image GONE, so recycled rows are reset either way.
            if (position == mlist.size() - 1) {
                listItemView.group_item2_image_newfolder.setVisibility(View.VISIBLE);
                listItemView.image.setVisibility(View.INVISIBLE);
            } else {
                listItemView.group_item2_image_newfolder.setVisibility(View.GONE);
                listItemView.image.setVisibility(View.VISIBLE);
            }
        }

        listItemView.text.setText(mlist.get(position).getName());

        return convertView;
    }
}
