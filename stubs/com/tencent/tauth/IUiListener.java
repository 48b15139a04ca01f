// Stand-in for the QQ sign-in service's callback interface.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
