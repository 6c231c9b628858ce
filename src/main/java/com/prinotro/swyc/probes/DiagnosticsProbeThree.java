/*
 * Gathers independent diagnostic routines that keep no fields. Static printers emit "Hello".
 * Instance methods raise unchecked failures wrapping a checked Exception, create Date objects for
 * the current time, report how successive clock readings compare, or run empty ten-step loops. Any
 * method can be called alone and in any order.
 */
package com.prinotro.swyc.probes;

import java.util.Date;

public class DiagnosticsProbeThree {

	/**
	 * Prints one "Hello" line per call to standard output.
	 */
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

	public static void printHelloFive( String[] arguments )
	{
		System.out.println( "Hello" );
	}

	public static void printHelloSix( String[] arguments )
	{
		System.out.println( "Hello" );
	}

	void checkClockOne()
	{
		long start = System.currentTimeMillis();
		// A fresh clock reading is taken for this test and another for the next one. With start
		// 2000 and readings 2000 then 2000, the second test matches and "Time stood still!" is
		// printed.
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

	/**
	 * The throw inside try is caught by the matching catch right away, and the rethrow wraps it,
	 * so the caller sees a RuntimeException whose cause carries "Failed".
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

	Date createDateTwo()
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

	void checkClockTwo()
	{
		long start = System.currentTimeMillis();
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

	/**
	 * Returns a new Date for the instant of the call; each call allocates its own object.
	 */
	Date createDateOne()
	{
		return new Date();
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

	void checkClockThree()
	{
		long start = System.currentTimeMillis();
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
			// Printed whenever the third clock reading is past start, as with start 3000 and
			// readings 3000 then 3001.
			System.out.println( "Ok, time still moving forward" );
		}
	}

	void throwWrappedFailureFour()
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

	Date createDateThree()
	{
		return new Date();
	}

	/**
	 * continue only skips to the next step, so the ten passes from x = 0 to 9 do nothing
	 * observable.
	 */
	void spinLoopOne()
	{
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

	/**
	 * Same empty loop; it holds no state between calls.
	 */
	void spinLoopFour()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}
}
