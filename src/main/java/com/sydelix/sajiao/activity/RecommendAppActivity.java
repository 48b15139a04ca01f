/*
 * Places a RecommendFragment directly in the content view, with no layout of its own, so the ad
 * page can open apart from the main pager.
 */
package com.sydelix.sajiao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydelix.fragment.RecommendFragment;

/** Shows the recommend page on its own, where an app download earns the right to save. */
public class RecommendAppActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendFragment()).commit();
	}
}
