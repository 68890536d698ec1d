/*
 * Sends one recipient's notification for a chat message, or, for a recipient reached only through
 * a link handle, an email or SMS invite instead of a push. The public entry point gates on the
 * recipient's push settings and snooze, picks a sound, builds a JSON data payload and a per-device
 * map, and hands them to the web service. Link-handle recipients take an asynchronous path
 * instead: a Firebase Realtime Database lookup for an invite record tied to this conversation,
 * creation of a new record if none matches, then an email or SMS through UiHelper. The sender
 * profile, recipient, conversation id and titles are fixed per instance; only mTitle is rewritten
 * during a send.
 */
package com.telbeza.buzz.notification;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.models.CallState;
import com.telbeza.buzz.models.Device;
import com.telbeza.buzz.models.Message;
import com.telbeza.buzz.models.PushesDisabled;
import com.telbeza.buzz.models.Sounds;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SnoozeHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one recipient in one conversation; callers create it through newInstance.
 */
public class PushNotificationSender {

  private String TAG = getClass().getSimpleName();

  /**
   * Field initializers run before this body, so mSelf is already loaded here. mConversationTitle
   * keeps the raw title, while mTitle becomes the push title; for a group it is prefixed with the
   * sender's name, e.g. sender "Ann Lee" and title "Team" give "Ann Lee [Team]".
   */
  private PushNotificationSender(String conversationId, User recipient,
                                 String title, boolean isGroup) {
    this.mRecipient = recipient;
    this.mConversationId = conversationId;
    this.mIsGroup = isGroup;
    this.mConversationTitle = title;
    this.mTitle = title;
    if (mIsGroup) {
      mTitle = mSelf.getFullName() + " [" + title + "]";
    }
  }

  public static PushNotificationSender newInstance(String conversationId, User recipient,
                                                   String title, boolean isGroup) {
    return new PushNotificationSender(conversationId, recipient, title, isGroup);
  }

  /**
   * Read once when the instance is created; supplies the sender id, name and email used in every
   * payload and invite.
   */
  private User mSelf = ProfileManager.getUser();
  private User mRecipient;
  private String mConversationId;
  private String mTitle;
  private String mConversationTitle;
  private boolean mIsGroup;

