/*
 * Declares an OkHttp interceptor type whose implementations handle each request chain.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public interface RequestInterceptor extends Interceptor {
    Response intercept(Interceptor.Chain requestChain) throws IOException;
}
