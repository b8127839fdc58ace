/*
 * Turns a camera preview into a rangefinder: the user drags a horizontal line over a printed
 * scale, and the line's top offset, together with a typed height or distance, gives the other
 * quantity. Nearly all state lives in the private "userInfo" preferences (mode, height, distance,
 * lastTop, colorNum, myStatus), and Calculator reads mode and inputs from there rather than from
 * fields. The text watchers filter input, store it, then recompute; the drag and nudge listeners
 * move the line, clamp it, recompute and store lastTop. A worker thread counts timeCount down once
 * per second and posts to delayHandler, which hides the nudge buttons when it runs out.
 */
package torbenix.opticalRangefinder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;
import net.youmi.android.appoffers.YoumiOffersManager;

public class OpticalRangefinderActivity extends Activity implements SurfaceHolder.Callback{
	
	/**
	 * Seconds left before the nudge buttons hide. Every nudge click and drag move sets it to 8,
	 * and delayThread lowers it once per second; it is volatile because both threads touch it.
	 */
	volatile int timeCount;
	/**
	 * True while a delayThread loops. ACTION_UP sets it before starting a thread, so a second
	 * thread is not started; delayHandler clears it, which ends the loop.
	 */
	volatile boolean ThreadIsRunning;
	
	Display  screen;
	/**
	 * Back presses counted toward the double-press exit. Calculator, onResume and any other key
	 * reset it to 0.
	 */
	int backKeyNum;	
	
	/**
	 * Smallest top the line may take. The banner listener sets it to 70 on screens shorter than
	 * 854 and back to 0 on connection failure.
	 */
	private int topMinValue=0;
	
	/**
	 * Keeps the banner's push-down of the line to a single time.
	 */
	int adShow=0;
	int colorNum;
	/**
	 * Nonzero once WarningActivity has been started. This blocks further drags and warnings until
	 * onResume resets it.
	 */
	int waringNum=0;
	
