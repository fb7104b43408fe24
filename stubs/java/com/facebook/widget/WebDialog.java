/*
 * Stand-in for the Facebook SDK 3 (not rebuilt): the requests dialog lists me's friends, all
 * chosen at first; "Send" completes with the chosen ids under to[0], to[1]..., "Cancel" with an error.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final AlertDialog dialog;

	private WebDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private String title;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, while the SDK takes the app and its access token from it.
		 */
		public RequestsDialogBuilder(Context context, Session session) {
			this.context = context;
		}

		public RequestsDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The message is dropped in this stub, while the SDK passes it on to the requests dialog.
		 */
		public RequestsDialogBuilder setMessage(String message) {
			return this;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener onCompleteListener) {
			listener = onCompleteListener;
			return this;
		}

		public WebDialog build() {
			final String[] ids = Request.friends.toArray(new String[0]);
			String[] names = new String[ids.length];
			final boolean[] chosen = new boolean[ids.length];
			for (int i = 0; i < ids.length; i++) {
				names[i] = Request.users.get(ids[i]);
				chosen[i] = true;
			}
			return new WebDialog(new AlertDialog.Builder(context)
					.setTitle(title)
					.setMultiChoiceItems(names, chosen, (dialog, which, isChecked) -> chosen[which] = isChecked)
					.setPositiveButton("Send", (dialog, which) -> {
						Bundle values = new Bundle();
						for (int i = 0, n = 0; i < ids.length; i++)
							if (chosen[i])
								values.putString("to[" + n++ + "]", ids[i]);
						listener.onComplete(values, null);
					})
					.setNegativeButton("Cancel", (dialog, which) ->
							listener.onComplete(null, new FacebookException("User canceled the request")))
					.create());
		}
	}
}
