/*
 * Builds an empty request; AdMob's Builder also takes keywords and other targeting.
 */
package com.google.android.gms.ads;

/* Stand-in for AdMob's AdRequest: no ad service is reached here. */
public class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
