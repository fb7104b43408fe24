/*
 * Stand-in for the Facebook SDK 3 (not rebuilt): share dialogs present only where the Facebook app
 * is installed, by starting its share activity.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FacebookDialog {
	public static final String FACEBOOK_APP = "com.facebook.katana";

	public enum ShareDialogFeature {
		SHARE_DIALOG, PHOTOS
	}

	public static class PendingCall {
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/**
	 * Only whether the Facebook app is installed counts here; the features are ignored, while the
	 * SDK also checks that the app's version supports them.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public PendingCall present() {
		// Started without asking for a result, unlike the SDK, which starts the app's dialog for a
		// result the helper later reads.
		activity.startActivity(intent);
		return new PendingCall();
	}

	public static class Builder {
		private final Activity activity;
		protected final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_APP);

		Builder(Activity activity) {
			this.activity = activity;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}

	public static class PhotoShareDialogBuilder extends Builder {
		public PhotoShareDialogBuilder(Activity activity) {
			super(activity);
			intent.setType("image/*");
		}

		public PhotoShareDialogBuilder addPhotoFiles(Collection<File> photos) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (File photo : photos)
				uris.add(Uri.fromFile(photo));
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			return this;
		}
	}

	public static class ShareDialogBuilder extends Builder {
		public ShareDialogBuilder(Activity activity) {
			super(activity);
			intent.setType("text/plain");
		}

		public ShareDialogBuilder setLink(String link) {
			intent.putExtra(Intent.EXTRA_TEXT, link);
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			intent.putExtra(Intent.EXTRA_TITLE, name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			intent.putExtra("description", description);
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			intent.putExtra("picture", picture);
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			intent.putExtra("caption", caption);
			return this;
		}
	}
}
