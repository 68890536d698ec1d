/*
 * Holds one user profile as read from and written to the Firebase Realtime Database, where
 * @PropertyName sets the stored key and @Exclude keeps computed getters and local state out of the
 * record. A profile comes either from the mapper, through the no-argument constructor and setters,
 * or from a signed-in FirebaseUser through parse, which also applies default privacy and
 * notification settings. The name getters fill empty name fields from one another and from the
 * full name, and write the results back into the fields. All feature checks go through
 * getCurrentValidSubscriptions, which rebuilds the merged flag map on every call from profile
 * flags, active paid and organization subscriptions and the in-app free features. Equality and
 * hashing use the id alone.
 */
package com.telbeza.buzz.models;

import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.inapp.utils.InAppUtils;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.io.Serializable;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"WeakerAccess", "unused", "unchecked", "rawtypes"})
public class User implements Serializable {

    // String values for showOnline, readReceipt, receivePushes and preventDiscovery; checks such
    // as isReadReceiptOff match them exactly, so any other spelling counts as neither.
    public static final String ON = "ON", OFF = "OFF";

    // Boxed, so a record without these keys leaves them null; the explicit null applies only to
    // privateKeyFormat and matches the default of both.
    private Integer backupPrivateKeyFormat, privateKeyFormat = null;
    private long emailVerificationRequested;
    private int os;
    private Boolean debug;
    private boolean emailVerified;
    // preventDiscovery starts as OFF even under the no-argument constructor, so a stored record
    // without that key still reads as OFF; the other settings here start as null.
    private String id, userFireId, email, fullPicture, fullName, picture, readReceipt, buzzPhone, receivePushes,
            privateKey, backupPrivateKey, publicKey, thumbnail, preventDiscovery = OFF, showOnline;
    // fname, lname and their lower-case forms may be stored empty; the name getters derive them
    // from each other or from fullName on first read.
    private String info, organization, lname, fname, lastNameLower, firstNameLower, phone;
    // Selects which free-feature set getBaseFeatures applies; a null locale falls through to the
    // default set.
    @PropertyName("storeLocale")
    private String storeLocale;
    // Typed Object, so it holds whatever the stored value deserializes to; lastOnlinetimestamp
    // assumes it is a Long.
    private Object lastonline;
    private Map<String, Device> devices;
    private Map<String, Connection> connections;

    private PushesDisabled pushesDisabled;
    private Sounds sounds;
    private Snooze snooze;

    // Local state only, set through setFavorite; @Exclude keeps it out of the stored record.
    @Exclude
    private boolean isFavorite = false;
    // transient, as Gson copies of the user (the BuzzLink invite record) would turn the key's
    // modulus into an infinite number.
    @Exclude
    private transient PublicKey mPublicKey;
    private CallsConfig calls;
    @PropertyName("buzzLinkHandle")
    private String buzzLinkHandle;
    // Its status takes part in checkVideoSessionsSubscriptions when no subscription flag grants
    // video.
    private Npi npi;
    @PropertyName("buzzSubscriptions")
    private BuzzSubscriptions buzzSubscriptions;
    @PropertyName("subscriptions")
    private Map<String, Map<String, Object>> subscriptions;
    @PropertyName("wallet")
    private Map<String, Map<String, Object>> wallet;
    @PropertyName("Branding")
    private String branding;
    @PropertyName("invite")
    private String invite;
    @PropertyName("channelInfo")
    private Map<String, Object> channelInfo;
    @PropertyName("channelsUnsubscribed")
    private ChannelsUnsubscribed channelsUnsubscribed;
    @PropertyName("buzzLinkUser")
    private boolean buzzLinkUser;
    private String passphraseHint;
    private TelintaUser telintaUser;
    private ArrayList<CallerId> buzzCallerIds;
    private ArrayList<BuzzVerifiedPhone> buzzVerifiedPhones;
    private Credentials credentials;

    // Needed by the Firebase mapper, which builds the object through a public no-argument
    // constructor before calling the setters.
    public User() {
        //Default Constructor
    }

    // Keeps userFireId equal to id for profiles built from a bare identifier.
    public User(String id) {
        this.setId(id);
        this.setUserFireId(id);
    }

    // Used by parse. A null picture or name leaves that field null; the email verification request
    // time is set to now in milliseconds, and a new profile starts with online status, read
    // receipts and pushes ON and discovery prevention OFF.
    private User(String id, Uri pictureUri, String email, String name) {
        this.id = id;
        this.userFireId = id;
        this.email = email;
        if (pictureUri != null) this.fullPicture = pictureUri.toString();
        if (name != null) this.fullName = name;
        this.emailVerificationRequested = System.currentTimeMillis();
        this.setShowOnline(ON);
        this.setReadReceipt(ON);
        this.setEmailVerified(false);
        this.setReceivePushes(ON);
        this.setPreventDiscovery(OFF);
    }

