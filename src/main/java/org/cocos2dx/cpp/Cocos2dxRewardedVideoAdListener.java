/*
 * Relays rewarded-video events and server-side reward results from the Facebook Audience Network
 * SDK to native code, keyed by an integer ID given at construction. Each of the eight callbacks
 * logs a debug line and posts a Runnable to a main-thread Handler that all instances share. The
 * Runnable calls one static native method with the ID, and any Exception it throws is printed and
 * dropped. Native code therefore sees every event on the main thread, asynchronously, queued in
 * posting order.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.S2SRewardedVideoAdListener;

public final class Cocos2dxRewardedVideoAdListener implements S2SRewardedVideoAdListener {
    /**
     * Static and bound to the main looper when the class is initialized, so posts work from
     * whatever thread the SDK calls back on.
     */
    private final static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Fixed per instance; it is the only identifying data the native methods receive, apart from
     * the error text in nativeOnError.
     */
    private final int listenerID;

    /**
     * Each native method matches one callback below; JNI binds them by their Java names, so the
     * native side must export these exact spellings.
     */
    private static native void nativeOnError(int listenerID, String errorMessage);
    private static native void nativeOnAdLoaded(int listenerID);
    private static native void nativeOnAdClicked(int listenerID);
    /**
     * The native implementation must use this spelling as it stands; it is called from
     * onRewardedVideoClosed.
     */
    private static native void nativeoOnRewardedVideoClosed(int listenerID);
    private static native void nativeOnRewardedVideoCompleted(int listenerID);
    private static native void nativeOnLoggingImpression(int listenerID);
    private static native void nativeOnRewardServerSuccess(int listenerID);
    private static native void nativeOnServerRewardFailure(int listenerID);

    public Cocos2dxRewardedVideoAdListener(int listenerID) {
        this.listenerID = listenerID;
    }

    /**
     * This callback and the closed and reward-server callbacks take no Ad argument, so the
     * listener ID is all that reaches native code.
     */
    @Override
    public void onRewardedVideoCompleted() {
        Log.d("JniTest", "rewarded video complete");
        // Copied into a final local so the anonymous Runnable can capture the value.
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only Exception subclasses are caught here; a failing native call is printed and
                // that single event is lost.
                try {
                    nativeOnRewardedVideoCompleted(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardedVideoClosed() {
        Log.d("JniTest", "rewarded video closed");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeoOnRewardedVideoClosed(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("JniTest", "rewarded video impression");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeOnLoggingImpression(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(Ad ad, final AdError adError) {
        Log.d("JniTest", "ad failed to loaded");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message is read from adError only when the Runnable runs on the main
                    // thread, which is why the parameter is final.
                    nativeOnError(listenerID, adError.getErrorMessage());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("JniTest", "ad loaded");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeOnAdLoaded(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("JniTest", "ad clicked");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeOnAdClicked(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the outcome of server-side reward verification as its own event, separate from
     * onRewardedVideoCompleted; native code may receive both.
     */
    @Override
    public void onRewardServerSuccess() {
        Log.d("JniTest", "ad server validate success");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeOnRewardServerSuccess(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardServerFailed() {
        Log.d("JniTest", "ad server validate failure");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This callback maps to nativeOnServerRewardFailure, whose name uses a
                    // different word order from the callback name.
                    nativeOnServerRewardFailure(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
