/*
 * Carries an HTTP response's status code, body bytes, headers and success flag as given to the
 * constructor, though only the code and body can be read back.
 */
package com.veltatra.client.http;

import java.util.Map;

public class CacheResult {
	private int code;                    
	private byte[] body;                 
	private Map<String, String> headers;
	private boolean success;            

    public CacheResult(int code, byte[] body, Map<String, String> headers,boolean success ) {
        this.code = code;
        this.body = body;
        this.headers = headers;
        this.success = success;
    }

    public int getCode() {
		return code;
	}
	
	public byte[] getBody() {
		return body;
	}

	public String getBodyString(){
		// Decodes with the platform default charset; a null body throws NullPointerException.
		return new String(body);
	}
}
