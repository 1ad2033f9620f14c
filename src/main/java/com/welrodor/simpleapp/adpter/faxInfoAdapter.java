/*
 * Binds a list of FaxInfoDao entries to a ListView where each row is either a fax entry or a
 * folder entry. Both kinds share one inflated layout with two sections, one shown and the other
 * hidden. Fax rows show recipient, number, date, page count, a colored status label with an
 * optional error line, and a thumbnail taken from the ACache or, when not cached, handed to an
 * ImageLoader with the ListView and row position. Folder rows show a name and a count.
 */
package com.welrodor.simpleapp.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.ImageLoader;
import com.welrodor.utils.ACache;
import com.itextpdf.text.pdf.PdfReader;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.util.ArrayList;

public class faxInfoAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<FaxInfoDao> faxInfolist;
    private ListView mListview;
    private MyApplication myApplication;
    private ACache mcache;
    private PdfReader reader;
    /**
     * Shared field overwritten on every getView call; it only refers to the row being bound at
     * that moment.
     */
    private ViewHolder holder = null;
    /**
     * Keeps references to both the fax section and the folder section of one row, so a recycled
     * view can switch between the two without new lookups.
     */
    public class ViewHolder {

        public TextView faxinfoname;
        public TextView faxinfonumber;
        public TextView faxinfodate;
        public TextView faxinfopages;
        public TextView faxinfostatus;
        public RelativeLayout faxinfo_errormessage_layout;
        public TextView faxinfo_errormessage_textview;
        public ImageView faxinfo_image;
        public ProgressBar faxinfoimg_progressbar;

        public LinearLayout fax_item_linearlayput;
        public LinearLayout folder_item_linearlayput;
        public TextView folder_item_name;
        public TextView folder_item_count;
    }

    public faxInfoAdapter(Activity context, ArrayList<FaxInfoDao> faxInfolist, ListView mListview, MyApplication myApplication, ACache mcache) {

        this.activity = context;
        this.faxInfolist = faxInfolist;
        this.mListview = mListview;
        this.myApplication = myApplication;
        this.mcache=mcache;
    }

    @Override
    public int getCount() {
        return faxInfolist.size();
    }

    @Override
    public Object getItem(int position) {
        return faxInfolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            holder = new ViewHolder();

            // Inflated without a parent, so the root element's layout attributes are not resolved
            // against the list.
            convertView = activity.getLayoutInflater().inflate(R.layout.faxinfo_item,null);

            holder.fax_item_linearlayput = convertView.findViewById(R.id.fax_item_linearlayput);
            holder.faxinfoname = convertView.findViewById(R.id.faxinfoname);
            holder.faxinfonumber = convertView.findViewById(R.id.faxinfonumber);
            holder.faxinfodate = convertView.findViewById(R.id.faxinfodate);
            holder.faxinfopages = convertView.findViewById(R.id.faxinfopages);
            holder.faxinfostatus = convertView.findViewById(R.id.faxinfostatus);
            holder.faxinfo_image = convertView.findViewById(R.id.faxinfo_image);
            holder.faxinfoimg_progressbar = convertView.findViewById(R.id.faxinfoimg_progressbar);
            holder.faxinfo_errormessage_layout = convertView.findViewById(R.id.faxinfo_errormessage_layout);
            holder.faxinfo_errormessage_textview = convertView.findViewById(R.id.faxinfo_errormessage_textview);

            holder.folder_item_linearlayput = convertView.findViewById(R.id.folder_item_linearlayput);
            holder.folder_item_name = convertView.findViewById(R.id.folder_item_name);
            holder.folder_item_count = convertView.findViewById(R.id.folder_item_count);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FaxInfoDao info=faxInfolist.get(position);

        // A null or "1" type selects the fax section; any other value, for example "2", selects
        // the folder section.
        if (info.getFax_item_OR_folder_item() == null || "1".equals(info.getFax_item_OR_folder_item())){
            holder.fax_item_linearlayput.setVisibility(View.VISIBLE);
            holder.folder_item_linearlayput.setVisibility(View.GONE);

            // Status codes map to labels: 1 is sending with "..." appended, 2 is failed with the
            // error row shown, 3 is draft, 4 is sent. For any other value none of these branches
            // runs, so the status text and error row keep what a recycled view last showed.
            if(info.getStatus()==1){
                holder.faxinfostatus.setText(activity.getResources().getString(R.string.sending) + "...");
                holder.faxinfostatus.setTextColor(ContextCompat.getColor(activity,R.color.sending));
                holder.faxinfo_errormessage_layout.setVisibility(View.GONE);
                holder.faxinfo_errormessage_textview.setText("");
            }else  if(info.getStatus()==2){
                holder.faxinfostatus.setText(activity.getResources().getString(R.string.failed));
                holder.faxinfostatus.setTextColor(ContextCompat.getColor(activity,R.color.failed));
                holder.faxinfo_errormessage_layout.setVisibility(View.VISIBLE);
                // A null message clears the text so a recycled row does not keep an earlier fax's
                // error.
                if(info.getErrormessage()!=null){
                    holder.faxinfo_errormessage_textview.setText(info.getErrormessage());
                }else{
                    holder.faxinfo_errormessage_textview.setText("");
                }
            }else if(info.getStatus()==3){
                holder.faxinfostatus.setText(activity.getResources().getString(R.string.draft));
                holder.faxinfostatus.setTextColor(ContextCompat.getColor(activity,R.color.draft));
                holder.faxinfo_errormessage_layout.setVisibility(View.GONE);
                holder.faxinfo_errormessage_textview.setText("");
            }else  if(info.getStatus()==4){
                holder.faxinfostatus.setText(activity.getResources().getString(R.string.sent));
                holder.faxinfostatus.setTextColor(ContextCompat.getColor(activity,R.color.sent));
                holder.faxinfo_errormessage_layout.setVisibility(View.GONE);
                holder.faxinfo_errormessage_textview.setText("");
            }

            // An empty or null recipient falls back to the no-recipient string; checking empty
            // first is null-safe because "".equals(null) is false.
            if(!"".equals(info.getRecipient()) && info.getRecipient()!=null){
                holder.faxinfoname.setText(info.getRecipient());
            }else{
                holder.faxinfoname.setText(activity.getResources().getString(R.string.norecipient));
            }

            if(info.getNumber()!=null && !"".equals(info.getNumber())){
                // The tittle value gets a plus sign and is joined to the number by a space, e.g.
                // tittle "44" and number "12345" give "+44 12345".
                holder.faxinfonumber.setText("+" + info.getTittle() + " " + info.getNumber());
            }else{
                holder.faxinfonumber.setText(activity.getResources().getString(R.string.nonumber));
            }

            holder.faxinfodate.setText(info.getDate());
            // Zero and one page use the singular string and anything larger the plural, so 0 shows
            // "0 " plus the page string and 3 shows "3 " plus the pages string.
            if(info.getPages()<=1){
                holder.faxinfopages.setText(info.getPages() + " " + activity.getResources().getString(R.string.page));
            }else{
                holder.faxinfopages.setText(info.getPages() + " " + activity.getResources().getString(R.string.pages));
            }

            if(info.getStatus()==1){
                holder.faxinfoimg_progressbar.setVisibility(View.VISIBLE);
            }else {
                holder.faxinfoimg_progressbar.setVisibility(View.GONE);
            }

            // The row position is stored on the thumbnail view and also passed to the loader
            // below.
            holder.faxinfo_image.setTag(position);
            // The cache key is the uuid turned into a string, and a hit is fetched a second time
            // to set the bitmap. On a miss this method leaves the image view's current bitmap in
            // place.
            if(mcache.getAsBitmap(""+info.getUuid())!=null){
                holder.faxinfo_image.setImageBitmap(mcache.getAsBitmap("" + info.getUuid()));
            }else{
                new ImageLoader().showImageByThread(mListview, info, position, mcache);
            }
        }else{
            holder.fax_item_linearlayput.setVisibility(View.GONE);
            holder.folder_item_linearlayput.setVisibility(View.VISIBLE);

            // Folder rows reuse the recipient field for the folder name and the pages field for
            // the count, shown as plain number text.
            holder.folder_item_name.setText(info.getRecipient());
            holder.folder_item_count.setText(info.getPages()+"");
        }

        return convertView;
    }

}
