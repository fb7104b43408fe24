/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it loads the
 * game's native library when created and runs GL-thread work in order on one thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		System.loadLibrary("game");
	}

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
