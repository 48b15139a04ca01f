/*
 * A plain holder of one flag; unlike the other store beans, it extends nothing.
 */
package com.sydelix.sajiao.bean;

/** The ad switch, object nCc9555E of the table "visible". */
public class AdsVisible {
	private boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
