/*
 * Builds an empty layout in code and hands it to the ad SDK, which fills it with recommended apps.
 * The SDK's download callback sets the persisted save flag through App, so the reward outlives
 * this page.
 */
package com.sydelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mediav.ads.sdk.adcore.Mvad;
import com.sydelix.sajiao.App;

/** The ad SDK's recommended apps; a download that the SDK reports earns the right to save clips. */
public class RecommendFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout adContainer = new RelativeLayout(getActivity());
		// The callback ignores the app name, so any reported download sets the flag.
		Mvad.showRecommendApps(adContainer, getActivity(), "YOUR_MVAD_RECOMMEND_ID", appName -> App.setSave(true));
		return adContainer;
	}
}
