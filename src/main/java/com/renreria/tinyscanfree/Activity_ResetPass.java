package com.renreria.tinyscanfree;

/**
 * Changes the passcode: the current one first, then the new one twice as in Activity_SetPass.
 * Result 1 goes back when the new passcode is written.
 */
public class Activity_ResetPass extends Activity_SetPass
{
	{
		step = 0;
	}
}
