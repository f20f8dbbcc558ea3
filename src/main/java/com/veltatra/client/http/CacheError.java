/*
 * Holds a failed request's error category and message; the type stays UNKWON until setType assigns
 * another.
 */
package com.veltatra.client.http;

public class CacheError {
	private ErrorType type = ErrorType.UNKWON;
	private String message;
	
	public ErrorType getType() {
		return type;
	}
	public void setType(ErrorType type) {
		this.type = type;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}


	public enum ErrorType{
		UNKWON,
		STATUSCODE,
		TIMEOUT,
		IO,
	}
}
