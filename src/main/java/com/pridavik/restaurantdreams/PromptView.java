/*
 * Shows an alert on the UI thread with the given message and button labels. The positive button
 * hands the integer callback ID to native code on the GL thread, while the negative button only
 * dismisses the dialog, so the callback never fires on cancel.
 */
package com.pridavik.restaurantdreams;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class PromptView {
	public static void show(final String message, final String okButton, final String cancelButton, final int callback) {
		Restaurants.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(Restaurants.getInstance());

				builder.setTitle("Restaurant Dreams")
					.setMessage(message)
					.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, int id) {
						   Restaurants.getInstance().runOnGLThread(new Runnable() {
							   @Override
							   public void run() {
								   executeCallback(callback);
							   }
						   });
					   }
				   })
					.setNegativeButton(cancelButton, null);
				builder.show();
			}
		});
    }

	private native static void executeCallback(int callbackID);
}
