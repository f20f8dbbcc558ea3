/*
 * Runs one HTTP exchange on the calling thread: ConnectionHelper opens and configures the
 * connection, the status decides success, and the body is streamed to a file or an in-memory
 * buffer. Results and errors go out through post, on the handler's thread or inline when no
 * handler is set, so setHandler has to come before run.
 */
package com.veltatra.client.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request; a 2xx answer reaches the callback, anything else the error listener, both on
 * the handler when one is set. With a save path the body goes into that file instead of memory.
 */
public class RequestRunnable implements Runnable {
	private final HttpRequest request;
	private final TaskCallback callback;
	private final ErrorListener errorListener;
	private Handler handler;

	public RequestRunnable(HttpRequest request, TaskCallback callback, ErrorListener errorListener) {
		this.request = request;
		this.callback = callback;
		this.errorListener = errorListener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = ConnectionHelper.openConnection(new URL(request.getUrl()), request);
			ConnectionHelper.configureMethod(connection, request);
			int code = connection.getResponseCode();
			// Any status outside 200 to 299, e.g. 304 or 404, fails with STATUSCODE before the
			// body is read.
			if (code < 200 || code > 299) {
				fail(CacheError.ErrorType.STATUSCODE, "status code " + code);
				return;
			}
			Map<String, String> headers = new HashMap<>();
			for (String key : connection.getHeaderFields().keySet()) {
				// The status line appears under a null key and is skipped; a header sent several
				// times keeps only the value getHeaderField returns.
				if (key != null) headers.put(key, connection.getHeaderField(key));
			}
			String savePath = request.getSavePath();
			byte[] body = null;
			InputStream in = connection.getInputStream();
			OutputStream out = savePath != null ? new FileOutputStream(savePath) : new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// With a save path the body stays null and CacheResult carries no bytes.
			if (savePath == null) body = ((ByteArrayOutputStream) out).toByteArray();
			final CacheResult result = new CacheResult(code, body, headers, true);
			if (callback != null) post(() -> callback.onResponse(result));
		} catch (SocketTimeoutException e) {
			// Caught before IOException, its superclass, so a timeout gets TIMEOUT; a malformed
			// URL, also an IOException, becomes IO.
			fail(CacheError.ErrorType.TIMEOUT, e.getMessage());
		} catch (IOException e) {
			fail(CacheError.ErrorType.IO, e.getMessage());
		} finally {
			// Runs on every path, including the early return on a bad status.
			if (connection != null) connection.disconnect();
		}
	}

	private void fail(CacheError.ErrorType type, String message) {
		// With no error listener a failure is dropped without a trace.
		if (errorListener == null) return;
		final CacheError error = new CacheError();
		error.setType(type);
		error.setMessage(message);
		post(() -> errorListener.onError(error));
	}

	private void post(Runnable r) {
		// Without a handler the callback runs on the thread executing run.
		if (handler != null) handler.post(r);
		else r.run();
	}
}
