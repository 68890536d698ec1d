/*
 * Calls WebServiceManager's phone-verification, SMS and push methods under Robolectric, then
 * checks what each callback hears and what LocalWebServices recorded as sent. Heard turns a
 * callback into a single answer string, and its await pumps the main looper until that answer is
 * set; lastSent reads the newest recorded send. The verification test asks for a code, takes the
 * four-digit code from the texted message, and submits a wrong code, the right code, and the right
 * code again. The other test signs Ann in and checks that an SMS and a push are recorded with her
 * as the sender.
 */
package com.telbeza.buzz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.App;

import example.vendor.server.LocalWebServices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebServiceManager's phone verification, SMS and push calls reach the local web-services server,
 * which does the work or records what it would send, and the callbacks hear its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceManagerTest {
    /**
     * Base URL passed to both verification calls.
     */
    private static final String AUTHY = "https://api.authy.com/protected/json/phones/verification/";

    private String mAnn;
    private String mAnnEmail;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        mAnnEmail = TestUsers.email("ann");
        mAnn = TestUsers.register("Ann Lee", mAnnEmail);
    }

    /** What a callback heard: "ok: message" or "failed: error". */
    private static final class Heard<T> implements BuzzCallback<T> {
        /**
         * Null until a callback runs; any later call overwrites it.
         */
        String answer;

        @Override
        public void onSuccess(T result, String message) {
            answer = "ok: " + message;
        }

        @Override
        public void onFailure(String error) {
            answer = "failed: " + error;
        }

        /**
         * Stops as soon as an answer is set, otherwise after 300 rounds, each moving the looper 10
         * ms and sleeping 5 ms. It returns null if no callback ran, which fails the caller's
         * equality check.
         */
        String await() {
            for (int i = 0; i < 300 && answer == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return answer;
        }
    }

    private static WebServiceManager services() {
        // The shared instance lives in a Kotlin companion object and is reached from Java as
        // Companion.getINSTANCE().
        return WebServiceManager.Companion.getINSTANCE();
    }

    /**
     * Assumes at least one send has been recorded, since an empty list makes the index -1.
     */
    private static LocalWebServices.Sent lastSent() {
        List<LocalWebServices.Sent> sent = LocalWebServices.sent();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void aVerificationCodeIsTextedAndOnlyThatCodeIsAcceptedOnce() {
        Heard<String> requested = new Heard<>();
        services().getPhoneVerificationCode(AUTHY, "sms", "212-555-0100", "1", requested);
        // The number 212-555-0100 with country code 1 appears as +1 2125550100 both in the answer
        // and as the text's recipient.
        assertEquals("ok: Text message sent to +1 2125550100.", requested.await());
        LocalWebServices.Sent text = lastSent();
        assertEquals("sms", text.getKind());
        assertEquals("+1 2125550100", text.getTo());
        // The first run of four digits in the text is taken as the code.
        Matcher code = Pattern.compile("(\\d{4})").matcher(text.getText());
        assertTrue(code.find());

        String failure = "failed: " + App.getInstance().getString(R.string.general_failure);
        // Picks a code that differs from the real one: 0000, or 1111 when the real code is 0000.
        String wrong = code.group(1).equals("0000") ? "1111" : "0000";
        Heard<String> wrongCode = new Heard<>();
        services().sendPhoneVerificationCode(AUTHY, wrong, "2125550100", "1", wrongCode);
        assertEquals(failure, wrongCode.await());
        Heard<String> rightCode = new Heard<>();
        services().sendPhoneVerificationCode(AUTHY, code.group(1), "2125550100", "1", rightCode);
        assertEquals("ok: Verification code is correct.", rightCode.await());
        Heard<String> again = new Heard<>();
        // The same code sent a second time is refused, so each code is accepted only once.
        services().sendPhoneVerificationCode(AUTHY, code.group(1), "2125550100", "1", again);
        assertEquals(failure, again.await());

        Heard<String> badNumber = new Heard<>();
        // A two-digit number is refused with the general failure string.
        services().getPhoneVerificationCode(AUTHY, "sms", "12", "1", badNumber);
        assertEquals(failure, badNumber.await());
    }

    @Test
    public void smsAndPushGoOutAsTheSignedInUserAndTheCallbackHearsTheAnswer() throws Exception {
        TestUsers.signIn(mAnnEmail);

        Heard<BaseResponse> sms = new Heard<>();
        services().sendSMS("+12125550100", "Bob", "Meet at noon", mAnn, sms);
        assertEquals("ok: SMS sent to +12125550100", sms.await());
        LocalWebServices.Sent text = lastSent();
        assertEquals("sms", text.getKind());
        assertEquals(mAnn, text.getFrom());
        assertEquals("Meet at noon", text.getText());

        Heard<BaseResponse> badSms = new Heard<>();
        services().sendSMS("12", "Bob", "Meet at noon", mAnn, badSms);
        // An SMS to an invalid number fails with a message naming that number.
        assertEquals("failed: Invalid phone number: 12", badSms.await());

        // sendPushNotification takes no callback, so the loop waits, for at most 300 rounds, until
        // the count of recorded sends grows.
        int before = LocalWebServices.sent().size();
        // fcmTokens maps each token to its device data, and the recorded recipient is the key
        // token-1.
        JSONObject push = new JSONObject()
                .put("fcmTokens", new JSONObject().put("token-1", new JSONObject().put("device", "Android")))
                .put("title", "Ann Lee")
                .put("body", " sent a message");
        services().sendPushNotification(push);
        for (int i = 0; i < 300 && LocalWebServices.sent().size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        LocalWebServices.Sent pushed = lastSent();
        assertEquals("push", pushed.getKind());
        assertEquals(mAnn, pushed.getFrom());
        assertEquals("token-1", pushed.getTo());
    }
}
