/*
 * Shows one screen by inflating a layout in onCreate; the other methods are self-contained helpers
 * that keep no fields and do not call each other. They come in five kinds: clock comparisons that
 * print one of three messages, methods returning a fresh Date, methods that always throw a wrapped
 * exception, empty counting loops and static methods that print Hello.
 */
package com.prinotro.swyc.demo;

import android.app.Activity;
import android.os.Bundle;

import com.prinotro.swyc.R;

import java.util.Date;

public class DemoActivity extends Activity {

    /**
     * Takes one clock reading, then compares it with two separate later reads: the first decides
     * the backward case, the second the equal case. Example: startMs 1000 and later reads 1000
     * then 1001 print the forward message.
     */
    void checkClockDrift() {
        long startMs = System.currentTimeMillis();
        if (System.currentTimeMillis() < startMs) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startMs) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Each call builds a new Date holding the current time, so callers can change it without
     * affecting other callers.
     */
    Date nowDate() {
        return new Date();
    }

    Date nowTime() {
        return new Date();
    }

    void checkClockSkew() {
        long startMs = System.currentTimeMillis();
        if (System.currentTimeMillis() < startMs) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startMs) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Always throws: the checked exception with message Failed becomes the cause of a
     * RuntimeException, so the method needs no throws clause.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public static void printNotice(String[] args) {
        System.out.println("Hello");
    }

    public static void printSalute(String[] args) {
        System.out.println("Hello");
    }

    void checkClockJitter() {
        long startMs = System.currentTimeMillis();
        if (System.currentTimeMillis() < startMs) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startMs) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date nowUtc() {
        return new Date();
    }

    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    Date nowStamp() {
        return new Date();
    }

    void spinLoop() {
        // Empty body, so the loop just counts i from 0 to 9 and returns.
        for (int i = 0; i < 10; i++) {
        }
    }

    void checkClockOrder() {
        long startMs = System.currentTimeMillis();
        if (System.currentTimeMillis() < startMs) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == startMs) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date nowInstant() {
        return new Date();
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void spinOnce() {
        for (int i = 0; i < 10; i++) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; the Activity framework throws if onCreate does not call
        // its superclass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examplecom_prinotro_swyc_wwpyfh7_activity_akqfpb1);
    }

    Date nowMoment() {
        return new Date();
    }

    void wrapAndThrow() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void printBanner(String[] args) {
        System.out.println("Hello");
    }
}
