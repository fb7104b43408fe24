/*
 * Runs the game as an activity. On creation it stores itself in the static activity field, makes a
 * RelativeLayout its content view, creates the Facebook UiLifecycleHelper with the session
 * callback, and starts purchases and Facebook. Later lifecycle steps and activity results go on to
 * whichever of the ad, purchase and Facebook helpers needs them. Intents whose data begins with
 * the Twitter callback string go to SharingController, whether they come at launch or arrive
 * later.
 */
package com.pridavik.restaurantdreams;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.facebook.UiLifecycleHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: the engine's view with a layout over it for the banner, and the place where
 * billing, analytics, Facebook and Twitter are joined to the activity's lifecycle.
 */
public class Restaurants extends Cocos2dxActivity {
	public static Restaurants activity = null;
	private RelativeLayout contentLayout;
	private UiLifecycleHelper uiHelper;

	public static Restaurants getInstance() {
		return activity;
	}

	public RelativeLayout getContentLayout() {
		return contentLayout;
	}

	public UiLifecycleHelper getUIHelper() {
		return uiHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before anything else in onCreate, so getInstance already returns this
		// activity while the helpers below start.
		activity = this;
		contentLayout = new RelativeLayout(this);
		setContentView(contentLayout);
		uiHelper = new UiLifecycleHelper(this, SessionStatusCallback.getInstance());
		uiHelper.onCreate(savedInstanceState);
		PurchasesManagerImplementation.onCreate();
		FacebookManager.setCurrentContext(this);
		handleTwitterCallback(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleTwitterCallback(intent);
	}

	private void handleTwitterCallback(Intent intent) {
		Uri uri = intent.getData();
		// Any other intent data is ignored, and so is an intent with no data.
		if (uri != null && uri.toString().startsWith(getString(R.string.twitter_callback)))
			SharingController.handleTwitterCallback(uri);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdWrapper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		PurchasesManagerImplementation.onResume();
		FacebookManager.AppActivate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdWrapper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
		PurchasesManagerImplementation.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Purchases and the Facebook helper are released before super.onDestroy. LaunchTest
		// expects the billing connection bound at launch to be unbound after destroy.
		PurchasesManagerImplementation.onDestroy();
		uiHelper.onDestroy();
		super.onDestroy();
	}
}
