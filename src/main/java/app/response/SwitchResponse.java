package app.response;

/**
 * The failed switch query's response; no member is read.
 */
public class SwitchResponse {
}
