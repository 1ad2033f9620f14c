/*
 * Manages three subscription plans through an IabHelper. buyGoogleAdvPro sets up billing, then
 * starts an inventory query and, on a separate thread, a price lookup. The inventory result
 * decides whether premium is active, moves a locally stored end date forward, and saves the plan,
 * end date, auto-renew and premium flags in shared preferences. The purchase listener updates the
 * same keys after a new buy. Both paths reach the UI only by posting what-codes 10010, 10020 or
 * 10021 to a Handler, which fills whichever views the chosen constructor supplied. buyGoogleAdvPro
 * must run before any IAP_Buy_ method, because it creates the helper and the price list those
 * methods check.
 */
package com.obrevio.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.util.IabHelper;
import com.renreria.tinyscanfree.util.IabResult;
import com.renreria.tinyscanfree.util.Inventory;
import com.renreria.tinyscanfree.util.Purchase;
import com.renreria.tinyscanfree.util.SkuDetails;
import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class IAPBuy {
	/**
	 * These three product ids set the order used by sku_list and price_list: index 0 is one year,
	 * 1 is one month and 2 is six months. The handler and the IAP_Buy_ methods read prices by
	 * these fixed indexes.
	 */
	private String Paid_Id_VF_premium_oneyear = "topscanner_2018_12_27_oneyear";
	private String Paid_Id_VF_premium_onemouth = "topscanner_20181227_3";
	private String Paid_Id_VF_premium_sixmouth = "topscanner_20181227_2";
	private String keyString = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
	
	private Activity mActivity;
    private MyApplication mapp;
    private IabHelper mHelper;
    private IInAppBillingService billingservice;
    /**
     * Request code passed with every subscription purchase flow launched here.
     */
    private final int RC_REQUEST = 10001;// 支付请求码
    /**
     * sku_list and price_list are parallel: price_list.get(i) holds the displayed price of
     * sku_list.get(i), or "N/A" until a lookup fills it.
     */
    private ArrayList<String> sku_list = new ArrayList<>();
    private ArrayList<String> price_list = new ArrayList<>();
    private TextView textview1;
    private TextView textview2;
    private TextView textview3;
    private TextView textview4;
    private TextView textview5;
    private TextView textview6;
    private LinearLayout subscriptionplan_linearlayout;
    private LinearLayout subscriptionplan_linearlayout1;
    private ImageView imageview;
    /**
     * isSearch and isSelect matter only for message 10021, which shows the upgrade image again
     * only when both are false.
     */
    private boolean isSearch;
    private boolean isSelect;
	/**
	 * Both constructors open the same preference file in private mode (0). Every state key below
	 * lives there, and the single editor is written from the UI thread and from the renewal worker
	 * thread.
	 */
	private final SharedPreferences sharedPreferences;
	private final SharedPreferences.Editor meditor ;

    boolean mAutoRenewEnabled = false; // 自动续费标识

    /**
     * Plan id that the end-date loop extends by; it is empty when no auto-renewing plan was found
     * and no purchase is present.
     */
    String mInfiniteGasSku = ""; // 当前的订阅类型.
    /**
     * Purchase time of the plan picked by the inventory listener. It stays 0 until an inventory
     * result with a purchase is handled, which makes the purchase listener count from the new
     * purchase time.
     */
    long subsenddate = 0;
    /**
     * In the image-only form, every text view and layout stays null, so the handler skips them.
     */
    public IAPBuy(Activity mActivity,ImageView imageview,boolean isSearch,boolean isSelect){
        this.mActivity = mActivity;
        this.imageview = imageview;
        this.isSearch = isSearch;
        this.isSelect = isSelect;
        mapp = MyApplication.getApplication(mActivity);
        sharedPreferences = mActivity.getSharedPreferences("TopScanner", 0);
		meditor = sharedPreferences.edit();
    }
    
    /**
     * In the subscription-details form, imageview stays null and isSearch/isSelect stay false.
     */
    public IAPBuy(Activity mActivity, TextView textview1,TextView textview2,TextView textview3,TextView textview4,TextView textview5,TextView textview6,LinearLayout subscriptionplan_linearlayout,LinearLayout subscriptionplan_linearlayout1){
    	this.mActivity = mActivity;
    	mapp = MyApplication.getApplication(mActivity);
    	this.textview1 = textview1;
    	this.textview2 = textview2;
    	this.textview3 = textview3;
    	this.textview4 = textview4;
    	this.textview5 = textview5;
    	this.textview6 = textview6;
    	this.subscriptionplan_linearlayout = subscriptionplan_linearlayout;
    	this.subscriptionplan_linearlayout1  = subscriptionplan_linearlayout1;
		sharedPreferences = mActivity.getSharedPreferences("TopScanner", 0);
		meditor = sharedPreferences.edit();
    }
	
    /**
     * Resets both lists so every price starts as "N/A", then creates a new helper and starts
     * setup. If setup fails it returns silently, the prices stay "N/A", and the buy methods refuse
     * with a toast.
     */
    public void buyGoogleAdvPro(){
    	// 添加要查询的商品的id.
    	sku_list.clear();
    	sku_list.add(Paid_Id_VF_premium_oneyear);
		sku_list.add(Paid_Id_VF_premium_onemouth);
		sku_list.add(Paid_Id_VF_premium_sixmouth);
    	price_list.clear();
		price_list.add("N/A");
		price_list.add("N/A");
		price_list.add("N/A");
    	// The helper object 创建
        mHelper = new IabHelper(mActivity, keyString);
        mapp.setIabHelper(mHelper);
        try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    public void onIabSetupFinished(IabResult result) {
			        // 当帮助类初始化完成后被调用
			    	if (!result.isSuccess()){
			        	return;	
			    	}
			        // 确定helper对象是否存在，如果对象已经被销毁不进行查询.
			        if(mHelper == null) return;
			        try{
			        	mHelper.flagEndAsync();
			        	mHelper.queryInventoryAsync(mGotInventoryListener);
			        } catch(Exception e){
			        }
			        

			        // getPrice makes a synchronous call to the billing service, so it runs on its
			        // own thread. Looper.prepare gives that thread a looper, but the loop is never
			        // started.
			        new Thread(new Runnable() {
						public void run() {
		                    Looper.prepare();
		                    getPrice();
						}
			          }).start();  
			    }
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    }
        
    
    // 查询已购商品的结果监听
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // The helper must still exist and the query must have succeeded; otherwise the stored
        // preferences are left untouched.
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            // 当用户查询权限结束后被调用


        	try {
        		 if (mHelper == null) return;

                 // 我们无法查询
                 if (!result.isSuccess()) {
                     return;
                 }
                 Purchase oneyear =  inventory.getPurchase(Paid_Id_VF_premium_oneyear);
                 Purchase onemouth =  inventory.getPurchase(Paid_Id_VF_premium_onemouth);
                 Purchase sixmouth =  inventory.getPurchase(Paid_Id_VF_premium_sixmouth);
                 // Picks the auto-renewing plan in the order one year, one month, six months. For
                 // example, if a one-month and a six-month purchase are both renewing, the result
                 // is the one-month id with auto-renew true.
                 if (oneyear!=null&&oneyear.isAutoRenewing()) { // 已经购买自动续费
                     mInfiniteGasSku = Paid_Id_VF_premium_oneyear;
                     mAutoRenewEnabled = true;
                 } else if (onemouth!=null&&onemouth.isAutoRenewing()) {
                     mInfiniteGasSku = Paid_Id_VF_premium_onemouth;
                     mAutoRenewEnabled = true;
                 }else if (sixmouth!=null&&sixmouth.isAutoRenewing()) {
                	 mInfiniteGasSku = Paid_Id_VF_premium_sixmouth;
                     mAutoRenewEnabled = true;
                 } else {
                     mInfiniteGasSku = "";
                     mAutoRenewEnabled = false;
                 }
                 //记录自动续费状态
                 meditor.putBoolean("GOOGLE_IAP_isAutoRenewEnabled", mAutoRenewEnabled);
     			 meditor.commit();
                 // 验证之前的购买是否合法
                 if ((oneyear != null && verifyDeveloperPayload(oneyear)) || (onemouth != null && verifyDeveloperPayload(onemouth)) || (sixmouth != null && verifyDeveloperPayload(sixmouth))) {
                 	// These checks are not exclusive, so the last present purchase wins. With
                 	// one-year and six-month purchases both present, the plan becomes six months
                 	// with that purchase's time, overriding the auto-renew choice above.
                 	if(oneyear!=null){
                 		mInfiniteGasSku = Paid_Id_VF_premium_oneyear;
                 		subsenddate = oneyear.getPurchaseTime();
                 	}
                 	if(onemouth!=null){
                 		mInfiniteGasSku = Paid_Id_VF_premium_onemouth;
                 		subsenddate = onemouth.getPurchaseTime();
                 	}
                 	if(sixmouth!=null){
                 		mInfiniteGasSku = Paid_Id_VF_premium_sixmouth;
                 		subsenddate = sixmouth.getPurchaseTime();
                 	}
					// With no connection, the end date, plan and premium flag keep their stored
					// values and only a toast is shown.
					if (Utils.isConnectedInternet(mActivity)) {
						new Thread(new Runnable() {	
	                          @Override
	                          public void run() {
	                            	// The time returned by Utils.getWebsiteDatetime is the bound
	                            	// that the stored end date must reach.
	                            	long gettime = Utils.getWebsiteDatetime("http://www.amazon.com");
	                            	// Advance the stored end date from the purchase time until it passes the current time.
	                            	GregorianCalendar  gc = new GregorianCalendar();
	                            	gc.setTimeInMillis(subsenddate);
	                            	// The loop tests the stored end date, which each pass replaces
	                            	// with gc; if the stored date is already at or past the
	                            	// fetched time, no pass runs and it is kept. Example: a
	                            	// monthly plan bought at time T, a fetched time of T plus 70
	                            	// days and a stored value of 0 give T+1 month, T+2 months,
	                            	// then T+3 months, which stops the loop.
	                            	while(sharedPreferences.getLong("GOOGLE_IAP_subscriptionenddate", 0)<gettime){
	                            		// Extend by one period of the current plan.
	                            		if (mInfiniteGasSku.equals(Paid_Id_VF_premium_oneyear)) { 
	                            			gc.add(Calendar.YEAR, 1);
	                            		}else if (mInfiniteGasSku.equals(Paid_Id_VF_premium_sixmouth)) { 
	                            			gc.add(Calendar.MONTH, 6);
	                            		}else if(mInfiniteGasSku.equals(Paid_Id_VF_premium_onemouth)){
	                            			gc.add(Calendar.MONTH, 1);
	                            		}
	                            		meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
	                	    			meditor.commit();
	                            	}
	                            	// The plan and premium flag are written only after the end
	                            	// date is settled, and then message 10020 refreshes the UI.
	                            	meditor.putString("GOOGLE_IAP_subscriptionplan", mInfiniteGasSku);
		             	    		meditor.putBoolean("GOOGLE_IAP", true);
		             	    		mapp.setIsBuyGoogleAds(true);
		             	    		meditor.commit();
		             	    		// notify the UI
		                            Message msg = new Message();
		                            msg.what = 10020;
		                            handler.sendMessage(msg);
		                      }
	                        }).start();
					}else{
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networkisnotconnected), 0).show();
					}
                       
                 } else {
                	 // No purchase is present, so premium is cleared and 10021 may show the
                	 // upgrade image again; the stored end date and plan are not touched.
                	 meditor.putBoolean("GOOGLE_IAP", false);
                	 mapp.setIsBuyGoogleAds(false);
                	 meditor.commit();
                	 Message msg = new Message();
                     msg.what = 10021;
                     handler.sendMessage(msg);
                 }
        	} catch (Exception e) {
        		e.printStackTrace();
			}
        }
    };

    
      
    boolean verifyDeveloperPayload(Purchase p) {
    	p.getDeveloperPayload();
        return true;
    }
	
    /**
     * A Handler built with no arguments binds to the looper of the thread creating IAPBuy, so
     * worker threads post here instead of touching views. 10010 means prices are ready, 10020 that
     * premium is active, and 10021 that it is not.
     */
    Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            // Rewrites all three price labels from price_list, so a price that was never found
	            // shows as "(N/A)".
	            case 10010://get price
	            	if(textview1!=null){
	            		textview1.setText(mActivity.getResources().getString(R.string.oneyearpremium) + "  (" + price_list.get(0) + ")");
	            	}
	            	if(textview2!=null){
	            		textview2.setText(mActivity.getResources().getString(R.string.onemouthpremium) + "  (" + price_list.get(1) + ")");
	            	}
	            	if(textview3!=null){
	            		textview3.setText(mActivity.getResources().getString(R.string.sixmouthpremium) + "  (" + price_list.get(2) + ")");
	            	}
	                break;
				case 10020:
					if(imageview!=null){
						imageview.setVisibility(View.GONE);
					}
					
					if(subscriptionplan_linearlayout!=null){
						subscriptionplan_linearlayout.setVisibility(View.GONE);
					}
					if(subscriptionplan_linearlayout1!=null){
						subscriptionplan_linearlayout1.setVisibility(View.VISIBLE);
					}
					if(textview4!=null){
						// The plan label comes from the saved preference rather than
						// mInfiniteGasSku, so it matches whichever path last committed. An empty
						// or unknown plan leaves the label unchanged.
						if(sharedPreferences.getString("GOOGLE_IAP_subscriptionplan", "").equals(Paid_Id_VF_premium_oneyear)){
							textview4.setText(mActivity.getResources().getString(R.string.oneyearpremium));
						}else if(sharedPreferences.getString("GOOGLE_IAP_subscriptionplan", "").equals(Paid_Id_VF_premium_onemouth)){
							textview4.setText(mActivity.getResources().getString(R.string.onemouthpremium));
						}else if(sharedPreferences.getString("GOOGLE_IAP_subscriptionplan", "").equals(Paid_Id_VF_premium_sixmouth)){
							textview4.setText(mActivity.getResources().getString(R.string.sixmouthpremium));
						}
					}
					if(textview5!=null){
						if(sharedPreferences.getBoolean("GOOGLE_IAP_isAutoRenewEnabled", false)){
							textview5.setText(mActivity.getResources().getString(R.string.on));
						}else{
							textview5.setText(mActivity.getResources().getString(R.string.off));
						}
					}
					if(textview6!=null){
						// An unset end date reads as 0, so Utils.getDate_str3 receives new
						// Date(0).
						textview6.setText(Utils.getDate_str3(new Date(sharedPreferences.getLong("GOOGLE_IAP_subscriptionenddate", 0))));
					}
					break;
				case 10021:
					if(imageview!=null){
						if(!isSearch&&!isSelect){
							imageview.setVisibility(View.VISIBLE);
						}
					}
					break;
	            }
	        }
	    }; 
    // 获取需要购买的SKU的详细信息
    public void getPrice() {
        // Requests subscription details for the three ids with billing API version 3, then maps
        // each returned price onto price_list by matching sku; ids missing from the reply keep
        // "N/A". mHelper must already be set up, because the service comes from it.
        ArrayList<String> skulist = new ArrayList<String>();
        skulist.add(Paid_Id_VF_premium_oneyear);
        skulist.add(Paid_Id_VF_premium_onemouth);
        skulist.add(Paid_Id_VF_premium_sixmouth);
        billingservice = mHelper.getService();

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skulist);

        try {
            // 第一个参数是api版本，包名和查询的商品id
            Bundle skuDetails = billingservice.getSkuDetails(3, mActivity.getPackageName(), "subs", querySkus);
            //获取商品详情列表
            ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
            // A message is posted once per parsed entry, so the labels may refresh up to three
            // times. An entry that fails to parse is logged and skipped, and the remaining entries
            // are still processed.
            if (detailsList != null) {
                for (String thisResponse : detailsList) {
                    //产品详情
                    try {
                        SkuDetails skuDetails1 = new SkuDetails(thisResponse);
                        for (int i = 0;i<sku_list.size(); i++) {
                           if(sku_list.get(i).equals(skuDetails1.getSku())){
                        	   price_list.set(i,skuDetails1.getPrice());
                           }
					    }
                        
                        // notify the UI
                        Message msg = new Message();
                        msg.what = 10010;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e("erer", e.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Shows a one-button dialog on mActivity; OK just cancels it.
     */
    private void thankBuy(String Showdialog) {


        new AlertDialog.Builder(mActivity)
                .setMessage(Showdialog)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();

    }
    // 点击按钮后调用start进行支付
    public void IAP_Buy_oneyear() {
    	 // Refuses while the one-year price is still "N/A", because the lookup failed or has not
    	 // finished. If price_list is empty because buyGoogleAdvPro never ran, the check is
    	 // skipped, mHelper is null and nothing happens.
    	 if ((price_list.size() > 0) && "N/A".equals(price_list.get(0))) {
             Toast.makeText(mActivity, "price for failure", Toast.LENGTH_SHORT).show();
         } else {
    		try{
        		 if(mHelper != null ){
        			 mHelper.flagEndAsync();
        			 // The flow launches only if the helper reports no async operation after
        			 // flagEndAsync.
        			 if(mHelper.isAsyncInProgress()==false){
        				 mHelper.launchSubscriptionPurchaseFlow(mActivity, Paid_Id_VF_premium_oneyear, RC_REQUEST, mPurchaseFinishedListener);
        			 }
        		 }
        	}catch(Exception e){
        		e.printStackTrace();
        	}
         }
    }
    // 点击按钮后调用start进行支付
    public void IAP_Buy_onemouth() {
    	 // Same flow as the one-year method, but gated on price_list index 1.
    	 if ((price_list.size() > 0) && "N/A".equals(price_list.get(1))) {
             Toast.makeText(mActivity, "price for failure", Toast.LENGTH_SHORT).show();
         } else {
    		 try{
         		 if(mHelper != null ){
         			 mHelper.flagEndAsync();
         			 if(mHelper.isAsyncInProgress()==false){
         				 mHelper.launchSubscriptionPurchaseFlow(mActivity, Paid_Id_VF_premium_onemouth, RC_REQUEST, mPurchaseFinishedListener);
         			 }
         		 }
         	}catch(Exception e){
         		e.printStackTrace();
         	}
         }
    }
    // 点击按钮后调用start进行支付
    public void IAP_Buy_sixmouth() {
    	 // Same flow as the one-year method, but gated on price_list index 2.
    	 if ((price_list.size() > 0) && "N/A".equals(price_list.get(2))) {
             Toast.makeText(mActivity, "price for failure", Toast.LENGTH_SHORT).show();
         } else {
    		 try{
         		 if(mHelper != null ){
         			 mHelper.flagEndAsync();
         			 if(mHelper.isAsyncInProgress()==false){
         				 mHelper.launchSubscriptionPurchaseFlow(mActivity, Paid_Id_VF_premium_sixmouth, RC_REQUEST, mPurchaseFinishedListener);
         			 }
         		 }
         	}catch(Exception e){
         		e.printStackTrace();
         	}
         }
    }
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    	private GregorianCalendar gc;
        // Handles the result of any subscription flow launched above. A missing helper or a failed
        // result ends silently, and only the three known ids change stored state.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	// 支付完成会被调用，判断支付是否成功，进行支付处理
        	Log.i("TAG", "=======购买111==");
            if (mHelper == null) return;
          //支付无效的情况
            if (!result.isSuccess()) {
                return;
            }
        	
            if (!verifyDeveloperPayload(purchase)) {
            	return;
            } 

            if (purchase.getSku().equals(Paid_Id_VF_premium_oneyear) ||purchase.getSku().equals(Paid_Id_VF_premium_onemouth) ||purchase.getSku().equals(Paid_Id_VF_premium_sixmouth) ) {
            	Log.i("TAG", "=======mPurchaseFinishedListener==");
            	 // If the stored end date is after the purchase time recorded by the inventory
            	 // listener, the new period is added to that end date; otherwise it counts from
            	 // the new purchase's own time. Example: a stored end E later than subsenddate
            	 // plus a six-month buy gives E plus 6 months. With nothing stored and no
            	 // inventory handled, 0 > 0 is false, so a one-year buy at time P gives P plus 1
            	 // year.
            	 if(sharedPreferences.getLong("GOOGLE_IAP_subscriptionenddate", 0)>subsenddate){
 	            	if(purchase.getSku().equals(Paid_Id_VF_premium_oneyear)){
 	            		gc = new GregorianCalendar ();
 	            		gc.setTimeInMillis(sharedPreferences.getLong("GOOGLE_IAP_subscriptionenddate", 0));
 	 	                gc.add(Calendar.YEAR, 1);
 	 	                meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
 	 	                meditor.putString("GOOGLE_IAP_subscriptionplan", Paid_Id_VF_premium_oneyear);
 		    		}else if(purchase.getSku().equals(Paid_Id_VF_premium_sixmouth)){
 		    			gc = new GregorianCalendar ();
 		    			gc.setTimeInMillis(sharedPreferences.getLong("GOOGLE_IAP_subscriptionenddate", 0));
 		    			gc.add(Calendar.MONTH, 6);
 		    			meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
 		    			meditor.putString("GOOGLE_IAP_subscriptionplan", Paid_Id_VF_premium_sixmouth);
 		    		}else if(purchase.getSku().equals(Paid_Id_VF_premium_onemouth)){
 		    			gc = new GregorianCalendar ();
 		    			gc.setTimeInMillis(sharedPreferences.getLong("GOOGLE_IAP_subscriptionenddate", 0));
 		    			gc.add(Calendar.MONTH, 1);
 		    			meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
 		    			meditor.putString("GOOGLE_IAP_subscriptionplan", Paid_Id_VF_premium_onemouth);
 		    		}
 	            }else{
 	    			if(purchase.getSku().equals(Paid_Id_VF_premium_oneyear)){
 	    				gc = new GregorianCalendar ();
 	    				gc.setTimeInMillis(purchase.getPurchaseTime());
 	    	            gc.add(Calendar.YEAR, 1);
 	    	            meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
 	    	            meditor.putString("GOOGLE_IAP_subscriptionplan", Paid_Id_VF_premium_oneyear);
 	        		}else if(purchase.getSku().equals(Paid_Id_VF_premium_sixmouth)){
 	        			gc = new GregorianCalendar ();
 	        			gc.setTimeInMillis(purchase.getPurchaseTime());
 	        			gc.add(Calendar.MONTH, 6);
 	        			meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
 	        			meditor.putString("GOOGLE_IAP_subscriptionplan", Paid_Id_VF_premium_sixmouth);
 	        		}else if(purchase.getSku().equals(Paid_Id_VF_premium_onemouth)){
 	        			gc = new GregorianCalendar ();
 	        			gc.setTimeInMillis(purchase.getPurchaseTime());
 	        			gc.add(Calendar.MONTH, 1);
 	        			meditor.putLong("GOOGLE_IAP_subscriptionenddate", gc.getTimeInMillis());
 	        			meditor.putString("GOOGLE_IAP_subscriptionplan", Paid_Id_VF_premium_onemouth);
 	        		}
 	    		}
            	 	// Auto-renew is recorded as on for every new purchase. All edits are committed
            	 	// together before message 10020 switches the UI and the thank-you dialog
            	 	// appears.
            	 	meditor.putBoolean("GOOGLE_IAP_isAutoRenewEnabled", true);
		    		meditor.commit();
		    	// notify the UI
                Message msg = new Message();
                msg.what = 10020;
                handler.sendMessage(msg);
                thankBuy("Thank you for subscribing to premium! ");
            }
        }
    };
}
