/*
 * Shows a list of CountryDao entries, each row with the country's image resource, its name and a
 * check mark that is visible only when the entry reports itself selected. Rows are inflated once
 * and recycled through a ListItemView holder kept in each view's tag, so lookups by id happen only
 * for new views.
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

public class SelectcountryAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<CountryDao> mlist;
    /**
     * Points at the holder of the row most recently built or recycled and is overwritten on each
     * getView call; the per-row holder itself lives in the view's tag.
     */
    private ListItemView holder;

    public SelectcountryAdapter(Context context, ArrayList<CountryDao> mlist){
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

    public final class ListItemView {
        public TextView country_name_text;
        public ImageView country_image;
        public ImageView country_done;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ListItemView();
            convertView = inflater.inflate(R.layout.sendto_select_country_item, null);
            holder.country_name_text = convertView.findViewById(R.id.country_name_text);
            holder.country_image = convertView.findViewById(R.id.country_image);
            holder.country_done = convertView.findViewById(R.id.country_done);
            convertView.setTag(holder);

        } else {
            holder = (SelectcountryAdapter.ListItemView) convertView.getTag();
        }

        holder.country_image.setImageResource(mlist.get(position).getImage());
        holder.country_name_text.setText(mlist.get(position).getCountryName());

        // Both branches set visibility, so a recycled row that showed the mark for a selected
        // country loses it when rebound to an unselected one.
        if (mlist.get(position).isSelect()){
            holder.country_done.setVisibility(View.VISIBLE);
        }else {
            holder.country_done.setVisibility(View.GONE);
        }

        return convertView;
    }
}
