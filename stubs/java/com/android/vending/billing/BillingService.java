/*
 * Stand-in for the Play Store's billing service (billing is not rebuilt), which the host binds for
 * the billing intent. It answers unpaid: prices come from a catalogue that only a test's own call
 * fills, a buy intent leads nowhere, and only a test's own call marks an item owned.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService extends Service {
	private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
	private static final Map<String, String> prices = new LinkedHashMap<String, String>();
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();
	private static boolean storeError = false;

	/** For tests: puts an item in the catalogue. */
	public static synchronized void setPrice(String sku, String price) {
		prices.put(sku, price);
	}

	/** For tests: marks an item owned under a purchase token. */
	public static synchronized void setOwned(String sku, String purchaseToken) {
		owned.put(sku, purchaseToken);
	}

	private static String purchaseData(String sku) {
		return new JSONObject(Map.of("productId", sku, "purchaseToken", owned.get(sku))).toString();
	}

	/** For tests: makes the store answer an error, or answer again. */
	public static synchronized void setStoreError(boolean error) {
		storeError = error;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				synchronized (BillingService.class) {
					if (storeError)
						return answer(BILLING_UNAVAILABLE);
					ArrayList<String> details = new ArrayList<String>();
					for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
						if (prices.containsKey(sku))
							details.add(new JSONObject(Map.of("productId", sku, "price", prices.get(sku))).toString());
					Bundle bundle = answer(OK);
					bundle.putStringArrayList("DETAILS_LIST", details);
					return bundle;
				}
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				synchronized (BillingService.class) {
					if (owned.containsKey(sku)) {
						Bundle bundle = answer(ITEM_ALREADY_OWNED);
						bundle.putString("INAPP_PURCHASE_DATA", purchaseData(sku));
						return bundle;
					}
					Bundle bundle = answer(OK);
					bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0,
							new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
					return bundle;
				}
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				synchronized (BillingService.class) {
					Bundle bundle = answer(OK);
					bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
					ArrayList<String> data = new ArrayList<String>();
					for (String sku : owned.keySet())
						data.add(purchaseData(sku));
					bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
					// The single INAPP_PURCHASE_DATA is what restorePurchases reads.
					if (!data.isEmpty())
						bundle.putString("INAPP_PURCHASE_DATA", data.get(0));
					return bundle;
				}
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (BillingService.class) {
					return owned.values().remove(purchaseToken) ? OK : ITEM_NOT_OWNED;
				}
			}
		};
	}

	private static Bundle answer(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
