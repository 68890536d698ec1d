/*
 * Builds Firebase Realtime Database locations for the app's data tree, each one derived from a
 * single static root reference by appending child keys named by the constants here. Most methods
 * only return a DatabaseReference or Query and touch no data. The exceptions are the video ringing
 * setters, which write values directly, the canned-message queries, which turn on keepSynced, and
 * getNewGroupKey, which generates a key. Helpers build on each other: group fields hang off
 * getGroupsDatabaseReference and user fields off getUserDatabaseReferenceOf, so a change to one of
 * those moves every dependent path. Several methods read ProfileManager.getUserId() at call time,
 * so they address whichever user is signed in when they are called.
 */
package com.telbeza.buzz.data;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import java.util.HashMap;

public class FirebaseDatabaseHelper {

    //Database key constants
    public static final String CONNECTED = "connected";
    public static final String REJECTED = "rejected";
    public static final String KEY_UPDATED = "updated";
    public static final String KEY_LAST_MESSAGE = "lastMessage";
    public static final String KEY_LAST_MESSAGE_INFO = "lastMessageInfo";
    public static final String KEY_TYPE = "type";
    public static final String KEY_READ = "read";
    public static final String KEY_BUZZ_GROUP = "buzzGroup";
    public static final String KEY_BUZZ_LINK = "buzzLink";
    public static final String KEY_RECALLED = "recalled";
    public static final String KEY_DELETED = "deleted";
    public static final String KEY_ADMIN_ORGANIZATION = "adminOrganization";
    public static final String KEY_ALLOW_CALLING_WITHOUT_BUZZPHONE = "allowCallingWithoutBuzzPhone";
    public static final String KEY_BACKUP_PRIVATE_KEY = "backupPrivateKey";
    public static final String KEY_BACKUP_PRIVATE_KEY_FORMAT = "backupPrivateKeyFormat";
    /**
     * The BuzzAuth keys are short child names used as they stand; KEY_BUZZAUTH_TYPE holds the same
     * string as KEY_TYPE.
     */
    public static final String KEY_BUZZAUTH_AUTHORIZE = "authorize";
    public static final String KEY_BUZZAUTH_CLEAR_BASE64_ENCODED_PRIVATE_KEY = "ck";
    public static final String KEY_BUZZAUTH_EMAIL = "e";
    public static final String KEY_BUZZAUTH_OS = "os";
    public static final String KEY_BUZZAUTH_PASSWORD = "p";
    public static final String KEY_BUZZAUTH_PIN = "pin";
    public static final String KEY_BUZZAUTH_PRIVATE_KEY = "k";
    public static final String KEY_BUZZAUTH_PRIVATE_KEY_FORMAT = "f";
    public static final String KEY_BUZZAUTH_TYPE = "type";
    public static final String KEY_BUZZ_ATTACHMENTS = "buzzAttachments";
    public static final String KEY_BUZZ_DICTATION = "buzzDictation";
    public static final String KEY_BUZZ_NEARBY = "buzzNearby";
    public static final String KEY_BUZZ_NUMBER_ALLOWED = "buzzNumberAllowed";
    public static final String KEY_BUZZ_ON_NET = "buzzOnNet";
    public static final String KEY_BUZZ_VIDEO = "buzzVideo";
    public static final String KEY_BY = "by";
    public static final String KEY_CALLER_IDS = "buzzCallerIds";
    public static final String KEY_CALLS = "calls";
    public static final String KEY_CAPTION_TAGS = "captionTags";
    public static final String KEY_CHANNEL_UNSUBSCRIBED = "channelsUnsubscribed";
    public static final String KEY_CREDENTIALS = "credentials";
    public static final String KEY_DATE = "date";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_EMAIL_VERIFIED = "emailVerified";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_FAVORITED_BY = "favoritedBy";
    public static final String KEY_FULLPICTURE = "full_picture";
    public static final String KEY_GROUPS = "groups";
    public static final String KEY_GROUP_NAME = "groupName";
    public static final String KEY_GUESTS = "guests";
    /**
     * KEY_INAPP_DEFAULT_FEATURES, KEY_SNOOZE_DEFAULT and KEY_CANNED_MESSAGES_DEFAULT all hold
     * "default"; each only has meaning under its own parent node.
     */
    public static final String KEY_INAPP_DEFAULT_FEATURES = "default";
    public static final String KEY_ISVALIDATED_MD = "isValidatedMD";
    public static final String KEY_LINKEDGROUPS = "linkedGroups";
    public static final String KEY_LINKED_TO_ORGANIZATION = "linkedToOrganization";
    public static final String KEY_MARQUEE = "marquee";
    public static final String KEY_MESSAGE_AUDIO_PATH = "audioPath";
    public static final String KEY_MESSAGE_CALL_STATE_DURATION = "duration";
    public static final String KEY_MESSAGE_CALL_STATE_STATUS = "status";
    public static final String KEY_MESSAGE_CIPHER = "cipher";
    public static final String KEY_MESSAGE_META = "meta";
    public static final String KEY_MESSAGE_RECORDING = "recording";
    public static final String KEY_MULTIPLE_NUMBERS_ALLOWED = "multipleNumbersAllowed";
    public static final String KEY_NAME = "name";
    public static final String KEY_NPI = "npi";
    public static final String KEY_ON = "on";
    public static final String KEY_ORGANIZATION = "organization";
    public static final String KEY_ORGANIZATIONS = "organizations";
    public static final String KEY_PASS_PHRASE_HINT_KEY = "passphraseHint";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_PRIVATE_KEY = "privateKey";
    public static final String KEY_PRIVATE_KEY_FORMAT = "privateKeyFormat";
    public static final String KEY_PUBLIC_KEY = "publicKey";
    public static final String KEY_PUSHES_DISABLED = "pushesDisabled";
    public static final String KEY_READ_BY = "readBy";
    public static final String KEY_READ_RECEIPT = "readReceipt";
    public static final String KEY_RECEIVE_PUSHES = "receivePushes";
    /**
     * KEY_RECENT_HIDDEN holds the same string as KEY_DELETED, so both constants address the same
     * child, and changing one without the other would split the data across two keys.
     */
    public static final String KEY_RECENT_HIDDEN = "deleted";
    public static final String KEY_REFERREDBY = "referredBy";
    public static final String KEY_SELFIE_THUMBNAIL = "selfieThumbnail";
    public static final String KEY_SELFIE_VIDEO = "selfieVideo";
    public static final String KEY_SHOW_ONLINE = "showOnline";
    public static final String KEY_SHOW_PREVENT_DISCOVERY = "preventDiscovery";
    public static final String KEY_SNOOZE = "snooze";
    public static final String KEY_SNOOZE_CALENDAR = "calendar";
    public static final String KEY_SNOOZE_TITLE = "title";
    public static final String KEY_SOUNDS = "sounds";
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_STORE_LOCALE = "storeLocale";
    public static final String KEY_TELINTA_USER = "telintaUser";
    public static final String KEY_TEXT = "text";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_USERS = "users";
    public static final String KEY_VERIFIED_PHONES = "buzzVerifiedPhones";
    public static final String KEY_WILL_RENEW = "willRenew";

