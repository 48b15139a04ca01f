/*
 * Sets up the pager with two or three titles, depending on the stored ad switch. A button opens
 * the followed-authors list.
 */
package com.sydelix.sajiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sydelix.sajiao.App;
import com.sydelix.sajiao.R;

/** The main screen: hot and newest pages, with the recommend page first when ads are on. */
public class SideActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side);
		// The switch is read once here, so a change shows only when this screen is created again.
		String[] titles = App.isAppsVisible() ? new String[]{"推荐", "最热", "最新"} : new String[]{"最热", "最新"};
		((ViewPager) findViewById(R.id.pager)).setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
		findViewById(R.id.my_guanzhu).setOnClickListener(v -> startActivity(new Intent(this, MyGuanzhuActivity.class)));
	}
}
