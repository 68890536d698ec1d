/*
 * Wraps the app's REST calls to its own backend and a few outside services, and turns each HTTP
 * outcome into a single onSuccess or onFailure call on a BuzzCallback. Shared state is the
 * Retrofit service mWebServices, built once in init, and mPrivateKey, which buildPrivateKey fills
 * and buildShareGroupMessageParams reads. Most public methods first ask FirebaseAuthHelper for an
 * id token, then build a JSON body with a private or internal build*Params helper, then enqueue
 * the call. Other methods take the id token from the caller, or build a short-lived Retrofit
 * service for a different base URL. Every request is enqueued, so results arrive later on
 * Retrofit's callback thread, never before the method returns.
 */
package com.telbeza.buzz.data

import android.util.Base64
import android.util.Log
import com.android.billingclient.api.Purchase
import com.telbeza.buzz.App
import com.telbeza.buzz.R
import com.telbeza.buzz.auth.FirebaseAuthHelper
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.inapp.utils.InAppUtils
import com.telbeza.buzz.places.FindPlaceResponse
import com.telbeza.buzz.places.GooglePlace
import com.telbeza.buzz.utils.EncryptionHelper
import com.telbeza.buzz.utils.NumberUtils
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import java.io.UnsupportedEncodingException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton for web services.
 */
class WebServiceManager private constructor() {

    /**
     * The lazy delegate uses Kotlin's default synchronized mode, so concurrent first accesses
     * still see one instance; that instance comes from HOLDER, so the private constructor runs
     * only once.
     */
    companion object {
        val INSTANCE: WebServiceManager by lazy { HOLDER.INSTANCE }
    }

    /**
     * A nested object is initialized by the JVM on first access, so the WebServiceManager
     * constructor and its client setup run only when INSTANCE is first read.
     */
    private object HOLDER {
        val INSTANCE = WebServiceManager()
    }

    /**
     * Cache of the exported private key. It is only assigned inside buildPrivateKey and is never
     * reset in this class, so once a non-empty value is stored every later chat-history request
     * reuses it without reading the profile again.
     */
    private var mPrivateKey: String? = null
    /**
     * Set once in init; every method that uses it dereferences it with !!, so the methods depend
     * on it staying non-null after construction.
     */
    var mWebServices: WebServices? = null

