/*
 * Shows an about screen: onCreate inflates a title-less layout, onStart fills the version label
 * from the package manager, and onResume attaches the two button listeners. Both buttons and the
 * back key end the activity; the first button also launches a browser view intent before
 * finishing.
 */
package torbenix.opticalRangefinder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AboutActivity extends Activity{

	
    @Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature has to run before setContentView, because the platform throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_dialog);
	}


    @Override
	protected void onStart() {
		super.onStart();
		
		// get version name
   	 	// 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        String versionName="";
		// If the package lookup fails, versionName stays empty and the label shows only the
		// prefix.
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
	        versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		TextView text;
		text = (TextView)findViewById(R.id.aboutVersionNameTextViewId);
		text.setText("Version："+versionName);
	}


	@Override
	protected void onResume() {
		super.onResume();
	    
		// The listeners are reattached on every resume, and each setOnClickListener call replaces
		// the previous listener instead of adding another one.
		findViewById(R.id.aboutMoreButtonId).setOnClickListener(new AboutMoreButtonIdListener());
		
		findViewById(R.id.aboutReturnButtonId).setOnClickListener(new AboutReturnButtonIdListener());
	}
    
	
    class AboutMoreButtonIdListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse("http://www.opticalapps.example");
	    	Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	    	startActivity(it);
	    	// Finishing here removes the about screen, so leaving the browser returns to the
	    	// screen underneath it.
	    	finish();
		}   	
    }
    
    
    class AboutReturnButtonIdListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}  	
    }

    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	
}
