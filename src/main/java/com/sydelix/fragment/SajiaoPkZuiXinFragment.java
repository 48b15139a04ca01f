/*
 * Reuses the hot list entirely and changes only the order key it queries with.
 */
package com.sydelix.fragment;

/** The newest list: every upload, newest first. */
public class SajiaoPkZuiXinFragment extends SajiaoPkZuireFragment {
	@Override
	protected String getOrder() {
		return "-createdAt";
	}
}
