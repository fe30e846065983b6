/*
 * Sets up the single activity: it starts the application's travel state, puts ViewFragment in the
 * main container once, and shows WebFragment or CallDialogFragment in their own containers when
 * called.
 */
package com.belradex.android.traveller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/* MainActivity class
 * 
 * The launcher: starts the app and shows the travel screen, the web page and the load error.
 * 
 */

public class MainActivity extends FragmentActivity {

	AppDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// startApp runs on every creation, re-creations included, before any fragment is added.
		delegate = (AppDelegate) getApplication();
		delegate.startApp();

		// On re-creation the fragment manager restores the earlier fragment, so adding another
		// here would stack two.
		if (savedInstanceState == null) {
			ViewFragment viewFragment = new ViewFragment();
			viewFragment.setArguments(new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.container, viewFragment).commit();
		}
	}

	// open url in WebFragment above the travel screen
	public void openWebFragment(String url) {
		// The URL goes through the AppDelegate and is set before the fragment is added.
		delegate.urlForOpen = url;
		findViewById(R.id.web_container).setVisibility(View.VISIBLE);
		// This uses add, not replace, so each call adds a further WebFragment.
		getSupportFragmentManager().beginTransaction().add(R.id.web_container, new WebFragment()).commit();
	}

	// WebFragment removes itself after this
	public void closeWebFragment() {
		findViewById(R.id.web_container).setVisibility(View.GONE);
	}

	// show the "Can not Load Travel" alert
	public void travelDataLoadError() {
		findViewById(R.id.child_iti_fragment2).setVisibility(View.VISIBLE);
		// replace keeps a single dialog fragment however many errors arrive.
		getSupportFragmentManager().beginTransaction().replace(R.id.child_iti_fragment2, new CallDialogFragment()).commit();
	}
}