    /**
     * Builds the shared service used by every method that does not need its own host.
     */
    init {
        //setup OkHttpClient
        val logging = HttpLoggingInterceptor()
        // request bodies carry id tokens and private keys, so only headers are logged
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        // One client built here serves every call on mWebServices, so its interceptor and timeouts
        // apply to all of them.
        val client = OkHttpClient.Builder()
                .addInterceptor(logging)// for logging!
                .build()


        // The base URL is passed through WebServicesHost.baseUrl before Retrofit receives it;
        // Retrofit rejects a base URL whose path does not end in a slash.
        mWebServices = Retrofit.Builder()
                .baseUrl(WebServicesHost.baseUrl("https://chat.vendor.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices::class.java)
    }

    /**
     * Export the stored private key of the current user.
     */
    @Throws(Exception::class)
    private fun buildPrivateKey() {
        // check if string have value
        if (!StringHelper.isEmptyOrNull(mPrivateKey)) {
            // A cached non-empty key short-circuits the profile lookup and the export.
            return
        }
        // The key is looked up for the current profile user; nothing here checks that this user
        // matches the one whose key is already cached.
        val me = ProfileManager.getUser()
        val privateKey = ProfileManager.getPrivateKey(me)
        if (privateKey != null) {
            // The export runs only when a stored key exists; otherwise mPrivateKey keeps its
            // previous empty or null value and the check below throws.
            mPrivateKey = EncryptionHelper.exportPrivateKey(privateKey)

        }
        // This single check covers both failure cases: no stored key, and an export that returned
        // an empty or null string.
        if (StringHelper.isEmptyOrNull(mPrivateKey)) {
            throw Exception("Can't build private key!")
        }
    }

    /**
     * Get places from Google place api.
     */
    fun getPlaceList(name: String, lat: String, lng: String, buzzCallback: BuzzCallback<ArrayList<GooglePlace>>) {
        //setup OkHttpClient
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BODY
        // A separate client is built on each call, so it shares nothing with the one built in
        // init.
        val client = OkHttpClient.Builder()
                .addInterceptor(logging)// for logging!
                .build()

        // The Places host differs from the app backend, so a one-off service is created for this
        // base URL.
        val webServices = Retrofit.Builder()
                .baseUrl(WebServicesHost.baseUrl("https://maps.googleapis.com/maps/api/place/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices::class.java)

        // The location is sent as one "lat,lng" string; for example lat "40.1" and lng "-3.5" give
        // "40.1,-3.5".
        val call = webServices.getPlaceFromTextCall(name, "$lat,$lng")
        call.enqueue(object : Callback<FindPlaceResponse> {
            // Starts as the generic failure text and is swapped for the zero-results text only
            // when the API reports no matches; the same field is reported on every failure path.
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<FindPlaceResponse>, response: Response<FindPlaceResponse>) {
                if (response.isSuccessful) {
                    val findPlaceResponse = response.body()!!
                    // isSuccess and isZeroResults are read from the response body, so an HTTP 200
                    // can still end in onFailure when the API status reports an error.
                    if (findPlaceResponse.isSuccess) {
                        buzzCallback.onSuccess(findPlaceResponse.results, "")
                        return
                    } else {
                        if (findPlaceResponse.isZeroResults) {
                            errorMessage = App.getInstance().getString(R.string.error_place_search_zero_result)
                        }
                    }
                }
                // Reached for a non-2xx HTTP code, or for an API status other than success; a
                // zero-results status arrives here with the specific message.
                buzzCallback.onFailure(errorMessage)
            }

            // A transport failure reports the generic message rather than t.message, unlike most
            // other methods in this class.
            override fun onFailure(call: Call<FindPlaceResponse>, t: Throwable) {
                buzzCallback.onFailure(errorMessage)
            }
        })
    }

    /**
     * The caller's JSONObject is sent with the current user's id token added; the outcome is not
     * reported, since both network callbacks and the token-failure callback have empty bodies.
     */
    fun sendPushNotification(request: JSONObject) {

        FirebaseAuthHelper.getUserToken(object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                // put changes the caller's own object, so after the token arrives the request
                // passed in also holds an idToken key.
                request.put("idToken", token)
                val body = request.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

                // Uses the shared service, so the request goes to the host configured in init.
                mWebServices!!.sendPushNotifications(body).enqueue(object : Callback<BaseResponse> {
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    }
                })
            }

            override fun onFailure(error: String) {
            }
        })
    }

