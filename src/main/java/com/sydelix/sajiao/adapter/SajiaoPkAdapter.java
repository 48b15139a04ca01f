/*
 * Binds each upload to a row. A tap on a row's start button streams that clip's URL through one
 * MediaPlayer shared by the whole list. The player is made lazily, reset for each new clip, and
 * dropped by release, after which the next tap makes a fresh one.
 */
package com.sydelix.sajiao.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.bean.NewSajiaoUser;

import java.io.IOException;
import java.util.ArrayList;

/** A row per upload: avatar, nickname, "N赞", "N评论" and a button that plays it through player. */
public class SajiaoPkAdapter extends ArrayAdapter<NewSajiaoUser> {
	/**
	 * Public so the list's owner and tests can reach the current player; null before the first tap
	 * and after release.
	 */
	public MediaPlayer player;

	public SajiaoPkAdapter(Context context, ArrayList<NewSajiaoUser> infos) {
		super(context, R.layout.item_sajiao_pk, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_sajiao_pk, parent, false);
		final NewSajiaoUser info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getFigureurl_qq_2(), (ImageView) view.findViewById(R.id.avatar));
		((TextView) view.findViewById(R.id.nickname)).setText(info.getNickname());
		((TextView) view.findViewById(R.id.zan)).setText(info.getZanNumber() + "赞");
		((TextView) view.findViewById(R.id.comment)).setText(info.getCommentNumber() + "评论");
		// Set on every bind because rows are recycled; without this, a reused row would play the
		// clip of the row it showed before.
		view.findViewById(R.id.start).setOnClickListener(v -> play(info.getSajiaoUrl()));
		return view;
	}

	/** A clip already playing in this list stops first. */
	private void play(String url) {
		if (player == null) {
			player = new MediaPlayer();
			// Starts playback once asynchronous preparing ends; this listener is set only when the
			// player is made.
			player.setOnPreparedListener(MediaPlayer::start);
		} else {
			player.reset();
		}
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** For the list's owner as it stops; a later tap makes a new player. */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
