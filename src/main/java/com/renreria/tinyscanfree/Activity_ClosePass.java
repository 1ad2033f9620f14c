/*
 * Asks for the stored four-character passcode before the lock can be turned off. Characters are
 * typed into a hidden EditText, and a TextWatcher on it redraws four dots and four underlines
 * after each change. Once four characters are present, it compares them with the "password" value
 * from the "TopScanner" preferences. A match returns result 1 and closes the page, which
 * Activity_ChangePass treats as the lock being turned off; a mismatch clears the field and shows a
 * toast. Every touch refocuses the field and reopens the soft keyboard, and typed text survives
 * recreation through the saved instance state.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.topscanner.R;

/* 
 * Class Name: Activity_ClosePass.
 * Process: Show the password page used to turn the password lock off.
 *          Every entered digit updates the password points and lines.
 *          After the fourth digit the entered password is compared with the one in SharedPreferences:
 *          if they are the same, result 1 is returned to Activity_ChangePass;
 *          otherwise the input is cleared and a toast asks the user to try again.
 */
public class Activity_ClosePass extends BaseActivity
{
	Context context;
	EditText et;
	ImageView point1, point2, point3, point4;
	ImageView line1, line2, line3, line4;
	TextView tv;
	/**
	 * Stored passcode, read once in onCreate; each input that reaches four characters is compared
	 * to it.
	 */
	String password;
	SharedPreferences preferences;
	LinearLayout ll;
	MyApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = this;
		MyApplication.activityList.add(this);
		mApp = MyApplication.getApplication(context);
		// Phones are locked to portrait, so only pads can reach the landscape layout chosen below.
		if(!mApp.isPad())
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//限定竖屏
		}
		// Both layouts are expected to hold the same view ids, because the lookups that follow do
		// not check which layout was loaded.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)// 竖屏
		{
			setContentView(R.layout.activity_passcode);
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏  
		{
			setContentView(R.layout.activity_passcode_land);
		}
		preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		password = preferences.getString("password", "");
		line1 = this.findViewById(R.id.passwordline1);
		line2 = this.findViewById(R.id.passwordline2);
		line3 = this.findViewById(R.id.passwordline3);
		line4 = this.findViewById(R.id.passwordline4);
		point1 = this.findViewById(R.id.passpoint1);
		point2 = this.findViewById(R.id.passpoint2);
		point3 = this.findViewById(R.id.passpoint3);
		point4 = this.findViewById(R.id.passpoint4);
		et = this.findViewById(R.id.passedit);// 隐形编辑框
		tv = this.findViewById(R.id.passtext);
		tv.setText(getResources().getString(R.string.enteryourpasscode));
		ll = findViewById(R.id.passlinear);
		ll.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				et.requestFocus();
				return false;
			}
		});
		et.setText("");
		et.requestFocus();
		// For input of length n, dots 1..n are shown and underline n+1 gets the highlighted
		// drawable to mark the next slot. For example, after two characters dots 1 and 2 are
		// visible and line3 is highlighted. Lengths above four match no case and leave the display
		// unchanged.
		et.addTextChangedListener(new TextWatcher()
				{
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3)
					{
					}

					public void onTextChanged(CharSequence s, int arg1,
							int arg2, int arg3)
					{
						String input = s.toString();					
						switch (input.length())
						{
							case 0:			
								// Pads use the "_t" variants of the same underline drawables; the
								// dot handling is identical for both.
								if(mApp.isPad())
								{
									line1.setImageResource(R.drawable.passline2_t);
									line2.setImageResource(R.drawable.passline_t);
									line3.setImageResource(R.drawable.passline_t);
									line4.setImageResource(R.drawable.passline_t);
								}else
								{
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
								//置第一个密码显示
							case 1:		
								if(mApp.isPad())
								{
									line1.setImageResource(R.drawable.passline_t);
									line2.setImageResource(R.drawable.passline2_t);
									line3.setImageResource(R.drawable.passline_t);
									line4.setImageResource(R.drawable.passline_t);
								}else
								{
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
								//置第二个密码显示
							case 2:
								if(mApp.isPad())
								{
									line1.setImageResource(R.drawable.passline_t);
									line2.setImageResource(R.drawable.passline_t);
									line3.setImageResource(R.drawable.passline2_t);
									line4.setImageResource(R.drawable.passline_t);
								}else
								{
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
								//置第三个密码显示
							case 3:		
								if(mApp.isPad())
								{
									line1.setImageResource(R.drawable.passline_t);
									line2.setImageResource(R.drawable.passline_t);
									line3.setImageResource(R.drawable.passline_t);
									line4.setImageResource(R.drawable.passline2_t);
								}else
								{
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
								//置第四个密码显示
							case 4:
								//当第四个密码输入后判断输入密码对否
								point1.setVisibility(View.VISIBLE);
								point2.setVisibility(View.VISIBLE);
								point3.setVisibility(View.VISIBLE);
								point4.setVisibility(View.VISIBLE);
								// On a match, result 1 makes Activity_ChangePass clear
								// "isSetPass". Leaving through the back key sets no result, which
								// Activity_ChangePass handles as the lock staying on.
								if (password.equals(input))
								{
									Intent intent = new Intent(context, Activity_ChangePass.class);
									setResult(1, intent);										
									finish();
								}
								else
								{
									// Clearing the text re-enters onTextChanged with length 0,
									// which hides all dots and resets the underlines, so the next
									// attempt starts again at the first slot.
									et.setText("");
									Toast to=Toast.makeText(context,getResources().getString(R.string.wrongpasscodetryangain ),
											Toast.LENGTH_SHORT);
									to.setGravity(Gravity.TOP, 0, 0);
									to.show();									
								}
								break;
						}
					}

					public void afterTextChanged(Editable arg0)
					{
					}
				}
		);
		//横竖屏保存内容
		if (savedInstanceState != null)
		{
			// The watcher is already registered at this point, so restoring the text redraws the
			// dots to match. If the restored text has four characters, it is checked against the
			// passcode straight away.
			String text = savedInstanceState.getString("text");
			et.setText(text);
		}
	}
	//触屏的时候隐形编辑框取焦
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returns true without calling super, so touches are consumed here and never passed on to
		// the views. Each touch only refocuses the hidden field and asks the keyboard to show.
		et.requestFocus();
		// 显示软盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
		return true;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Finishes without calling setResult, so the caller receives the default result instead of
		// 1.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under "text", the key that onCreate reads back after recreation, such as a
		// rotation on a pad.
		outState.putString("text", et.getText().toString());
	}
}
