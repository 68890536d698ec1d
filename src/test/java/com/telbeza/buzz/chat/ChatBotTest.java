/*
 * Checks that a chat message to a user whose record carries channelInfo.chatbot is also posted to
 * the local server as a chatbot request, and that the Lightning action on a tapped message asks
 * about that message. setUp resets the test users, registers the bot user with that channelInfo
 * and signs Bob in, so every question in both tests comes from Bob. Each test waits with
 * hasQuestion until the server has recorded a chatbot request from Bob, then inspects the newest
 * one through lastQuestion; tearDown closes the screens MessagingFixture opened.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.MessageProvider;

import example.vendor.server.LocalWebServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Questions to a channel's chat bot, and Lightning on a message, through the local
 * web-services server's chat-bot endpoint. (That endpoint takes the question and answers without
 * prompting: no bot engine can be had here, so no answer pops up.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {
    /**
     * Fixed uid under which the second test writes the Lightning user record.
     */
    private static final String LIGHTNING = "w1bNSzvNoTaSNU7uS7KkhWvSOxI2";
    private MessagingFixture users;
    private String bot;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        // The registered uid is the opponent of the chat in the first test and the expected
        // recipient of its question.
        bot = MessagingFixture.register("Weather Bot", TestUsers.email("weather"));
        // Only the channelInfo subtree is written here; the request's channelName checked later
        // equals this user's full name.
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(bot).child("channelInfo").setValue(channelInfo());
        // Signed in after the bot is registered, so Bob is the sender that hasQuestion and
        // lastQuestion filter on.
        MessagingFixture.signIn(users.bobEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void questionToAChannelGoesToItsBot() {
        UserChatActivity chat = MessagingFixture.openChat(bot);
        MessagingFixture.send(chat, "rain tomorrow?");
        // Polls until the local server has recorded a chatbot request from Bob; the label names
        // what was awaited if it times out.
        MessagingFixture.until("the question", () -> hasQuestion(users.bob));

        LocalWebServices.Sent question = lastQuestion(users.bob);
        assertEquals(bot, question.getTo());
        assertEquals("rain tomorrow?", question.getText());
        // The request is the JSON the server received; prompt false here contrasts with the
        // Lightning case, which asks for one.
        JSONObject request = question.getRequest();
        assertEquals("/v1.0/chatbot", request.optString("path"));
        assertEquals("Weather Bot", request.optString("channelName"));
        assertEquals("text", request.optString("type"));
        assertFalse(request.optBoolean("prompt"));
        // The message itself goes to the channel as to anyone.
        assertEquals(1, ((Map<?, ?>) MessagingFixture.value("Messages/user/" + bot + "/"
                + MessageProvider.getConversationId(users.bob, bot))).size());
    }

    @Test
    public void lightningAsksTheLightningBotAboutTheMessage() {
        // A complete user record (id, name, email, channelInfo) for the fixed uid, written with
        // setValue so it replaces whatever was stored there.
        Map<String, Object> lightning = new HashMap<>();
        lightning.put("id", LIGHTNING);
        lightning.put("fullname", "Lightning");
        lightning.put("email", "lightning@example.com");
        lightning.put("channelInfo", channelInfo());
        FirebaseDatabaseHelper.getUserDatabaseReferenceOf(LIGHTNING).setValue(lightning);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        MessagingFixture.send(chat, "heat stroke first aid");
        // Count of recorded requests before the tap; the indexOf check below proves the question
        // came from the tap and not from sending the message.
        int before = LocalWebServices.sent().size();

        MessagingFixture.tapMessage(chat, "heat stroke first aid");
        // Tapping the message opens a dialog whose lyt_lightning row starts the question.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyt_lightning).performClick();
        MessagingFixture.until("the question", () -> hasQuestion(users.bob));

        LocalWebServices.Sent question = lastQuestion(users.bob);
        assertTrue(LocalWebServices.sent().indexOf(question) >= before);
        assertEquals("heat stroke first aid", question.getText());
        // It names the conversation's opponent as the channel and asks for a prompt.
        assertEquals(users.ann, question.getTo());
        assertTrue(question.getRequest().optBoolean("prompt"));
        // The progress shown while asking goes once the bot has answered.
        MessagingFixture.until("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds the nested map stored as channelInfo; only chatbot.url is set, and both tests use the
     * same one.
     */
    private static Map<String, Object> channelInfo() {
        Map<String, Object> chatBot = new HashMap<>();
        chatBot.put("url", "https://bot.example:2899/v1.0/chatbot");
        Map<String, Object> channelInfo = new HashMap<>();
        channelInfo.put("chatbot", chatBot);
        return channelInfo;
    }

    /**
     * True once any recorded request of kind chatbot came from the given uid; used as the until
     * condition.
     */
    private static boolean hasQuestion(String from) {
        for (LocalWebServices.Sent sent : LocalWebServices.sent()) {
            if ("chatbot".equals(sent.getKind()) && from.equals(sent.getFrom())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the recorded requests from the end, so the newest chatbot request from the uid wins
     * when there are several; throws AssertionError when there is none.
     */
    private static LocalWebServices.Sent lastQuestion(String from) {
        List<LocalWebServices.Sent> sent = LocalWebServices.sent();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("chatbot".equals(sent.get(i).getKind()) && from.equals(sent.get(i).getFrom())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no question from " + from);
    }
}
