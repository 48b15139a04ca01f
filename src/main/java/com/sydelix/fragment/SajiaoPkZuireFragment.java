/*
 * Loads every stored upload in one query into a list it shares with its adapter, then shows it.
 * The query is ordered by the key getOrder returns, and subclasses change only that key. The
 * adapter's player is released when the fragment stops. A tapped row's fields go to the detail
 * screen as intent extras.
 */
package com.sydelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.sydelix.sajiao.activity.SajiaoPkDetailActivity;
import com.sydelix.sajiao.adapter.SajiaoPkAdapter;
import com.sydelix.sajiao.bean.NewSajiaoUser;

import java.util.ArrayList;
import java.util.List;

/** The hot list: every upload, most likes first. A tap opens the upload's detail. */
public class SajiaoPkZuireFragment extends ListFragment {
	/**
	 * Owned here but also held by the adapter, so refilling it in place and notifying the adapter
	 * redraws the rows. List view positions index straight into it.
	 */
	private final ArrayList<NewSajiaoUser> infos = new ArrayList<>();
	private SajiaoPkAdapter adapter;

	/** The store's order key of this list. */
	protected String getOrder() {
		return "-zanNumber";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new SajiaoPkAdapter(getActivity(), infos);
		setListAdapter(adapter);
		BmobQuery<NewSajiaoUser> query = new BmobQuery<>();
		// A leading minus sorts the key descending.
		query.order(getOrder());
		query.findObjects(getActivity(), new FindListener<NewSajiaoUser>() {
			@Override
			public void onSuccess(List<NewSajiaoUser> list) {
				// Clearing before adding makes a second load replace the rows rather than append
				// to them.
				infos.clear();
				infos.addAll(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		adapter.release();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		NewSajiaoUser info = infos.get(position);
		Intent intent = new Intent(getActivity(), SajiaoPkDetailActivity.class);
		intent.putExtra("sajiaourl", info.getSajiaoUrl());
		intent.putExtra("address", info.getAddress());
		intent.putExtra("qq", info.getObjectId());
		intent.putExtra("filename", info.getFilename());
		intent.putExtra("gender", info.getGender());
		intent.putExtra("nickname", info.getNickname());
		intent.putExtra("avatarUrl", info.getFigureurl_qq_2());
		startActivity(intent);
	}
}