    /**
     * Page sizes and limits are exported for callers that build queries on these references; this
     * class does not apply them itself.
     */
    public static final int RECENT_QUERY_LIMIT = 50;
    public static final int MEDIA_QUERY_LIMIT = 100;
    public static final int PAGE_SIZE_MESSAGES = 10;
    public static final int PAGE_SIZE_MEDIA_MESSAGES = 100;
    public static final int FIREBASE_FIRST_EVENT_THRESHOLD = 2500;
    public static final int FIREBASE_ADD_THRESHOLD = 100;

    /**
     * SEPARATOR joins several segments into one child() argument; Firebase treats a
     * slash-separated child path as nested levels, so "uid/global" descends two nodes.
     */
    private static final String SEPARATOR = "/";
    /**
     * The DICTIONARY_ names are top-level nodes directly under the root, except
     * DICTIONARY_CONNECTIONS, which is used as a child of a user node.
     */
    private static final String DICTIONARY_USERS = "User";
    private static final String DICTIONARY_GROUP = "Group";
    private static final String DICTIONARY_INVITES = "Invites";
    private static final String DICTIONARY_VIDEO = "Video";
    private static final String DICTIONARY_BUZZ_LINK = "BuzzLink";
    private static final String DICTIONARY_RINGING = "Ringing";
    private static final String DICTIONARY_CANNED_MESSAGES = "CannedMessages";
    private static final String DICTIONARY_REDEMPTIONS = "Redemptions";
    private static final String DICTIONARY_MESSAGES = "Messages";
    private static final String DICTIONARY_CIRCLES = "Circles";
    private static final String DICTIONARY_CONNECTIONS = "connections";
    private static final String DICTIONARY_BUZZAUTH = "BuzzAuth";
    private static final String DICTIONARY_BRANDING = "Branding";
    private static final String DICTIONARY_COMMUNICATION_PREFERENCES = "CommunicationPreferences";
    private static final String KEY_COMMUNICATION_DISABLED = "communicationDisabled";
    /**
     * Same value as the public KEY_TELINTA_USER; getUserTelintaUserDatabaseReference uses this
     * private copy.
     */
    private static final String KEY_TELINTAUSER = "telintaUser";
    private static final String KEY_MESSAGE_DATA = "data";
    private static final String KEY_MESSAGE_USER = "user";
    private static final String KEY_MESSAGE_CALL_STATE = "callState";
    /**
     * These public call-state field names sit under the callState node returned by
     * getMessageCallStateReference.
     */
    public static final String KEY_MESSAGE_CALL_STATE_TITLE = "title";
    public static final String KEY_MESSAGE_CALL_STATE_STATE = "state";

