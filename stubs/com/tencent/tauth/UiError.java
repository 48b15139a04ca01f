// Stand-in for the QQ sign-in service's error; the local stand-in never fails.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
