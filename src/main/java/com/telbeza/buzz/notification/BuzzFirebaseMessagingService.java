/*
 * Receives push-service token refreshes and incoming data messages, and routes each message either
 * to chat notifications or to call handling. A new token is first stored through ProfileManager,
 * then passed on to the softphone SDK, but only while App reports it is running. Each message is
 * parsed into a NotificationPayload. A chat payload addressed to the signed-in user is published
 * through NotificationHelper and stops there. Any other message is treated as a call only when it
 * carries a non-empty "c" value, in which case the raw data map goes to App.handlePush; otherwise
 * it is logged and dropped.
 */
package com.telbeza.buzz.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telbeza.buzz.App;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.Instance;

import java.util.Map;

public class BuzzFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessaging";

    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        LogHelper.error(TAG, "onNewToken :: token received");

        // The token is saved before reporting, so it is kept even when sendRegistrationToServer
        // returns early because the app is not running.
        ProfileManager.setFirebaseToken(token);
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        LogHelper.error(TAG, "XXXXX onMessageReceived :: start");
        super.onMessageReceived(message);

        Map<String, String> messageData = message.getData();

        // parse always returns an object, even for call pushes that lack chat keys, so isValid can
        // be called without a null check.
        NotificationPayload notificationPayload = NotificationPayload.parse(messageData);
        LogHelper.debug(TAG, "onMessageReceived :: notificationPayload : " + notificationPayload);
        // Valid means the type is "BuzzChat" and the receiving user id equals the signed-in user's
        // id. Chat payloads addressed to anyone else fall through to the call checks below.
        if (notificationPayload.isValid()) {
            LogHelper.debug(TAG, "XX onMessageReceived :: notification Payload is Valid of type: BUZZ CHAT");

            //Notification related to App
            if (notificationPayload.isCallCategory()) {
                LogHelper.error(TAG, "XX onMessageReceived :: pushMessage is of Call Category");

            } else {
                // Chat payloads whose category is "CALL" only reach the log line above. All other
                // valid chat payloads are published here.
                NotificationHelper.publishNotificationWhenReady(notificationPayload);
            }

            LogHelper.error(TAG, "XXXXX onMessageReceived :: end");
            // Returning here keeps a valid chat payload from also being examined as a call push.
            return;
        }

        LogHelper.error(TAG, "onMessageReceived :: from : " + message.getFrom());
        LogHelper.error(TAG, "onMessageReceived :: data : " + messageData);
        LogHelper.error(TAG, "onMessageReceived :: notification : " + message.getNotification());

        // Call related data
        String callTypeData = messageData.get("c");
        String callTelephoneNumber = messageData.get("t");
        String callId = messageData.get("id");
        String displayName = messageData.get("displayName");
        String callMedium = messageData.get("m");
        String callSituation = messageData.get("s");
        String callAlert = messageData.get("alert");
        String missedCallSituation = messageData.get("s_missed");

        // Only a non-empty "c" value decides whether the push is a call. The missed-call flag
        // below only changes which line is logged.
        boolean isCall = !StringHelper.isEmptyOrNull(callTypeData);
        boolean isIncoming = !StringHelper.isEmptyOrNull(displayName);
        boolean isOutgoing = !StringHelper.isEmptyOrNull(callMedium);
        boolean isMissedCall = !StringHelper.isEmptyOrNull(missedCallSituation);


        if (!isCall) {
            LogHelper.error(TAG, "XX onMessageReceived :: UNKNOWN pushMessage, Unhandled");

            LogHelper.error(TAG, "XXXXX onMessageReceived :: end");

            return;
        }

        LogHelper.error(TAG, "XXXXXXX onMessageReceived :: pushMessage : CALL alert from dorvezo");

        if (isMissedCall) {
            LogHelper.error(TAG, "XXXXXXX onMessageReceived :: MISSED CALL ALERT notification");
        } else {
            LogHelper.error(TAG, "XXXXXXX onMessageReceived :: INCOMING CALL notification");
        }

        // App.handlePush receives the whole raw data map, not the strings extracted above.
        App.handlePush(message.getData());

        LogHelper.error(TAG, "XXXXX onMessageReceived :: end");
    }

    private void sendRegistrationToServer(final String token) {
        LogHelper.error(TAG, "XX sendRegistrationToServer : Push Token");

        // Calls to the SDK are skipped while the app is not running, so the token saved in
        // ProfileManager is the only record of it until it is reported some other way.
        if (!App.isRunning()) {
            return;
        }
        // Hand the renewed token to the Dorvezo SDK on its own thread
        AndroidUtil.rendezvous(() -> {
            LogHelper.error(TAG, "XX sendRegistrationToServer : Report renewed token to the Dorvezo");
            Instance.Notifications.Push.setRegistrationId(token);
        });
    }
}
