/*
 * Carries a server-side return code alongside the message; callers read it through getCode to tell
 * server errors apart.
 */
package exception;

import java.io.IOException;

/**
 * A failure the server reports with its own return code; an IOException so that it can leave an
 * OkHttp interceptor.
 */
public class ApiException extends IOException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
