/*
 * Binds each comment to a reused or newly inflated row. The avatar loads asynchronously through
 * the shared image loader, and the two texts are set directly.
 */
package com.sydelix.sajiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.bean.CommentUser;

import java.util.ArrayList;

/** A row per comment: the commenter's avatar and nickname, and the comment. */
public class SajiaoDetailAdapter extends ArrayAdapter<CommentUser> {
	public SajiaoDetailAdapter(Context context, ArrayList<CommentUser> infos) {
		// getView inflates this layout itself rather than through the superclass. The list is the
		// one the owner fills, so its changes show after notifyDataSetChanged.
		super(context, R.layout.item_comment, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false);
		CommentUser info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getCommentAvatarUrl(), (ImageView) view.findViewById(R.id.avatar));
		((TextView) view.findViewById(R.id.nickname)).setText(info.getCommentNickname());
		((TextView) view.findViewById(R.id.content)).setText(info.getCommentContent());
		return view;
	}
}
