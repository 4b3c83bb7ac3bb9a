/*
 * Thread that runs a Task inside a BackgroundTask, so a Throwable from it is reported through
 * reportError instead of escaping the thread. The result is kept on the Task itself.
 */
package com.ralrorio.aerolister.core;

public class TaskThread extends Thread {
	private Task task;
	
	public TaskThread(Task task){
		this.task = task;
	}
	
	public void run(){
		new BackgroundTask(){
			protected void execute() throws Throwable {
				task.run(); 				
			}
			protected void onError(Throwable t) {
				BackgroundTask.reportError(t, null, null);
			}
		};
	}
	
	public Object getResult(){
		return task.getResult();
	}
	public void setResult(Object result){
		this.task.setResult(result);
	}
}
