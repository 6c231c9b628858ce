/*
 * Ends a global id request with either the parsed response or an int code and a message.
 */
package app.request;

import app.response.GlobalIdResponse;

/**
 * Answer of the global id request.
 */
public interface RequestCallback {

    void onSuccess(GlobalIdResponse globalIdResponse);

    void onFailure(int code, String message);
}
