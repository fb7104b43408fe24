/*
 * Forwards each interstitial ad event from the Facebook Audience Network SDK to native code,
 * tagged with an integer ID fixed at construction. Every callback logs a debug line, then posts a
 * Runnable to a shared main-thread Handler. That Runnable calls the matching static native method
 * with the ID. Native code therefore gets each event on the main thread, after the SDK callback
 * has returned, in the order the posts were queued.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public final class Cocos2dxInterstitialAdListener implements InterstitialAdListener {
    /**
     * Static, so all instances share it; it is bound to the main looper when the class is
     * initialized, which lets any calling thread post to the main thread.
     */
    private final static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once in the constructor and passed unchanged as the first argument of every native call,
     * so native code can tell events from different listener instances apart.
     */
    private final int listenerID;

    /**
     * These methods are implemented in native code, and each one matches one SDK callback; only
     * nativeOnError carries extra data, the SDK's error message text.
     */
    private static native void nativeOnError(int listenerID, String errorMessage);
    private static native void nativeOnAdLoaded(int listenerID);
    private static native void nativeOnAdClicked(int listenerID);
    private static native void nativeOnInterstitialDismissed(int listenerID);
    private static native void nativeOnInterstitialDisplayed(int listenerID);
    private static native void nativeOnLoggingImpression(int listenerID);

    public Cocos2dxInterstitialAdListener(int listenerID) {
        this.listenerID = listenerID;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("JniTest", "ad displayed");
        // Copied into a final local so the anonymous Runnable can capture the value.
        final int listenerID = this.listenerID;
        // Posting defers the native call, so it runs on the next pass of the main looper rather
        // than inside this callback.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only Exception subclasses are caught; they are printed and the event is dropped,
                // with no retry.
                try {
                    nativeOnInterstitialDisplayed(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("JniTest", "ad dismissed");
        final int listenerID = this.listenerID;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nativeOnInterstitialDismissed(listenerID);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("JniTest", "interstitial ad impression");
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
                    // The error message is read from adError only when the Runnable runs, which is
                    // why the parameter is declared final.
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
}
