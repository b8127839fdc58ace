/*
 * Shows a warning that a reference value must be entered first, with the text chosen in onResume
 * from the stored "mode" preference. The help button opens HelpActivity, which reads the same
 * preference, and then closes this screen. The return button and the back key only close it.
 */
package torbenix.opticalRangefinder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class WarningActivity extends Activity {

	
	
	
	
    public void PutString_SharedPreferences(String key, String data){
    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
    	userInfo.edit().putString(key, data).commit(); 
    }
   public void PutInt_SharedPreferences(String key, int data){
    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
    	userInfo.edit().putInt(key, data).commit(); 
   }
    private String GetString_SharedPreferences(String key){
    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
    	// An unset "mode" reads as empty, so neither branch in onResume matches and the layout's
    	// default text stays.
    	return userInfo.getString(key, "");
    }
    public int GetInt_SharedPreferences(String key){
    	SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE); 
    	return userInfo.getInt(key, 0);
    }
	
	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warning);
	}

    @Override
	protected void onStart() {
		super.onStart();
		
		
		// Both buttons use the same listener class, which tells them apart by view identity.
		findViewById(R.id.helpButtonId).setOnClickListener(new ButtonListener());
		findViewById(R.id.returnButtonId).setOnClickListener(new ButtonListener());
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		//设置初始值
		if(GetString_SharedPreferences("mode").equals("height")){
			((TextView)findViewById(R.id.warningNameTextViewId)).setText("请先输入参考距离！");
		}
		// Each recognized mode sets its own prompt, and because the two checks are independent, at
		// most one of them matches.
		if(GetString_SharedPreferences("mode").equals("distance")){
			((TextView)findViewById(R.id.warningNameTextViewId)).setText("请先输入参考高度！");
		}
	}
	
	
	
	
	
	
	
	
	class ButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			//跳转到帮助
	        if(v==findViewById(R.id.helpButtonId)){//直接调用帮助
        		Intent intent = new Intent();
                intent.setClass(WarningActivity.this,HelpActivity.class); 
                startActivity(intent);
                // Finishing right after startActivity drops this warning from the back stack, so
                // leaving help goes past it.
                finish();
	        }
	        //返回
	        if(v==findViewById(R.id.returnButtonId)){
        		finish();
	        }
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
