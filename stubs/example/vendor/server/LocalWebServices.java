/*
 * Stand-in for the app's web services, which can't be had here: the servers behind the base URLs
 * of com.telbeza.buzz.data.WebServiceManager (the vendor's API at chat.vendor.example and
 * api.vendor.example, the in-app receipt server, channels' chat bots, Twilio Authy phone
 * verification and Google Places find-place-from-text). A small HTTP server on 127.0.0.1 that
 * serves exactly the calls of com.telbeza.buzz.data.WebServices, at their own paths; the app
 * reaches it through com.telbeza.buzz.data.WebServicesHost.
 *
 * It does the work where the data is the app's own: phone verification codes, chat-history flags,
 * BuzzLink users (written to the database stand-in, FirebaseDatabase, in the same process),
 * caller ids, MedBeats subscriptions, and a small catalogue of Telinta numbers and of places. What
 * the real one sends to other machines (pushes, SMS, e-mail, verification texts and calls,
 * chat-bot questions, conference notices) is recorded, not sent: see sent(). Receipts are never
 * verified (billing is unpaid here).
 */
package example.vendor.server;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalWebServices {

    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000;
    private static final String ID_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static LocalWebServices sRunning;
    /** The port of the last start, taken again by the next one so that a URL read once stays good. */
    private static int sLastPort;

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    // The server's data, guarded by this.
    private final List<Sent> sent = new ArrayList<>();
    /** Pending verification codes by "+country phone". */
    private final Map<String, PendingCode> codes = new HashMap<>();
    /** Caller id and name by uid. */
    private final Map<String, String[]> callerIds = new HashMap<>();
    /** MedBeats subscriptions: e-mail -> Buzz user id. */
    private final Map<String, String> medBeats = new HashMap<>();
    /** BuzzLink users made here: e-mail -> user id. Their private keys stay here. */
    private final Map<String, String> buzzLinkUsers = new HashMap<>();
    private final Map<String, String> buzzLinkPrivateKeys = new HashMap<>();
    /** Telinta numbers ordered (number -> uid) and assigned (number -> uid). */
    private final Map<String, String> orderedNumbers = new HashMap<>();
    private final Map<String, String> assignedNumbers = new HashMap<>();

    private LocalWebServices() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer s = null;
        if (sLastPort != 0) {
            try {
                s = HttpServer.create(new InetSocketAddress(loopback, sLastPort), 0);
            } catch (IOException e) {
                s = null;
            }
        }
        server = s != null ? s : HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        sLastPort = server.getAddress().getPort();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + sLastPort + "/";
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalWebServices");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- start, stop and what tests read ----

    /**
     * Starts the server (if it isn't running) with empty data and returns its base URL,
     * "http://127.0.0.1:&lt;port&gt;/". Within one process it takes the same port each time.
     */
    public static synchronized String start() throws IOException {
        if (sRunning == null) {
            sRunning = new LocalWebServices();
        }
        return sRunning.baseUrl;
    }

    /** Stops the server; its data goes with it. */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.server.stop(0);
            sRunning.executor.shutdownNow();
            sRunning = null;
        }
    }

    /** Everything the server would have sent to other machines, oldest first. */
    public static List<Sent> sent() {
        LocalWebServices s = running();
        if (s == null) {
            return Collections.emptyList();
        }
        synchronized (s) {
            return new ArrayList<>(s.sent);
        }
    }

    /** The caller id last set for uid with changeCallerId, or null. */
    public static String getCallerId(String uid) {
        String[] id = callerIdOf(uid);
        return id == null ? null : id[0];
    }

    /** The caller name last set for uid with changeCallerId, or null. */
    public static String getCallerName(String uid) {
        String[] id = callerIdOf(uid);
        return id == null ? null : id[1];
    }

    public static boolean isMedBeatsSubscribed(String email) {
        LocalWebServices s = running();
        if (s == null) {
            return false;
        }
        synchronized (s) {
            return s.medBeats.containsKey(email);
        }
    }

    private static synchronized LocalWebServices running() {
        return sRunning;
    }

    private static String[] callerIdOf(String uid) {
        LocalWebServices s = running();
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.callerIds.get(uid);
        }
    }

    /** One message the real services would have sent: a push, an SMS, an e-mail, a call... */
    public static final class Sent {
        private final String kind;
        private final String from;
        private final String to;
        private final String text;
        private final JSONObject request;

        Sent(String kind, String from, String to, String text, JSONObject request) {
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.text = text;
            this.request = request;
        }

        /** "push", "email", "sms", "call" (a voice verification), "chatbot" or "conference". */
        public String getKind() {
            return kind;
        }

        /** The sender's uid (from the request's idToken), or null when the request has none. */
        public String getFrom() {
            return from;
        }

        /** Phone, e-mail address, device keys (comma separated), chat-bot channel or invite code. */
        public String getTo() {
            return to;
        }

        /** The text sent: message, push body, e-mail template, verification text, question. */
        public String getText() {
            return text;
        }

        /** The request as received, less its idToken and privateKey. */
        public JSONObject getRequest() {
            return request;
        }

        @Override
        public String toString() {
            return kind + " from " + from + " to " + to + ": " + text;
        }
    }

    // ---- HTTP ----

    /** A status code and a JSON body. */
    private static final class Reply {
        final int code;
        final JSONObject body;

        Reply(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = read(exchange.getRequestBody());
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            reply = route(method, path, query, body);
        } catch (Exception e) {
            reply = baseReply(500, false, "Server error: " + e);
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, JSONObject body)
            throws JSONException {
        if ("GET".equals(method)) {
            switch (path) {
                case "/maps/api/place/findplacefromtext/json":
                    return findPlace(query);
                case "/protected/json/phones/verification/check":
                    return checkCode(query);
                default:
                    break;
            }
        } else if ("POST".equals(method)) {
            switch (path) {
                case "/sendPushNotifications":
                    return push(body);
                case "/enableChatHistory":
                    return enableChatHistory(body);
                case "/sendEmailWithTemplate":
                    return email(body);
                case "/sendSMS":
                    return sms(body);
                case "/changeCallerId":
                    return changeCallerId(body);
                case "/createBuzzLinkUser":
                    return createBuzzLinkUser(body);
                case "/telinta/getStates":
                case "/telinta/getCities":
                case "/telinta/getNumber":
                case "/telinta/orderNumber":
                case "/telinta/assignNumber":
                    return telinta(path.substring("/telinta/".length()), body);
                case "/protected/json/phones/verification/start":
                    return startVerification(body);
                case "/api/medbeats/subscribe":
                    return medBeats(query, true);
                case "/api/medbeats/unsubscribe":
                    return medBeats(query, false);
                default:
                    break;
            }
            if (path.startsWith("/delayedConferenceAction/")) {
                return delayedConference(path.substring("/delayedConferenceAction/".length()));
            }
            // The receipt server's and a chat bot's paths come from the database (Config/InApp,
            // a channel's chatbot url): they are known by their last segment.
            if (path.endsWith("/verifyReceipt")) {
                return verifyReceipt(body);
            }
            if (path.toLowerCase(Locale.ROOT).endsWith("/chatbot")) {
                return chatBot(path, body);
            }
        }
        return baseReply(404, false, "No such call: " + method + " " + path);
    }

    // ---- the vendor's API (BaseResponse answers: result, reason) ----

    private Reply push(JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        JSONObject tokens = body.optJSONObject("fcmTokens");
        if (tokens == null || tokens.length() == 0) {
            return baseReply(200, false, "No devices to send to");
        }
        List<String> devices = new ArrayList<>();
        for (Iterator<String> it = tokens.keys(); it.hasNext(); ) {
            devices.add(it.next());
        }
        Collections.sort(devices);
        record("push", uid, String.join(",", devices), body.optString("body"), body);
        return baseReply(200, true, "Sent to " + devices.size() + " device(s)");
    }

    /** Lets receiverId read groupId's history: ChatHistory/&lt;groupId&gt;/&lt;receiverId&gt;. */
    private Reply enableChatHistory(JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        String receiverId = body.optString("receiverId");
        String groupId = body.optString("groupId");
        if (receiverId.isEmpty() || groupId.isEmpty()) {
            return baseReply(200, false, "receiverId and groupId are required");
        }
        if (body.optString("privateKey").isEmpty()) {
            return baseReply(200, false, "privateKey is required");
        }
        Map<String, Object> flag = new HashMap<>();
        flag.put("enabledBy", uid);
        flag.put("enabledAt", ServerValue.TIMESTAMP);
        FirebaseDatabase.getInstance().getReference()
                .child("ChatHistory/" + groupId + "/" + receiverId).setValue(flag);
        return baseReply(200, true, "Chat history enabled");
    }

    private Reply email(JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        String email = body.optString("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return baseReply(200, false, "Invalid e-mail address: " + email);
        }
        String template = body.optString("template");
        if (template.isEmpty()) {
            return baseReply(200, false, "A template is required");
        }
        record("email", uid, email, template, body);
        return baseReply(200, true, "E-mail sent to " + email);
    }

    private Reply sms(JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        String to = body.optString("to");
        if (digits(to).length() < 7) {
            return baseReply(200, false, "Invalid phone number: " + to);
        }
        String message = body.optString("message");
        if (message.isEmpty()) {
            return baseReply(200, false, "The message is empty");
        }
        record("sms", uid, to, message, body);
        return baseReply(200, true, "SMS sent to " + to);
    }

    /** The session's guests are told that its host is running late. */
    private Reply delayedConference(String inviteCode) throws JSONException {
        if (inviteCode.isEmpty()) {
            return baseReply(200, false, "An invite code is required");
        }
        record("conference", null, inviteCode, "The host of this session is running late",
                new JSONObject().put("inviteCode", inviteCode));
        return baseReply(200, true, "The guests were told");
    }

    private Reply changeCallerId(JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        String callerId = body.optString("callerId");
        if (callerId.isEmpty()) {
            return baseReply(200, false, "A caller id is required");
        }
        synchronized (this) {
            callerIds.put(uid, new String[]{callerId, body.optString("callerName", null)});
        }
        return baseReply(200, true, "Caller id changed to " + callerId);
    }

    /** Makes User/&lt;id&gt; for a BuzzLink user (reached by SMS or e-mail); one per e-mail. */
    private Reply createBuzzLinkUser(JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        String email = body.optString("email");
        String handle = body.optString("handle");
        String publicKey = body.optString("publicKey");
        if (email.isEmpty() || handle.isEmpty() || publicKey.isEmpty()
                || body.optString("privateKey").isEmpty()) {
            return baseReply(200, false, "email, handle and both keys are required");
        }
        String id;
        synchronized (this) {
            id = buzzLinkUsers.get(email);
            if (id == null) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 28; i++) {
                    b.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
                }
                id = b.toString();
                buzzLinkUsers.put(email, id);
                buzzLinkPrivateKeys.put(id, body.optString("privateKey"));
            }
        }
        String first = body.optString("fname");
        String last = body.optString("lname");
        Map<String, Object> user = new HashMap<>();
        user.put("id", id);
        user.put("email", email);
        user.put("fname", first);
        user.put("lname", last);
        user.put("fullname", (first + " " + last).trim());
        user.put("fname_lwr", first.toLowerCase(Locale.ROOT));
        user.put("lname_lwr", last.toLowerCase(Locale.ROOT));
        user.put("buzzLinkUser", true);
        user.put("buzzLinkHandle", handle);
        user.put("publicKey", publicKey);
        FirebaseDatabase.getInstance().getReference().child("User/" + id).updateChildren(user);
        return new Reply(200, new JSONObject().put("result", "success").put("userId", id)
                .put("reason", "BuzzLink user created"));
    }

    private Reply chatBot(String path, JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return unauthorized();
        }
        String text = body.optString("text");
        if (text.isEmpty()) {
            return baseReply(200, false, "The question is empty");
        }
        JSONObject request = new JSONObject(body.toString()).put("path", path);
        record("chatbot", uid, body.optString("channelId"), text, request);
        return new Reply(200, new JSONObject().put("result", "success").put("prompt", false)
                .put("reason", "Question received"));
    }

    /** Billing is unpaid here: no receipt is ever verified. */
    private Reply verifyReceipt(JSONObject body) throws JSONException {
        if (uidOf(body) == null) {
            return unauthorized();
        }
        return baseReply(200, false, "The purchase could not be verified");
    }

    // ---- MedBeats (SkyscapeApiResponse answers: success, status, message) ----

    private Reply medBeats(Map<String, String> query, boolean subscribe) throws JSONException {
        String email = query.get("email");
        if (email == null || email.isEmpty()) {
            return new Reply(200, new JSONObject().put("success", false).put("status", "error")
                    .put("message", "An e-mail address is required"));
        }
        synchronized (this) {
            if (subscribe) {
                medBeats.put(email, query.get("buzzUserId"));
            } else {
                medBeats.remove(email);
            }
        }
        String status = subscribe ? "subscribed" : "unsubscribed";
        return new Reply(200, new JSONObject().put("success", true).put("status", status)
                .put("message", email + " is " + status + (subscribe ? " to" : " from")
                        + " MedBeats alerts"));
    }

    // ---- Twilio Authy phone verification (TwilioResponse answers: success, message) ----

    private Reply startVerification(JSONObject body) throws JSONException {
        // Authy's verification calls need the X-Authy-API-Key header. This stub reads no headers,
        // so it accepts a request without a key, and the code it makes is only recorded in sent(),
        // with no text or call going out.
        String via = body.optString("via");
        String country = digits(body.optString("country_code"));
        String phone = digits(body.optString("phone_number"));
        if (!via.equals("sms") && !via.equals("call")) {
            return twilioReply(400, false, "Via must be sms or call");
        }
        if (country.isEmpty() || phone.length() < 4 || phone.length() > 15) {
            return twilioReply(400, false, "Phone number is invalid");
        }
        String to = "+" + country + " " + phone;
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        synchronized (this) {
            codes.put(to, new PendingCode(code, System.currentTimeMillis() + CODE_LIFETIME_MILLIS));
        }
        record(via, null, to, "Your Buzz verification code is " + code + ".", body);
        String message = via.equals("sms") ? "Text message sent to " + to + "."
                : "Call to " + to + " initiated.";
        return new Reply(200, new JSONObject().put("success", true).put("message", message)
                .put("seconds_to_expire", CODE_LIFETIME_MILLIS / 1000)
                .put("uuid", UUID.randomUUID().toString()));
    }

    private Reply checkCode(Map<String, String> query) throws JSONException {
        String to = "+" + digits(query.get("country_code")) + " " + digits(query.get("phone_number"));
        String code = query.get("verification_code");
        synchronized (this) {
            PendingCode pending = codes.get(to);
            if (pending == null || pending.expires < System.currentTimeMillis()) {
                codes.remove(to);
                return twilioReply(404, false, "No pending verifications for " + to + " found.");
            }
            if (!pending.code.equals(code)) {
                return twilioReply(401, false, "Verification code is incorrect");
            }
            codes.remove(to);
        }
        return twilioReply(200, true, "Verification code is correct.");
    }

    private static final class PendingCode {
        final String code;
        final long expires;

        PendingCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    // ---- Telinta numbers (TelintaResponse answers: success, details) ----

    /** The catalogue: US state -> rate center -> numbers; names shown, values sent. */
    private static final String[][] STATES = {
            {"NY", "New York"}, {"NJ", "New Jersey"}, {"CA", "California"}, {"TX", "Texas"}};
    /** {state, rate center value, rate center name, numbers...} */
    private static final String[][] RATE_CENTERS = {
            {"NY", "NEW YORK CITY", "New York City", "2125550142", "2125550178"},
            {"NY", "ALBANY", "Albany", "5185550113"},
            {"NJ", "NEWARK", "Newark", "9735550127", "9735550164"},
            {"CA", "LOS ANGELES", "Los Angeles", "2135550101"},
            {"CA", "SAN FRANCISCO", "San Francisco", "4155550190", "4155550135"},
            {"TX", "AUSTIN", "Austin", "5125550156"}};

    private Reply telinta(String call, JSONObject body) throws JSONException {
        String uid = uidOf(body);
        if (uid == null) {
            return new Reply(401, new JSONObject().put("success", false));
        }
        boolean us = "US".equals(body.optString("country"));
        String state = body.optString("state");
        String city = body.optString("city");
        String number = body.optString("number");
        JSONObject details = new JSONObject();
        switch (call) {
            case "getStates": {
                JSONArray states = new JSONArray();
                for (String[] s : STATES) {
                    if (us) {
                        states.put(new JSONObject().put("name", s[1]).put("value", s[0]));
                    }
                }
                details.put("states", states);
                break;
            }
            case "getCities": {
                JSONArray cities = new JSONArray();
                for (String[] rc : RATE_CENTERS) {
                    if (us && rc[0].equals(state)) {
                        cities.put(new JSONObject().put("name", rc[2]).put("value", rc[1]));
                    }
                }
                details.put("ratecenters", cities);
                break;
            }
            case "getNumber": {
                JSONArray numbers = new JSONArray();
                for (String n : us ? available(state, city) : new ArrayList<String>()) {
                    numbers.put(new JSONObject().put("number", n));
                }
                if (numbers.length() == 0) {
                    numbers.put(new JSONObject().put("error", "No numbers available").put("code", -1));
                }
                details.put("numbers", numbers);
                break;
            }
            case "orderNumber": {
                JSONObject result = new JSONObject();
                synchronized (this) {
                    if (us && available(state, city).contains(number)) {
                        orderedNumbers.put(number, uid);
                        result.put("code", 1).put("number", number);
                    } else {
                        result.put("code", 0).put("error", "Number is not available");
                    }
                }
                details.put("result", result);
                break;
            }
            default: { // assignNumber: the number must have been ordered by this user, for id
                boolean assigned = false;
                synchronized (this) {
                    if (uid.equals(body.optString("id")) && uid.equals(orderedNumbers.get(number))) {
                        orderedNumbers.remove(number);
                        assignedNumbers.put(number, uid);
                        assigned = true;
                    }
                }
                if (assigned) {
                    FirebaseDatabase.getInstance().getReference()
                            .child("User/" + uid + "/buzzPhone").setValue(number);
                }
                details.put("result", assigned ? "success" : "error");
                break;
            }
        }
        return new Reply(200, new JSONObject().put("success", true).put("details", details));
    }

    /** The catalogue's numbers for state and rate center that nobody has ordered or been given. */
    private synchronized List<String> available(String state, String rateCenter) {
        List<String> numbers = new ArrayList<>();
        for (String[] rc : RATE_CENTERS) {
            if (rc[0].equals(state) && rc[1].equals(rateCenter)) {
                for (int i = 3; i < rc.length; i++) {
                    if (!orderedNumbers.containsKey(rc[i]) && !assignedNumbers.containsKey(rc[i])) {
                        numbers.add(rc[i]);
                    }
                }
            }
        }
        return numbers;
    }

    // ---- Google Places, find place from text (FindPlaceResponse answers: results, status) ----

    /** {name, vicinity, kind, lat, lng} */
    private static final String[][] PLACES = {
            {"Hudson Street Pharmacy", "120 Hudson St, New York", "pharmacy", "40.7205", "-74.0087"},
            {"Midtown Care Pharmacy", "350 W 42nd St, New York", "pharmacy", "40.7580", "-73.9920"},
            {"Eastside General Hospital", "170 E 77th St, New York", "hospital", "40.7736", "-73.9600"},
            {"Riverside Hospital", "1000 10th Ave, New York", "hospital", "40.7700", "-73.9870"},
            {"Chelsea Family Clinic", "210 W 23rd St, New York", "clinic", "40.7440", "-73.9960"},
            {"Dr. Maria Alvarez, Internal Medicine", "55 E 34th St, New York", "physician", "40.7480",
                    "-73.9820"},
            {"Union Square Urgent Care", "30 E 14th St, New York", "urgent care", "40.7350",
                    "-73.9910"},
            {"Brooklyn Heights Rehabilitation Center", "90 Court St, Brooklyn", "rehab center",
                    "40.6920", "-73.9910"},
            {"Flatiron Physical Therapy", "5 W 21st St, New York", "physical therapy", "40.7410",
                    "-73.9920"},
            {"SoHo Occupational Therapy", "100 Prince St, New York", "occupational therapy",
                    "40.7250", "-73.9990"}};

    /**
     * The places whose name or kind holds every word of input (as a word start, plurals
     * folded: "URGENT_CARE", "pharmacies", "riverside"), nearest the location bias first.
     */
    private Reply findPlace(Map<String, String> query) throws JSONException {
        // Google's Find Place from Text lists its matches under "candidates" and refuses a request
        // that lacks an API key or inputtype. This stub reads no key, inputtype or fields, answers
        // under "results", and matches only the entries of PLACES by word prefix.
        String input = query.get("input");
        if (input == null || input.trim().isEmpty()) {
            return new Reply(200, new JSONObject().put("results", new JSONArray())
                    .put("status", "INVALID_REQUEST"));
        }
        double[] point = parsePoint(query.get("locationbias"));
        List<String[]> found = new ArrayList<>();
        for (String[] place : PLACES) {
            if (matches(input, place[0] + " " + place[2])) {
                found.add(place);
            }
        }
        if (point != null) {
            found.sort((a, b) -> Double.compare(distance(point, a), distance(point, b)));
        }
        JSONArray results = new JSONArray();
        for (String[] p : found) {
            JSONObject location = new JSONObject()
                    .put("lat", Double.parseDouble(p[3])).put("lng", Double.parseDouble(p[4]));
            results.put(new JSONObject().put("name", p[0]).put("vicinity", p[1])
                    .put("geometry", new JSONObject().put("location", location)));
        }
        return new Reply(200, new JSONObject().put("results", results)
                .put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private static boolean matches(String input, String text) {
        List<String> words = words(text);
        for (String q : words(input)) {
            boolean hit = false;
            for (String w : words) {
                hit |= w.startsWith(q);
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) {
            if (w.endsWith("ies")) {
                w = w.substring(0, w.length() - 3) + "y";
            } else if (w.endsWith("s") && w.length() > 3) {
                w = w.substring(0, w.length() - 1);
            }
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    /** "point:lat,lng" or "lat,lng" -> {lat, lng}; null for anything else. */
    private static double[] parsePoint(String bias) {
        if (bias == null) {
            return null;
        }
        String[] parts = bias.replaceFirst("^point:", "").split(",");
        try {
            return parts.length == 2
                    ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])}
                    : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Squared degrees, longitude scaled by the latitude: enough to order nearby places. */
    private static double distance(double[] point, String[] place) {
        double dLat = Double.parseDouble(place[3]) - point[0];
        double dLng = (Double.parseDouble(place[4]) - point[1]) * Math.cos(Math.toRadians(point[0]));
        return dLat * dLat + dLng * dLng;
    }

    // ---- helpers ----

    /**
     * The uid the request's idToken names, or null when it is missing, malformed or expired. The
     * Firebase Auth stand-in's ID tokens are unsigned JWTs whose payload holds user_id and exp.
     */
    private static String uidOf(JSONObject body) {
        String[] parts = body.optString("idToken").split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8));
            String uid = payload.optString("user_id");
            if (uid.isEmpty() || payload.optLong("exp") * 1000 < System.currentTimeMillis()) {
                return null;
            }
            return uid;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private synchronized void record(String kind, String from, String to, String text,
                                     JSONObject request) throws JSONException {
        JSONObject copy = new JSONObject(request.toString());
        copy.remove("idToken");
        copy.remove("privateKey");
        sent.add(new Sent(kind, from, to, text, copy));
    }

    private static Reply baseReply(int code, boolean success, String reason) {
        try {
            return new Reply(code, new JSONObject().put("result", success ? "success" : "error")
                    .put("reason", reason));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply unauthorized() {
        return baseReply(401, false, "A valid idToken is required");
    }

    private static Reply twilioReply(int code, boolean success, String message)
            throws JSONException {
        return new Reply(code, new JSONObject().put("success", success).put("message", message));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
