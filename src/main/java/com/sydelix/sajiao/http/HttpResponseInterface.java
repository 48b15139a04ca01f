/*
 * The success argument is the saved path; failure receives the exception.
 */
package com.sydelix.sajiao.http;

/** Callbacks of HttpResponseApi, on the main thread. */
public interface HttpResponseInterface {
	void onsuccess(Object obj);

	void onfailed(Object obj);

	void onPro(int obj);
}
