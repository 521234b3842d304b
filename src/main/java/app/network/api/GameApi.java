package app.network.api;

import e.w.l;
import e.w.u;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Every instance built by ApiServiceFactory exposes all of these methods whatever URL it was built
 * with, so call each one through the instance whose ApiConfig URL serves its path.
 */
public interface GameApi {
    @e.w.d_2
    @l("login/userRegister.do")
    e.b_2<ResponseBody> register(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/userLogin.do")
    e.b_2<ResponseBody> login(@e.w.c_2 Map<String, String> args);

    /**
     * This is the only method without a fixed path; the url argument names the target.
     */
    @e.w.e_2
    e.b_2<ResponseBody> fetchUrl(@u String url);

    @e.w.d_2
    @l("iapGc/v2/setReceipt.do")
    e.b_2<ResponseBody> submitReceipt(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("iapGc/v2/getProductID.do")
    e.b_2<ResponseBody> getProductId(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/userMobileAuth.do")
    e.b_2<ResponseBody> authMobile(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/userChangePassword.do")
    e.b_2<ResponseBody> changePassword(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/getUserInfo.do")
    e.b_2<ResponseBody> getUserInfo(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("port/fbuserLoginForMobile.do")
    e.b_2<ResponseBody> loginWithFacebook(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("port/googleAddUserLoginGameForMobile.do")
    e.b_2<ResponseBody> addGoogleLogin(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/getPasswdStep1.do")
    e.b_2<ResponseBody> requestPasswordReset(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/userPassportLogin.do")
    e.b_2<ResponseBody> loginWithPassport(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("iapGc/v2/initPayToGameGooglePay.do")
    e.b_2<ResponseBody> initGooglePayment(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("iapGc/v2/googlePayFeedBack.do")
    e.b_2<ResponseBody> reportGooglePayFeedback(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/userFastLogin.do")
    e.b_2<ResponseBody> loginFast(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("gpcc/googleplay_change.do")
    e.b_2<ResponseBody> changeGooglePlay(@e.w.c_2 Map<String, String> args);

    @e.w.d_2
    @l("login/userUpgradeAccount.do")
    e.b_2<ResponseBody> upgradeAccount(@e.w.c_2 Map<String, String> args);
}
