/*
 * Provides self-contained diagnostic routines with no fields, so no call affects another. Static
 * printers each write "Hello" to standard output. Package-private methods throw a RuntimeException
 * around a checked Exception, return a new Date for now, classify how three clock readings relate,
 * or run a loop that changes nothing. Callers of the failure methods must expect an unchecked
 * exception every time.
 */
package com.prinotro.swyc.probes;

import java.util.Date;

public class DiagnosticsProbeTwo {

	/**
	 * Writes "Hello" followed by a line separator to standard output.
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

	/**
	 * Wrapping turns the checked Exception into an unchecked RuntimeException, so the method needs
	 * no throws clause and always exits by throwing.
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
		// start and the two tests each read the clock. For example, start 100, first test 100,
		// second test 101 gives the third message, because neither earlier condition holds.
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
			// This branch runs only if the wall clock moves backward between the first two
			// readings.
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

	/**
	 * A fresh Date is created on every call with the current time in milliseconds.
	 */
	Date createDateOne()
	{
		return new Date();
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

	void throwWrappedFailureFive()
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

	void throwWrappedFailureSix()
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
	 * Identical in behaviour to the other wrapped-failure methods: it always throws a
	 * RuntimeException whose cause has the message "Failed".
	 */
	void throwWrappedFailureSeven()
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
	 * Ten passes with x from 0 to 9; continue ends each pass, so nothing else happens.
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

	/**
	 * Returns as soon as x reaches 10, with no effect outside the method.
	 */
	void spinLoopThree()
	{
		for( int x = 0; x < 10; x++ )
		{
			continue;
		}
	}
}
