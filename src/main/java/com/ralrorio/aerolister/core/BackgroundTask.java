/*
 * Runs a unit of work at once and routes any failure to a handler. A subclass supplies execute and
 * onError, and constructing it runs execute, passing any Throwable to onError. reportError is the
 * shared handler: it logs a failure and saves it as a Messages row through DbSessionHelper.
 */
package com.ralrorio.aerolister.core;

import com.ebay.sdk.SdkSoapException;
import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.model.Messages;

import java.net.UnknownHostException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public abstract class BackgroundTask {
	private static final Logger logger = Logger.getLogger(BackgroundTask.class);
	private Object result;

	public BackgroundTask(){
		result = null;
		// Because execute runs inside this constructor, a subclass's own field initializers have
		// not run yet, so anonymous subclasses work from captured final variables.
		try{
			execute(); 
		}catch(Throwable t){
			onError(t);
		}		
	}

	public Object getResult() {
		return result;
	}

	/**
	 * execute has already run in the constructor, so this only hands back its result.
	 */
	public Object start() {
		return result;
	}

	protected void setResult(Object result) {
		this.result = result;
	}	

	protected abstract void execute() throws Throwable;

	protected abstract void onError(Throwable t);		

	public static void reportError(Throwable t, String messageStart, String messageEnd){
		boolean onlyForDeveloper = true;

		// Only these two types are marked visible beyond developers; any other type, or a null t,
		// stays developer-only.
		if ( (t instanceof SdkSoapException) || (t instanceof UnknownHostException) ){
			onlyForDeveloper = false;
		}
		
		try{
			Messages msg = new Messages();
			String logMessage = "";
			if (t != null){
				t.printStackTrace();

				String throwableMessage = t.getMessage();
				if (throwableMessage == null){
					throwableMessage = "";					
				}

				// For example, messageStart "zip error:" and an IOException with message "x" give
				// " zip error:class java.io.IOException:x".
				logMessage = 
						((messageStart == null) ? "" : " "+messageStart) +
						t.getClass()+":"+
						throwableMessage +
						((messageEnd == null) ? "" : " "+messageEnd);				
			}
			else{
				logMessage = ((messageStart == null) ? "" : messageStart) +((messageEnd == null) ? "" : messageEnd);
			}

			logger.info(logMessage, t);

			// Only the stored copy is cut to its first 1000 characters; the logged text is full
			// length.
			logMessage = (logMessage == null) ? "" : 
				(logMessage.length() > 1000) ? 
						logMessage.substring(0, 1000) :
							logMessage;
			msg.setMessage(logMessage);
			msg.setOnlyForDeveloper(onlyForDeveloper);

			msg.setLogTime(Calendar.getInstance().getTime());

			DbSessionHelper.save(msg);
		}catch(Throwable t2){
			t2.printStackTrace();
		}
	}

	public static void logInfo(String message){
		logger.info(message);
	}
}