	/**
	 * Created on the UI thread during field setup, so its messages run there and may touch views,
	 * which delayThread itself cannot.
	 */
	Handler delayHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Trace: after the last move timeCount is 8. Eight messages show the buttons. After
			// the eighth sleep the count is 0, so the ninth message hides them and stops the loop
			// about 8 seconds later.
			if(timeCount<=0){
				ThreadIsRunning = false;
				findViewById(R.id.moveButtonRel).setVisibility(View.INVISIBLE);
			}
			else{
				findViewById(R.id.moveButtonRel).setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * One row per color theme: menu icon, scale image, line image, and ARGB text color. ViewColor
	 * indexes it with 0..4, and the color button wraps at 5, which matches the five rows.
	 */
	private int[][] color={
			//  0.按钮
			//  1.标尺
			//  2.游标
			//  3.字体
			{R.drawable.menu_change_white,R.drawable.biaochi480x640white,R.drawable.moveline480x100white,0xffffffff},
			{R.drawable.menu_change_black,R.drawable.biaochi480x640black,R.drawable.moveline480x100black,0xff000000},
			{R.drawable.menu_change_blue,R.drawable.biaochi480x640blue,R.drawable.moveline480x100blue,0xff0000ff},
			{R.drawable.menu_change_green,R.drawable.biaochi480x640green,R.drawable.moveline480x100green,0xff00ff00},
			{R.drawable.menu_change_red,R.drawable.biaochi480x640red,R.drawable.moveline480x100red,0xffff0000}
	};
	
	
	

	/**
	 * Keeps the distance field to digits and at most one point, stores the result under "distance"
	 * and recomputes. Its setText calls re-enter this watcher, so each nested change takes a fresh
	 * beforeText snapshot.
	 */
	private TextWatcher inputDistanceWatcher = new TextWatcher() {  
		  
       String beforeText;  
       String onText;
       String afterText;
       private EditText editTextId = null;
  
           @Override  
           public void beforeTextChanged(CharSequence s, int start, int count,  
                   int after) {  
               // 改变之前携带的参数s,内容为改变之前的内容editText.getText().toString();   
       		editTextId = (EditText) findViewById(R.id.inputDistanceEditTextId);
           	// Snapshot used to restore the field when an edit is rejected.
           	beforeText = editTextId.getText().toString();
           }

		@Override  
           public void onTextChanged(CharSequence s, int start, int before,  
                   int count) {  
           	onText = editTextId.getText().toString();
           	// A lone point or a doubled zero is rewritten as "0." so that the stored text always
           	// parses as a number.
           	if(onText.equals(".") || onText.equals("00")){
           		editTextId.setText("0.");
           		editTextId.setSelection(onText.length()); //将光标移至文字末尾   
           	}
           	else{
               // Scans every character; pointNum counts decimal points seen so far in this pass.
               int pointNum = 0;
           		for(int i=0;i<onText.length();i++){
               	String onChanged = onText.substring(i, i+1);
               	
               	if(onChanged.equals("1") || onChanged.equals("2") || onChanged.equals("3") ||onChanged.equals("4") 
               			|| onChanged.equals("5") ||onChanged.equals("6") ||onChanged.equals("7") ||onChanged.equals("8") 
               					||onChanged.equals("9") ){
               		// Drops a leading zero. For example, typing 5 after "0" gives "05", and the
               		// scan reaches '5' while beforeText is "0", so the field becomes "5".
               		if(beforeText.equals("0")){
               			editTextId.setText(onChanged);
                   		editTextId.setSelection(editTextId.getText().length()); //将光标移至文字末尾   
               		}
               	}
               	else if(onChanged.equals("0")){

               	}
               	else if(onChanged.equals(".")){
               		// A second point restores the old text. For example, "1.5" plus "." gives
               		// "1.5.", which reverts to "1.5".
               		pointNum++;
               		if(pointNum==2){
               			editTextId.setText(beforeText);
                   		editTextId.setSelection(editTextId.getText().length()); //将光标移至文字末尾   
               		}
               	}
               	else{
               		// Any other character, such as a minus sign or a letter, restores the previous
               		// text.
               		editTextId.setText(beforeText);
               		editTextId.setSelection(editTextId.getText().length()); //将光标移至文字末尾   
               	}
               }
       	}
       }
           @Override   
           public void afterTextChanged(Editable s) {  
           	afterText = editTextId.getText().toString();
           	// The value must be stored before Calculator runs, because Calculator reads the input
           	// from preferences, not from the field.
           	PutString_SharedPreferences("distance",afterText);
       		Calculator(GetInt_SharedPreferences("lastTop"));
           }
    };
    
	/**
	 * Same filtering as the distance watcher, applied to the height field; it stores under
	 * "height" and logs each step.
	 */
	private TextWatcher inputHeightWatcher = new TextWatcher() {  
		  
	       String beforeText;  
	       String onText;
	       String afterText;
	       private EditText editTextId = null;
	  
	           @Override  
	           public void beforeTextChanged(CharSequence s, int start, int count,  
	                   int after) {  
	               // 改变之前携带的参数s,内容为改变之前的内容editText.getText().toString();   
	       		editTextId = (EditText) findViewById(R.id.inputHeightEditTextId);
	           	beforeText = editTextId.getText().toString();
	           	System.out.println("beforeText = "+beforeText);
	           }

			@Override  
	           public void onTextChanged(CharSequence s, int start, int before,  
	                   int count) {  
	           	onText = editTextId.getText().toString();
	           	System.out.println("onText = "+onText);
	           	if(onText.equals(".") || onText.equals("00")){
	           		editTextId.setText("0.");
	           		editTextId.setSelection(onText.length()); //将光标移至文字末尾   
	           	}
	           	else{
	               int pointNum = 0;
	           		for(int i=0;i<onText.length();i++){
	               	String onChanged = onText.substring(i, i+1);
	               	
	               	if(onChanged.equals("1") || onChanged.equals("2") || onChanged.equals("3") ||onChanged.equals("4") 
	               			|| onChanged.equals("5") ||onChanged.equals("6") ||onChanged.equals("7") ||onChanged.equals("8") 
	               					||onChanged.equals("9") ){
	               		if(beforeText.equals("0")){
	               			editTextId.setText(onChanged);
	                   		editTextId.setSelection(editTextId.getText().length()); //将光标移至文字末尾   
	               		}
	               	}
	               	else if(onChanged.equals("0")){

	               	}
	               	else if(onChanged.equals(".")){
	               		pointNum++;
	               		if(pointNum==2){
	               			editTextId.setText(beforeText);
	                   		editTextId.setSelection(editTextId.getText().length()); //将光标移至文字末尾   
	               		}
	               	}
	               	else{
	               		editTextId.setText(beforeText);
	               		editTextId.setSelection(editTextId.getText().length()); //将光标移至文字末尾   
	               	}
	               }
	       	}
	       }
	           @Override   
	           public void afterTextChanged(Editable s) {  
	           	afterText = editTextId.getText().toString();
	           	PutString_SharedPreferences("height",afterText);
	       		Calculator(GetInt_SharedPreferences("lastTop"));
	           }
      };

      /**
       * All helpers share the single private "userInfo" file. commit writes synchronously, so a
       * Get right after a Put sees the new value.
       */
      private void PutString_SharedPreferences(String name,String data){
  		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
  		userInfo.edit().putString(name, data).commit();	
      }
      private void PutInt_SharedPreferences(String name,int data){
  		SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
  		userInfo.edit().putInt(name, data).commit();
      }
      /**
       * An absent key yields "". Callers treat "" as unset, both for mode and for the inputs
       * Calculator turns into 0.
       */
      private String GetString_SharedPreferences(String name){
      	return getSharedPreferences("userInfo", MODE_PRIVATE).getString(name, "");
      }
      /**
       * An absent key yields 0, which onCreate treats as an unset lastTop.
       */
      private int GetInt_SharedPreferences(String name){
    	    SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
  		return userInfo.getInt(name, 0);
      }
	
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // The default display's size picks the layout below.
        screen = getWindowManager().getDefaultDisplay();		
		System.out.println("screen = "+screen.getWidth()+" x "+screen.getHeight());	        
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//首先设置为无标题屏幕,此条指令必须在setContentView()之前
        
        // Screens at least 480 wide get the measuring layout: the 800 variant below height 854,
        // the 854 variant otherwise. Narrower screens get main_false, which only shows the
        // resolution.
        if(screen.getWidth()>=480){
	        if(screen.getHeight()<854){
		        setContentView(R.layout.main480x800);    								    
	        }	        
	        else if(screen.getHeight()>=854){
		        setContentView(R.layout.main480x854);    								    
	        }	        
				        	    
	        // The camera preview is wired only while myStatus is below 15; taps on the distance
	        // result change myStatus.
	        if(GetInt_SharedPreferences("myStatus")<15){
				surfaceHolderSet();		    //Surface设置
	        }	        
	        
		((EditText)findViewById(R.id.inputHeightEditTextId)).setText(GetString_SharedPreferences("height"));
		((EditText)findViewById(R.id.inputHeightEditTextId)).setSelection(((EditText)findViewById(R.id.inputHeightEditTextId)).getText().toString().length());		
		((EditText)findViewById(R.id.inputDistanceEditTextId)).setText(GetString_SharedPreferences("distance"));
		((EditText)findViewById(R.id.inputDistanceEditTextId)).setSelection(((EditText)findViewById(R.id.inputDistanceEditTextId)).getText().toString().length());

		// Applies the stored theme; an absent colorNum gives 0, the first row.
		ViewColor(GetInt_SharedPreferences("colorNum"));
		
		// On first run the mode defaults to distance.
		if(GetString_SharedPreferences("mode").equals("")){
			PutString_SharedPreferences("mode","distance");
		}
		ViewButtonState(GetString_SharedPreferences("mode"));
		
		System.out.println("lastTop = "+GetInt_SharedPreferences("lastTop"));
		// A stored 0 counts as unset and becomes 320, so a line left exactly at top 0 also returns
		// at 320.
		if(GetInt_SharedPreferences("lastTop")==0){
			PutInt_SharedPreferences("lastTop", 320);
			}
		// The line is placed before computing, from the same stored top.
		imageMoveAbsoluteLayout(GetInt_SharedPreferences("lastTop"));
		
		Calculator(GetInt_SharedPreferences("lastTop"));
        }
        else{
	        setContentView(R.layout.main_false);    								    
	        TextView px = (TextView)findViewById(R.id.pxTextView);
	        px.setText("您的分辨率为："+screen.getWidth()+"*"+screen.getHeight());
        }

        /***** 嵌入广告条 *****/
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		// The banner is added to adViewLayout in whichever layout was set above.
		LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adViewLayout);
		AdView adView = new AdView(this);
		adViewLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The listener adjusts topMinValue depending on whether the banner shows.
		adView.setAdViewListener(new TheClassImplementsFromAdViewListener());

