/*
 * A single static int, shared across the process and 0 until assigned.
 */
package com.sydelix.sajiao.activity;

/** Which screen last sent the user to the recommend page (3: saving from the detail). */
public class MainActivity {
	public static int WhichJingru;
}
