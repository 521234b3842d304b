/*
 * Drives ApiCallback directly with hand-made Retrofit responses to pin down how it decides
 * success. The answer helper records whether onSuccess or onError was called, and with what text.
 * The Call argument is passed as null throughout.
 */
package app.network.api;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    private static String answer(Response<ResponseBody> response, String... expectedCodes) {
        // A one-element array lets the anonymous callback write back a result, since the locals it
        // captures must be effectively final.
        final String[] outcome = new String[1];
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onError(String error) {
                outcome[0] = "error " + error;
            }

            @Override
            public void onSuccess(String body) {
                outcome[0] = "success " + body;
            }
        };
        callback.setExpectedCodes(expectedCodes);
        // onResponse is called on this thread, so outcome is set by the time it returns.
        callback.onResponse(null, response);
        return outcome[0];
    }

    private static Response<ResponseBody> body(String json) {
        return Response.success(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void onlyAnExpectedCodeIsASuccess() {
        // A code matches as a number or as a string, and any of the listed codes counts, e.g. "9"
        // against "1" and "9".
        assertEquals("success {\"code\":1000}", answer(body("{\"code\":1000}"), "1000"));
        assertEquals("success {\"code\":\"9\"}", answer(body("{\"code\":\"9\"}"), "1", "9"));
        // A code that is not expected becomes an error carrying the reply's msg.
        assertEquals("error taken", answer(body("{\"code\":\"1001\",\"msg\":\"taken\"}"), "1000"));
        // With no expected codes any reply succeeds, and a reply without a code succeeds even when
        // codes are expected.
        assertEquals("success {\"code\":\"1001\"}", answer(body("{\"code\":\"1001\"}")));
        assertEquals("success {\"msg\":\"no code\"}", answer(body("{\"msg\":\"no code\"}"), "1000"));
    }

    @Test
    public void unreadableAnswersAndFailuresAreErrors() {
        // A wrong code with no msg gives the JSONException text as the error.
        assertEquals("error org.json.JSONException: No value for msg",
                answer(body("{\"code\":\"1001\"}"), "1000"));
        // An HTTP 500 reports "Response.error()", Retrofit's message for such a response, as the
        // error; the body text is not used.
        assertEquals("error Response.error()", answer(Response.error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "down")), "1000"));

        final String[] outcome = new String[1];
        // A transport failure passes only the exception's message to onError.
        new ApiCallback() {
            @Override
            public void onError(String error) {
                outcome[0] = error;
            }

            @Override
            public void onSuccess(String body) {
            }
        }.onFailure(null, new IOException("connection refused"));
        assertEquals("connection refused", outcome[0]);
    }
}