    /**
     * The responses node under an item of a message is shared by calendar responses and poll
     * responses.
     */
    private static final String KEY_MESSAGE_RESPONSES = "responses";

    private static final String DICTIONARY_USER_ORGANIZATIONS = "UserOrganizations";

    private static final String KEY_PAID_SUBSCRIPTIONS = "subscriptions";
    private static final String KEY_BUZZ_SUBSCRIPTIONS = "buzzSubscriptions";
    private static final String KEY_INVITE = "invite";
    private static final String KEY_FAVORITES = "favorites";
    private static final String KEY_FAVORITES_USERS = "users";
    private static final String KEY_FAVORITES_GROUPS = "groups";
    private static final String KEY_INAPP = "InApp";
    private static final String KEY_SNOOZE_DEFAULT = "default";
    private static final String KEY_CANNED_MESSAGES_DEFAULT = "default";
    private static final String KEY_CANNED_MESSAGES_GLOBAL = "global";

    private static final String DICTIONARY_USER_GROUPS = "UserGroups";

    public static final String KEY_INFO = "info";
    /**
     * Resolved once, when the class loads, through the default FirebaseDatabase instance. Any
     * configuration that must precede the instance's first use, such as enabling disk persistence,
     * has to run before this class is touched.
     */
    private static final DatabaseReference mRootReference = FirebaseDatabase.getInstance().getReference();

    /**
     * Reconnects the shared default instance, which affects every reference returned here and
     * every listener attached to them.
     */
    public static void goOnline() {
        FirebaseDatabase.getInstance().goOnline();
    }

    /**
     * Disconnects the shared instance; the Firebase client queues writes made while offline
     * locally until goOnline is called.
     */
    public static void goOffline() {
        FirebaseDatabase.getInstance().goOffline();
    }

    /**
     * The child argument may be a multi-segment path; the ringing setters pass whole formatted
     * paths through here.
     */
    private static DatabaseReference dictionaryReference(String child) {
        return mRootReference.child(child);
    }

    /**
     * Returns the placeholder that the server replaces with its own millisecond time when it is
     * written, so stored times do not depend on the device clock. It is typed Object so it fits
     * setValue and update maps.
     */
    public static Object getServerTimeStamp() {
        return ServerValue.TIMESTAMP;
    }

    /**
     * Messages/data/{messageId} holds message content addressed by id alone; call state, calendar
     * responses and poll responses are nested below it.
     */
    public static DatabaseReference getDataMessageReference(String messageId) {
        return dictionaryReference(DICTIONARY_MESSAGES).child(KEY_MESSAGE_DATA).child(messageId);
    }

    /**
     * Messages/user/{userId}/{conversationId} is one user's list for a conversation, with message
     * ids as children (see getUserMessagesReferenceForGivenMessage and
     * getRecallDatabaseReference).
     */
    public static DatabaseReference getUserMessageReference(String userId, String conversationId) {
        return dictionaryReference(DICTIONARY_MESSAGES).child(KEY_MESSAGE_USER).child(userId).child(conversationId);
    }

