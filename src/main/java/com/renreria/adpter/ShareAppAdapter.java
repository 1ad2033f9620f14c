/*
 * Fills a grid of share targets where each ShareAppDao is either an app entry, with a label and
 * icon, or a native ad. Every cell inflates both sub-layouts, and getView shows one and hides the
 * other according to the item's ad flag. Ad cells are bound by populateContentAdView, which
 * registers the media and headline views on the UnifiedNativeAdView before handing it the ad.
 * loadBitmap and loadBitmap2 offer background or cached image loading through BitmapWorkerTask and
 * the application's memory cache.
 */
package com.renreria.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.BitmapWorkerTask;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talnevan.entity.ShareAppDao;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<ShareAppDao> mlist;
	/**
	 * Supplies the memory cache read by loadBitmap2.
	 */
	private final MyApplication mapp;
   
	public ShareAppAdapter(Context context,List<ShareAppDao> mlist) {
		this.context = context;
		this.mlist = mlist;
		mapp = MyApplication.getApplication(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflation and the seven view lookups happen once per cell; recycled cells reuse the
		// holder from their tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.share_app_dialogs_item, null);

			listItemView.share_appname = convertView
					.findViewById(R.id.share_appname);
			listItemView.share_applogo = convertView
					.findViewById(R.id.share_applogo);
			listItemView.shareapp_linearlayout1 = convertView.findViewById(R.id.shareapp_linearlayout1);
			listItemView.gridview_nativeads_relativelayout = convertView.findViewById(R.id.gridview_nativeads_relativelayout);
			listItemView.native_ads_unifiedNativeAdView = convertView.findViewById(R.id.native_ads_unifiedNativeAdView);
			listItemView.native_ads_media = convertView.findViewById(R.id.native_ads_media);
			listItemView.native_ads_textview1 = convertView.findViewById(R.id.native_ads_textview1);
			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		ShareAppDao shareapp = mlist.get(position);
		// Both visibilities are set in each branch because a recycled cell may last have shown the
		// other kind of item.
		if (shareapp.getIsNativeAds()) {
			listItemView.shareapp_linearlayout1.setVisibility(View.GONE);
			listItemView.gridview_nativeads_relativelayout.setVisibility(View.VISIBLE);
			populateContentAdView(shareapp.getUnifiedNativeAd(),listItemView);
		}else{
			listItemView.shareapp_linearlayout1.setVisibility(View.VISIBLE);
			listItemView.gridview_nativeads_relativelayout.setVisibility(View.GONE);
			listItemView.share_appname.setText(shareapp.getApp_Label());
			listItemView.share_applogo
			.setImageDrawable(shareapp.getActivityInfo_icon());
		}

		return convertView;
	}

	 /**
	  * The media and headline views are registered and the headline text filled before
	  * setNativeAd, so the ad view has its asset views when the ad is bound. nativeAd must be
	  * non-null for ad items.
	  */
	 private void populateContentAdView(UnifiedNativeAd nativeAd,
             ListItemView mHolder) {
			mHolder.native_ads_unifiedNativeAdView.setMediaView(mHolder.native_ads_media);
			mHolder.native_ads_unifiedNativeAdView.setHeadlineView(mHolder.native_ads_textview1);
		
			((TextView) mHolder.native_ads_unifiedNativeAdView.getHeadlineView()).setText(nativeAd
					.getHeadline());
			// Tells the Google Mobile Ads SDK that the native ad view has been
			// populated with this native ad.
			mHolder.native_ads_unifiedNativeAdView.setNativeAd(nativeAd);
		
			// The callback's onVideoEnd only calls the superclass, so video end triggers no extra
			// behaviour here.
			VideoController vc = nativeAd.getVideoController();
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
	   			 @Override
	   		        public void onVideoEnd() {
	   		            super.onVideoEnd();
	   		        }
	   		    });
         }

	public void loadBitmap(String path, ImageView imageView,String cacheKey) {
		// Unlike the grid adapter, this checks for pending work before checking that the file
		// exists, and makes no null checks on its arguments.
		if(BitmapWorkerTask.cancelPotentialWork(path, imageView)){
			if (!new File(path).exists()) {
				return;
			}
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
	/**
	 * Sets the cached entry for the key with no null checks; a null imageView throws.
	 */
	public void loadBitmap2(ImageView imageView,String Cachekey) {
		imageView.setImageDrawable(mapp.getBitmapFromMemCache(Cachekey));
		
	}
	/**
	 * Caches both the app-entry views and the ad views of one cell, since either may be shown
	 * after recycling.
	 */
	public final class ListItemView {
		public TextView share_appname;
		public ImageView share_applogo;
		public LinearLayout shareapp_linearlayout1;
		public RelativeLayout gridview_nativeads_relativelayout;
		public UnifiedNativeAdView native_ads_unifiedNativeAdView;
		public TextView native_ads_textview1;
		public MediaView native_ads_media;
	}
}
