// Stand-in for the ad service: it shows no ad and never reports a download (nothing is ever paid for).
package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.view.ViewGroup;

public class Mvad {
	public interface DownloadListener {
		void onDownloaded(String appName);
	}

	public static void showBanner(ViewGroup container, Activity activity, String adSpaceId, boolean test) {
	}

	public static void showInterstitial(Activity activity, String adSpaceId, boolean test) {
	}

	public static void showRecommendApps(ViewGroup container, Activity activity, String adSpaceId, DownloadListener listener) {
	}
}
