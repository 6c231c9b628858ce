/*
 * Holds the global id request's response; callers must check data for null before reading
 * globalId.
 */
package app.response;

/**
 * The global id request's response; data is null when the server sent none.
 */
public class GlobalIdResponse {

    public Data data;

    public static class Data {
        public String globalId;
    }
}