    public Map<String, Connection> getConnections() {
        return connections;
    }

    // user must be non-null; its uid becomes both id and userFireId.
    public static User parse(FirebaseUser user) {
        return new User(user.getUid(), user.getPhotoUrl(), user.getEmail(), user.getDisplayName());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // Falls back to id when no separate Firebase id was stored, so callers get a value whenever id
    // is set.
    public String getUserFireId() {
        return userFireId == null ? id : userFireId;
    }

    public void setUserFireId(String userFireId) {
        this.userFireId = userFireId;
    }

    public Map<String, Device> getDevices() {
        return this.devices;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getEmailVerificationRequested() {
        return emailVerificationRequested;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }


    // @PropertyName on both accessors stores the value under full_picture instead of the Java
    // property name.
    @PropertyName("full_picture")
    public String getFullPicture() {
        return fullPicture;
    }

    @PropertyName("full_picture")
    public void setFullPicture(String fullPicture) {
        this.fullPicture = fullPicture;
    }

    // Stored under fullname; the name getters and getShortName derive their fallbacks from this
    // value.
    @PropertyName("fullname")
    public String getFullName() {
        return fullName;
    }

    @PropertyName("fullname")
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    // Derives and caches fname on first read: first from the stored lower-case form, title-cased,
    // then, if that left it empty, from the first name taken out of fullName. Because the mapper
    // reads through this getter, the derived value is what gets stored under fname.
    @PropertyName("fname")
    public String getFirstName() {
        if (StringHelper.isEmptyOrNull(fname)) {
            if (firstNameLower != null) {
                fname = StringHelper.toTitleCase(firstNameLower);
            }
            if (StringHelper.isEmptyOrNull(fname) && fullName != null) {
                fname = StringHelper.getFirstName(fullName);
            }
        }
        return fname;
    }

    @PropertyName("fname")
    public void setFirstName(String firstName) {
        this.fname = firstName;
    }

    // The assignment inside the condition copies fname, lower-cased, into firstNameLower; only if
    // that is still empty does it fall back to fullName. It reads the fname field, not
    // getFirstName, so the derivation in getFirstName is not triggered.
    @PropertyName("fname_lwr")
    public String getFirstNameLower() {
        if (StringHelper.isEmptyOrNull(firstNameLower)) {
            if (StringHelper.isEmptyOrNull(firstNameLower = this.fname != null ? this.fname.toLowerCase() : null)) {
                firstNameLower = this.fullName != null ? StringHelper.getFirstName(this.fullName).toLowerCase() : null;
            }
        }
        return firstNameLower;
    }

    @PropertyName("fname_lwr")
    public void setFirstNameLower(String firstNameLower) {
        this.firstNameLower = firstNameLower;
    }

    // Same order as getFirstName: title-cased lname_lwr first, then the last name taken out of
    // fullName, cached into lname.
    @PropertyName("lname")
    public String getLastName() {
        if (StringHelper.isEmptyOrNull(lname)) {
            if (lastNameLower != null) {
                lname = StringHelper.toTitleCase(lastNameLower);
            }
            if (StringHelper.isEmptyOrNull(lname) && fullName != null) {
                lname = StringHelper.getLastName(fullName);
            }
        }
        return lname;
    }

    @PropertyName("lname")
    public void setLastName(String lastName) {
        this.lname = lastName;
    }

    // The && short-circuits: the inner assignment runs only when lastNameLower is empty, setting
    // it from lname lower-cased, and fullName is used only if that result is empty too.
    @PropertyName("lname_lwr")
    public String getLastNameLower() {
        if (StringHelper.isEmptyOrNull(lastNameLower) && StringHelper.isEmptyOrNull(lastNameLower = this.lname != null ? this.lname.toLowerCase() : null)) {
            lastNameLower = this.fullName != null ? StringHelper.getLastName(this.fullName).toLowerCase() : null;
        }
        return lastNameLower;
    }

    @PropertyName("lname_lwr")
    public void setLastNameLower(String lastNameLower) {
        this.lastNameLower = lastNameLower;
    }

    public Object getLastonline() {
        return lastonline;
    }

    public void setLastonline(Object lastonline) {
        this.lastonline = lastonline;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getBackupPrivateKey() {
        return backupPrivateKey;
    }

    public Integer getBackupPrivateKeyFormat() {
        return backupPrivateKeyFormat;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public Integer getPrivateKeyFormat() {
        return privateKeyFormat;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    // Returns null when the stored record has no debug key, so callers that unbox it need a null
    // check; setDebug accepts only a primitive.
    public Boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setPrivateKeyFormat(Integer privateKeyFormat) {
        this.privateKeyFormat = privateKeyFormat;
    }

    // Splits on single spaces and keeps the first piece: "Red Fox" gives "Red", a null or empty
    // name gives "User", and a name starting with a space gives an empty string.
    @Exclude
    public String getShortName() {
        //First word of the full name, or a generic fallback
        return (!StringHelper.isEmptyOrNull(fullName) ? fullName.split(" ")[0] : "User");
    }

    // Two objects with different names or settings but the same id are equal; a non-User argument,
    // including null, is never equal.
    @Override
    public boolean equals(Object otherUser) {
        //Map Profile Objects against the Unique Identifier
        if (otherUser instanceof User) {
            return StringHelper.equals(id, ((User) otherUser).getId());
        }
        return false;
    }

    // Consistent with equals because it also uses only id; a null id hashes to -1.
    @Override
    public int hashCode() {
        //Hash on the unique identifier only
        return id == null ? -1 : id.hashCode();
    }

    // Prints the private key only as [hidden] or null, and leaves the backup private key and both
    // key formats out entirely.
    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", userFireId='" + userFireId + '\'' +
                ", npi='" + npi + '\'' +
                ", devices=" + devices +
                ", email='" + email + '\'' +
                ", emailVerificationRequested='" + emailVerificationRequested + '\'' +
                ", emailVerified='" + emailVerified + '\'' +
                ", fullPicture='" + fullPicture + '\'' +
                ", fullName='" + fullName + '\'' +
                ", lastonline='" + lastonline + '\'' +
                ", picture='" + picture + '\'' +
                ", privateKey='" + (privateKey != null ? "[hidden]" : null) + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", readReceipt='" + readReceipt + '\'' +
                ", receivePushes='" + receivePushes + '\'' +
                ", showOnline='" + showOnline + '\'' +
                ", preventDiscovery='" + preventDiscovery + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", phone='" + phone + '\'' +
                ", buzzPhone='" + buzzPhone + '\'' +
                ", telintaUser='" + (telintaUser != null ? telintaUser.toString() : "User is not setup for Buzz calls.") + '\'' +
                ", snooze='" + (snooze != null ? snooze.toString() : "Custom Snooze not set by user") + '\'' +
                ", buzzCallerIds='" + buzzCallerIds + '\'' +
                ", buzzSubscriptions='" + buzzSubscriptions + '\'' +
                ", buzzVerifiedPhones='" + buzzVerifiedPhones + '\'' +
                ", calls='" + calls + '\'' +
                ", channelInfo='" + channelInfo + '\'' +
                '}';
    }

    // Holds the parsed key beside the stored string form; setPublicKey does not touch this field,
    // so callers must keep the two in step.
    @Exclude
    public PublicKey getPublicKeyObject() {
        return mPublicKey;
    }

    @Exclude
    public void setPublicKeyObject(PublicKey publicKey) {
        this.mPublicKey = publicKey;
    }

    // Casts lastonline directly: a null value throws NullPointerException on unboxing, and any
    // type other than Long throws ClassCastException.
    @Exclude
    public long lastOnlinetimestamp() {
        return (Long) this.lastonline;
    }

    @PropertyName("buzzLinkUser")
    public boolean isBuzzLinkUser() {
        return buzzLinkUser;
    }

    @PropertyName("buzzLinkUser")
    public void setBuzzLinkUser(boolean buzzLinkUser) {
        this.buzzLinkUser = buzzLinkUser;
    }

    @PropertyName("buzzLinkHandle")
    public String getBuzzLinkHandle() {
        return buzzLinkHandle;
    }

    @PropertyName("buzzLinkHandle")
    public void setBuzzLinkHandle(String buzzLinkHandle) {
        this.buzzLinkHandle = buzzLinkHandle;
    }


    public Npi getNpi() {
        return npi;
    }

    public void setNpi(Npi npi) {
        this.npi = npi;
    }

    @PropertyName("buzzSubscriptions")
    public BuzzSubscriptions getBuzzSubscriptions() {
        return buzzSubscriptions;
    }

    @PropertyName("buzzSubscriptions")
    public void setBuzzSubscriptions(BuzzSubscriptions buzzSubscriptions) {
        this.buzzSubscriptions = buzzSubscriptions;
    }

    // Exposes the subscriptions key under a different Java name; getCurrentValidSubscriptions
    // reads the field directly rather than through this getter.
    @PropertyName("subscriptions")
    public Map<String, Map<String, Object>> getPaidSubscriptions() {
        return subscriptions;
    }

    @PropertyName("subscriptions")
    public void setPaidSubscriptions(Map<String, Map<String, Object>> subscriptions) {
        this.subscriptions = subscriptions;
    }

    // Chooses the free-feature flags from the in-app config: the entry for storeLocale if present,
    // else the default entry, else an empty map. With storeLocale fr and only a default entry, the
    // default flags are returned.
    @Exclude
    private Map<String, Boolean> getBaseFeatures() {
        InAppConfig inApp = InAppUtils.INSTANCE.getInAppConfig();
        if (inApp != null) {
            HashMap<String, HashMap<String, Boolean>> freeFeatures = inApp.getFreeFeatures();
            if (freeFeatures != null && this.storeLocale != null && freeFeatures.get(this.storeLocale) != null) {
                return freeFeatures.get(this.storeLocale);
            }
            if (freeFeatures != null && freeFeatures.get("default") != null) {
                return freeFeatures.get("default");
            }
        }
        return new HashMap<>();
    }

    // Builds the effective feature flags in three layers: the profile's buzzSubscriptions flags,
    // then an OR over each active paid or organization subscription, then the base features, put
    // last so they replace any computed flag of the same name, even turning true into false. The
    // result is a ConcurrentHashMap, which rejects null values, so each flag put here must be
    // non-null.
    @Exclude
    private Map<String, Boolean> getCurrentValidSubscriptions() {
        Map<String, Boolean> currentSub = new ConcurrentHashMap<>();
        // user subscription
        boolean adminOfOrganization = false;
        boolean allowCallingWithoutBuzzNumber = false;
        boolean buzzNumberAllowed = false;
        boolean buzzVideoAllowed = false;
        boolean buzzLinkAllowed = false;
        boolean isValidatedMD = false;
        boolean multipleNumbersAllowed = false;
        Boolean buzzFlowFull = false, buzzFlowCollaborate = false, buzzFlowEdit = false, buzzFlowOffice = false, buzzFlowView = false;


        // Profile flags seed the result; adminOfOrganization and isValidatedMD come only from
        // here, since the paid loop below never changes them.
        if (buzzSubscriptions != null) {
            adminOfOrganization = buzzSubscriptions.isAdminOfOrganization();
            allowCallingWithoutBuzzNumber = buzzSubscriptions.isAllowCallingWithoutBuzzPhone();
            buzzNumberAllowed = buzzSubscriptions.isBuzzNumberAllowed();
            buzzVideoAllowed = buzzSubscriptions.isBuzzVideo();
            buzzLinkAllowed = buzzSubscriptions.isBuzzLink();
            isValidatedMD = buzzSubscriptions.isValidatedMD();
            multipleNumbersAllowed = buzzSubscriptions.isMultipleNumbersAllowed();
            Map buzzFlow = buzzSubscriptions.getBuzzFlow();

            // A missing or empty buzzFlow map leaves all five buzzFlow flags false.
            if (buzzFlow != null && !buzzFlow.isEmpty()) {
                buzzFlowFull = (Boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "full", false);
                buzzFlowCollaborate = (Boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "collaborate", false);
                buzzFlowEdit = (Boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "edit", false);
                buzzFlowOffice = (Boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "office", false);
                buzzFlowView = (Boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "view", false);
            }
        }

        // paid subscription
        Map<String, Map<String, Object>> allPaidSubscriptions = new HashMap<>();
        // User subscriptions are copied first and organization subscriptions second, so an
        // organization entry with the same key replaces the user's one.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            allPaidSubscriptions.putAll(subscriptions);
        }
        // A null repository instance or an empty organization map adds nothing.
        OrganizationRepository organizationRepository = OrganizationRepository.getInstance();
        if (organizationRepository != null) {
            Map<String, Map<String, Object>> orgSubscription = organizationRepository.getAllUserOrgSubscription();
            if (orgSubscription != null && !orgSubscription.isEmpty()) {
                allPaidSubscriptions.putAll(orgSubscription);
            }
        }

        // These five flags come only from paid or organization subscriptions; the profile flags
        // above never set them.
        boolean buzzAttachments = false;
        boolean buzzGroup = false;
        boolean buzzOnNet = false;
        boolean buzzNearby = false;
        boolean buzzDictation = false;

        if (!allPaidSubscriptions.isEmpty()) {
            long currentMilliSec = System.currentTimeMillis();
            // Subscription dates are compared in seconds, so the clock is divided down: 5,000 ms
            // becomes 5.
            currentMilliSec = currentMilliSec / 1000;
            Long startDate = null, endDate = null;
            boolean willRenew = false;
            for (Map<String, Object> subscription : allPaidSubscriptions.values()) {
                startDate = (Long) StringHelper.getValueFromMapOrDefault(subscription, "startDate", null);
                endDate = (Long) StringHelper.getValueFromMapOrDefault(subscription, "endDate", null);
                willRenew = (Boolean) StringHelper.getValueFromMapOrDefault(subscription, "willRenew", false);
                // A subscription outside its window is skipped only when willRenew is false, and a
                // missing startDate or endDate leaves that side open. With endDate 100, now 200
                // and willRenew true, the subscription still counts.
                if ((startDate != null && startDate > currentMilliSec)
                        || (endDate != null && endDate < currentMilliSec)) {
                    if (!willRenew) continue;
                }
                // Each flag can only go from false to true, so the result is an OR over all
                // counted subscriptions and the profile value.
                boolean allowCallingWithoutBuzzPhone = StringHelper.getValueFromMap(subscription, "allowCallingWithoutBuzzPhone", false);
                if (!allowCallingWithoutBuzzNumber && allowCallingWithoutBuzzPhone) {
                    allowCallingWithoutBuzzNumber = true;
                }
                boolean bzNumberAllowed = StringHelper.getValueFromMap(subscription, "buzzNumberAllowed", false);
                if (!buzzNumberAllowed && bzNumberAllowed) {
                    buzzNumberAllowed = true;
                }
                boolean bzVideoAllowed = StringHelper.getValueFromMap(subscription, "buzzVideo", false);
                if (!buzzVideoAllowed && bzVideoAllowed) {
                    buzzVideoAllowed = true;
                }
                boolean buzzLinkAllow = StringHelper.getValueFromMap(subscription, "buzzLink", false);
                if (!buzzLinkAllowed && buzzLinkAllow) {
                    buzzLinkAllowed = true;
                }
                boolean multiNumberAllowed = StringHelper.getValueFromMap(subscription, "multipleNumbersAllowed", false);
                if (!multipleNumbersAllowed && multiNumberAllowed) {
                    multipleNumbersAllowed = true;
                }
                boolean buzzAtta = StringHelper.getValueFromMap(subscription, "buzzAttachments", false);
                if (!buzzAttachments && buzzAtta) {
                    buzzAttachments = true;
                }
                boolean buzzGro = StringHelper.getValueFromMap(subscription, "buzzGroup", false);
                if (!buzzGroup && buzzGro) {
                    buzzGroup = true;
                }
                boolean buzzOnN = StringHelper.getValueFromMap(subscription, "buzzOnNet", false);
                if (!buzzOnNet && buzzOnN) {
                    buzzOnNet = true;
                }
                boolean buzzNear = StringHelper.getValueFromMap(subscription, "buzzNearby", false);
                if (!buzzNearby && buzzNear) {
                    buzzNearby = true;
                }
                boolean buzzDiction = StringHelper.getValueFromMap(subscription, "buzzDictation", false);
                if (!buzzDictation && buzzDiction) {
                    buzzDictation = true;
                }
                // A buzzFlow value that is not a map is logged and ignored, so that subscription
                // adds no buzzFlow flags while the loop goes on.
                Map<String, Boolean> buzzFlow = null;
                try {
                    buzzFlow = (Map<String, Boolean>) StringHelper.getValueFromMapOrDefault(subscription, "buzzFlow", null);
                } catch (Exception e) {
                    LogHelper.error("User", e.getMessage(), e);
                }

                if (buzzFlow != null && !buzzFlow.isEmpty()) {
                    // Each buzzFlow value is unboxed to a primitive and, like the flags above,
                    // only ever switches a flag on.
                    boolean bl = (boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "full", false);
                    if (buzzFlowFull == null || !buzzFlowFull) {
                        if (bl)
                            buzzFlowFull = true;
                    }
                    bl = (boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "collaborate", false);
                    if (buzzFlowCollaborate == null || !buzzFlowCollaborate) {
                        if (bl)
                            buzzFlowCollaborate = true;
                    }
                    bl = (boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "edit", false);
                    if (buzzFlowEdit == null || !buzzFlowEdit) {
                        if (bl)
                            buzzFlowEdit = true;
                    }
                    bl = (boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "office", false);
                    if (buzzFlowOffice == null || !buzzFlowOffice) {
                        if (bl)
                            buzzFlowOffice = true;
                    }
                    bl = (boolean) StringHelper.getValueFromMapOrDefault(buzzFlow, "view", false);
                    if (buzzFlowView == null || !buzzFlowView) {
                        if (bl)
                            buzzFlowView = true;
                    }
                }
            }
        }
        currentSub.put("adminOrganization", adminOfOrganization);
        currentSub.put("allowCallingWithoutBuzzPhone", allowCallingWithoutBuzzNumber);
        currentSub.put("buzzNumberAllowed", buzzNumberAllowed);
        currentSub.put("buzzVideo", buzzVideoAllowed);
        currentSub.put("buzzLink", buzzLinkAllowed);
        currentSub.put("isValidatedMD", isValidatedMD);
        currentSub.put("multipleNumbersAllowed", multipleNumbersAllowed);
        currentSub.put("buzzAttachments", buzzAttachments);
        currentSub.put("buzzGroup", buzzGroup);
        currentSub.put("buzzOnNet", buzzOnNet);
        currentSub.put("buzzNearby", buzzNearby);
        currentSub.put("buzzDictation", buzzDictation);
        currentSub.put("buzzFlowFull", buzzFlowFull);
        currentSub.put("buzzFlowCollaborate", buzzFlowCollaborate);
        currentSub.put("buzzFlowEdit", buzzFlowEdit);
        currentSub.put("buzzFlowOffice", buzzFlowOffice);
        currentSub.put("buzzFlowView", buzzFlowView);
        // Put last, so a locale or default free feature overrides any computed flag of the same
        // name.
        currentSub.putAll(getBaseFeatures());
        return currentSub;
    }

    // Rebuilds the whole flag map on each call, organization lookup included, and returns false
    // for a missing key or null value. Each single-flag wrapper below goes through here.
    @Exclude
    public boolean getValueOfCurrentSubscription(String key) {
        Map<String, Boolean> subscriptionHashMap = getCurrentValidSubscriptions();
        if (subscriptionHashMap.containsKey(key)) {
            try {
                Boolean result = subscriptionHashMap.get(key);
                return result != null ? result : false;
            } catch (NullPointerException e) {
                LogHelper.error("User", e.getMessage(), e);
            }
        }
        return false;
    }

    @Exclude
    public boolean isAdminOfOrganization() {
        return getValueOfCurrentSubscription("adminOrganization");
    }

    @Exclude
    public boolean isAllowCallingWithoutBuzzPhone() {
        return getValueOfCurrentSubscription("allowCallingWithoutBuzzPhone");
    }

    @Exclude
    public boolean isBuzzNumberAllowed() {
        return getValueOfCurrentSubscription("buzzNumberAllowed");
    }

    @Exclude
    public boolean isBuzzLinkAllowed() {
        return getValueOfCurrentSubscription("buzzLink");
    }

    @Exclude
    public boolean isBuzzVideoAllowed() {
        return getValueOfCurrentSubscription("buzzVideo");
    }

    // buzzFlowFull grants collaboration on its own; otherwise buzzFlowCollaborate decides, and a
    // missing key counts as false.
    @Exclude
    public boolean isBuzzFlowCollaborateAllowed() {
        Map<String, Boolean> subscriptionHashMap = getCurrentValidSubscriptions();
        boolean result = false;
        try {
            if (subscriptionHashMap.containsKey("buzzFlowFull")) {
                Boolean data = subscriptionHashMap.get("buzzFlowFull");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        if (result) {
            return true;
        }

        try {
            if (subscriptionHashMap.containsKey("buzzFlowCollaborate")) {
                Boolean data = subscriptionHashMap.get("buzzFlowCollaborate");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        return result;
    }

    // Office file types are checked first and need both office and collaborate rights; other
    // supported types need collaborate only, and unsupported types get false.
    @Exclude
    public boolean isBuzzFlowCollaborateAllowed(String attachmentType) {
        boolean isBuzzFlow = false;
        if (FileHelper.isBuzzFlowSupportedOfficeFile(attachmentType)) {
            isBuzzFlow = isBuzzFlowOfficeCollaborateAllowed();
        } else if (FileHelper.isBuzzFlowSupportedFile(attachmentType)) {
            isBuzzFlow = isBuzzFlowCollaborateAllowed();
        }
        return isBuzzFlow;
    }

    // Same routing as the collaborate variant, using the edit rules instead.
    @Exclude
    public boolean isBuzzFlowEditAllowed(String attachmentType) {
        boolean isBuzzFlow = false;
        if (FileHelper.isBuzzFlowSupportedOfficeFile(attachmentType)) {
            isBuzzFlow = isBuzzFlowOfficeEditAllowed();
        } else if (FileHelper.isBuzzFlowSupportedFile(attachmentType)) {
            isBuzzFlow = isBuzzFlowEditAllowed();
        }
        return isBuzzFlow;
    }

    // Needs both checks, each rebuilding the flag map; with only buzzFlowOffice and buzzFlowEdit
    // granted this returns true, while isBuzzFlowOfficeCollaborateAllowed returns false.
    @Exclude
    public boolean isBuzzFlowOfficeEditAllowed() {
        return isBuzzFlowOfficeAllowed() && isBuzzFlowEditAllowed();
    }

    // Rights nest: buzzFlowFull or buzzFlowCollaborate alone also grants edit, checked in that
    // order with an early return on the first true.
    @Exclude
    public boolean isBuzzFlowEditAllowed() {
        Map<String, Boolean> subscriptionHashMap = getCurrentValidSubscriptions();
        boolean result = false;
        try {
            if (subscriptionHashMap.containsKey("buzzFlowFull")) {
                Boolean data = subscriptionHashMap.get("buzzFlowFull");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        if (result) {
            return true;
        }

        try {
            if (subscriptionHashMap.containsKey("buzzFlowCollaborate")) {
                Boolean data = subscriptionHashMap.get("buzzFlowCollaborate");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        if (result) {
            return true;
        }

        try {
            if (subscriptionHashMap.containsKey("buzzFlowEdit")) {
                Boolean data = subscriptionHashMap.get("buzzFlowEdit");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        return result;
    }

    @Exclude
    public boolean isBuzzFlowOfficeCollaborateAllowed() {
        return isBuzzFlowOfficeAllowed() && isBuzzFlowCollaborateAllowed();
    }

    // buzzFlowFull implies office rights; otherwise buzzFlowOffice decides.
    @Exclude
    public boolean isBuzzFlowOfficeAllowed() {
        Map<String, Boolean> subscriptionHashMap = getCurrentValidSubscriptions();
        boolean result = false;
        try {
            if (subscriptionHashMap.containsKey("buzzFlowFull")) {
                Boolean data = subscriptionHashMap.get("buzzFlowFull");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        if (result) {
            return true;
        }

        try {
            if (subscriptionHashMap.containsKey("buzzFlowOffice")) {
                Boolean data = subscriptionHashMap.get("buzzFlowOffice");
                result = data != null ? data : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        return result;
    }

    @Exclude
    public boolean isValidatedMD() {
        return getValueOfCurrentSubscription("isValidatedMD");
    }


    @Exclude
    public boolean isMultipleNumbersAllowed() {
        return getValueOfCurrentSubscription("multipleNumbersAllowed");
    }

    @PropertyName("wallet")
    public Map<String, Map<String, Object>> getWallet() {
        return wallet;
    }

    @PropertyName("wallet")
    public void setWallet(Map<String, Map<String, Object>> wallet) {
        this.wallet = wallet;
    }

    public CallsConfig getCalls() {
        return calls;
    }

    public void setCalls(CallsConfig calls) {
        this.calls = calls;
    }

    @PropertyName("channelsUnsubscribed")
    public ChannelsUnsubscribed getChannelsUnsubscribed() {
        return channelsUnsubscribed;
    }

    @PropertyName("channelInfo")
    public Map<String, Object> getChannelInfo() {
        return channelInfo;
    }

    @PropertyName("channelInfo")
    public void setChannelInfo(Map<String, Object> channelInfo) {
        this.channelInfo = channelInfo;
    }

    // A null or empty channelInfo means an ordinary user.
    @Exclude
    public boolean isChannel() {
        Map<String, Object> channel = getChannelInfo();
        return channel != null && !channel.isEmpty();
    }

    // Reads the nested chatbot map; any failure while reading it is logged and yields null, which
    // isChatBot treats as no chatbot.
    @Exclude
    public Map<String, Object> getChatBot() {
        Map<String, Object> chatBot = null;
        try {
            chatBot = StringHelper.getValueAsMapOrDefault(getChannelInfo(), "chatbot", null);
        } catch (Exception e) {
            LogHelper.error("User", e.getMessage(), e);
        }
        return chatBot;
    }

    @Exclude
    public boolean isChatBot() {
        Map<String, Object> channel = getChatBot();
        return channel != null && !channel.isEmpty();
    }

    @Exclude
    public boolean isReadOnly() {
        return StringHelper.getValueFromMap(getChannelInfo(), "readOnly", false);
    }

    @Exclude
    public boolean canUnsubscribe() {
        return StringHelper.getValueFromMap(getChannelInfo(), "canUnsubscribe", false);
    }

    // Falls back to true when the key is absent, unlike readOnly and canUnsubscribe, which fall
    // back to false.
    @Exclude
    public boolean canConfigure() {
        return StringHelper.getValueFromMap(getChannelInfo(), "canConfigure", true);
    }

    @Exclude
    public String getChannelIntro() {
        return StringHelper.getValueFromMap(getChannelInfo(), "intro", null);
    }


    public ArrayList<BuzzVerifiedPhone> getBuzzVerifiedPhones() {
        return buzzVerifiedPhones;
    }

    public void setBuzzVerifiedPhones(ArrayList<BuzzVerifiedPhone> buzzPhoneNumbers) {
        this.buzzVerifiedPhones = buzzPhoneNumbers;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBuzzPhone() {
        return buzzPhone;
    }

    public void setBuzzPhone(String buzzPhone) {
        this.buzzPhone = buzzPhone;
    }

    public TelintaUser getTelintaUser() {
        return telintaUser;
    }

    public void setTelintaUser(TelintaUser telintaUser) {
        this.telintaUser = telintaUser;
    }

    public ArrayList<CallerId> getBuzzCallerIds() {
        return buzzCallerIds;
    }

    public void setBuzzCallerIds(ArrayList<CallerId> buzzCallerIds) {
        this.buzzCallerIds = buzzCallerIds;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public String getReadReceipt() {
        return readReceipt;
    }

    public void setReadReceipt(String readReceipt) {
        this.readReceipt = readReceipt;
    }

    public String getReceivePushes() {
        return receivePushes;
    }

    public void setReceivePushes(String receivePushes) {
        this.receivePushes = receivePushes;
    }

    public String getShowOnline() {
        return showOnline;
    }

    public void setShowOnline(String showOnline) {
        this.showOnline = showOnline;
    }

    public String getPreventDiscovery() {
        return preventDiscovery;
    }

    public void setPreventDiscovery(String preventDiscovery) {
        this.preventDiscovery = preventDiscovery;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public PushesDisabled getPushesDisabled() {
        return pushesDisabled;
    }

    public void setPushesDisabled(PushesDisabled pushesDisabled) {
        this.pushesDisabled = pushesDisabled;
    }

    public Sounds getSounds() {
        return sounds;
    }

    public void setSounds(Sounds sounds) {
        this.sounds = sounds;
    }

    public Snooze getSnooze() {
        return snooze;
    }

    @PropertyName("passphraseHint")
    public String getPassphraseHint() {
        return passphraseHint;
    }

    @PropertyName("passphraseHint")
    public void setPassphraseHint(String passphraseHint) {
        this.passphraseHint = passphraseHint;
    }

    // True only for an exact OFF; null or ON both count as read receipts being on.
    @Exclude
    public boolean isReadReceiptOff() {
        return StringHelper.equals(this.readReceipt, User.OFF);
    }

    @Exclude
    public boolean isFavorite() {
        return isFavorite;
    }

    // Unboxes its argument, so passing null throws NullPointerException.
    @Exclude
    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }

    // Grants video sessions when the flag map has isValidatedMD or buzzVideo true; otherwise falls
    // back to the Npi status, accepting only 2 or 4, and returns false when there is no Npi.
    @Exclude
    public boolean checkVideoSessionsSubscriptions() {
        Map<String, Boolean> subscriptionHashMap = getCurrentValidSubscriptions();

        boolean isValidatedMD = false, buzzVideo = false;

        try {
            if (subscriptionHashMap.containsKey("isValidatedMD")) {
                Boolean result = subscriptionHashMap.get("isValidatedMD");
                isValidatedMD = result != null ? result : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }

        try {
            if (subscriptionHashMap.containsKey("buzzVideo")) {
                Boolean result = subscriptionHashMap.get("buzzVideo");
                buzzVideo = result != null ? result : false;
            }
        } catch (NullPointerException e) {
            LogHelper.error("User", e.getMessage(), e);
        }

        if (isValidatedMD || buzzVideo) {
            return true;
        }

        if (getNpi() != null) {
            int status = getNpi().getStatus();
            return status == 2 || status == 4;
        }

        return false;
    }

    public String getBranding() {
        return branding;
    }

    public String getInvite() {
        return invite;
    }

    public String getStoreLocale() {
        return storeLocale;
    }

    // Changing the locale changes which free features getBaseFeatures applies on the next feature
    // check.
    public void setStoreLocale(String storeLocale) {
        this.storeLocale = storeLocale;
    }

}
