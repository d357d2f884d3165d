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
			// Restores the interrupt status so callers still see the stop request.
			Thread.currentThread().interrupt();
		}
	}
}
