/*
 * Feeds a list view with one row per PageSizeDao, showing its name, its size text and a selected
 * or unselected marker image. Each row is inflated once, and its child views are kept in a holder
 * stored in the view's tag. Later calls reuse that row and only rebind the texts and the image for
 * the new position.
 */
package com.renreria.PDFview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.studio.topscanner.R;

import java.util.ArrayList;

public class PDFviewDefualtPage_ListAdater extends BaseAdapter {

    private Context context;
    private ArrayList<PageSizeDao> pagesize_list;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so changes to entries, such as a new is_check value,
     * appear the next time getView binds that row.
     */
    public PDFviewDefualtPage_ListAdater(ArrayList<PageSizeDao> pagesize_list, Context context) {
        this.pagesize_list = pagesize_list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pagesize_list.size();
    }

    @Override
    public PageSizeDao getItem(int position) {
        return pagesize_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the entry, if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        View view;
        // A null convertView means no recycled row is available, so the three child views are
        // looked up once and cached in the tag, letting reuse skip findViewById.
        if (convertView == null) {
            listItemView = new ListItemView();
            view = inflater.inflate(R.layout.pdfview_defualt_pagesize_item, null);
            listItemView.pdfview_pafpagesize_name = view.findViewById(R.id.pdfview_pafpagesize_name);
            listItemView.pdfview_pafpagesize_name_size = view.findViewById(R.id.pdfview_pafpagesize_name_size);
            listItemView.defualt_pdfpagesize_imageview = view.findViewById(R.id.defualt_pdfpagesize_imageview);
            view.setTag(listItemView);
        } else {
            view = convertView;
            listItemView = (ListItemView) view.getTag();
        }
        PageSizeDao data = getItem(position);
        listItemView.pdfview_pafpagesize_name.setText(data.getName());
        listItemView.pdfview_pafpagesize_name_size.setText(data.getName_size());
        // The image is set in both branches because a reused row may still show the previous
        // item's marker.
        if (data.isIs_check()) {
            listItemView.defualt_pdfpagesize_imageview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.home_select_selected));
        } else {
            listItemView.defualt_pdfpagesize_imageview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.home_select_normal));
        }
        return view;
    }

    class ListItemView {
        public TextView pdfview_pafpagesize_name;
        public TextView pdfview_pafpagesize_name_size;
        public ImageView defualt_pdfpagesize_imageview;
    }
}
