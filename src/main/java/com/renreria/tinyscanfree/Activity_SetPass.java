package com.renreria.tinyscanfree;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.studio.topscanner.R;

/**
 * Sets a new passcode on the pad of Activity_ClosePass: four digits, then the same four again.
 * Each match Activity_ClosePass accepts moves to the next step; after the last one "password" is
 * written and result 1 goes back. A second entry that differs shows its wrong-passcode toast.
 */
public class Activity_SetPass extends Activity_ClosePass
{
	// 0 the current passcode (Activity_ResetPass), 1 the new passcode, 2 the new passcode again
	int step = 1;

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// Added before Activity_ClosePass's watcher, so it runs first: a new passcode is taken as
		// typed, and the check that follows accepts it.
		((EditText) findViewById(R.id.passedit)).addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (step == 1 && s.length() == 4)
				{
					password = s.toString();
				}
			}

			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (step == 1)
		{
			tv.setText(R.string.enternewpasscode);
		}
	}

	// Activity_ClosePass finishes after a match, its back key without one (four digits are never
	// left in the field otherwise).
	@Override
	public void finish()
	{
		if (et.length() == 4 && step < 2)
		{
			step++;
			tv.setText(step == 1 ? R.string.enternewpasscode : R.string.reenternewpasscode);
			et.setText("");
			return;
		}
		if (et.length() == 4)
		{
			preferences.edit().putString("password", password).commit();
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}
}
