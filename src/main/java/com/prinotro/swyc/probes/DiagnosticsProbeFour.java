/*
 * Holds standalone diagnostic routines that share no fields and can run in any order. Static
 * printers write "Hello" to standard output, and instance methods build a Date for the current
 * instant, raise a wrapped failure, compare clock readings or run a loop with no effect.
 */
package com.prinotro.swyc.probes;

import java.util.Date;

public class DiagnosticsProbeFour {

	public static void printHelloOne( String[] arguments )
	{
		System.out.println( "Hello" );
	}

	public static void printHelloTwo( String[] arguments )
	{
		System.out.println( "Hello" );
	}

	public static void printHelloThree( String[] arguments )
	{
		System.out.println( "Hello" );
	}

	public static void printHelloFour( String[] arguments )
	{
		System.out.println( "Hello" );
	}

	/**
	 * The checked Exception is caught at once and rethrown as the cause of a RuntimeException, so
	 * callers need no throws clause and find "Failed" in getCause().getMessage().
	 */
	void throwWrappedFailureOne()
	{
		try
		{
			throw new Exception( "Failed" );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	Date createDateOne()
	{
		return new Date();
	}

	Date createDateTwo()
	{
		return new Date();
	}

	Date createDateThree()
	{
		return new Date();
	}

	void throwWrappedFailureTwo()
	{
		try
		{
			throw new Exception( "Failed" );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	void throwWrappedFailureThree()
	{
		try
		{
			throw new Exception( "Failed" );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	void checkClockOne()
	{
		long start = System.currentTimeMillis();
		// Each test reads the clock again. With start at 1000, a read of 1000 here and 1001 in the
		// next test skips both early branches and prints the forward message.
		if( System.currentTimeMillis() < start )
		{
			System.out.println( "Time travelling, woo hoo!" );
		}
		else if( System.currentTimeMillis() == start )
		{
			System.out.println( "Time stood still!" );
		}
		else
		{
			System.out.println( "Ok, time still moving forward" );
		}
	}

	Date createDateFour()
	{
		return new Date();
	}

	void checkClockTwo()
	{
		long start = System.currentTimeMillis();
		// Only a backward step of the wall clock, such as a system time change, reaches this
		// branch.
		if( System.currentTimeMillis() < start )
		{
			System.out.println( "Time travelling, woo hoo!" );
		}
		else if( System.currentTimeMillis() == start )
		{
			System.out.println( "Time stood still!" );
		}
		else
		{
			System.out.println( "Ok, time still moving forward" );
		}
	}

	void spinLoopOne()
	{
		// The continue only ends each pass; after ten passes, with x running from 0 to 9, the
		// method returns with no effect.
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}

	void spinLoopTwo()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}

	void spinLoopThree()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}

	void spinLoopFour()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}

	void spinLoopFive()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}

	void spinLoopSix()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}

	void spinLoopSeven()
	{
		// x is local, so calls on several threads share nothing.
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}
}
