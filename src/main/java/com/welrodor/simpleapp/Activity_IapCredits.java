/*
 * Shows three credit packs with their store prices and buys them through the billing service
 * obtained from IabHelper. Once setup succeeds, prices are fetched on a worker thread and the list
 * is redrawn on the UI thread. Tapping a row calls buy, which requests a one-time purchase intent
 * directly. The purchase screen's result returns to onActivityResult, which matches the product id
 * to a pack and credits it through addCredits.
 */
package com.welrodor.simpleapp;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.database.FirebaseDatabase;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.util.IabHelper;
import com.renreria.tinyscanfree.util.IabResult;
import com.renreria.tinyscanfree.util.SkuDetails;
import com.studio.topscanner.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Buys fax credit packs from the store (one-time "inapp" products). A bought pack adds its credits
 * to the account, locally and in the database, as the fax screens read them.
 */
public class Activity_IapCredits extends BaseActivity {
    /**
     * SKUS and CREDITS are parallel arrays: index i is also list row i, because showPacks adds
     * rows in this order.
     */
    private static final String[] SKUS = {"fax_credits_100", "fax_credits_500", "fax_credits_1000"};
    private static final int[] CREDITS = {100, 500, 1000};
    private static final int RC_REQUEST = 10002;
    /**
     * Parallel to SKUS; each entry reads "N/A" until getPrices fills it from a worker thread.
     */
    private final String[] prices = {"N/A", "N/A", "N/A"};
    private SharedPreferences preferences;
    private IabHelper mHelper;
    private ArrayAdapter<String> adapter;
    private TextView iapcredits_credits_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_iapcredits);
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        findViewById(R.id.iapcredits_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iapcredits_credits_textview = (TextView) findViewById(R.id.iapcredits_credits_textview);
        // The balance is read under the same key that addCredits writes.
        iapcredits_credits_textview.setText(preferences.getInt("currnetCredits_page", 0) + " " + getString(R.string.credits));
        ListView iapcredits_listview = (ListView) findViewById(R.id.iapcredits_listview);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // Rows show "N/A" prices until the store answers.
        showPacks();
        iapcredits_listview.setAdapter(adapter);
        iapcredits_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the SKUS index.
                buy(position);
            }
        });
        mHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, the prices stay "N/A" and buying still checks for a service.
                if (result.isSuccess()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // getSkuDetails is a blocking remote call, so it runs on this thread.
                            getPrices();
                        }
                    }).start();
                }
            }
        });
    }

    private void showPacks() {
        adapter.clear();
        for (int i = 0; i < SKUS.length; i++) {
            adapter.add(CREDITS[i] + " " + getString(R.string.credits) + "  (" + prices[i] + ")");
        }
    }

    /** Asks the store for the packs' prices; runs off the UI thread. */
    private void getPrices() {
        Bundle query = new Bundle();
        ArrayList<String> skus = new ArrayList<String>();
        for (String sku : SKUS) {
            skus.add(sku);
        }
        // ITEM_ID_LIST is the key the service reads the requested product ids from.
        query.putStringArrayList("ITEM_ID_LIST", skus);
        try {
            // 3 is the billing API version and "inapp" the one-time product type; DETAILS_LIST
            // holds one JSON string per known product.
            ArrayList<String> details = mHelper.getService().getSkuDetails(3, getPackageName(), "inapp", query).getStringArrayList("DETAILS_LIST");
            if (details != null) {
                for (String json : details) {
                    SkuDetails skuDetails = new SkuDetails(json);
                    // Each price lands at its product's index in the query list, which follows
                    // SKUS order.
                    prices[skus.indexOf(skuDetails.getSku())] = skuDetails.getPrice();
                }
            }
        } catch (Exception e) {
            // Prices not yet filled stay as they were, and the list is redrawn anyway.
            e.printStackTrace();
        }
        // The adapter is touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPacks();
            }
        });
    }

    /** Opens the store's purchase screen for the pack; its answer comes to onActivityResult. */
    private void buy(int position) {
        IInAppBillingService service = mHelper.getService();
        if (service == null) {
            Toast.makeText(this, getString(R.string.billingunavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The developer payload is the stored user uid, or the empty string when none is
            // stored.
            Bundle buyIntentBundle = service.getBuyIntent(3, getPackageName(), SKUS[position], "inapp", preferences.getString("currentuseruid", ""));
            if (buyIntentBundle.getInt(IabHelper.RESPONSE_CODE) != IabHelper.BILLING_RESPONSE_RESULT_OK) {
                purchaseFailed();
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(IabHelper.RESPONSE_BUY_INTENT);
            // RC_REQUEST lets onActivityResult pick out this flow, which does not pass through
            // IabHelper.handleActivityResult.
            startIntentSenderForResult(pendingIntent.getIntentSender(), RC_REQUEST, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            purchaseFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_REQUEST) {
            return;
        }
        try {
            // A missing RESPONSE_CODE extra counts as 0, which is OK.
            if (resultCode == RESULT_OK && data != null && data.getIntExtra(IabHelper.RESPONSE_CODE, 0) == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                // Missing purchase data or JSON throws, is caught below, and ends in
                // purchaseFailed.
                String sku = new JSONObject(data.getStringExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA)).getString("productId");
                for (int i = 0; i < SKUS.length; i++) {
                    if (SKUS[i].equals(sku)) {
                        addCredits(CREDITS[i]);
                        // Returning skips the failure toast. Example: "fax_credits_500" matches
                        // index 1 and adds 500 credits.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a cancel, a store error, an unknown product or a parse failure.
        purchaseFailed();
    }

    private void addCredits(int credits) {
        // Raises both the balance and the lifetime total. Example: a balance of 40 plus a 100 pack
        // gives 140. commit writes synchronously, so the reads below see the new value.
        preferences.edit().putInt("currnetCredits_page", preferences.getInt("currnetCredits_page", 0) + credits)
                .putInt("Total_buy_credits", preferences.getInt("Total_buy_credits", 0) + credits).commit();
        // Stores the new balance, not the amount added, as the value of user/<uid>.
        FirebaseDatabase.getInstance().getReference("user").child(preferences.getString("currentuseruid", "")).setValue(preferences.getInt("currnetCredits_page", 0));
        iapcredits_credits_textview.setText(preferences.getInt("currnetCredits_page", 0) + " " + getString(R.string.credits));
        // The number of credits added fills the placeholder in the creditsadded string.
        new AlertDialog.Builder(this).setMessage(getString(R.string.creditsadded, credits)).setPositiveButton(getString(R.string.ok), null).show();
    }

    private void purchaseFailed() {
        Toast.makeText(this, getString(R.string.purchasenotcompleted), Toast.LENGTH_SHORT).show();
    }
}
