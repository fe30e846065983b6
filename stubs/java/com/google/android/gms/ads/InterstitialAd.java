package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/* Stand-in for AdMob's InterstitialAd: it serves no ads. loadAd makes it loaded; show() logs
 * the showing and closes it on the main thread's next turn through the listener, as when the user
 * dismisses an ad. */
public class InterstitialAd {

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The ad becomes loaded at once with no request made, unlike AdMob's asynchronous load.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * It closes itself even when not loaded, unlike AdMob.
	 */
	public void show() {
		Log.i("InterstitialAd", "shown: " + adUnitId);
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}
}
