/*
 * Shows a single TextView reading "CARD " followed by the position stored in its arguments.
 */
package com.sydelix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A page that shows its position, for positions past the known pages. */
public class SuperAwesomeCardFragment extends Fragment {
	/**
	 * The only path that sets the arguments onCreateView reads; a fragment made with the plain
	 * constructor has none. Arguments are kept when the framework recreates the fragment.
	 */
	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment fragment = new SuperAwesomeCardFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("position", position);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setText("CARD " + getArguments().getInt("position"));
		return view;
	}
}