    fun enableChatHistory(receiverId: String?, groupId: String?, buzzCallback: BuzzCallback<Void>?) {
        // If the key cannot be built, the failure is reported to buzzCallback and the method
        // returns before any token request.
        try {
            buildPrivateKey()
        } catch (e: Exception) {
            buzzCallback?.onFailure(e.message)
            return
        }

        // Runs only after buildPrivateKey has succeeded, so mPrivateKey is set by the time
        // buildShareGroupMessageParams reads it.
        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                // Both ids are declared nullable but are forced non-null here, inside the
                // asynchronous token callback, so callers must pass values for both.
                val body = buildShareGroupMessageParams(token, receiverId!!, groupId!!)
                mWebServices!!.enableChatHistory(body).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        // Three outcomes: a 2xx response with a body and isSuccess gives
                        // onSuccess; a 2xx response with a body but no success gives onFailure
                        // with the server's reason; anything else gives the generic failure text.
                        if (response.isSuccessful && response.body() != null && response.body()!!.isSuccess) {
                            // The data argument is null because the callback type is Void; the
                            // server's reason is passed on as the success message.
                            buzzCallback?.onSuccess(null, response.body()!!.reason)
                        } else if (response.isSuccessful && response.body() != null) {
                            buzzCallback?.onFailure(response.body()!!.reason)
                        } else {
                            buzzCallback?.onFailure(App.getInstance().getString(R.string.general_failure))
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        // A transport error passes its own message, which may be null.
                        buzzCallback?.onFailure(t.message)
                    }
                })
            }

            override fun onFailure(error: String) {
                buzzCallback?.onFailure(error)
            }
        }

        // Starts the chain: token first, then the body, then the request. Nothing after this line
        // runs synchronously.
        FirebaseAuthHelper.getUserToken(tokenCallback)
    }

    /**
     * The private key comes from the cached field, not from a parameter, so buildPrivateKey must
     * have run first. With org.json, putting a null value removes the key, so a null mPrivateKey
     * leaves "privateKey" out of the body.
     */
    @Throws(Exception::class)
    internal fun buildShareGroupMessageParams(idToken: String, receiverId: String, groupId: String): RequestBody {
        val params = JSONObject()
        params.put("idToken", idToken)
        params.put("privateKey", mPrivateKey)
        params.put("receiverId", receiverId)
        params.put("groupId", groupId)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @Throws(Exception::class)
    internal fun buildSendEmailParams(idToken: String, templateId: String, name: String, email: String, dynamicData: Map<Any, Any>, userId: String): RequestBody {
        val dynamicParams = JSONObject(dynamicData)
        val params = JSONObject()
        params.put("idToken", idToken)
        params.put("to", name)
        params.put("email", email)
        params.put("fromName", dynamicData["fromName"])
        params.put("fromEmail", dynamicData["fromEmail"])
        params.put("template", templateId)
        params.put("dynamicData", dynamicParams)
        params.put("userId", userId)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Fetches an id token, then posts the template email through the shared service; success
     * passes the whole BaseResponse along with its reason.
     */
    fun sendEmailWithTemplate(templateId: String, name: String, email: String,
                              dynamicData: Map<Any, Any>,
                              userId: String,
                              buzzCallback: BuzzCallback<BaseResponse>?) {
        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                // The body is built inside the token callback, because the id token is one of its
                // fields.
                val body = buildSendEmailParams(token, templateId, name, email, dynamicData, userId)

                mWebServices!!.sendEmailWithTemplate(body).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        val baseResponse = response.body()
                        // Same three-way mapping as enableChatHistory; the body is read once into
                        // a local, so the later checks see a single value.
                        if (response.isSuccessful && baseResponse != null && baseResponse.isSuccess) {
                            buzzCallback?.onSuccess(baseResponse, baseResponse.reason)
                        } else if (response.isSuccessful && baseResponse != null) {
                            buzzCallback?.onFailure(baseResponse.reason)
                        } else {
                            buzzCallback?.onFailure(App.getInstance().getString(R.string.general_failure))
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        buzzCallback?.onFailure(t.message)
                    }
                })
            }

            override fun onFailure(error: String) {
                buzzCallback?.onFailure(error)
            }

        }

        FirebaseAuthHelper.getUserToken(tokenCallback)
    }

    @Throws(Exception::class)
    internal fun buildSendSMSParams(idToken: String, to: String, name: String, message: String, userId: String): RequestBody {
        val params = JSONObject()
        params.put("idToken", idToken)
        params.put("to", to)
        params.put("name", name)
        params.put("message", message)
        params.put("userId", userId)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Fetches an id token, then posts the SMS body. Success gives the BaseResponse and its reason;
     * a 2xx response without success gives the server's reason; anything else gives the generic
     * failure text.
     */
    fun sendSMS(to: String, name: String, message: String, userId: String, buzzCallback: BuzzCallback<BaseResponse>?) {
        // The message is passed through NumberUtils.convertNonAscii once, before the token
        // request, and the converted text is what the closure sends.
        val normalizedMessage = NumberUtils.convertNonAscii(message)
        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                val body = buildSendSMSParams(token, to, name, normalizedMessage, userId)

                mWebServices!!.sendSMS(body).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        val baseResponse = response.body()
                        if (response.isSuccessful && baseResponse != null && baseResponse.isSuccess) {
                            buzzCallback?.onSuccess(baseResponse, baseResponse.reason)
                        } else if (response.isSuccessful && baseResponse != null) {
                            buzzCallback?.onFailure(baseResponse.reason)
                        } else {
                            buzzCallback?.onFailure(App.getInstance().getString(R.string.general_failure))
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        buzzCallback?.onFailure(t.message)
                    }
                })
            }

            override fun onFailure(error: String) {
                buzzCallback?.onFailure(error)
            }

        }
        FirebaseAuthHelper.getUserToken(tokenCallback)
    }

    /**
     * Waits for a valid id token, then calls the delayed-conference endpoint with the invite code
     * as the only argument.
     */
    fun delayedConferenceAction(inviteCode: String, buzzCallback: BuzzCallback<BaseResponse>?) {
        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                val call = mWebServices!!.delayedConferenceAction(inviteCode)
                call.enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        val baseResponse: BaseResponse? = response.body()
                        // A nested form of the same mapping: a 2xx response with a body splits on
                        // isSuccess, and any other case gives the generic failure text.
                        if (response.isSuccessful && baseResponse != null) {
                            if (baseResponse.isSuccess) {
                                buzzCallback?.onSuccess(baseResponse, baseResponse.reason)
                            } else {
                                buzzCallback?.onFailure(baseResponse.reason)
                            }
                        } else {
                            buzzCallback?.onFailure(App.getInstance().getString(R.string.general_failure))
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        buzzCallback?.onFailure(t.message)
                    }
                })
            }

            override fun onFailure(error: String) {
                buzzCallback?.onFailure(error)
            }

        }
        FirebaseAuthHelper.getUserToken(tokenCallback)
    }

    /**
     * Subscribes or unsubscribes an email for the given user on a separate API host; no id token
     * is requested here.
     */
    fun subscribeMedBeats(email: String, buzzUserId: String, unsubscribe: Boolean, buzzCallback: BuzzCallback<String>?) {
        //setup OkHttpClient
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BODY
        // A new client and service are built on every call, because this host differs from the one
        // in init.
        val client = OkHttpClient.Builder()
                .addInterceptor(logging)// for logging!
                .build()

        val webServices = Retrofit.Builder()
                .baseUrl(WebServicesHost.baseUrl("https://api.vendor.example/api/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices::class.java)

        // The flag picks the endpoint: unsubscribe true calls unsubscribeMedBeats and false calls
        // subscribeMedBeats, both with the same two arguments.
        val call = if (unsubscribe) webServices.unsubscribeMedBeats(email, buzzUserId) else webServices.subscribeMedBeats(email, buzzUserId)
        call.enqueue(object : Callback<SkyscapeApiResponse> {
            // A fixed generic message, used both for non-2xx or empty responses and for transport
            // failures.
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<SkyscapeApiResponse>, response: Response<SkyscapeApiResponse>) {
                val skyscapeResponse = response.body()
                if (response.isSuccessful && skyscapeResponse != null) {
                    if (skyscapeResponse.isSuccess()) {
                        // On success the response status is passed as the data and its message as
                        // the success text; when the body reports failure, its message becomes the
                        // failure text.
                        buzzCallback?.onSuccess(skyscapeResponse.status, skyscapeResponse.message)
                    } else {
                        buzzCallback?.onFailure(skyscapeResponse.message)
                    }
                } else {
                    buzzCallback?.onFailure(errorMessage)
                }

            }

            override fun onFailure(call: Call<SkyscapeApiResponse>, t: Throwable) {
                buzzCallback?.onFailure(errorMessage)
            }
        })
    }

    /**
     * Asks the verification service at the caller-supplied URL to send a code to a phone number by
     * the channel given in via. No id token is attached, and the service is rebuilt on each call.
     */
    fun getPhoneVerificationCode(verificationUrl: String, via: String, phoneNumber: String, countryCode: String, buzzCallback: BuzzCallback<String>) {
        //setup OkHttpClient
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BODY
        val client = OkHttpClient.Builder()
                .addInterceptor(logging)// for logging!
                .build()

        val webServices = Retrofit.Builder()
                .baseUrl(WebServicesHost.baseUrl(verificationUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices::class.java)

        // The body is a JSON object with via, phone_number and country_code, built by
        // buildPhoneVerificationCodeParams.
        val body = buildPhoneVerificationCodeParams(via, phoneNumber, countryCode)
        val call = webServices.getPhoneVerificationCode(body)
        call.enqueue(object : Callback<TwilioResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TwilioResponse>, response: Response<TwilioResponse>) {
                val twilioResponse = response.body()
                val statusCode = response.code()

                // Success needs all three checks: a parsed body, its success flag, and a status
                // code of 200 to 206. Any other case reports the generic message, not the body's
                // message.
                if (twilioResponse != null && twilioResponse.success && isResponseCodeValid(statusCode)) {
                    // The data argument is an empty string; only the service's message is passed
                    // on.
                    buzzCallback.onSuccess("", twilioResponse.message)
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TwilioResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    @Throws(Exception::class)
    private fun buildPhoneVerificationCodeParams(via: String, phoneNumber: String, countryCode: String): RequestBody {
        val params = JSONObject()
        params.put("via", via)
        params.put("phone_number", phoneNumber)
        params.put("country_code", countryCode)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Accepts exactly the codes 200 through 206. For example 204 gives true, while 207, 304 and
     * 404 give false. The callers pass response.code(), an Int, so the null branch is never
     * reached from them.
     */
    private fun isResponseCodeValid(statusCode: Int?): Boolean {
        if (statusCode == null) {
            return false
        }

        return statusCode == 206 || statusCode == 205 || statusCode == 204 || statusCode == 203 || statusCode == 202 || statusCode == 201 || statusCode == 200
    }

    /**
     * Checks a code the user entered against the verification service at the given URL. The three
     * values are passed straight to the interface method rather than in a JSON body built here,
     * and success needs the same three checks as getPhoneVerificationCode.
     */
    fun sendPhoneVerificationCode(verificationUrl: String, verificationCode: String, phoneNumber: String, countryCode: String, buzzCallback: BuzzCallback<String>) {
        //setup OkHttpClient
        val logging = HttpLoggingInterceptor()
        // set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BODY
        val client = OkHttpClient.Builder()
                .addInterceptor(logging)// for logging!
                .build()

        val webServices = Retrofit.Builder()
                .baseUrl(WebServicesHost.baseUrl(verificationUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices::class.java)

        val call = webServices.sendPhoneVerificationCode(verificationCode, phoneNumber, countryCode)
        call.enqueue(object : Callback<TwilioResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TwilioResponse>, response: Response<TwilioResponse>) {
                val twilioResponse = response.body()
                val statusCode = response.code()
                if (twilioResponse != null && twilioResponse.success && isResponseCodeValid(statusCode)) {
                    buzzCallback.onSuccess("", twilioResponse.message)
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TwilioResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    /**
     * Get list of states.
     *
     * @param country    The country.
     * @param buzzCallback The buzz callback.
     */
    fun getStates(country: String, idToken: String, buzzCallback: BuzzCallback<JSONObject>) {
        // The caller supplies the id token, so no FirebaseAuthHelper call is made here. The body
        // holds country and idToken.
        val body = buildStatesParams(country, idToken)
        val statesCall = mWebServices!!.getStates(body)
        statesCall.enqueue(object : Callback<TelintaResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TelintaResponse>, response: Response<TelintaResponse>) {
                val statusCode = response.code()
                val telintaResponse = response.body()
                // Success needs a 200 to 206 code, a parsed body, its isSuccess, and non-null
                // details. The details JSONObject is handed to the caller as is; every other case
                // reports the generic message.
                if (isResponseCodeValid(statusCode) && telintaResponse != null && telintaResponse.isSuccess() && telintaResponse.details != null) {
                    buzzCallback.onSuccess(telintaResponse.details, "")
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TelintaResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    /**
     * Get list of cities.
     *
     * @param country    The country.
     * @param state      The state.
     * @param buzzCallback The buzz callback.
     */
    fun getCities(country: String, state: String, idToken: String, buzzCallback: BuzzCallback<JSONObject>) {
        // Same flow as getStates, with state added to the body to narrow the result.
        val body = buildCitiesParams(country, state, idToken)
        val citiesCall = mWebServices!!.getCities(body)
        citiesCall.enqueue(object : Callback<TelintaResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TelintaResponse>, response: Response<TelintaResponse>) {
                val statusCode = response.code()
                val telintaResponse = response.body()
                // A body reporting success but with null details still counts as a failure.
                if (isResponseCodeValid(statusCode) && telintaResponse != null && telintaResponse.isSuccess() && telintaResponse.details != null) {
                    buzzCallback.onSuccess(telintaResponse.details, "")
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TelintaResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    /**
     * Get list of numbers.
     *
     * @param country    The country.
     * @param state      The state.
     * @param buzzCallback The buzz callback.
     */
    fun getNumber(country: String, state: String, city: String, idToken: String, buzzCallback: BuzzCallback<JSONObject>) {
        // Same flow as getCities; the body also carries city, and the returned details are handed
        // on without parsing.
        val body = buildNumberParams(country, state, city, idToken)
        val numberCall = mWebServices!!.getNumber(body)
        numberCall.enqueue(object : Callback<TelintaResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TelintaResponse>, response: Response<TelintaResponse>) {
                val statusCode = response.code()
                val telintaResponse = response.body()
                if (isResponseCodeValid(statusCode) && telintaResponse != null && telintaResponse.isSuccess() && telintaResponse.details != null) {
                    buzzCallback.onSuccess(telintaResponse.details, "")
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TelintaResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    /**
     * Order a number.
     *
     * @param country    The country.
     * @param state      The state.
     * @param city       The city.
     * @param number     The number.
     * @param buzzCallback The buzz callback.
     */
    fun getOrderNumber(country: String, state: String, city: String, number: String, idToken: String, buzzCallback: BuzzCallback<JSONObject>) {
        // Same flow again, with the chosen number added to the body; the details of the order are
        // passed on as is.
        val body = buildOrderNumberParams(country, state, city, number, idToken)
        val numberCall = mWebServices!!.getOrderNumber(body)
        numberCall.enqueue(object : Callback<TelintaResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TelintaResponse>, response: Response<TelintaResponse>) {
                val statusCode = response.code()
                val telintaResponse = response.body()
                if (isResponseCodeValid(statusCode) && telintaResponse != null && telintaResponse.isSuccess() && telintaResponse.details != null) {
                    buzzCallback.onSuccess(telintaResponse.details, "")
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TelintaResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    /**
     * Assign a number.
     *
     * @param country    The country.
     * @param state      The state.
     * @param city       The city.
     * @param number     The number.
     * @param isFax      Is fax.
     * @param buzzCallback The buzz callback.
     */
    fun assignNumber(country: String,
                     state: String, city: String,
                     number: String, isFax: String,
                     userId: String,
                     idToken: String,
                     buzzCallback: BuzzCallback<JSONObject>) {
        // The body sends userId under the key "id" and isFax as a string, not a boolean.
        val body = buildAssignNumberParams(country, state, city, number, isFax, userId, idToken)
        val numberCall = mWebServices!!.assignNumber(body)
        numberCall.enqueue(object : Callback<TelintaResponse> {
            var errorMessage: String = App.getInstance().getString(R.string.general_failure)
            override fun onResponse(call: Call<TelintaResponse>, response: Response<TelintaResponse>) {
                val statusCode = response.code()
                val telintaResponseBody = response.body()
                // Same acceptance rule as the other number calls: valid code, body, isSuccess and
                // non-null details.
                if (isResponseCodeValid(statusCode) && telintaResponseBody != null && telintaResponseBody.isSuccess() && telintaResponseBody.details != null) {
                    buzzCallback.onSuccess(telintaResponseBody.details, "")
                } else {
                    buzzCallback.onFailure(errorMessage)
                }
            }

            override fun onFailure(call: Call<TelintaResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    @Throws(Exception::class)
    private fun buildStatesParams(country: String, idToken: String): RequestBody {
        val params = JSONObject()
        params.put("country", country)
        params.put("idToken", idToken)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @Throws(Exception::class)
    private fun buildCitiesParams(country: String, state: String, idToken: String): RequestBody {
        val params = JSONObject()
        params.put("country", country)
        params.put("state", state)
        params.put("idToken", idToken)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @Throws(Exception::class)
    private fun buildNumberParams(country: String, state: String, city: String, idToken: String): RequestBody {
        val params = JSONObject()
        params.put("country", country)
        params.put("state", state)
        params.put("city", city)
        params.put("idToken", idToken)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @Throws(Exception::class)
    private fun buildOrderNumberParams(country: String, state: String, city: String, number: String, idToken: String): RequestBody {
        val params = JSONObject()
        params.put("country", country)
        params.put("state", state)
        params.put("city", city)
        params.put("number", number)
        params.put("idToken", idToken)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @Throws(Exception::class)
    private fun buildAssignNumberParams(country: String,
                                        state: String,
                                        city: String,
                                        number: String,
                                        isFax: String,
                                        userId: String,
                                        idToken: String): RequestBody {
        // userId goes under "id", unlike the email and SMS bodies, which use "userId".
        val params = JSONObject()
        params.put("country", country)
        params.put("state", state)
        params.put("city", city)
        params.put("number", number)
        params.put("isFax", isFax)
        params.put("id", userId)
        params.put("idToken", idToken)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * The id token comes from the caller. Success passes the body's result string; there is no
     * generic fallback message, so a failed call with no body reaches onFailure with null.
     */
    fun changeCallerId(callerId: String, callerName: String, idToken: String, buzzCallback: BuzzCallback<String>) {
        val body = buildCallerIdParams(callerId, callerName, idToken)
        val callerIdCall = mWebServices!!.changeCallerId(body)
        callerIdCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                val baseResponseBody = response.body()
                val statusCode = response.code()
                // Status, body and isSuccess are all checked; a 2xx response with isSuccess false
                // reports the server's reason.
                if (isResponseCodeValid(statusCode) && baseResponseBody != null && baseResponseBody.isSuccess) {
                    buzzCallback.onSuccess(baseResponseBody.result, "")
                } else {
                    buzzCallback.onFailure(baseResponseBody?.reason)
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                buzzCallback.onFailure(t.message)
            }
        })
    }

    @Throws(Exception::class)
    private fun buildCallerIdParams(callerId: String, callerName: String, idToken: String): RequestBody {
        val params = JSONObject()
        params.put("callerId", callerId)
        params.put("callerName", callerName)
        params.put("idToken", idToken)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    @Throws(Exception::class)
    internal fun buildCreateBuzzLinkUserParams(
            idToken: String,
            firstName: String,
            lastName: String,
            email: String,
            channel: String,
            handle: String,
            privateKey: String,
            publicKey: String
    ): RequestBody {
        // The server field names are the short forms fname and lname; both keys of the pair are
        // sent in plain fields of the same object.
        val params = JSONObject()
        params.put("idToken", idToken)
        params.put("fname", firstName)
        params.put("lname", lastName)
        params.put("email", email)
        params.put("channel", channel)
        params.put("handle", handle)
        params.put("privateKey", privateKey)
        params.put("publicKey", publicKey)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Fetches an id token, then creates the user on the shared backend. On success the response
     * object and its userId are passed on; CreateBuzzLinkUserResponse is passed where BaseResponse
     * is expected, so it is a subtype of it.
     */
    fun createBuzzLinkUser(
            firstName: String,
            lastName: String,
            email: String,
            channel: String,
            handle: String,
            privateKey: String,
            publicKey: String,
            buzzCallback: BuzzCallback<BaseResponse>?
    ) {

        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                // The response callback is defined before the body is built, but only the enqueue
                // at the end starts the request, so this order has no effect.
                val callback = object : Callback<CreateBuzzLinkUserResponse> {
                    override fun onResponse(call: Call<CreateBuzzLinkUserResponse>, response: Response<CreateBuzzLinkUserResponse>) {
                        val buzzLinkResponse = response.body()
                        if (response.isSuccessful && buzzLinkResponse != null) {
                            // A 2xx response with a body splits on isSuccess; anything else
                            // reports the generic failure text.
                            if (buzzLinkResponse.isSuccess) {
                                buzzCallback?.onSuccess(buzzLinkResponse, buzzLinkResponse.userId)
                            } else {
                                buzzCallback?.onFailure(buzzLinkResponse.reason)
                            }
                        } else {
                            buzzCallback?.onFailure(App.getInstance().getString(R.string.general_failure))
                        }
                    }

                    override fun onFailure(call: Call<CreateBuzzLinkUserResponse>, t: Throwable) {
                        buzzCallback?.onFailure(t.message)
                    }
                }

                val body = buildCreateBuzzLinkUserParams(token, firstName, lastName, email, channel, handle, privateKey, publicKey)
                val call = mWebServices!!.createBuzzLinkUser(body)
                call.enqueue(callback)
            }

            override fun onFailure(error: String) {
                buzzCallback?.onFailure(error)
            }

        }

        FirebaseAuthHelper.getUserToken(tokenCallback)
    }

    @Throws(Exception::class)
    internal fun buildChatBotParams(idToken: String, channelId: String, text: String, channelName: String, type: String, attachment: String?, prompt: Boolean): RequestBody {
        // The body carries idToken, channelId, text, channelName, type and the boolean prompt,
        // which is serialized as a JSON true or false.
        val params = JSONObject()
        params.put("idToken", idToken)
        params.put("channelId", channelId)
        params.put("text", text)
        params.put("channelName", channelName)
        params.put("type", type)
        params.put("prompt", prompt)
        return params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Fetches an id token and then posts the chat-bot request to serverUrl. A new client and
     * service are built inside the token callback on every call.
     */
    fun chatBot(serverUrl: String, channelId: String, text: String, channelName: String, type: String, attachment: String?, prompt: Boolean, buzzCallback: BuzzCallback<BaseResponse>?) {
        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(idToken: String, successMsg: String?) {
                //setup OkHttpClient
                val logging = HttpLoggingInterceptor()
                // request bodies carry id tokens, so only headers are logged
                logging.level = HttpLoggingInterceptor.Level.HEADERS
                // Only headers are logged, as the existing comment explains, so request bodies
                // stay out of the log.
                val client = OkHttpClient.Builder()
                        .addInterceptor(logging)// for logging!
                        .build()

                // placeholder base url, the full server url is passed to the call
                val service = Retrofit.Builder()
                        .baseUrl("http://localhost/")
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(WebServices::class.java)
                // The body is built after the token arrives, because idToken is one of its fields.
                val body = buildChatBotParams(idToken, channelId, text, channelName, type, attachment, prompt)
                // The target address goes through WebServicesHost.baseUrl and is passed to the
                // call itself, so the base URL set on the builder above is not used for routing.
                service.chatBot(WebServicesHost.baseUrl(serverUrl), body).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        val buzzLinkResponse = response.body()
                        // Success also needs a non-null result, which is passed as the success
                        // message. Any failure passes the body's reason, which is null when there
                        // is no body.
                        if (response.isSuccessful && buzzLinkResponse != null && buzzLinkResponse.result != null && buzzLinkResponse.isSuccess) {
                            buzzCallback?.onSuccess(buzzLinkResponse, buzzLinkResponse.result)
                        } else {
                            buzzCallback?.onFailure(buzzLinkResponse?.reason)
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        buzzCallback?.onFailure(t.message)
                    }
                })
            }

            override fun onFailure(error: String) {
                buzzCallback?.onFailure(error)
            }
        }

        FirebaseAuthHelper.getUserToken(tokenCallback)
    }


    /**
     * Posts a Google Play purchase receipt to the in-app server for checking. The body is built
     * first, and the id token is added only when the token request succeeds.
     */
    fun verifyPurchase(purchase: Purchase,
                       planId: String,
                       duration: String,
                       buzzCallback: BuzzCallback<BaseResponse>) {
        //Setup the Retrofit service to post the Google Play
        // In-app receipt data to our server in order to validate it.
        val inAppServerUrl: String? = InAppUtils.getInAppServerUrl()
        // No client is set on this builder, so Retrofit uses its own default OkHttpClient without
        // the logging interceptor. When InAppUtils returns null, the fixed fallback host is used.
        val service = Retrofit.Builder()
                .baseUrl(WebServicesHost.baseUrl(inAppServerUrl ?: "https://chat.vendor.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices::class.java)

        // params is created once and captured by the closure below; the id token is added to this
        // same object before it is serialized.
        val params = buildPostReceiptDataParams(purchase, planId, duration)
        val tokenCallback = object : BuzzCallback<String> {
            override fun onSuccess(token: String, successMsg: String?) {
                // The token is added after the other fields, so the serialized body holds every
                // receipt field plus idToken.
                params.put("idToken", token)
                val body = params.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
                //Retrofit will execute the post in an asynchronous way since we don't use execute!
                service.verifyReceipt(body).enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        val baseResponseBody = response.body()
                        // A 2xx response with a body splits on isSuccess. A non-2xx response or a
                        // missing body reports the receipt-verification error string rather than
                        // the generic one.
                        if (response.isSuccessful && baseResponseBody != null) {
                            if (baseResponseBody.isSuccess) {
                                buzzCallback.onSuccess(baseResponseBody, baseResponseBody.reason)
                            } else {
                                buzzCallback.onFailure(baseResponseBody.reason)
                            }
                        } else {
                            buzzCallback.onFailure(App.getInstance().getString(R.string.msg_receipt_verify_err))
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        buzzCallback.onFailure(t.message)
                    }
                })
            }

            // A token failure is not forwarded, so buzzCallback gets no call at all in that case.
            override fun onFailure(error: String) {
            }
        }
        FirebaseAuthHelper.getUserToken(tokenCallback)
    }

    /**
     * Builds the receipt fields, except idToken, which verifyPurchase adds once the token arrives.
     * A JSON error is caught and printed, so a partly filled object can be returned.
     */
    private fun buildPostReceiptDataParams(purchase: Purchase,
                                           planId: String,
                                           duration: String): JSONObject {
        val params = JSONObject()
        try {
            // The receipt is the purchase's original JSON as UTF-8 bytes, Base64-encoded with the
            // DEFAULT flags, which insert line breaks into the output.
            params.put("receipt", Base64.encodeToString(purchase.originalJson.toByteArray(charset("utf-8")), Base64.DEFAULT))
            // sku is the product id of the purchase, sent as inappId.
            params.put("inappId", purchase.sku)
            params.put("sandbox", false)
            params.put("os", 3)

            // The key is "UserId" with a capital U, unlike the "userId" used in the other request
            // bodies in this class.
            params.put("UserId", ProfileManager.getUserId())
            params.put("source", "inapp")
            params.put("planId", planId)
            params.put("duration", duration)
            Log.d("buildPostReceiptData", params.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return params
    }


}// private constuctor protects the nested singleton class fro being instantiated
