/*
 * Shows help for one of two modes, distance or height, chosen by the stored "mode" string.
 * onResume reads that preference to set the title, color the matching button orange and load the
 * matching image. After that, the touch listener switches between the two pages when the finger
 * lifts, without writing the preference back. The return button and the back key finish the
 * activity.
 */
package torbenix.opticalRangefinder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpActivity extends Activity {

	  /**
	   * All helpers use the same "userInfo" file in private mode, shared with the other
	   * screens that read "mode".
	   */
	  public void PutString_SharedPreferences(String key, String data){
	    	// commit writes synchronously and blocks until the preference file is saved.
	    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
	    	userInfo.edit().putString(key, data).commit(); 
	    }
	   public void PutInt_SharedPreferences(String key, int data){
	    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
	    	userInfo.edit().putInt(key, data).commit(); 
	   }
	    private String GetString_SharedPreferences(String key){
	    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
	    	// A missing key returns the empty string, so neither mode branch in onResume matches.
	    	return userInfo.getString(key, "");
	    }
	    public int GetInt_SharedPreferences(String key){
	    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
	    	// A missing int key reads as 0.
	    	return userInfo.getInt(key, 0);
	    }
	
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
	}
	
	@Override
	protected void onStart() {
		// Each button gets its own TouchListener instance, and each instance checks which view it
		// received, so one instance could serve all three buttons.
		super.onStart();
		
		//设置按钮监听
		findViewById(R.id.distanceButtonId).setOnTouchListener(new TouchListener());
		findViewById(R.id.heightButtonId).setOnTouchListener(new TouchListener());
		findViewById(R.id.returnButtonId).setOnTouchListener(new TouchListener());
	}

    @Override
	protected void onResume() {
		super.onResume();
		
		//设置初始值
		if(GetString_SharedPreferences("mode").equals("distance")){
			((TextView)findViewById(R.id.helpNameTextViewId)).setText("测距模式帮助");
			((Button)findViewById(R.id.distanceButtonId)).setTextColor(0xffff7f00);
			((Button)findViewById(R.id.heightButtonId)).setTextColor(0xff000000);
			((ImageView)findViewById(R.id.helpImageViewId)).setImageResource(R.drawable.help_distance);
		}
		// These are two independent checks rather than an else-if, and the stored value can match
		// at most one of them. Any other value leaves the layout defaults in place.
		if(GetString_SharedPreferences("mode").equals("height")){
			((TextView)findViewById(R.id.helpNameTextViewId)).setText("测高模式帮助");
			((Button)findViewById(R.id.heightButtonId)).setTextColor(0xffff7f00);
			((Button)findViewById(R.id.distanceButtonId)).setTextColor(0xff000000);
			((ImageView)findViewById(R.id.helpImageViewId)).setImageResource(R.drawable.help_height);
		}
		
	}
    
    
    
    /**
     * The listener dispatches by comparing the touched view with each button by identity. The page
     * switches on ACTION_UP, so a press takes effect only when the finger lifts.
     */
    class TouchListener implements android.view.View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v==findViewById(R.id.distanceButtonId)){
        		switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			break;
    			case MotionEvent.ACTION_UP:
    				((TextView)findViewById(R.id.helpNameTextViewId)).setText("测距模式帮助");
    				((Button)findViewById(R.id.distanceButtonId)).setTextColor(0xffff7f00);
    				((Button)findViewById(R.id.heightButtonId)).setTextColor(0xff000000);
    				((ImageView)findViewById(R.id.helpImageViewId)).setImageResource(R.drawable.help_distance);
    	    		break;
    			default:
        			break;
        		}
        	}
			if(v==findViewById(R.id.heightButtonId)){
        		switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			break;
    			case MotionEvent.ACTION_UP:
    				((TextView)findViewById(R.id.helpNameTextViewId)).setText("测高模式帮助");
    				((Button)findViewById(R.id.heightButtonId)).setTextColor(0xffff7f00);
    				((Button)findViewById(R.id.distanceButtonId)).setTextColor(0xff000000);
    				((ImageView)findViewById(R.id.helpImageViewId)).setImageResource(R.drawable.help_height);
    	    		break;
    			default:
    				break;
        		}
        	}
        	if(v==findViewById(R.id.returnButtonId)){
        		// The return button turns orange while pressed and goes back to black on release,
        		// just before finish.
        		switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
    				((Button)findViewById(R.id.returnButtonId)).setTextColor(0xffff7f00);
        			break;
    			case MotionEvent.ACTION_UP:
    				((Button)findViewById(R.id.returnButtonId)).setTextColor(0xff000000); 
    				finish();			
        			break;
    			default:
    				break;
        		}	
        	}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}

	
		
    	
    }
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key finishes the activity directly and reports the event as handled, while
		// other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