    public static DatabaseReference getUserReadReceiptReference(String userId) {
        // This literal equals KEY_READ_RECEIPT.
        return getUserDatabaseReferenceOf(userId).child("readReceipt");
    }

    public static DatabaseReference getUserDevicesReference(String userId) {
        return getUserDatabaseReferenceOf(userId).child("devices");
    }

    // Conversation Entity reference
    public static DatabaseReference getConversationsRootDBRef() {
        // Conversations is the root node; the conversation helpers below repeat this literal.
        return dictionaryReference("Conversations");
    }

    // Conversation Entity reference
    public static DatabaseReference getConversationsDBRef(String conversationId) {
        return dictionaryReference("Conversations").child(conversationId);
    }

    //Conversation's organization reference
    public static DatabaseReference getConversationsOrganizationsDBRef(String conversationId) {
        // "organizations" matches KEY_ORGANIZATIONS.
        return getConversationsDBRef(conversationId).child("organizations");
    }

    //users organizations relationship db ref
    public static DatabaseReference getUserOrganizationsDBRef(String organizationId){
        // UserOrganizations is keyed by organization id here, not by user id.
        return dictionaryReference(DICTIONARY_USER_ORGANIZATIONS).child(organizationId);
    }

    //org fields:
    public static final String KEY_GROUP_MANAGERS = "managers";
    public static final String KEY_GROUP_MEMBERS = "groupMembers";
    public static final String KEY_ADMIN = "admin";
    public static final String KEY_ISORGANIZATION = "isOrganization";
    public static final String KEY_BROADCASTGROUP = "broadcastGroup";
    public static final String KEY_DELETED_MEMBERS = "deletedMembers";
    public static final String KEY_VALIDATED_MEMBERS = "validatedMembers";
    public static final String KEY_VERIFICATION_REQUESTED = "verificationRequested";

