package com.telbeza.buzz.data;

import com.telbeza.buzz.places.FindPlaceResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The app's web services, as Retrofit calls. WebServiceManager creates it on several base URLs,
 * and each method belongs to one of them:
 * <ul>
 * <li>https://chat.vendor.example/: the app's own API (push, e-mail, SMS, chat history, video
 * conferences, caller id, Telinta numbers, BuzzLink users). Its JSON bodies are built by the
 * build*Params functions of WebServiceManager and carry the user's Firebase idToken.</li>
 * <li>The in-app receipt server (Config/InApp serverInfo.production, else chat.vendor.example):
 * verifyReceipt.</li>
 * <li>A channel's chat-bot URL, given whole: chatBot.</li>
 * <li>https://maps.googleapis.com/maps/api/place/: Google Places, find place from text.</li>
 * <li>https://api.authy.com/protected/json/phones/verification/: Twilio Authy phone
 * verification (start, check).</li>
 * <li>https://api.vendor.example/api/: MedBeats alert subscriptions.</li>
 * </ul>
 * WebServicesHost can point all of them at another machine.
 */
public interface WebServices {

    /** Body: fcmTokens (device key -> {device}), title, body, sound, data, idToken. */
    @POST("sendPushNotifications")
    Call<BaseResponse> sendPushNotifications(@Body RequestBody body);

    /** Body: idToken, privateKey, receiverId, groupId. Lets receiverId read the group's history. */
    @POST("enableChatHistory")
    Call<BaseResponse> enableChatHistory(@Body RequestBody body);

    /** Body: idToken, to (name), email, fromName, fromEmail, template, dynamicData, userId. */
    @POST("sendEmailWithTemplate")
    Call<BaseResponse> sendEmailWithTemplate(@Body RequestBody body);

    /** Body: idToken, to (phone), name, message, userId. */
    @POST("sendSMS")
    Call<BaseResponse> sendSMS(@Body RequestBody body);

    /** Tells a scheduled video conference's guests that its host is running late. */
    @POST("delayedConferenceAction/{inviteCode}")
    Call<BaseResponse> delayedConferenceAction(@Path("inviteCode") String inviteCode);

    /** Body: callerId, callerName, idToken. On success, result is the data. */
    @POST("changeCallerId")
    Call<BaseResponse> changeCallerId(@Body RequestBody body);

    /** Posts the body to serverUrl, a whole URL (the channel's chat bot). */
    @POST
    Call<BaseResponse> chatBot(@Url String serverUrl, @Body RequestBody body);

    /** Body: receipt (Base64), inappId, sandbox, os, UserId, source, planId, duration, idToken. */
    @POST("verifyReceipt")
    Call<BaseResponse> verifyReceipt(@Body RequestBody body);

    /**
     * Google Places "find place from text". location is "lat,lng", sent as the location bias; the
     * Places API takes it in the form "point:lat,lng".
     */
    @GET("findplacefromtext/json?inputtype=textquery&fields=name,formatted_address,geometry")
    Call<FindPlaceResponse> getPlaceFromTextCall(@Query("input") String name,
                                                 @Query("locationbias") String location);

    @POST("medbeats/subscribe")
    Call<SkyscapeApiResponse> subscribeMedBeats(@Query("email") String email,
                                                @Query("buzzUserId") String buzzUserId);

    @POST("medbeats/unsubscribe")
    Call<SkyscapeApiResponse> unsubscribeMedBeats(@Query("email") String email,
                                                  @Query("buzzUserId") String buzzUserId);

    /** Authy: sends a code. Body: via ("sms" or "call"), phone_number, country_code. */
    @POST("start")
    Call<TwilioResponse> getPhoneVerificationCode(@Body RequestBody body);

    /** Authy: checks a code sent by getPhoneVerificationCode. */
    @GET("check")
    Call<TwilioResponse> sendPhoneVerificationCode(@Query("verification_code") String code,
                                                   @Query("phone_number") String phoneNumber,
                                                   @Query("country_code") String countryCode);

    /** Body: country, idToken. Details: {states: [{name, value}]}. */
    @POST("telinta/getStates")
    Call<TelintaResponse> getStates(@Body RequestBody body);

    /** Body: country, state, idToken. Details: {ratecenters: [{name, value}]}. */
    @POST("telinta/getCities")
    Call<TelintaResponse> getCities(@Body RequestBody body);

    /** Body: country, state, city, idToken. Details: {numbers: [{number}]}. */
    @POST("telinta/getNumber")
    Call<TelintaResponse> getNumber(@Body RequestBody body);

    /** Body: country, state, city, number, idToken. Details: {result: {code, number}}. */
    @POST("telinta/orderNumber")
    Call<TelintaResponse> getOrderNumber(@Body RequestBody body);

    /** Body: country, state, city, number, isFax, id, idToken. Details: {result}. */
    @POST("telinta/assignNumber")
    Call<TelintaResponse> assignNumber(@Body RequestBody body);

    /** Body: idToken, fname, lname, email, channel, handle, privateKey, publicKey. */
    @POST("createBuzzLinkUser")
    Call<CreateBuzzLinkUserResponse> createBuzzLinkUser(@Body RequestBody body);
}
