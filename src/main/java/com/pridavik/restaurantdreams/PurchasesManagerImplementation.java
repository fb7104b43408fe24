/*
 * Wraps Play in-app billing at API version 3 and forwards the results to native code. onCreate
 * binds the billing service, and the connection stores its interface in billingService, which
 * stays null until the bind completes. Each query runs on a new thread; native notifications go to
 * the GL thread and toasts to the UI thread. In a purchase, makePurchase starts the buy flow with
 * request code 1001, and onActivityResult then hands the purchase data to ValidateData.
 * ValidateData consumes owned items and reports the purchase.
 */
package com.pridavik.restaurantdreams;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesManagerImplementation {
	private native static void notifyMarketUnavailable();
	private native static void notifyPurchasePrice(String purchaseID, String price);
	private native static void notifyPurchasePricesPulled();
	private native static void reportPurchaseFailed();
	private native static void reportPurchaseWithData(String productID, String sku, String purchase_data, String package_name);
	
	private static IInAppBillingService billingService;
	
	/**
	 * Cleared on disconnect, so onDestroy then skips unbinding.
	 */
	private static ServiceConnection billingServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	private static void makePurchase(final String purchaseID) {
		final String sku = purchaseID;
		new Thread(new Runnable() {
			public void run() {
				try {
					Bundle buyBundle = billingService.getBuyIntent(3, Restaurants.getInstance().getPackageName(), sku, "inapp", "");
					// Code 0 means a buy intent was issued, and the flow starts with request code
					// 1001, which onActivityResult matches. Code 7 is the billing code for an item
					// already owned; its purchase data goes straight to ValidateData.
					if(buyBundle.getInt("RESPONSE_CODE")==0){
						PendingIntent pendingIntent = buyBundle.getParcelable("BUY_INTENT");
												
						Restaurants.getInstance().startIntentSenderForResult( pendingIntent.getIntentSender(), 1001,
								new Intent(),
								Integer.valueOf(0),
								Integer.valueOf(0),
								Integer.valueOf(0));
					}
					else if ( buyBundle.getInt("RESPONSE_CODE")==7)
					{
						ValidateData(new JSONObject(buyBundle.getString("INAPP_PURCHASE_DATA")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}).start();
	}

	private static void consume() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Consumes every owned in-app item, not only the one just bought, so each can
					// be bought again. The inner catch skips a malformed entry while the rest are
					// still consumed.
					Bundle ownedItems = billingService.getPurchases(3, Restaurants.getInstance().getPackageName(), "inapp", null);

					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

						for (int i = 0; i < purchaseDataList.size(); ++i) {
							try {
								String purchaseData = purchaseDataList.get(i);
								JSONObject obj = new JSONObject(purchaseData);
								String token = obj.getString("purchaseToken");
								
								billingService.consumePurchase(3, Restaurants.getInstance().getPackageName(), token);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}).start();
	}

	private static void restorePurchases() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Bundle ownedItems = billingService.getPurchases(3, Restaurants.getInstance().getPackageName(), "inapp", null);
					int response = ownedItems.getInt("RESPONSE_CODE");
					
					if(response == 0){						
						// Treated as a single purchase object and passed to ValidateData.
						String purchaseDataList = ownedItems.getString("INAPP_PURCHASE_DATA");
						
						JSONObject obj = new JSONObject(purchaseDataList);
						ValidateData(obj);
					}
					
					// The toast shows whenever the query did not throw, including when the
					// response code is nonzero.
					Restaurants.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Restaurants.getInstance(), "Purchases restored successfully", Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}).start();
	}
	
	public static void pullPurchasesPrice(final String purchaseIDs[]) {
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<String> skuList = new ArrayList<String> ();
					
					// Request order is kept in skuList, but results are paired by the productId
					// each detail returns.
					Collections.addAll(skuList, purchaseIDs);

					Bundle querySkus = new Bundle();
					querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
					Bundle skuDetails = billingService.getSkuDetails(3, Restaurants.getInstance().getPackageName(), "inapp", querySkus);

					final ArrayList<String> purchasesList = new ArrayList<String>();
					final ArrayList<String> pricesList = new ArrayList<String>();
					
					int response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						
						for(String thisResponse : responseList){
							JSONObject object = new JSONObject(thisResponse);
							purchasesList.add(object.optString("productId"));
							pricesList.add(object.optString("price"));


						}
						
						// Notify update purchases values
						Restaurants.getInstance().runOnGLThread(new Runnable() {
							public void run() {
								// Prices are reported per returned product only when the counts
								// match; otherwise every requested ID gets "N/A". For example,
								// asking for 3 IDs and getting 2 details reports all 3 as N/A.
								// Either way, notifyPurchasePricesPulled follows.
								if (purchasesList.size() == purchaseIDs.length)
								{
									for (int i=0; i<purchasesList.size(); ++i)
									{
										notifyPurchasePrice(purchasesList.get(i), pricesList.get(i));
									}
								}
								else
								{
									for (String id : purchaseIDs)
									{
										notifyPurchasePrice(id, "N/A");
									}
								}
								notifyPurchasePricesPulled();
							}
						});
					}
					else
					{
						// Notify cannot pull prices
						Restaurants.getInstance().runOnGLThread(new Runnable() {
							public void run() {
								notifyMarketUnavailable();
							}
						});
						Restaurants.getInstance().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(Restaurants.getInstance(), "Unable to connect Play Store. Please check your Internet connection and try again later.", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					// Exceptions, such as a call made before the service is bound, only print a
					// stack trace; native code then gets neither prices nor the unavailable
					// notice.
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static void onCreate() {
		final Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billingServiceIntent.setPackage("com.android.vending");
		Restaurants.getInstance().bindService(billingServiceIntent, billingServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public static void onResume() {
	}
	
	public static void onDestroy() {
		// Unbinds only while connected.
		if (billingService != null)
		{
			Restaurants.getInstance().unbindService(billingServiceConnection);
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code that makePurchase passes to startIntentSenderForResult.
		if (requestCode == 1001)
		{
			getRSAKey();
			
			// A cancelled or failed result reports nothing, and purchase data that cannot be
			// parsed is dropped silently.
			if (resultCode == Activity.RESULT_OK)
			{
				try {
					JSONObject json = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
					ValidateData(json);
				} catch (JSONException e) {
				}
			}
		}
	}
	
	private static void ValidateData(JSONObject object){
		try{
			
			// consume starts on its own thread and may run before the report below reaches native
			// code.
			consume();
			
			final String package_name = Restaurants.getInstance().getPackageName();
			final String productID = object.getString("productId");
			final String purchase_token = object.getString("purchaseToken");
				
			Restaurants.getInstance().runOnGLThread(new Runnable() {
				public void run() {
					// productId fills both the product and SKU arguments, and the purchase token
					// goes in the purchase_data slot.
					reportPurchaseWithData(productID, productID, purchase_token, package_name);
				}
			});
		}catch(Exception e){
			// A missing productId or purchaseToken throws JSONException, which reports a failure
			// instead.
			Restaurants.getInstance().runOnGLThread(new Runnable() {
				public void run() {
					reportPurchaseFailed();
				}
			});
		}
		
	}
	
	public static String getRSAKey() {
		return "YOUR_PLAY_LICENSE_KEY";
	}
}
