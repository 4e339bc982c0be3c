package app.network;

import java.io.IOException;

import p8.x_2;
import p8.z_2;

public interface RequestInterceptor {
    /**
     * Implementations receive the request chain and either return a result or throw IOException.
     */
    z_2 intercept(x_2 requestChain) throws IOException;
}