    /**
     * Group/{groupId}/isOrganization; each helper below adds one field key to the same group node.
     */
    public static DatabaseReference getIsOrganizationGroupDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_ISORGANIZATION);
    }

    public static DatabaseReference getOrgPendingVerificationDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_VERIFICATION_REQUESTED);
    }

    public static DatabaseReference getOrgValidatedMembersDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_VALIDATED_MEMBERS);
    }

    public static DatabaseReference getOrgDeletedMembersDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_DELETED_MEMBERS);
    }

    public static DatabaseReference getGroupManagersDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_GROUP_MANAGERS);
    }

    public static DatabaseReference getGroupMembersDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_GROUP_MEMBERS);
    }

    public static DatabaseReference getGroupAdminDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_ADMIN);
    }

    public static DatabaseReference getGroupBroadcastDBRef(String groupId){
        return getGroupsDatabaseReference(groupId).child(KEY_BROADCASTGROUP);
    }

    public static DatabaseReference getRecentDatabaseReference(String userId) {
        // Recents/{userId}; getRecentDatabaseReferenceForUser adds a recent id below it.
        DatabaseReference recentsDictRef = dictionaryReference("Recents");
        return recentsDictRef.child(userId);
    }

    public static DatabaseReference getRecentDatabaseReferenceForUser(String userId, String recentId) {
        return getRecentDatabaseReference(userId).child(recentId);
    }

    public static DatabaseReference getFavoriteUsersDatabaseReference(String userId){
        // User/{userId}/favorites/users; getFavoriteGroupsDatabaseReference returns its groups
        // sibling.
        return dictionaryReference(DICTIONARY_USERS).child(userId).child(KEY_FAVORITES).child(KEY_FAVORITES_USERS);
    }

    public static DatabaseReference getSnoozeDatabaseReference(String userId){
        // User/{userId}/snooze, a literal equal to KEY_SNOOZE; the three helpers below add users,
        // groups and default to it.
        return dictionaryReference(DICTIONARY_USERS).child(userId).child("snooze");
    }

    public static DatabaseReference getSnoozeUsersDatabaseReference(String userId){
        return getSnoozeDatabaseReference(userId).child("users");
    }

    public static DatabaseReference getSnoozeGroupsDatabaseReference(String userId){
        return  getSnoozeDatabaseReference(userId).child("groups");
    }

    public static DatabaseReference getSnoozeDefaultDatabaseReference(String userId){
        return getSnoozeDatabaseReference(userId).child(KEY_SNOOZE_DEFAULT);
    }

    public static DatabaseReference getFavoriteGroupsDatabaseReference(String userId){
        return dictionaryReference(DICTIONARY_USERS).child(userId).child(KEY_FAVORITES).child(KEY_FAVORITES_GROUPS);
    }

    public static DatabaseReference getUsersDatabaseReference() {
        return dictionaryReference(DICTIONARY_USERS);
    }

    public static DatabaseReference getUserDatabaseReferenceOf(String userId) {
        return dictionaryReference(DICTIONARY_USERS).child(userId);
    }

    public static DatabaseReference getCirclesDatabaseReference(String userId) {
        return dictionaryReference(DICTIONARY_CIRCLES).child(userId);
    }

    private static DatabaseReference getGroupsDictionaryReference() {
        return dictionaryReference(DICTIONARY_GROUP);
    }

    public static DatabaseReference getGroupsDatabaseReference(String groupId) {
        return getGroupsDictionaryReference().child(groupId);
    }

    /**
     * Group/{groupId}/groupMembers/{memberId} addresses a single member entry; the
     * validatedMembers and verificationRequested helpers below follow the same pattern.
     */
    public static DatabaseReference getGroupsMembersDatabaseReference(String groupId, String memberId) {
        return getGroupMembersDBRef(groupId).child(memberId);
    }

    public static DatabaseReference getGroupValidatedMembersDatabaseReference(String groupId, String memberId) {
        return getOrgValidatedMembersDBRef(groupId).child(memberId);
    }

    public static DatabaseReference getGroupVerificationRequestedDatabaseReference(String groupId, String memberId) {
        return getOrgPendingVerificationDBRef(groupId).child(memberId);
    }

    /**
     * UserGroups/{userId} is a separate top-level node from the Group dictionary.
     */
    public static DatabaseReference getUserGroupsDatabaseReference(String userId) {
        return dictionaryReference(DICTIONARY_USER_GROUPS).child(userId);
    }

    public static String getNewGroupKey() {
        // push() only generates a unique, time-ordered key on the client and writes nothing, so
        // the group node exists only once a caller writes to Group/{key}.
        return getGroupsDictionaryReference().push().getKey();
    }

    public static DatabaseReference getUserPresence(String userId) {
        // User/{userId}/connections, the node named by DICTIONARY_CONNECTIONS.
        return getUserDatabaseReferenceOf(userId).child(DICTIONARY_CONNECTIONS);
    }

    public static DatabaseReference getLastOnlineReference(String userId){
        return getUserDatabaseReferenceOf(userId).child("lastonline");
    }

    public static DatabaseReference getInvitesDatabaseReference() {
        return dictionaryReference(DICTIONARY_INVITES);
    }

    /**
     * The no-argument overload addresses the whole Invites node and this one a single invite by
     * id; getVideoInvitesDBRef and getBuzzLinkDBRef follow the same pair pattern.
     */
    public static DatabaseReference getInvitesDatabaseReference(String invitesId) {
        return getInvitesDatabaseReference().child(invitesId);
    }

    public static DatabaseReference getVideoInvitesDBRef() {
        return dictionaryReference(DICTIONARY_VIDEO);
    }

    public static DatabaseReference getVideoInvitesDBRef(String sessionId) {
        return getVideoInvitesDBRef().child(sessionId);
    }

    public static DatabaseReference getBuzzLinkDBRef() {
        return dictionaryReference(DICTIONARY_BUZZ_LINK);
    }

    public static DatabaseReference getBuzzLinkDBRef(String sessionId) {
        return getBuzzLinkDBRef().child(sessionId);
    }

    /**
     * Updates one user's ringing entry for a session. Nothing is written unless uid and sessionId
     * are non-empty; state is written only when it is non-empty, while the active flag is written
     * every time. Example: uid "u1", session "s9", state "joined" and false give
     * Ringing/u1/s9/state = "joined" and Ringing/u1/active/s9 = false. The two setValue calls are
     * separate writes, not one atomic update.
     */
    public static void setVideoCallJoinOrDelayedRingingState(String uid, String sessionId, String state, boolean false_to_stop_ringing) {
        if (!StringHelper.isEmptyOrNull(uid) && !StringHelper.isEmptyOrNull(sessionId)) {

            if (!StringHelper.isEmptyOrNull(state)) {
                dictionaryReference(String.format("%1$s/%2$s/%3$s/state", DICTIONARY_RINGING, uid, sessionId)).setValue(state);
            }

            // Active flags are grouped per user under active/, apart from the per-session nodes,
            // so a listener on Ringing/{uid}/active sees every session for that user.
            dictionaryReference(String.format("%1$s/%2$s/active/%3$s", DICTIONARY_RINGING, uid, sessionId)).setValue(false_to_stop_ringing);
        }
    }

    /**
     * Starts ringing on the callee's node, keyed by to rather than from, and requires all three
     * ids to be non-empty. Three independent writes set from, state "ringing" and active true, so
     * a listener may see them arrive one at a time.
     */
    public static void setVideoCallStartRingingState(String from, String sessionId, String to) {
        if (!StringHelper.isEmptyOrNull(from) && !StringHelper.isEmptyOrNull(sessionId) && !StringHelper.isEmptyOrNull(to)) {
            dictionaryReference(String.format("%1$s/%2$s/%3$s/from", DICTIONARY_RINGING, to, sessionId)).setValue(from);
            dictionaryReference(String.format("%1$s/%2$s/%3$s/state", DICTIONARY_RINGING, to, sessionId)).setValue("ringing");
            dictionaryReference(String.format("%1$s/%2$s/active/%3$s", DICTIONARY_RINGING, to, sessionId)).setValue(true);
        }
    }

    /**
     * Rings each member key of the group except the caller, through the single-callee overload.
     * Example: members a, b and c with from "a" ring b and c, with three writes each. group and
     * its member map are dereferenced without checks, so both must be non-null.
     */
    public static void setVideoCallStartRingingState(String from, String sessionId, Group group) {
        if (!StringHelper.isEmptyOrNull(from) && !StringHelper.isEmptyOrNull(sessionId)) {
            HashMap<String, String> mebmers = group.getGroupMembers();
            if (!mebmers.isEmpty()) {
                for (String to : mebmers.keySet()) {
                    if (!to.equals(from)) {
                        setVideoCallStartRingingState(from, sessionId, to);
                    }
                }
            }
        }
    }

    public static DatabaseReference getRedemptionsDatabaseReference() {
        return dictionaryReference(DICTIONARY_REDEMPTIONS);
    }

    public static DatabaseReference getRedemptionsDatabaseReference(String userId) {
        return getRedemptionsDatabaseReference().child(userId);
    }

    /**
     * keepSynced(true) keeps this node cached on the device and synced even when no listener is
     * attached, and it is reapplied on each call. The query keeps only children whose value is
     * exactly true, so entries set to false are hidden without being deleted. subChild may hold
     * several segments joined by SEPARATOR.
     */
    private static Query getCannedMessagesDatabaseReference(String subChild) {
        DatabaseReference ref = dictionaryReference(DICTIONARY_CANNED_MESSAGES).child(subChild);
        ref.keepSynced(true);
        return ref.orderByValue().equalTo(true);
    }

    public static Query getDefaultCannedMessagesDatabaseReference() {
        // CannedMessages/default, which does not depend on the signed-in user.
        return getCannedMessagesDatabaseReference(KEY_CANNED_MESSAGES_DEFAULT);
    }

    public static Query getPublicCannedMessagesDatabaseReference() {
        // CannedMessages/{currentUserId}/global.
        return getCannedMessagesDatabaseReference(ProfileManager.getUserId() + SEPARATOR + KEY_CANNED_MESSAGES_GLOBAL);
    }

    public static Query getPrivateCannedMessagesDatabaseReference(String folder) {
        // folder becomes a child name under the current user's canned messages.
        return getCannedMessagesDatabaseReference(ProfileManager.getUserId() + SEPARATOR + folder);
    }

    public static Query getOrgCannedMessagesDatabaseReference(String orgId) {
        // CannedMessages/{orgId}/global, the same layout as a user's global folder.
        return getCannedMessagesDatabaseReference(orgId + SEPARATOR + KEY_CANNED_MESSAGES_GLOBAL);
    }

    public static DatabaseReference getUserTelintaUserDatabaseReference(String userId) {
        return getUserDatabaseReferenceOf(userId).child(KEY_TELINTAUSER);
    }

    public static DatabaseReference getMessageCallStateReference(String messageId, String callInitiatorUID) {
        // Messages/data/{messageId}/{callInitiatorUID}/callState; call data is keyed by the
        // initiator under the message node.
        return getDataMessageReference(messageId).child(callInitiatorUID).child(KEY_MESSAGE_CALL_STATE);
    }

    public static DatabaseReference getPaidBuzzSubscriptionDBRef() {
        // These three methods address the signed-in user's node; subscriptions and
        // buzzSubscriptions are separate children.
        return getUserDatabaseReferenceOf(ProfileManager.getUserId()).child(KEY_PAID_SUBSCRIPTIONS);
    }

    public static DatabaseReference getBuzzSubscriptionDatabaseReference() {
        return getUserDatabaseReferenceOf(ProfileManager.getUserId()).child(KEY_BUZZ_SUBSCRIPTIONS);
    }

    public static DatabaseReference getUserInviteCodeDatabaseReference() {
        return getUserDatabaseReferenceOf(ProfileManager.getUserId()).child(KEY_INVITE);
    }

    public static DatabaseReference getRecallDatabaseReference(Conversation conversation) {
        // Points at the recalled flag of the conversation's last message in the signed-in user's
        // own message list, so it reaches only this user's entry and only the last message.
        return getUserMessageReference(ProfileManager.getUserId(), conversation.getConversationId()).child(conversation.getLastMessageId()).child("recalled");
    }

    public static DatabaseReference getUserMessagesReferenceForGivenMessage(String messageId, String userId, String conversationId) {
        return getUserMessageReference(userId, conversationId).child(messageId);
    }

    public static Query getInviteEmailDatabaseReference(String email) {
        // Filters Invites on the email child; equalTo matches the exact string, so any difference
        // in case or formatting produces no match.
        return getInvitesDatabaseReference().orderByChild(KEY_EMAIL).equalTo(email);
    }

    public static Query getInvitePhoneDatabaseReference(String phone) {
        return getInvitesDatabaseReference().orderByChild(KEY_PHONE).equalTo(phone);
    }

    public static DatabaseReference getCalendarResponseDatabaseReference(String calendarId, String responseId) {
        // Messages/data/{calendarId}/{responseId}/responses/{currentUserId} holds one response
        // slot per user, so writing again replaces the earlier response.
        return getDataMessageReference(calendarId).child(responseId).child(KEY_MESSAGE_RESPONSES).child(ProfileManager.getUserId());
    }

    public static DatabaseReference getBuzzAuthDictionaryReference() {
        return dictionaryReference(DICTIONARY_BUZZAUTH);
    }

    public static DatabaseReference getBuzzAuthDatabaseReference(String keyHash) {
        // BuzzAuth/{keyHash}, with the hash supplied by the caller.
        return getBuzzAuthDictionaryReference().child(keyHash);
    }

    public static DatabaseReference getCommunicationPreferencesDictionaryReference(){
        return dictionaryReference(DICTIONARY_COMMUNICATION_PREFERENCES);
    }

    public static DatabaseReference getUserCommunicationPreferences(String userId, String entityType, String preferenceType){
        // Stored under the user node's communicationDisabled child, not under the
        // CommunicationPreferences dictionary above.
        return getUserDatabaseReferenceOf(userId).child(KEY_COMMUNICATION_DISABLED).child(entityType).child(preferenceType);
    }

    public static DatabaseReference getBrandInfoDatabaseReference() {
        return dictionaryReference(DICTIONARY_BRANDING);
    }

    public static DatabaseReference getInAppConfigDatabaseReference() {
        // Config/InApp.
        return dictionaryReference("Config").child(KEY_INAPP);
    }

    public static DatabaseReference getMessagePollResponse(String messageId, String questionId, String trimmedInfo) {
        // trimmedInfo is used as a child key, so it must follow Firebase key rules (no '.', '#',
        // '$', '[' or ']'), and a '/' in it would add another level. Responses with the same text
        // share one child.
        return getDataMessageReference(messageId).child(questionId).child(KEY_MESSAGE_RESPONSES).child(trimmedInfo);
    }

}
