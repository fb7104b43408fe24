/*
 * Shared by the ad SDK stand-ins (Google Mobile Ads, Chartboost, Audience Network), which are not
 * rebuilt: a load answers on the main thread, succeeding while a network is connected, and an ad
 * is a plain blank dialog.
 */
package stubs;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdStandIn {
	private static final Handler main = new Handler(Looper.getMainLooper());

	public static void load(Context context, Runnable loaded, Runnable failed) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		main.post(network != null && network.isConnected() ? loaded : failed);
	}

	public static void showBlank(final Context context, final String title, final Runnable closed) {
		main.post(() -> {
			Dialog dialog = new Dialog(context);
			dialog.setTitle(title);
			if (closed != null)
				dialog.setOnDismissListener(d -> closed.run());
			dialog.show();
		});
	}
}
