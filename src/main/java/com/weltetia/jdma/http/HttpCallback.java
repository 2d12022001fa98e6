/*
 * Declares how a request reports progress: its start, a response, or an error.
 */
package com.weltetia.jdma.http;

import com.weltetia.jdma.http.error.HttpError;
import com.weltetia.jdma.http.response.HttpResponse;

public interface HttpCallback {

	void onStart();

	void onResponse(HttpResponse httpResponse);

	void onError(HttpError error);
}
