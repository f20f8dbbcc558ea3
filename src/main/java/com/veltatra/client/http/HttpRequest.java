/*
 * Describes one HTTP call: its URL, method code (0 GET, 1 POST as ConnectionHelper reads them),
 * timeout in milliseconds, optional body, and the tag and savePath fields. The timeout defaults to
 * 20000 ms. The content type defaults to form-urlencoded, and UTF-8 is always added as its
 * charset.
 */
package com.veltatra.client.http;

import java.util.Map;

public class HttpRequest {

	private String url;
	private int method;
	private int timeout;
	private byte[] body;
	private Map<String, String> headers;
	private String tag;
	private String savePath;

	private String contentType = "application/x-www-form-urlencoded";

	public HttpRequest(String url, int method) {
		this.url = url;
		this.method = method;
		this.timeout = 20000;
		this.body = null;
		this.headers = null;
	}

	public HttpRequest(String url, int method, int timeout) {
		this.url = url;
		this.method = method;
		this.timeout = timeout;
		this.body = null;
		this.headers = null;
	}

	public HttpRequest(String url) {
		// Gives a GET request with the 20000 ms default timeout.
		this(url, 0);
	}

	public String getUrl() {
		return url;
	}

	public int getMethod() {
		return method;
	}

	public int getTimeout() {
		return timeout;
	}

	public byte[] getBody() {
		return this.body;
	}

	public void setBody(String data) {
		// Encodes with the platform default charset, not the UTF-8 from getCharset; null data
		// throws NullPointerException.
		this.body = data.getBytes();
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * 获取要使用的字符编码.
	 */
	private String getCharset() {
		return "UTF-8";
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentTypeHeader() {
		// With the default content type this yields "application/x-www-form-urlencoded;
		// charset=UTF-8".
		return this.contentType + "; charset=" + this.getCharset();
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

}
