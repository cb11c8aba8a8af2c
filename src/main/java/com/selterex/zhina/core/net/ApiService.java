/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a Call. The
 * caller runs that Call with enqueue, as LocationService does, and the JSON reply is parsed into
 * BaseResponse with the payload type given as its argument. Paths are relative, so they resolve
 * against the base URL of the instance ApiClient builds. All POST bodies are JSON made by
 * RequestBuilder2; the keys differ per endpoint, and only the uploadLocation keys are spelled out
 * here.
 */
package com.selterex.zhina.core.net;

import com.selterex.zhina.entity.AddressList;
import com.selterex.zhina.entity.BaseResponse;
import com.selterex.zhina.entity.BuyData;
import com.selterex.zhina.entity.BuyResult;
import com.selterex.zhina.entity.Configs;
import com.selterex.zhina.entity.EmergencyData;
import com.selterex.zhina.entity.Friend;
import com.selterex.zhina.entity.FriendData;
import com.selterex.zhina.entity.LoginInfo;
import com.selterex.zhina.entity.MeInfo;
import com.selterex.zhina.entity.OrderInfo;
import com.selterex.zhina.entity.Passive;
import com.selterex.zhina.entity.RequestData;
import com.selterex.zhina.entity.SwitchData;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every endpoint is POST api/&lt;method&gt; with a JSON body from RequestBuilder2, except getConfig.
 * The raw Call&lt;BaseResponse&gt; types are the ones the callers declare.
 */
public interface ApiService {

    /**
     * The only GET. The version name goes as the version query parameter, and the Configs answer
     * carries what UpdateDialog shows: latest version, notice and download URL.
     */
    @GET("api/getConfig")
    Call<BaseResponse<Configs>> getConfig(@Query("version") String versionName);

    @POST("api/getFriends")
    Call<BaseResponse<FriendData>> getFriends(@Body RequestBody body);

    @POST("api/getFriend")
    Call<BaseResponse<Friend>> getFriend(@Body RequestBody body);

    @POST("api/breakOff")
    Call<BaseResponse> breakOff(@Body RequestBody body);

    @POST("api/setContacts")
    Call<BaseResponse> setContacts(@Body RequestBody body);

    @POST("api/getContacts")
    Call<BaseResponse<EmergencyData>> getContacts(@Body RequestBody body);

    @POST("api/clearContacts")
    Call<BaseResponse> clearContacts(@Body RequestBody body);

    @POST("api/sendAlarm")
    Call<BaseResponse> sendAlarm(@Body RequestBody body);

    @POST("api/getAddressList")
    Call<BaseResponse<AddressList>> getAddressList(@Body RequestBody body);

    @POST("api/setAddress")
    Call<BaseResponse> setAddress(@Body RequestBody body);

    @POST("api/clearAddress")
    Call<BaseResponse> clearAddress(@Body RequestBody body);

    @POST("api/getSwitches")
    Call<BaseResponse<SwitchData>> getSwitches(@Body RequestBody body);

    @POST("api/getMe")
    Call<BaseResponse<MeInfo>> getMe(@Body RequestBody body);

    @POST("api/updateInfo")
    Call<BaseResponse> updateInfo(@Body RequestBody body);

    @POST("api/updateAvatar")
    Call<BaseResponse> updateAvatar(@Body RequestBody body);

    /**
     * Answers with RequestData, whose RequestBean entries carry the state that decides agreed,
     * refused or pending.
     */
    @POST("api/getInviteRequests")
    Call<BaseResponse<RequestData>> getInviteRequests(@Body RequestBody body);

    @POST("api/getPassive")
    Call<BaseResponse<Passive>> getPassive(@Body RequestBody body);

    /**
     * BuyData's payment list is the List<Payment> that PayDialog filters by name and switch.
     */
    @POST("api/buy")
    Call<BaseResponse<BuyData>> buy(@Body RequestBody body);

    @POST("api/createPay")
    Call<BaseResponse<OrderInfo>> createPay(@Body RequestBody body);

    @POST("api/queryPay")
    Call<BaseResponse<BuyResult>> queryPay(@Body RequestBody body);

    @POST("api/destroyAccount")
    Call<BaseResponse> destroyAccount(@Body RequestBody body);

    /**
     * Both login routes answer with the same LoginInfo type, so code that reads the token works
     * for either.
     */
    @POST("api/loginByToken")
    Call<BaseResponse<LoginInfo>> loginByToken(@Body RequestBody body);

    @POST("api/loginWithCode")
    Call<BaseResponse<LoginInfo>> loginWithCode(@Body RequestBody body);

    /**
     * With Object as T the data field gets no specific type, so only code and message have a fixed
     * shape in these replies.
     */
    @POST("api/requestSmsCode")
    Call<BaseResponse<Object>> requestSmsCode(@Body RequestBody body);

    @POST("api/invite")
    Call<BaseResponse<Object>> invite(@Body RequestBody body);

    @POST("api/bindMobile")
    Call<BaseResponse<Object>> bindMobile(@Body RequestBody body);

    @POST("api/handleRequest")
    Call<BaseResponse<Object>> handleRequest(@Body RequestBody body);

    @POST("api/recordSmsShare")
    Call<BaseResponse> recordSmsShare(@Body RequestBody body);

    /**
     * Keys: token, latitude, longitude (double), address, power (battery %).
     */
    @POST("api/uploadLocation")
    Call<BaseResponse> uploadLocation(@Body RequestBody body);
}
