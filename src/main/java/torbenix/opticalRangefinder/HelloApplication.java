/*
 * Application-wide holder for two in-memory ints, globalVariable (starting at 1) and appStatus
 * (starting at 0), read and written through plain getters and setters.
 */
package torbenix.opticalRangefinder;

import android.app.Application;

public class HelloApplication extends Application {

	private int globalVariable = 1;
	private int appStatus = 0;
	
	
	public int getGlobalVariable(){
		return this.globalVariable;
	}
	public void setGlobalVariable(int globalVariable){
		this.globalVariable = globalVariable;
	}

	public int getAppStatus(){
		return this.appStatus;
	}
	public void setAppStatus(int appStatus){
		this.appStatus = appStatus;
	}
}
