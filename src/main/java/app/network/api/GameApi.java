/*
 * Declares the backend endpoints as Retrofit calls that return the raw response body. Every method
 * except downloadFile posts its argument map as form fields to a path relative to the proxy's base
 * URL. Because one interface serves every proxy from ApiServiceFactory, the full address of an
 * endpoint depends on which proxy it is called through. Calls are not run here; each returned Call
 * is wrapped in ApiRequest and enqueued.
 */
package app.network.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.ResponseBody;

public interface GameApi {
    @FormUrlEncoded
    @POST("login/userRegister.do")
    Call<ResponseBody> register(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/userLogin.do")
    Call<ResponseBody> loginWithPassword(@FieldMap Map<String, String> args);

    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * The iapGc paths resolve under whichever base URL the proxy was built with, for example
     * payUrl via createPayApi.
     */
    @FormUrlEncoded
    @POST("iapGc/v2/setReceipt.do")
    Call<ResponseBody> verifyPurchase(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("iapGc/v2/getProductID.do")
    Call<ResponseBody> queryItemInfo(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/userMobileAuth.do")
    Call<ResponseBody> guestLogin(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/userChangePassword.do")
    Call<ResponseBody> changePassword(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/getUserInfo.do")
    Call<ResponseBody> getPoints(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("port/fbuserLoginForMobile.do")
    Call<ResponseBody> loginByToken(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("port/googleAddUserLoginGameForMobile.do")
    Call<ResponseBody> loginByGoogle(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/getPasswdStep1.do")
    Call<ResponseBody> requestPasswordReset(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/userPassportLogin.do")
    Call<ResponseBody> getSession(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("iapGc/v2/initPayToGameGooglePay.do")
    Call<ResponseBody> createOrder(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("iapGc/v2/googlePayFeedBack.do")
    Call<ResponseBody> restorePurchase(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/userFastLogin.do")
    Call<ResponseBody> fetchSession(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("gpcc/googleplay_change.do")
    Call<ResponseBody> checkDownload(@FieldMap Map<String, String> args);

    @FormUrlEncoded
    @POST("login/userUpgradeAccount.do")
    Call<ResponseBody> upgradeAccount(@FieldMap Map<String, String> args);
}
