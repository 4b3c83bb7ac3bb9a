/*
 * Collects the files that a FileUtils permission check accepted and rejected, next to the success
 * flag and message inherited from OperationResult. The public setters let the recursive check
 * update one shared result as it walks directories.
 */
package com.ralrorio.aerolister.core;

import java.util.ArrayList;
import java.util.Iterator;

public class FileCheckResult extends OperationResult{
	ArrayList accepted;
	ArrayList rejected;
	ArrayList extra;	
	public FileCheckResult(){
		super();
		init();
	}
	public FileCheckResult(boolean success, int code, String message){
		super(success, code, message);
		init();
	}
	private void init(){
		accepted = new ArrayList();
		rejected = new ArrayList();
	}
	public void addAccepted(Object file){
		accepted.add(file);
	}
	public void addRejected(Object file){
		rejected.add(file);
	}
	public Iterator acceptedIterator(){
		return accepted.iterator();
	}
	public Iterator rejectedIterator(){
		return rejected.iterator();
	}
	/**
	 * Returns the live list rather than a copy, so the caller sees later additions.
	 */
	public ArrayList getAccepted() {
		return accepted;
	}
	public ArrayList getRejected() {
		return rejected;
	}
	public void setSuccess(boolean success){
		this.success = success;
	}
	public void setMessage(String msg){
		this.message = msg;
	}
}
