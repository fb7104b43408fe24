/*
 * Asks the user on the UI thread to confirm buying an item, with the category name as the title.
 * OK passes the purchase ID to the native makePurchase on the GL thread, and Cancel dismisses the
 * dialog with no call.
 */
package com.pridavik.restaurantdreams;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class PurchaseDialog {
	public static void show(final String categoryName, final String purchaseID)
	{
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Restaurants.getInstance());

				builder.setTitle(categoryName)
					.setMessage("Do you want to buy this item?")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, int id) {
						   Restaurants.getInstance().runOnGLThread(new Runnable() {
							   @Override
							   public void run() {
								   makePurchase(purchaseID);
							   }
						   });
					   }
				   })
					.setNegativeButton("Cancel", null);
				builder.show();
			}
		});
	}

	private native static void makePurchase(String purchaseID);
}
