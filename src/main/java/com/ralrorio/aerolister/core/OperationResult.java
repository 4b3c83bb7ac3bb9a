/*
 * Holds an operation's outcome: a success flag, a message and a numeric code. The no-argument form
 * means "not set yet", with success false and code 0.
 */
package com.ralrorio.aerolister.core;

public class OperationResult {
	boolean success;
	String message;
	int code;
	public OperationResult(){
		success = false;
		message = "non-initiated value";
	}
	public OperationResult(boolean result, int code, String message){
		this.success = result;
		this.message = message;
		this.code = code;
	}
	public boolean isSuccess() {
		return success;
	}
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
}
