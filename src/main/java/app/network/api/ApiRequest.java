/*
 * Bundles a Retrofit call, its callback and the accepted response codes, assembled through the
 * nested Builder. execute copies the codes onto the callback and then enqueues the call, so the
 * callback checks the response against this request's codes. The fields are final once built.
 */
package app.network.api;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class ApiRequest {
    public final String[] expectedCodes;
    public final ApiCallback callback;
    public final Call<ResponseBody> call;

    public ApiRequest(Builder builder) {
        expectedCodes = builder.expectedCodes;
        callback = builder.callback;
        // getCall returns builder.call as a raw Call.
        call = Builder.getCall(builder);
    }

    public String[] getExpectedCodes() {
        return expectedCodes;
    }

    public ApiCallback getCallback() {
        return callback;
    }

    public void execute() {
        getExpectedCodes();
        ApiCallback apiCallback = getCallback();
        // The codes must be set before enqueue, because onResponse reads them. A null callback
        // throws NullPointerException here, and a null call throws on the next line.
        apiCallback.setExpectedCodes(getExpectedCodes());
        call.enqueue(apiCallback);
    }

    public final static class Builder {
        public ApiCallback callback;
        public Call<ResponseBody> call;
        public String[] expectedCodes;

        public static Call getCall(Builder builder) {
            return builder.call;
        }

        public Builder setCallback(ApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCall(Call<ResponseBody> call) {
            this.call = call;
            return this;
        }

        public Builder setExpectedCodes(String... expectedCodes) {
            this.expectedCodes = expectedCodes;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
