/*
 * Wraps the Play Store billing service for subscriptions. startSetup binds to the service, and its
 * connection callback stores mService, which every later call reads, so querying or buying relies
 * on setup having connected first. queryInventoryAsync reads owned subscriptions on a worker
 * thread and posts an Inventory of parsed Purchase objects back to the main thread.
 * launchSubscriptionPurchaseFlow remembers the request code and listener, and handleActivityResult
 * uses them once to report the purchase. mAsyncInProgress is raised when an operation starts and
 * lowered by flagEndAsync when it ends.
 */
package com.renreria.tinyscanfree.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (API 3) for subscriptions: binds to it, reads
 * owned subscriptions, and runs the store's purchase screen. One async operation at a time; the
 * caller clears a stale one with flagEndAsync(). The public key would verify purchase
 * signatures; no caller asks for that, so it is not used.
 */
public class IabHelper {
	/**
	 * Response codes as the billing service returns them; IabResult.isSuccess compares against 0.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	public static final String ITEM_TYPE_SUBS = "subs";
	/**
	 * Bundle and Intent keys for reading the service's replies and the purchase screen's result.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

	/**
	 * Billing API version sent with every service call.
	 */
	private static final int API_VERSION = 3;

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mAsyncInProgress = false;
	/**
	 * The pending purchase; a null listener means none is pending, so handleActivityResult ignores
	 * results.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Posts worker-thread results to the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Only the application context is kept, for binding and for the package name.
		mContext = ctx.getApplicationContext();
	}

	/** Binds to the store's billing service; the listener hears whether subscriptions can be bought. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// The store's code passes straight into the result, so any nonzero code reads
					// as a failed setup.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_SUBS);
					listener.onIabSetupFinished(new IabResult(response,
							response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Subscriptions not available."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
							"RemoteException while setting up in-app billing."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// getService then returns null, which Activity_IapCredits.buy checks before
				// buying.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package limits binding to the Play Store app.
		serviceIntent.setPackage("com.android.vending");
		// A false return means no connection callback will come, so the listener is answered here;
		// otherwise onServiceConnected answers it.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Reads the owned subscriptions off the UI thread; the listener is called on the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// The null continuation token asks for the list from its start.
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_SUBS, null);
					int response = owned.getInt(RESPONSE_CODE);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						// Inventory keys purchases by product id, so a later entry with the same
						// id replaces an earlier one.
						for (String purchaseData : dataList) {
							inv.addPurchase(new Purchase(purchaseData));
						}
						result = new IabResult(response, "Inventory refresh successful.");
					} else {
						result = new IabResult(response, "Error refreshing inventory.");
					}
				} catch (RemoteException | JSONException e) {
					// Purchases parsed before the failure stay in the inventory handed to the
					// listener.
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						// The flag is cleared before the listener runs, so the listener sees no
						// operation in progress.
						flagEndAsync();
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/** Opens the store's purchase screen; its answer comes back through handleActivityResult. */
	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		mAsyncInProgress = true;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_SUBS, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// A non-OK store code reaches the listener unchanged, with a null purchase.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored only after a buy intent exists, so failures before this point leave nothing
			// pending.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The answer arrives in the activity's onActivityResult, which must forward it to
			// handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			flagEndAsync();
			// Clears the listener in case starting the intent failed after it was stored.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to start purchase: " + e), null);
		}
	}

	/** True when the result belongs to the purchase flow; its listener then hears the outcome. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Clearing the listener first makes a repeated result with the same code return false.
		mPurchaseListener = null;
		flagEndAsync();
		// A missing RESPONSE_CODE extra counts as OK; missing data counts as error 6.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		Purchase purchase = null;
		// A Purchase is built only when the activity result, the store code and the purchase data
		// all say success.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			try {
				purchase = new Purchase(purchaseData);
			} catch (JSONException e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		if (purchase != null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			// Example: RESULT_OK with code 0 but no purchase data gives error 6, while a store
			// code of 3 is passed through as 3.
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? BILLING_RESPONSE_RESULT_ERROR : response, "Purchase failed."), null);
		}
		return true;
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	public boolean isAsyncInProgress() {
		return mAsyncInProgress;
	}

	public IInAppBillingService getService() {
		return mService;
	}
}
