/*
 * Creates Retrofit proxies of GameApi, one for each backend path in ApiConfig: am (createGameApi),
 * login, pay and port. Each create method builds a fresh OkHttp client with fixed timeouts and
 * logging. It then hands that client to a build method that sets the base URL and a Gson
 * converter. A lazily created shared instance is reachable through getInstance, though the public
 * constructor also allows separate instances.
 */
package app.network.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiServiceFactory {
    public static final Class<GameApi> apiType = GameApi.class;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    public static volatile ApiServiceFactory instance;

    public static ApiServiceFactory getInstance() {
        if(instance == null)
            synchronized (ApiServiceFactory.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance == null)
                    instance = new ApiServiceFactory();
            }

        return instance;
    }

    public ApiServiceFactory() {

    }

    public GameApi createLoginApi() {
        OkHttpClient.Builder builder = createHttpClientBuilder();
        // Nothing is cached here, so every call yields a new client and a new Retrofit instance.
        return (GameApi) buildLoginService(builder, getApiType());
    }

    public GameApi createPayApi() {
        OkHttpClient.Builder builder = createHttpClientBuilder();
        return (GameApi) buildPayService(builder, getApiType());
    }

    public GameApi createGameApi() {
        OkHttpClient.Builder builder = createHttpClientBuilder();
        return (GameApi) buildService(builder, getApiType());
    }

    public GameApi createPortApi() {
        OkHttpClient.Builder builder = createHttpClientBuilder();
        return (GameApi) buildPortService(builder, getApiType());
    }

    public OkHttpClient.Builder createHttpClientBuilder() {
        // create a client builder with fixed timeouts and no retries
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);

        // log request lines and response status only, bodies carry passwords
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The same interceptor is added as both a network and an application interceptor, so a
        // request can be logged twice: once as the app issued it and once as it went over the
        // connection.
        httpClient.addNetworkInterceptor(loggingInterceptor);
        httpClient.addInterceptor(loggingInterceptor);

        return httpClient;
    }

    /**
     * Relative paths in GameApi resolve against the base URL, which Retrofit requires to end in
     * "/". For example, "login/userLogin.do" through this proxy becomes baseUrl +
     * "/yxwdam/login/userLogin.do".
     */
    public <T> T buildService(OkHttpClient.Builder httpClient, Class<T> type) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConfig.amUrl);
        builder.client(httpClient.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        // create the Retrofit instance
        Retrofit retrofit = builder.build();

        return retrofit.create(type);
    }

    /**
     * With loginUrl, the same path "login/userLogin.do" resolves to baseUrl +
     * "/yxwdlg/login/userLogin.do" instead.
     */
    public <T> T buildLoginService(OkHttpClient.Builder httpClient, Class<T> type) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConfig.loginUrl);
        builder.client(httpClient.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        // create the Retrofit instance
        Retrofit retrofit = builder.build();

        return retrofit.create(type);
    }

    public <T> T buildPayService(OkHttpClient.Builder httpClient, Class<T> type) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConfig.payUrl);
        builder.client(httpClient.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        // create the Retrofit instance
        Retrofit retrofit = builder.build();

        return retrofit.create(type);
    }

    public <T> T buildPortService(OkHttpClient.Builder httpClient, Class<T> type) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConfig.portUrl);
        builder.client(httpClient.build());
        builder.addConverterFactory(GsonConverterFactory.create());
        // create the Retrofit instance
        Retrofit retrofit = builder.build();

        return retrofit.create(type);
    }

    /**
     * This returns a raw Class, which is why the create methods cast each result back to GameApi.
     */
    public final Class getApiType() {
        return apiType;
    }
}