  /**
   * Checks run in a fixed order, and each can end the send silently: the receivePushes flag, then
   * the per-sender or per-group disabled map, then snooze, then the link-handle branch. Only a
   * regular recipient gets past them to sound selection and the push itself. Any exception while
   * building the payload is logged and swallowed.
   */
  public void buildAndSendPushNotificationForMessage(Message message, String cipherKey) {

    String senderUserId = mSelf.getId();
    Map<String, Device> recipientDevices = mRecipient.getDevices();

    //build messagePushPayload
    String sound = null;   //notification sound
    String receivePushes = mRecipient.getReceivePushes();

    //check "receivePushes" flag
    if (!StringHelper.isEmptyOrNull(receivePushes) &&
        receivePushes.equalsIgnoreCase("OFF")) {
      LogHelper.error(TAG, "buildAndSendMessagePush:: ReceivePushes for recipient = " + mRecipient.getFullName()
                        + ", receivePushes = " + receivePushes);
      return;
    }

    //check "PushesDisabled" flag
    PushesDisabled pushesDisabled = mRecipient.getPushesDisabled();
    if (pushesDisabled != null) {
      Map<String, Boolean> map = null;
      if (mIsGroup) {   //check for group
        map = pushesDisabled.getGroups();
      }
      else {   //check for 1-to-1
        map = pushesDisabled.getUsers();
      }

      // Groups are muted by conversation id, one-to-one chats by the sender's user id, so the key
      // must match the map chosen above.
      String pushKey = (mIsGroup ? mConversationId : senderUserId);
      if ((map != null) && map.containsKey(pushKey)
            && !StringHelper.isEmptyOrNull(pushKey)) {

        // A key present with a null value leaves pushDisabled null, which the check below treats
        // as not disabled.
        Boolean pushDisabled = Boolean.FALSE;
        try {
          pushDisabled = map.get(pushKey);
        } catch (Exception e) {
          LogHelper.error(TAG, e.getMessage(), e);
        }

        if (pushDisabled != null && pushDisabled.booleanValue()) {
          LogHelper.error(TAG, "buildAndSendMessagePush:: PushesDisabled for Key = " + pushKey + ", Value = " + pushDisabled);
          return;
        }
      }
    }

    //check if SNOOZE is active
    if ((mIsGroup && SnoozeHelper.isSnoozeActive(mRecipient, mConversationId, true)) ||
        (!mIsGroup && SnoozeHelper.isSnoozeActive(mRecipient, mSelf.getId(), false))) {
      return;
    }

    // A link-handle recipient never gets a push; the work continues in callbacks and this method
    // returns at once, before they run.
    if (mRecipient.isBuzzLinkUser()) {
      String linkHandle = mRecipient.getBuzzLinkHandle();
      if (StringHelper.isEmptyOrNull(linkHandle)) {
        LogHelper.error(TAG, "buildAndSendMessagePush:: Recipient is BUZZLINK user with NULL BuzzLinkHandle : " + linkHandle);
        return;
      }

      // The callback also receives null map and code when no record matches, so null means "create
      // one", not failure.
      queryBuzzLinkInfo(linkHandle, mConversationId, new BuzzCallback<Map<String, Object>>() {
        @Override
        public void onSuccess(Map<String, Object> map, String buzzLinkInviteCode) {
          // The channel is inferred from the handle's shape: a valid email address gives "email",
          // anything else "sms".
          boolean isEmail = StringHelper.isValidEmail(linkHandle);
          String userChannel = (isEmail ? "email" :  "sms");
          if (map != null) {
            LogHelper.error(TAG, "Found existing BUZZLINK inviteInfo for linkHandle: " + linkHandle + ", buzzLinkInviteCode: " + buzzLinkInviteCode);

            //this is an existing buzzLink invite record so just update the last of it and then send notification
            HashMap<String, Object> updateMap = new HashMap<>();
            updateMap.put("lastMessageId", message.getKey());
            map.put("lastMessageId", message.getKey());


            if (!map.containsKey("channel")) {
              updateMap.put("channel", userChannel);
            }

            if (!map.containsKey("auto")) {
              updateMap.put("auto", true);
            }

            if (!map.containsKey("invite")) {
              updateMap.put("invite", "BUZZLINK");
            }

            if (!map.containsKey("code")) {
              updateMap.put("code", buzzLinkInviteCode);
            }

            //update the buzzlink in database with last key of the message
            FirebaseDatabaseHelper.getBuzzLinkDBRef(buzzLinkInviteCode).updateChildren(updateMap);

            //now send notification content for buzzlink user
            sendNotificationForBuzzLinkUser(map, buzzLinkInviteCode);

          } else {
            LogHelper.error(TAG, "Did NOT FOUND existing BUZZLINK inviteInfo for linkHandle: " + linkHandle + ", buzzLinkInviteCode: " + buzzLinkInviteCode);

            //generate buzzlink with information and then send notification
            Gson gson = new GsonBuilder().create();
            // Serializing the recipient with Gson and reading it back as a Map turns its fields
            // into plain map entries that the invite record can store and extend.
            String userJSON = gson.toJson(mRecipient);
            Map<String, Object> userMap = new Gson().fromJson(userJSON, Map.class);

            userMap.put("fromConversationId", mConversationId);
            userMap.put("lastMessageId", message.getKey());

            if (!userMap.containsKey("channel")) {
              userMap.put("channel", userChannel);
            }

            if (!userMap.containsKey("auto")) {
              userMap.put("auto", true);
            }

            if (!userMap.containsKey("invite")) {
              userMap.put("invite", "BUZZLINK");
            }

            // The new record's code is only known after newBuzzLinkWithInfo finds an unused one,
            // so the invite is sent from its callback.
            newBuzzLinkWithInfo(userMap, new BuzzCallback<Map<String, Object>>() {
              @Override
              public void onSuccess(Map<String, Object> map, String buzzLinkInviteCode) {
                if (map != null) {
                  //now send notification content for buzzlink user
                  sendNotificationForBuzzLinkUser(map, buzzLinkInviteCode);
                }
              }

              @Override
              public void onFailure(String errorMsg) {
                LogHelper.error(TAG, "newBuzzLinkWithInfo : Failure creating BUZZLINK inviteInfo for linkHandle: "
                                        + linkHandle + ", error: " + errorMsg);
              }
            });
          }
        }

        @Override
        public void onFailure(String errorMsg) {
          LogHelper.error(TAG, "queryBuzzLinkInfo : Failure getting BUZZLINK inviteInfo for linkHandle: "
                                + linkHandle + ", error: " + errorMsg);
        }
      });

      return;
    }

    // Sound precedence: a sound set for this sender, then, in groups only, one set for this
    // conversation, then the recipient's default, then the built-in file. For example, no sender
    // sound but group sound "bell" in a group chat gives "bell"; the same settings in a one-to-one
    // chat fall through to the default.
    Sounds sounds = mRecipient.getSounds();
    if (sounds != null) {
      //check receipent user
      Map<String, String> userSounds = sounds.getUsers();
      if (userSounds != null && !userSounds.isEmpty()) { //check if specific notification sound set for user
        // The sender lookup runs for group chats too, so a sender-specific sound beats a group
        // sound.
        sound = userSounds.get(senderUserId);   //check for 1-to-1
        LogHelper.error(TAG, "buildAndSendMessagePush:: Specific notification sound for user = " + senderUserId + ", specific sound = " + sound);
        if (StringHelper.isEmptyOrNull(sound)) {
          sound = null;
        }
      }

      //check receipent group
      if (StringHelper.isEmptyOrNull(sound)) {
        if (mIsGroup) {
          Map<String, String> grpSounds = sounds.getGroups();
          if (grpSounds != null && !grpSounds.isEmpty()) { //check if specific notification sound set for group
            String grpSound = grpSounds.get(mConversationId);   //check for group
            LogHelper.error(TAG, "buildAndSendMessagePush:: Specific notification sound for group = " + mConversationId + ", specific sound = " + grpSound);
            if (!StringHelper.isEmptyOrNull(grpSound)) {
              sound = grpSound;
            }
          }
        }
      }

      //check if no specific notification sound is found
      if (StringHelper.isEmptyOrNull(sound)) {
        String preferredSound = sounds.getDefaults();  //check for preferred default
        LogHelper.error(TAG, "buildAndSendMessagePush:: No specific notification sound found so set to preferred sound = " + preferredSound);
        if (!StringHelper.isEmptyOrNull(preferredSound)) {
          sound = preferredSound;
        }
      }
    }

    //if still sound is null so set to default value
    if (StringHelper.isEmptyOrNull(sound)) {
      sound = "Buzz_Default.caf";
      LogHelper.error(TAG, "buildAndSendMessagePush:: Receipent has NO preferred sound so set to DEFAULT sound = " + sound);
    }
    else {
      LogHelper.error(TAG, "buildAndSendMessagePush:: Receipent has following preferred sound = " + sound);
    }

    try {
      String mediaUrl = message.getAttachment_url();
      // Video messages point the media URL at the thumbnail rather than the video attachment.
      if(message.getType().equals("video")){
        mediaUrl = message.getThumbnail();
      }
      String textBody = message.getText();
      // Empty text falls back to the meta field; a forwarded message with non-empty raw forward
      // text then overrides both.
      if (StringHelper.isEmptyOrNull(textBody) ) {
        textBody = message.getMeta();
      }

      // if we have forward text and its not an empty string then send the forward text
      if (message.isForwarded() && !StringHelper.isEmptyOrNull(message.getRawForwardText())) {
        textBody = message.getForwardText();
      }

      JSONObject dataObj = new JSONObject();

      dataObj.put("type", "BuzzChat");
      // Call messages get a title prefix, the BUZZVIDEO category and the call type; callType stays
      // null when the message has no call state.
      if (message.getType().equals("buzzvideo")) {
        mTitle = BUZZ_VIDEO_CALL_NOTIFY_TITLE_START + mTitle;
        CallState callState = message.getCallState();
        String callType = null;
        if (callState != null) {
          callType = callState.getType();
        }

        dataObj.put("category", "BUZZVIDEO");
        dataObj.put("callType", callType);
        dataObj.put("callTitle", mConversationTitle);

        // Only the "b2p" call type, matched without case, carries the conversation id as metaInfo.
        if (StringHelper.equalsIgnoreCase("b2p", callType)) {
          dataObj.put("metaInfo", mConversationId);
        }
      } else {
        dataObj.put("category", "DEFAULT");
      }
      dataObj.put("conversationTitle", mTitle);
      dataObj.put("conversationId", mConversationId);
      dataObj.put("messageId", message.getKey());
      dataObj.put("message", textBody);
      dataObj.put("attachment-url", mediaUrl);
      dataObj.put("sendingUserId", senderUserId);
      String senderName = mSelf.getFullName();
      dataObj.put("senderName", senderName);
      dataObj.put("receivingUserId", mRecipient.getId());
      // Sent as the strings "true" or "false" rather than a JSON boolean.
      dataObj.put("isGroup", mIsGroup ? "true" : "false");
      LogHelper.error(TAG, "XXXXXXXXXXXX NOTIFICATION PAY LOAD XXXXXXXXXXXX" + dataObj.toString());
      // Added after the log line, so the logged payload never shows the key.
      dataObj.put("cipherKey", cipherKey);

      Map<String, Object> notificationNodes = new HashMap<String, Object>();
      // With no devices map nothing is sent and nothing is logged.
      if (recipientDevices != null) {

        //iterate over each device, in case multiple devices are used by user
        Iterator iterator = recipientDevices.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, Device> entry = (Map.Entry<String, Device>) iterator.next();
          String key = entry.getKey();
          Device value = entry.getValue();

          LogHelper.error(TAG, "Device Key = " + key + ", Value = " + value);

          // Each device id maps to an object naming its device type, "unknown" when blank; a null
          // Device still gets an entry, as an empty object.
          Map<String, String> object = new HashMap<>();
          if (value != null) {
            String deviceType = value.getDevice();
            if (!StringHelper.isEmptyOrNull(deviceType)) {
              object.put("device", deviceType);
            }
            else {
              object.put("device", "unknown");
            }
          }

          notificationNodes.put(key, object);
        }

        sendPush(sound, dataObj, notificationNodes);
      }

    } catch (Exception e) {
      LogHelper.error(TAG, e.getMessage(), e);
    }
  }

  /**
   * Wraps the device map, title, fixed body text and sound into one request object; the data
   * payload is added after the log line, so it is not logged.
   */
  private void sendPush(String sound,
                        JSONObject data,
                        Map<String, Object> fcmTokens) {
    try {

      JSONObject params = new JSONObject();
      params.put("fcmTokens", new JSONObject(fcmTokens));
      params.put("title", mTitle);
      params.put("body", " sent a message");
      params.put("sound", sound);

      LogHelper.error(TAG, "sendPush:: >>>>>" + params);
      params.put("data", data);
      WebServiceManager.Companion.getINSTANCE().sendPushNotification(params);

    } catch (JSONException e) {
      LogHelper.error(TAG, e.getMessage(), e);
    }
  }

  private String BUZZ_VIDEO_CALL_NOTIFY_TITLE_START = "Buzz Video Call - ";
  /**
   * Delivers the invite for a link-handle recipient from an invite record map, using the
   * recipient's own fields wherever the map lacks a value.
   */
  private void sendNotificationForBuzzLinkUser(Map<String, Object> userMap, String buzzLinkInviteCode) {

    String userMsgId = mSelf.getId();
    String userMsgName = mSelf.getFullName();
    String userMsgEmail = mSelf.getEmail();

    String linkHandle = StringHelper.getValueFromMap(userMap, "buzzLinkHandle", mRecipient.getBuzzLinkHandle());
    String linkEmail = StringHelper.getValueFromMap(userMap, "email", mRecipient.getEmail());
    String linkChannel = StringHelper.getValueFromMap(userMap, "channel", null);
    boolean sendBuzzLinkEmail  = true;

    // A stored channel decides the route, and only "email" means email; without one the handle's
    // shape decides and the choice is written back into the map.
    if (!StringHelper.isEmptyOrNull(linkChannel)) {
      sendBuzzLinkEmail = StringHelper.equals(linkChannel, "email");
    }
    else {
      sendBuzzLinkEmail  = StringHelper.isValidEmail(linkHandle);
      userMap.put("channel", sendBuzzLinkEmail ? "email" : "sms");
    }

    String firstName = StringHelper.getValueFromMap(userMap, "fname", mRecipient.getFirstName());
    String fullName = StringHelper.getValueFromMap(userMap, "fullname", mRecipient.getFullName());
    String code = StringHelper.getValueFromMap(userMap, "code", null);

    boolean sendEmail = sendBuzzLinkEmail;   //send email or sms

    // Copies captured by the anonymous callback so its log lines report the route and address
    // used.
    boolean finalSendEmail = sendEmail;
    String finalEmail = linkEmail;

    // The callback only logs; success is logged only when a non-null response arrives.
    BuzzCallback buzzLinkSendBuzzCallback = new BuzzCallback<BaseResponse>() {
      @Override
      public void onSuccess(BaseResponse response, String msg) {
        if (response != null) {
          if (finalSendEmail) {
            LogHelper.error(TAG, "Successfully sent BUZZ LINK email to : " + fullName + ", email :" + finalEmail);
          } else {
            LogHelper.error(TAG, "Successfully sent SMS to name : " + firstName + ", number :" + linkHandle);
          }
        }
      }

      @Override
      public void onFailure(String error) {
        if (finalSendEmail) {
          LogHelper.error(TAG, "Failure sending BUZZ LINK email to : " + fullName + ", email :" + finalEmail);
        } else {
          LogHelper.error(TAG, "Error sending SMS to name : " + firstName + ", number :" + linkHandle);
        }
      }
    };

    // The email route sends the link code and both parties' names through a template; the SMS
    // route below embeds the code in a fixed text.
    if (sendEmail) {
      HashMap<Object, Object> map = new HashMap<>();
      map.put("name", fullName);
      map.put("email", linkEmail);
      map.put("code", code);
      map.put("fromName", userMsgName);
      map.put("fromEmail", userMsgEmail);
      map.put("principal", userMsgName);
      map.put("participant", fullName);

      UiHelper.sendEmailWithTemplate("YOUR_EMAIL_TEMPLATE_ID", fullName, linkEmail, map, userMsgId,
                                      buzzLinkSendBuzzCallback);
    }
    else {
      String message = String.format("Hi %1$s,\n\nI have sent a secure chat message with Buzz from Acme.\n\nSimply click on this link " +
                                        "https://messenger.example/link/%2$s to start the conversation.\n\nRegards,\n%3$s\n\n[via Buzz Secure " +
                                        "Messenger]", firstName, code, userMsgName);

      UiHelper.sendSMS(linkHandle, userMsgName, message, userMsgId, buzzLinkSendBuzzCallback);
    }
  }

  /**
   * Looks up invite records by handle and reports the first whose code is non-empty and whose
   * origin conversation equals conversationId, or onSuccess(null, null) when none matches.
   */
  private void queryBuzzLinkInfo(String buzzLinkHandle, String conversationId, BuzzCallback<Map<String, Object>> callback) {
    Query searchQuery = FirebaseDatabaseHelper.getBuzzLinkDBRef()
                            .orderByChild("buzzLinkHandle").equalTo(buzzLinkHandle);

    searchQuery.addValueEventListener(new ValueEventListener() {
      public void onDataChange(DataSnapshot dataSnapshot) {
        // Removing the listener on the first event makes this a one-shot read instead of a live
        // subscription.
        searchQuery.removeEventListener(this);
        LogHelper.error(TAG, "onDataChange :: " + dataSnapshot);

        boolean linkInfoFound = false;
        Object object = dataSnapshot.getValue();
        Map<String, Object> inviteInfo = null;
        String buzzLinkInviteCode = null;
        if (object != null) {

          // buzzLinkInviteCode is reassigned for every child, but it is passed on only when the
          // loop breaks on a match.
          for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

            try {
              inviteInfo = (Map<String, Object>) snapshot.getValue();

            } catch (Exception e) {
              LogHelper.error(TAG, e.getMessage(), e);
              inviteInfo = null;
            }

            if (inviteInfo != null) {
              String fromConversationId = StringHelper.getValueFromMap(inviteInfo, "fromConversationId", null);
              buzzLinkInviteCode = StringHelper.getValueFromMap(inviteInfo, "code", null);
              if (!StringHelper.isEmptyOrNull(buzzLinkInviteCode) && StringHelper.equals(conversationId, fromConversationId) ) {
                linkInfoFound = true;
                LogHelper.error(TAG, "FOUND existing BUZZLINK inviteInfo for linkHandle: " + buzzLinkHandle + ", inviteInfo: " + inviteInfo);
                break;
              }
            } else {
              buzzLinkInviteCode = null;
            }
          }
        }

        if (linkInfoFound) {
          LogHelper.error(TAG, "Found the BuzzLink invite code:" + buzzLinkInviteCode);
          if (callback != null) {
            callback.onSuccess(inviteInfo, buzzLinkInviteCode);
          }
        } else {
          // No match, an empty result or unreadable children all end here and are reported as
          // success with nulls, which leads the caller to create a new record.
          LogHelper.error(TAG, "Error in getting existing BUZZLINK inviteInfo for linkHandle: " + buzzLinkHandle);
          if (callback != null) {
            callback.onSuccess(null, null);
          }
        }
      }

      // Database errors are the only case reported through onFailure.
      public void onCancelled(DatabaseError databaseError) {
        searchQuery.removeEventListener(this);
        LogHelper.error(TAG, "onCancelled :: " + databaseError.getDetails());

        if (callback != null) {
          callback.onFailure(databaseError.getDetails());
        }
      }
    });
  }

  /**
   * Generates a random invite code and claims it only if no record exists under it, retrying with
   * a new code otherwise.
   */
  private void newBuzzLinkWithInfo(Map<String, Object>inviteInfo,
                                   BuzzCallback<Map<String, Object>> callback) {
    String inviteCode =  UiHelper.buildInviteCode();
    LogHelper.error(TAG, "newBuzzLinkWithInfo :: generated inviteCode : " + inviteCode);

    DatabaseReference inviteRef = FirebaseDatabaseHelper.getBuzzLinkDBRef(inviteCode);
    inviteRef.addValueEventListener(new ValueEventListener() {
      public void onDataChange(DataSnapshot dataSnapshot) {
        inviteRef.removeEventListener(this);
        LogHelper.error(TAG, "onDataChange :: " + dataSnapshot);

        // An empty snapshot means the code is free; the record is filled with referral, code and
        // type fields and stored under that code.
        if (dataSnapshot.getValue() == null){
          // Reference doesn't exist
          String intro = String.format("%s uses Buzz for real-time, HIPAA-secure communication and referred you to communicate via chat, video, phone calls and more.", mSelf.getFullName());
          inviteInfo.put("referredBy", mSelf.getId());
          inviteInfo.put("referredByName", mSelf.getFullName());
          inviteInfo.put("os", 3);
          inviteInfo.put("date", FirebaseDatabaseHelper.getServerTimeStamp());
          inviteInfo.put("code", inviteCode);
          inviteInfo.put("origin", "https://messenger.example");

          inviteInfo.put("action", "buzzLink");
          inviteInfo.put("type", "B2P");
          inviteInfo.put("intro", intro);
          inviteInfo.put("auto", true);     //to show the buzzlink auto generated

          // setValue is not awaited; the callback below runs before the write is confirmed.
          FirebaseDatabaseHelper.getBuzzLinkDBRef(inviteCode).setValue(inviteInfo);

          if (callback != null) {   //now send notification to buzzlink user for new buzzlink code
            callback.onSuccess(inviteInfo, inviteCode);
          }

        } else {
          // Reference already exists, generate an entirely new invite code and again try
          Map<String, Object> callbackMap = new HashMap<String, Object>();
          for (Map.Entry<String, Object> entry : inviteInfo.entrySet()) {
            callbackMap.put(entry.getKey(), entry.getValue());
          }

          newBuzzLinkWithInfo(callbackMap, callback);
        }
      }

      // Stops listening and passes the database error details to the caller.
      public void onCancelled(DatabaseError databaseError) {
        inviteRef.removeEventListener(this);
        LogHelper.error(TAG, "onCancelled :: " + databaseError.getDetails());
        if (callback != null) {
          callback.onFailure(databaseError.getDetails());
        }
      }
    });
  }
}
