/*
 * Shows a four-character passcode screen: an EditText collects input while a TextWatcher redraws
 * four underline images and four dots to show progress. When the fourth character arrives, the
 * text is compared with the "password" string stored in the "TopScanner" preferences. A match
 * posts a delayed message whose handler clears the home-press flag and finishes the activity; a
 * mismatch clears the field and shows a toast. Touches refocus the field and raise the soft
 * keyboard, and Back goes to the launcher without finishing this screen.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.studio.topscanner.R;

public class Activity_HomeBack extends BaseActivity{
	private ImageView line1,line2,line3,line4,point1,point2,point3,point4;
	private SharedPreferences preferences; 
	private String password;
	private EditText et;
	private LinearLayout ll;
	private MyApplication mapp;
	private Context context;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    MyApplication.activityList.add(this);
	    
	    context = this;
	    mapp =MyApplication.getApplication(context);
		// Only non-pad devices are pinned to portrait; on a pad the layout chosen below follows
		// whatever orientation the device is in.
		if (!mapp.isPad()){
			this.setRequestedOrientation(
	                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//不开启自动旋转
		}
	    
	    // The layout is picked once, from the orientation at creation time, so a pad rotation
	    // recreates the activity and lands here again.
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  //如果是竖屏
	    	this.setContentView(R.layout.activity_passcode);	
	    }else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  //如果是横屏
	    	this.setContentView(R.layout.activity_passcode_land);
	    }	    
	    
		mapp.setHomePress(false);
	    
	    // The stored passcode is read once per creation, so a change to the preference while this
	    // screen is open is not seen.
	    preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
	    password = preferences.getString("password", "");
	    
	    line1 = findViewById(R.id.passwordline1);
	    line2 = findViewById(R.id.passwordline2);
	    line3 = findViewById(R.id.passwordline3);
	    line4 = findViewById(R.id.passwordline4);
	    point1 = findViewById(R.id.passpoint1);
	    point2 = findViewById(R.id.passpoint2);
	    point3 = findViewById(R.id.passpoint3);
	    point4 = findViewById(R.id.passpoint4);
	    
	    et = findViewById(R.id.passedit);
	    
	    ll = findViewById(R.id.passlinear);
	    
        ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et.requestFocus();
				return false;
			}
		});

	    // Cleared before the watcher is attached, so this call does not reach the watcher; the
	    // restored text set at the end of onCreate does.
	    et.setText("");
	    et.requestFocus();
	    et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For length n from 0 to 3, underline n+1 gets the highlighted passline2 image and
				// the first n dots show. For example, after two characters line3 is highlighted
				// and point1 and point2 are visible. Lengths above four fall to default and change
				// nothing.
				int thelength = s.toString().length();
				
				switch (thelength) {
				case 0:
					if (mapp.isPad()){
		    			line1.setImageResource(R.drawable.passline2_t);
						line2.setImageResource(R.drawable.passline_t);
						line3.setImageResource(R.drawable.passline_t);
						line4.setImageResource(R.drawable.passline_t);
					}else{
						line1.setImageResource(R.drawable.passline2);
						line2.setImageResource(R.drawable.passline);
						line3.setImageResource(R.drawable.passline);
						line4.setImageResource(R.drawable.passline);
					}

					point1.setVisibility(View.INVISIBLE);
					point2.setVisibility(View.INVISIBLE);
					point3.setVisibility(View.INVISIBLE);
					point4.setVisibility(View.INVISIBLE);
					break;
				case 1:
					if (mapp.isPad()){
	    				line1.setImageResource(R.drawable.passline_t);
						line2.setImageResource(R.drawable.passline2_t);
						line3.setImageResource(R.drawable.passline_t);
						line4.setImageResource(R.drawable.passline_t);
					}else{
						line1.setImageResource(R.drawable.passline);
						line2.setImageResource(R.drawable.passline2);
						line3.setImageResource(R.drawable.passline);
						line4.setImageResource(R.drawable.passline);
					}
					point1.setVisibility(View.VISIBLE);
					point2.setVisibility(View.INVISIBLE);
					point3.setVisibility(View.INVISIBLE);
					point4.setVisibility(View.INVISIBLE);
					break;
				case 2:
					if (mapp.isPad()){
	    				line1.setImageResource(R.drawable.passline_t);
						line2.setImageResource(R.drawable.passline_t);
						line3.setImageResource(R.drawable.passline2_t);
						line4.setImageResource(R.drawable.passline_t);
					}else{
						line1.setImageResource(R.drawable.passline);
						line2.setImageResource(R.drawable.passline);
						line3.setImageResource(R.drawable.passline2);
						line4.setImageResource(R.drawable.passline);
					}
						
					point1.setVisibility(View.VISIBLE);
					point2.setVisibility(View.VISIBLE);
					point3.setVisibility(View.INVISIBLE);
					point4.setVisibility(View.INVISIBLE);
					break;
				case 3:
					if (mapp.isPad()){
	    				line1.setImageResource(R.drawable.passline_t);
						line2.setImageResource(R.drawable.passline_t);
						line3.setImageResource(R.drawable.passline_t);
						line4.setImageResource(R.drawable.passline2_t);
					}else{
						line1.setImageResource(R.drawable.passline);
						line2.setImageResource(R.drawable.passline);
						line3.setImageResource(R.drawable.passline);
						line4.setImageResource(R.drawable.passline2);
					}
					
					point1.setVisibility(View.VISIBLE);
					point2.setVisibility(View.VISIBLE);
					point3.setVisibility(View.VISIBLE);
					point4.setVisibility(View.INVISIBLE);
					break;
				// No underline image is set at length four, so the images from length three stay.
				case 4:
					
					point1.setVisibility(View.VISIBLE);
					point2.setVisibility(View.VISIBLE);
					point3.setVisibility(View.VISIBLE);
					point4.setVisibility(View.VISIBLE);
					
					// On a mismatch, setText("") re-enters this watcher with length 0, which
					// resets every underline and hides every dot.
					if (et.getText().toString().equals(password)){
						Message message = new Message();
						message.what = 0;
						// The 100 ms delay lets the fourth dot be drawn before the activity
						// finishes.
						handler.sendMessageDelayed(message, 100);
					}else{
						et.setText("");
						
						Toast toast = Toast.makeText(context, getResources().getString(R.string.passcodedoesnotmatch), Toast.LENGTH_SHORT);
			            toast.setGravity(Gravity.TOP,0, 0);
			            toast.show();
					}
										
					break;								

				default:
					break;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});    

	    // Restoring the saved text goes through the watcher, so a restored four-character entry is
	    // checked against the passcode at once.
	    if (savedInstanceState != null){
	    	String text = savedInstanceState.getString("text");
	    	et.setText(text);
	    }
	}

	/**
	 * Built during construction on the main thread with the no-argument constructor, so
	 * handleMessage runs on that thread's looper and can touch the activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				mapp.setHomePress(false);
				Activity_HomeBack.this.finish();
			}
		}
	};	

	
	/**
	 * Returning true without calling super consumes every touch here, so views in the layout never
	 * receive touch events. Each touch only refocuses the field and asks the input method to show
	 * the keyboard for it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		et.requestFocus();
        //得到InputMethodManager的实例  
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
		
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode) {
		// Back starts the launcher's home intent instead of finishing, so this activity stays
		// alive underneath and is still shown when the app comes back to the front.
		case KeyEvent.KEYCODE_BACK:
			
			Intent i= new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
	        
			return true;


		default:
			break;
		}		
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Saves the partial entry under "text" so that onCreate can restore it after the activity is
	 * recreated, for example by a rotation on a pad.
	 */
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
	    super.onSaveInstanceState(outState);  
	    outState.putString("text", et.getText().toString());
	}
}
