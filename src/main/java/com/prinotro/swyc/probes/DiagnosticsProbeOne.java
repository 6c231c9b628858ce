/*
 * Collects diagnostic routines with no shared state. Public static methods each print one "Hello"
 * line. Package-private methods either throw a RuntimeException wrapping a checked one, return a
 * fresh Date, print which of three clock cases was seen, or loop ten times doing nothing. None
 * depends on another, so calling order does not matter.
 */
package com.prinotro.swyc.probes;

import java.util.Date;

public class DiagnosticsProbeOne {

	/**
	 * Prints "Hello" and a line separator to standard output.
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

	/**
	 * This method never returns normally: the inner Exception with message "Failed" is always
	 * caught and rethrown wrapped in an unchecked RuntimeException.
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

	void checkClockOne()
	{
		long start = System.currentTimeMillis();
		// The clock is read separately for start and for each comparison, so only the second and
		// third readings decide the outcome. For example, start 500, then 499 after a clock reset,
		// prints the first message.
		if( System.currentTimeMillis() < start )
		{
			System.out.println( "Time travelling, woo hoo!" );
		}
		else if( System.currentTimeMillis() == start )
		{
			// Reached when the clock has not ticked between start and the second reading, which is
			// common because currentTimeMillis has millisecond resolution.
			System.out.println( "Time stood still!" );
		}
		else
		{
			System.out.println( "Ok, time still moving forward" );
		}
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

	/**
	 * Each call allocates a new Date set to the current millisecond, so two calls return distinct
	 * objects.
	 */
	Date createDateOne()
	{
		return new Date();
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
			System.out.println( "Ok, time still moving forward" );
		}
	}

	Date createDateTwo()
	{
		return new Date();
	}

	void checkClockFour()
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

	Date createDateThree()
	{
		return new Date();
	}

	Date createDateFour()
	{
		return new Date();
	}

	Date createDateFive()
	{
		return new Date();
	}

	/**
	 * The loop body does nothing beyond continue, so the only work is ten increments of a local
	 * counter.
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

	/**
	 * Like the others, it has no side effects and returns after x reaches 10.
	 */
	void spinLoopSix()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}
}
