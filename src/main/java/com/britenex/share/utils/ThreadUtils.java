/*
 * Pauses the calling thread; an interrupt ends the pause early instead of throwing.
 */
package com.britenex.share.utils;

public class ThreadUtils
{
	/** Sleeps, returning early when interrupted. */
	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag that the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
