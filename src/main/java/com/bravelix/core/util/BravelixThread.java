package com.bravelix.core.util;

import com.bravelix.core.log.BravelixLog;

public class BravelixThread
{
	public static void sleep(int milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			BravelixLog.logError("Sleep interrupted.", e);
		}
	}
}
