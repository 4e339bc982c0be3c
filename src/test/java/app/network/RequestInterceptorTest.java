/*
 * Checks that a RequestInterceptor written as a lambda works as an OkHttp interceptor, so that the
 * client returns whatever the lambda builds.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class RequestInterceptorTest {

    @Test
    public void interceptorAnswersCallsOfAnOkHttpClient() throws Exception {
        // The body echoes the request's encoded path, so receiving /list shows that the call was
        // answered by this interceptor.
        RequestInterceptor answer = chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, chain.request().url().encodedPath())).build();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(answer).build();
        try (Response response = client.newCall(new Request.Builder().url("https://app.example/list").build()).execute()) {
            assertEquals("/list", response.body().string());
        }
    }
}
