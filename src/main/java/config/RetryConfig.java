/*
 * Holds fixed retry settings: every instance reports 3 retries, a 100 ms base delay and a 50 ms
 * step, since the fields have no setters.
 */
package config;

/**
 * Settings of RetryStrategy: retries after the first request, and the base and step delays in ms.
 */
public class RetryConfig {

    private final int maxAttempts = 3;

    private final long baseDelay = 100;

    private final long stepDelay = 50;

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getBaseDelay() {
        return baseDelay;
    }

    public long getStepDelay() {
        return stepDelay;
    }
}
