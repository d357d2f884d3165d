/*
 * Checked exception that passes only a message string to its caller.
 */
package com.bravelix.core.exceptions;

public class DuplicatePageTitleException extends Exception
{

	public DuplicatePageTitleException(String message)
	{
		super(message);
	}

}
