package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.studio.topscanner.R;

/*   
 * Class Name: Activity_ChangePass.
 * Process: Show the functions "On/Off Password Lock", "Change Password" and "back".
 *          "On/Off Password Lock" comes to Activity_ClosePass or Activity_SetPass.
 *          "Change Password" comes to Activity_ResetPass.
 */
public class Activity_ChangePass extends BaseActivity
{
	Context context;
	TextView turn;
	TextView change;
	ColorStateList passon;
	ColorStateList passoff;
	RelativeLayout turn_layout, change_layout;
	ImageView back;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	MyApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.activityList.add(this);
		this.context = this;
		mApp = MyApplication.getApplication(context);
		if(!mApp.isPad())
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//限定竖屏
		}
		setContentView(R.layout.activity_changepass);
		Resources resources = getBaseContext().getResources();
		passon = resources.getColorStateList(R.color.passon);
		passoff = resources.getColorStateList(R.color.passoff);
		turn = findViewById(R.id.changepass_turn);
		change = findViewById(R.id.changepass_change);
		turn_layout = findViewById(R.id.changepass_layout2);
		change_layout = findViewById(R.id.changepass_layout3);
		// highlightListener returns false, so this touch highlight runs alongside the click listeners set
		// below.
		turn_layout.setOnTouchListener(highlightListener);
		change_layout.setOnTouchListener(highlightListener);
		this.preferences = getSharedPreferences(
				"TopScanner", Context.MODE_PRIVATE);
		this.editor = preferences.edit();
		// The starting state matches onActivityResult: with the lock on, the turn row offers
		// turning it off and the change row gets the active colour.
		if (preferences.getBoolean("isSetPass", false))
		{
			turn.setText(getResources().getString(R.string.turnpasscodeoff));
			change.setTextColor(passon);
		}
		else
		{
			turn.setText(getResources().getString(R.string.turnpasscodeon));
			change.setTextColor(passoff);
		}
		turn_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The flag is read at click time, so the row follows what onActivityResult last
				// wrote. Request code 1 checks the passcode before turning it off; 2 sets a new
				// one.
				if (preferences.getBoolean("isSetPass", false))
				{
					Intent intent = new Intent(context,
							Activity_ClosePass.class);
					startActivityForResult(intent,1);
				}
				else
				{
					Intent intent = new Intent(context, Activity_SetPass.class);
					startActivityForResult(intent,2);
				}
			}
		});
		change_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With the lock off this row does nothing, and the passoff colour is the only hint
				// of that.
				if (preferences.getBoolean("isSetPass", false))
				{
					Intent intent = new Intent(context, Activity_ResetPass.class);
					startActivityForResult(intent,3);
				}
			}
		});
		//Click the back button and finished this Activity
		back = findViewById(R.id.changepass_back);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();// 销毁此Activity
			}
		});
	}
	//Feedback request code is 1. Determine whether ok, if successful play text and colors of things
	//Feedback request code is 2. Determine whether ok, if successful play text and colors of things
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 1 from Activity_ClosePass means the passcode matched, so the lock goes off. Any
		// other result, including the cancelled result its back key leaves, writes true again.
		if(requestCode==1)
		{
			if (resultCode == 1)
			{
				editor.putBoolean("isSetPass", false);
				// commit writes synchronously, so the flag is stored before a click handler reads
				// it again.
				editor.commit();
				turn.setText(getResources().getString(R.string.turnpasscodeon));
				change.setTextColor(passoff);
			}
			else
			{
				editor.putBoolean("isSetPass", true);
				editor.commit();
				turn.setText(getResources().getString(R.string.turnpasscodeoff));
				change.setTextColor(passon);
			}
		}
		else if(requestCode==2)
		{
			// For Activity_SetPass only result 1 turns the lock on; anything else leaves it off.
			// Request code 3 has no branch, so a change leaves the flag as it was.
			if (resultCode == 1)
			{
				editor.putBoolean("isSetPass", true);
				editor.commit();
				turn.setText(getResources().getString(R.string.turnpasscodeoff));
				change.setTextColor(passon);
			}
			else
			{
				editor.putBoolean("isSetPass", false);
				editor.commit();
				turn.setText(getResources().getString(R.string.turnpasscodeon));
				change.setTextColor(passoff);
			}
		}
	}
	//Call phone "return" button the current Activity ends
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish(); // 销毁此Activity
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//More bright color than the original color of the original color when pressed "
	View.OnTouchListener highlightListener = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)// 說明已經觸動
			{
				v.setBackgroundColor(Color.rgb(223, 223, 223));
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)// 说明已经释放
			{
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)// 说明移动
			{
				v.setBackgroundColor(Color.rgb(223, 223, 223));
			}
			// Returning false lets the click listeners still get the tap.
			return false;
		}
	};
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
