/*
 * Lists the nicknames of followed authors read from preferences. On a tap it opens that author's
 * uploads, passing the avatar URL and nickname as extras.
 */
package com.sydelix.sajiao.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydelix.sajiao.bean.GuanzhuInfo;

import java.util.ArrayList;
import java.util.List;

/** The followed authors; a tap opens that author's uploads. */
public class MyGuanzhuActivity extends ListActivity {
	private List<GuanzhuInfo> infos;

	@Override
	protected void onResume() {
		// Reloading on every resume shows authors followed while another screen was on top.
		super.onResume();
		infos = GuanzhuInfo.getAll();
		List<String> nicknames = new ArrayList<>();
		for (GuanzhuInfo info : infos) {
			nicknames.add(info.getNickname());
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nicknames));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions match infos because the adapter rows were built from it in the same order.
		Intent intent = new Intent(this, MyGuanzhuDetailActivity.class);
		intent.putExtra("figureurl_qq_2", infos.get(position).getFigureurl_qq_2());
		intent.putExtra("nickname", infos.get(position).getNickname());
		startActivity(intent);
	}
}