		/***** 初始化积分墙    ***** */
		YoumiOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		
		// Counts taps on the mode label in the HelloApplication object. On the 15th tap the count
		// is reset and AppStatusActivity opens.
		findViewById(R.id.nowModeTextViewId).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				int appStatus = ((HelloApplication)OpticalRangefinderActivity.this.getApplication()).getAppStatus();
				appStatus++;
				((HelloApplication)OpticalRangefinderActivity.this.getApplication()).setAppStatus(appStatus);
				if(((HelloApplication)OpticalRangefinderActivity.this.getApplication()).getAppStatus()==15){
					((HelloApplication)OpticalRangefinderActivity.this.getApplication()).setAppStatus(0);
					Intent intent = new Intent();					
					intent.setClass(OpticalRangefinderActivity.this,AppStatusActivity.class);				
					OpticalRangefinderActivity.this.startActivity(intent);
				}
			}
		});
		
		// Taps on the distance result check the height field: "1985" raises myStatus by one and
		// "1988" resets it to 0. At 15 or more, the next onCreate skips the camera setup.
		findViewById(R.id.getDistanceTextViewId).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String myDate = ((EditText)findViewById(R.id.inputHeightEditTextId)).getText().toString();
				if(myDate.equals("1985")){
					int myStatus = GetInt_SharedPreferences("myStatus");
					myStatus = myStatus+1;
					PutInt_SharedPreferences("myStatus", myStatus);
				}
				if(myDate.equals("1988")){
					PutInt_SharedPreferences("myStatus", 0);
				}
			}
		});
       
    }

    /**
     * Listeners are bound here, not in onCreate, so they are refreshed every time the activity
     * becomes visible.
     */
    protected void onStart() {
		System.out.println("FirstActivity --->onStart");
		super.onStart();
		
		/***** 添加text监听 *****/
		((EditText)findViewById(R.id.inputHeightEditTextId)).removeTextChangedListener(inputHeightWatcher);
		((EditText)findViewById(R.id.inputHeightEditTextId)).addTextChangedListener(inputHeightWatcher);
		((EditText)findViewById(R.id.inputDistanceEditTextId)).removeTextChangedListener(inputDistanceWatcher);
		((EditText)findViewById(R.id.inputDistanceEditTextId)).addTextChangedListener(inputDistanceWatcher);
		
		/***** 添加移动游标事件 *****/
		findViewById(R.id.moveLineImageId).setOnTouchListener(new MovingEventListener());
		
		/***** 添加移动游标按钮，并设置透明度 *****/
		findViewById(R.id.upImageButtonId).getBackground().setAlpha(150);
		// The listener keeps no state, so separate instances per button behave the same.
		findViewById(R.id.upImageButtonId).setOnClickListener(new ButtonListener());
		findViewById(R.id.downImageButtonId).getBackground().setAlpha(150);
		findViewById(R.id.downImageButtonId).setOnClickListener(new ButtonListener());
		
		
		/***** 添加各个按钮的触摸事件 *****/
		findViewById(R.id.starImageId).setOnTouchListener(new TouchListener());
		findViewById(R.id.emailImageId).setOnTouchListener(new TouchListener());
		findViewById(R.id.distanceButtonId).setOnTouchListener(new TouchListener());
		findViewById(R.id.heightButtonId).setOnTouchListener(new TouchListener());
		findViewById(R.id.colorButtonId).setOnTouchListener(new TouchListener());
		findViewById(R.id.helpButtonId).setOnTouchListener(new TouchListener());
		findViewById(R.id.aboutButtonId).setOnTouchListener(new TouchListener());
	}

	public void imageMoveAbsoluteLayout(int top) {		
        // The line is a 480x100 view pinned at x 0; only its top varies.
        AbsoluteLayout.LayoutParams imageParams = new AbsoluteLayout.LayoutParams(480,100,0,top);        
        findViewById(R.id.moveLineImageId).setLayoutParams(imageParams);    
        // The nudge button group sits 35 px above the line top. For example, top 320 puts the
        // buttons at 285.
        int buttonTop=top-35;
        AbsoluteLayout.LayoutParams buttonParams = new AbsoluteLayout.LayoutParams(90,170,90,buttonTop);        
        findViewById(R.id.moveButtonRel).setLayoutParams(buttonParams);
        // The readout normally sits 10 px above the line top. Within 50 px of the minimum it moves
        // to 48 px below, so it stays on screen; with topMinValue 0 and top 30 it goes to 78.
        int textTop=top-10;
        if(top<topMinValue+50){
        	textTop=top+50-2;
        }
        AbsoluteLayout.LayoutParams textParams = new AbsoluteLayout.LayoutParams(200,65,280,textTop);        
        findViewById(R.id.moveTextRel).setLayoutParams(textParams);
	}
	
	
	/***** 将测量结果赋给对应的输入框  mode=="height..distance" *****/	
	private void GetTextToInputEidt(String mode){
		// In height mode the new distance input takes the last distance result. "0.000" and "∞"
		// carry no usable value and clear the field. setText fires the watcher, which stores the
		// value and recomputes.
		if(mode.equals("height")){
			String getDistance = ((TextView)findViewById(R.id.getDistanceTextViewId)).getText().toString();
			if(getDistance.equals("0.000")||getDistance.equals("∞")){
				getDistance = "";
			}
			System.out.println("将测量到的距离赋值给inputDistance  getDistance = "+getDistance);
			((EditText)findViewById(R.id.inputDistanceEditTextId)).setText(getDistance);
			((EditText)findViewById(R.id.inputDistanceEditTextId)).setSelection(((EditText)findViewById(R.id.inputDistanceEditTextId)).getText().toString().length());
		}	
		// In distance mode the height input takes the last height result; only "0.000" is cleared
		// here.
		if(mode.equals("distance")){
			String getHeight = ((TextView)findViewById(R.id.getHeightTextViewId)).getText().toString();
			if(getHeight.equals("0.000")){
				getHeight = "";
			}
			System.out.println("将测量到的距离赋值给 inputHeight   getHeight = "+getHeight);
			((EditText)findViewById(R.id.inputHeightEditTextId)).setText(getHeight);
			((EditText)findViewById(R.id.inputHeightEditTextId)).setSelection(((EditText)findViewById(R.id.inputHeightEditTextId)).getText().toString().length());
		}	
	}
	
	/**
	 * Highlights the active tab and swaps visibility: height mode shows the distance input and the
	 * height result, and distance mode shows the height input and the distance result.
	 */
	private void ViewButtonState(String mode){
		if(mode.equals("height")){
			System.out.println("当前测量模式 --> 测高");
			((ImageView)findViewById(R.id.heightImageId)).setImageResource(R.drawable.menu_height_on);
			((TextView)findViewById(R.id.heightTextId)).setTextColor(0xffff7d00);
				
			((ImageView)findViewById(R.id.distanceImageId)).setImageResource(R.drawable.menu_range_off);
			((TextView)findViewById(R.id.distanceTextId)).setTextColor(0xff000000);
			
			((TextView)findViewById(R.id.nowModeTextViewId)).setText("您当前为测高模式");
			
			findViewById(R.id.getHeightRel).setVisibility(View.VISIBLE);			
			findViewById(R.id.inputDistanceRel).setVisibility(View.VISIBLE);
			findViewById(R.id.inputHeightRel).setVisibility(View.INVISIBLE);			
			findViewById(R.id.getDistanceRel).setVisibility(View.INVISIBLE);
			
			((TextView)findViewById(R.id.getDistanceTextViewId)).getText().toString();
			
			((EditText)findViewById(R.id.inputHeightEditTextId)).setText(GetString_SharedPreferences("height"));
			((EditText)findViewById(R.id.inputHeightEditTextId)).setSelection(((EditText)findViewById(R.id.inputHeightEditTextId)).getText().toString().length());		
			((EditText)findViewById(R.id.inputHeightEditTextId)).removeTextChangedListener(inputHeightWatcher);
			((EditText)findViewById(R.id.inputHeightEditTextId)).addTextChangedListener(inputHeightWatcher);

			((EditText)findViewById(R.id.inputDistanceEditTextId)).setText(GetString_SharedPreferences("distance"));
			((EditText)findViewById(R.id.inputDistanceEditTextId)).setSelection(((EditText)findViewById(R.id.inputDistanceEditTextId)).getText().toString().length());
			((EditText)findViewById(R.id.inputDistanceEditTextId)).removeTextChangedListener(inputDistanceWatcher);
			((EditText)findViewById(R.id.inputDistanceEditTextId)).addTextChangedListener(inputDistanceWatcher);
		}

		if(mode.equals("distance")){
			System.out.println("当前测量模式 --> 测距");
			((ImageView)findViewById(R.id.distanceImageId)).setImageResource(R.drawable.menu_range_on);
			((TextView)findViewById(R.id.distanceTextId)).setTextColor(0xffff7d00);
			
			((ImageView)findViewById(R.id.heightImageId)).setImageResource(R.drawable.menu_height_off);
			((TextView)findViewById(R.id.heightTextId)).setTextColor(0xff000000);

			((TextView)findViewById(R.id.nowModeTextViewId)).setText("您当前为测距模式");
			findViewById(R.id.inputHeightRel).setVisibility(View.VISIBLE);
			findViewById(R.id.getDistanceRel).setVisibility(View.VISIBLE);
			findViewById(R.id.getHeightRel).setVisibility(View.INVISIBLE);			
			findViewById(R.id.inputDistanceRel).setVisibility(View.INVISIBLE);
			
		}
	}
	
	/**
	 * colorNum must be 0..4, the row range of color; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private void ViewColor(int colorNum){
		((ImageView)findViewById(R.id.colorImageId)).setImageResource(color[colorNum][0]);
		((TextView)findViewById(R.id.colorTextId)).setTextColor(color[colorNum][3]);
		((ImageView) findViewById(R.id.biaoChiImageViewId)).setImageResource(color[colorNum][1]);
		((ImageView)findViewById(R.id.moveLineImageId)).setImageResource(color[colorNum][2]);
		((TextView)findViewById(R.id.getHeightUnit)).setTextColor(color[colorNum][3]);
		((TextView)findViewById(R.id.getHeightTextViewId)).setTextColor(color[colorNum][3]);
		((TextView)findViewById(R.id.getDistanceUnit)).setTextColor(color[colorNum][3]);
		((TextView)findViewById(R.id.getDistanceTextViewId)).setTextColor(color[colorNum][3]);
		((TextView)findViewById(R.id.nowModeTextViewId)).setTextColor(color[colorNum][3]);
	}
   
	/***** 根据游标位置计算测量结果 *****/	
	private void Calculator(int lastTop){
		// Any recalculation restarts the back-press sequence, so a measurement taken between two
		// presses does not exit.
		backKeyNum=0;
		if(GetString_SharedPreferences("mode").equals("height")){
			String inputDistanceStr = GetString_SharedPreferences("distance");	
			// An empty input counts as 0, which gives a height of 0 or a distance of 0.
			if(inputDistanceStr.equals("")){
				inputDistanceStr="0";
			}
			float inputDistance = Float.valueOf(inputDistanceStr.trim());
			
			float a=0.0015f;   //  游标像素到测量值的换算系数
			// lastTop+50 is the center row of the 100 px line, measured against row 540. For
			// example, top 320 gives 540-370 = 170 px.
			int moveLineHeightPx=540-(lastTop+50);
			// Example: distance 10 at 170 px gives 10*0.0015*170 = 2.55, shown as "2.550".
			float getHeight = inputDistance*a*moveLineHeightPx;

			// Locale.US keeps the point as decimal separator, which the input filters accept when
			// a result is copied into a field.
			String result = String.format(Locale.US, "%.3f", getHeight);
			((TextView)findViewById(R.id.getHeightTextViewId)).setText(result);
		}
		if(GetString_SharedPreferences("mode").equals("distance")){
			String inputHeightStr = GetString_SharedPreferences("height");
			if(inputHeightStr.equals("")){
				inputHeightStr="0";
			}
			float inputHeight = Float.valueOf(inputHeightStr.trim());
			
			float a=0.0015f;
			int moveLineHeightPx=540-(lastTop+50);
			// Example: height 1.7 at 170 px gives 1.7/0.255 = 6.667. At top 490 the pixel count is
			// 0, and the float division yields infinity.
			float getDistance = inputHeight/(moveLineHeightPx*a);
			String result = String.format(Locale.US, "%.3f", getDistance);
			// 490 is the lowest top the drag and nudge clamps allow, so that case is shown as "∞".
			if(lastTop==490){
				result = "∞";
			}
			((TextView)findViewById(R.id.getDistanceTextViewId)).setText(result);
		}		
	}
	
	protected void onResume() {
		System.out.println("FirstActivity --->onResume");
		super.onResume();
		// Coming back, including from WarningActivity, clears both counters, which lets dragging
		// and warnings work again.
		backKeyNum=0;
		waringNum=0;
	}	
	
	private SurfaceHolder holder = null;
	private SurfaceView surface = null;
	/**
	 * Stays null until surfaceCreated opens the camera, and again after surfaceDestroyed.
	 */
	private Camera cam = null;
	private Camera.Parameters parameters;
	private void surfaceHolderSet(){
		surface = (SurfaceView) findViewById(R.id.sv);				//取得SurfaceView
		holder = surface.getHolder();									//取得holder
		// The surface callbacks below open, configure and release the camera in step with the
		// surface's life.
		holder.addCallback(this);												//holder加入回调接口
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);	//setType必须设置，要不出错
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs after surfaceCreated. If the camera did not open, the null access is caught and no
		// preview starts.
		try{
			parameters = cam.getParameters();
			// Width and height are passed swapped because the preview is rotated 90 degrees below.
			// A size the camera doesn't list would make setParameters throw and leave the preview
			// blank, so the camera keeps its own preview size then.
			if(parameters.getSupportedPreviewSizes().contains(cam.new Size(height, width))){
				parameters.setPreviewSize(height, width);
			}
			cam.setDisplayOrientation(90);
			cam.setParameters(parameters);
			// The preview starts only after orientation and parameters are applied.
			cam.startPreview();
		}
		catch(Exception e){}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	        try{
			// Opens the first back-facing camera. If it is busy the exception is swallowed and cam
			// stays null.
			cam = Camera.open();
			cam.setPreviewDisplay(holder); 	
	        }catch(Exception e){}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Nothing to release if the open failed.
		if(cam == null){
			return;
		}
		// Detaches callbacks and stops the preview before release. Setting cam to null afterwards
		// makes a later call return early.
		cam.setPreviewCallback(null);		
		cam.stopPreview();
		cam.release();
		cam = null;
	}	
	
	/**
	 * Wakes once per second to post to delayHandler until the handler clears ThreadIsRunning.
	 */
	class delayThread extends Thread
	{
		public void run()
		{
			while(ThreadIsRunning)
			{
				try 
				{
					// The message goes out before sleeping, so visibility is checked at once and
					// then each second.
					delayHandler.sendMessage(delayHandler.obtainMessage()); 
					Thread.sleep(1000); 
					timeCount--;
				} catch (InterruptedException e) 
				{
					e.printStackTrace(); 
				}
			}
		}

	}
	
	/**
	 * Moves the line by one pixel per click, clamps it to topMinValue..490, and then repositions,
	 * recomputes and stores it. For example, with topMinValue 70 and top 70, "up" gives 69, which
	 * is clamped back to 70.
	 */
	class ButtonListener implements View.OnClickListener{
		public void onClick(View v) {
			// Restarting the count keeps the buttons visible while clicks continue; clicks
			// themselves start no countdown thread.
			timeCount = 8;
			if (v == findViewById(R.id.upImageButtonId)) {
				int thisTop = GetInt_SharedPreferences("lastTop");
				thisTop--;
				if(thisTop < 0+topMinValue){
					thisTop = 0+topMinValue;
				}
				if(thisTop > 490){
					thisTop = 490;
				}
				imageMoveAbsoluteLayout(thisTop);
				Calculator(thisTop);
				PutInt_SharedPreferences("lastTop",thisTop);
			}
			if (v == findViewById(R.id.downImageButtonId)) {
				int thisTop = GetInt_SharedPreferences("lastTop");
				thisTop++;
				if(thisTop < 0+topMinValue){
					thisTop = 0+topMinValue;
				}
				if(thisTop > 490){
					thisTop = 490;
				}
				imageMoveAbsoluteLayout(thisTop);
				Calculator(thisTop);
				PutInt_SharedPreferences("lastTop",thisTop);
			}
		}
	}	
	
	class MovingEventListener implements View.OnTouchListener
	{
		int lastX, lastY;
		int lastTop; 
		boolean CanMove;
		 
		/**
		 * Dragging is allowed only when the input of the current mode is non-empty; otherwise the
		 * first touch opens WarningActivity.
		 */
		public boolean onTouch(View v, MotionEvent event) {			

			if(GetString_SharedPreferences("mode").equals("height")){
				if(((EditText)findViewById(R.id.inputDistanceEditTextId)).getText().toString().equals("")){
					CanMove = false;
				}
				else{
					CanMove = true;
				}
			}
			if(GetString_SharedPreferences("mode").equals("distance")){
				if(((EditText)findViewById(R.id.inputHeightEditTextId)).getText().toString().equals("")){
					CanMove = false;
				}
				else{
					CanMove = true;
				}
			}
			
			
			
			// waringNum makes the warning open only once until onResume clears it; touches are
			// still consumed meanwhile.
			if(CanMove==false && waringNum==0){
				waringNum=waringNum+1;
				Intent intent = new Intent();
				intent.setClass(OpticalRangefinderActivity.this, WarningActivity.class);
				startActivity(intent);			
			}

			if(CanMove && waringNum==0){
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used, so the deltas do not shift as the view
					// itself moves.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// The gesture starts from where the line is, so a tap stores that position.
					lastTop = v.getTop();
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
	
					// Proposed edges are shifted by the finger delta and then clamped.
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
	
					// Horizontal clamping keeps the edges within 0..480, but only top is applied,
					// since imageMoveAbsoluteLayout pins x to 0.
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > 480) {
						right = 480;
						left = right - v.getWidth();
					}
					if (top < 0+topMinValue) {
						top = 0+topMinValue;
						bottom = top + v.getHeight();
					}
					// With the 100 px line, a bottom limit of 590 caps top at 490, the "∞"
					// position in Calculator.
					if (bottom > 590) {				
						bottom = 590;
						top = bottom - v.getHeight();
					}
					lastTop = top; 
					imageMoveAbsoluteLayout(lastTop);
					// Calculator is given the live top; lastTop is stored only on ACTION_UP.
					Calculator(lastTop);
					
					timeCount = 8;
	
					// Resetting the reference point makes the next delta relative to this event.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					PutInt_SharedPreferences("lastTop",lastTop);
					//游标按钮隐藏时生成计时线程
					if(findViewById(R.id.moveButtonRel).getVisibility()==View.INVISIBLE && !ThreadIsRunning){
						ThreadIsRunning = true;
						new delayThread().start();
					}
					break; 
				}
			}
			// Returning true keeps the MOVE and UP events coming to this view.
			return true;
		}
	}
	
	class TouchListener implements View.OnTouchListener{
		/**
		 * Every view shares this handler, which dispatches by comparing v with each button. Each
		 * button reacts on ACTION_UP and may swap images on ACTION_DOWN.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			if (v == findViewById(R.id.starImageId)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://屏幕按下时				
					((ImageButton) findViewById(R.id.starImageId)).setImageResource(R.drawable.btn_star_on);
					break;
				case MotionEvent.ACTION_UP://屏幕松开时					
					((ImageButton) findViewById(R.id.starImageId)).setImageResource(R.drawable.btn_star_off);
					//进入积分墙
					YoumiOffersManager.showOffers(OpticalRangefinderActivity.this,  1);
					break;
				}
			}
			if (v == findViewById(R.id.emailImageId)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://屏幕按下时				
					((ImageButton) findViewById(R.id.emailImageId)).setImageResource(R.drawable.btn_email_on);
					break;
				case MotionEvent.ACTION_UP://屏幕松开时					
					((ImageButton) findViewById(R.id.emailImageId)).setImageResource(R.drawable.btn_email_off);
					break;
				}
			}
			if (v==findViewById(R.id.distanceButtonId)){
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:					
					// The mode is stored first, because ViewButtonState, GetTextToInputEidt and
					// Calculator (through preferences) all read it.
					PutString_SharedPreferences("mode","distance");					
					ViewButtonState(GetString_SharedPreferences("mode"));
					GetTextToInputEidt(GetString_SharedPreferences("mode"));
					Calculator(GetInt_SharedPreferences("lastTop"));	
					break;
				}
			}
			if (v==findViewById(R.id.heightButtonId)){
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					PutString_SharedPreferences("mode","height");	
					ViewButtonState(GetString_SharedPreferences("mode"));
					GetTextToInputEidt(GetString_SharedPreferences("mode"));
					Calculator(GetInt_SharedPreferences("lastTop"));	
					break;
				}
			}
			if (v==findViewById(R.id.colorButtonId)){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(0xffff7d00);		
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(0xff303030);
					int colorNum = GetInt_SharedPreferences("colorNum");
					colorNum++;
					// Cycles through the five themes: 4 wraps back to 0.
					if(colorNum>=5){
						colorNum=0;
					}
					// The theme is applied before it is stored, and the next press reads the
					// stored index.
					ViewColor(colorNum);
					PutInt_SharedPreferences("colorNum", colorNum);
					break;
				}
			}

			if (v == findViewById(R.id.helpButtonId)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)findViewById(R.id.helpImageId)).setImageResource(R.drawable.menu_help_on);	
					((TextView)findViewById(R.id.helpTextId)).setTextColor(0xffff7d00);
					break;
				case MotionEvent.ACTION_UP:
					((ImageView) findViewById(R.id.helpImageId)).setImageResource(R.drawable.menu_help_off);
					((TextView)findViewById(R.id.helpTextId)).setTextColor(0xff000000);
					Intent intent = new Intent();
					intent.setClass(OpticalRangefinderActivity.this, HelpActivity.class);
					startActivity(intent);			
					break;
				}
			}
			if (v == findViewById(R.id.aboutButtonId)) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView)findViewById(R.id.aboutImageId)).setImageResource(R.drawable.menu_info_on);	
					((TextView)findViewById(R.id.aboutTextId)).setTextColor(0xffff7d00);
					break;
				case MotionEvent.ACTION_UP:
					((ImageView) findViewById(R.id.aboutImageId)).setImageResource(R.drawable.menu_info_off);	
					((TextView)findViewById(R.id.aboutTextId)).setTextColor(0xff000000);
					Intent intent = new Intent();
					intent.setClass(OpticalRangefinderActivity.this, AboutActivity.class);			
					startActivity(intent);		
					break;
				}
			}
			return false;
		}		
	}
	
	/**
	 * 可直接在AdViewListener实现内做其它相关操作
	 */
	public class TheClassImplementsFromAdViewListener implements AdViewListener {
		/**
		 * 广告条切换
		 * 
		 * @param adView
		 */
		@Override
		public void onAdViewSwitchedAd(AdView adView) {			
			System.out.println("广告条 正常显示  ");			
			// On screens shorter than 854 a visible banner raises topMinValue to 70. A line stored
			// above that is pushed down to 70 once, tracked by adShow, and the result is
			// recomputed.
			if(screen.getHeight()<854){
				topMinValue = 70;
				if(GetInt_SharedPreferences("lastTop")<topMinValue && adShow==0){
					adShow++;
					PutInt_SharedPreferences("lastTop", topMinValue);	
					imageMoveAbsoluteLayout(GetInt_SharedPreferences("lastTop"));
					Calculator(GetInt_SharedPreferences("lastTop"));
				}
				
			}
		}

		/**
		 * 广告条刷新失败
		 * 
		 * @param arg0
		 */
		@Override
		public void onConnectFailed(AdView arg0) {
			// Without a banner the line may again rise to the top.
			topMinValue = 0;
		}
	}	
	
	/***** 点击两次退出程序 *****/   
	public boolean onKeyDown(int keyCode,KeyEvent event){   
		// The first back press shows a toast and the second finishes the activity. Back is always
		// consumed, and any other key resets the count and gets default handling.
		boolean result;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backKeyNum++;
			if(backKeyNum==1){
				Toast toast=Toast.makeText(OpticalRangefinderActivity.this, "再按一次退出光学测距仪", Toast.LENGTH_SHORT); 
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}	
			else if(backKeyNum==2){
				finish();
			}
		    result =true;
		}
		else{
			backKeyNum = 0;			
			System.out.println("else");
			result =super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	
	protected void onDestroy() {
		// killProcess ends the app's process, which also discards the tap count kept in
		// HelloApplication.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.out.println("FirstActivity --->onDestroy");
		super.onDestroy();
	}
	
}
