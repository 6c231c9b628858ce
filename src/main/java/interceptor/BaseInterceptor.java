/*
 * Adapts OkHttp's interceptor call so subclasses receive the request directly and expose a name.
 */
package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of the network kit: hands the chain's request to intercept(chain, request).
 */
public abstract class BaseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Reads the request once from the chain; subclasses still proceed through the same chain.
        return intercept(chain, chain.request());
    }

    public abstract Response intercept(Interceptor.Chain chain, Request request) throws IOException;

    public abstract String getName();
}
