/*
 * Checks how a cloud-link message is shown and opened, and how WebViewActivity routes other kinds
 * of link. The first test has Ann send a message in the cloudlink markup, switches to Bob and
 * finds the row whose text carries a URLSpan; clicking it must start WebViewActivity with the link
 * plus a title, which the activity loads through the service's cloudlink endpoint. The second test
 * opens WebViewActivity directly and calls its WebViewClient's shouldOverrideUrlLoading: true,
 * with a started intent, for mailto, tel and video URLs, and false for an ordinary page.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.utils.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A cloud link in a message opens inside the app, in WebViewActivity, which hands mail,
 * phone and video links to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
    /**
     * Created after TestUsers.reset; gives the tests Ann's and Bob's uids and emails.
     */
    private MessagingFixture users;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        MessagingFixture.signIn(users.annEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void tappedCloudLinkOpensInTheAppsWebView() {
        // The markup holds the link, then a breadcrumb split by ►; the row shows the third item,
        // Aspirin 81 mg, with the second as [in Pharmacy], and the third also becomes the link's
        // title.
        MessagingFixture.send(MessagingFixture.openChat(users.bob),
                "#!cloudlink cloudlink:///drug?id=7!#Aspirin ► Pharmacy ► Aspirin 81 mg ► Drug Guide#!!#");
        // switchTo signs in as Bob, so the message is seen from the receiving side.
        MessagingFixture.switchTo(users.bobEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.ann);

        TextView text = cloudLinkText(chat);
        assertTrue(text.getText().toString().contains("Aspirin 81 mg"));
        assertTrue(text.getText().toString().contains("[in Pharmacy]"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // There is exactly one span, and onClick is what a tap on it would run.
        links[0].onClick(text);

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The link gains a title parameter with spaces percent-encoded as %20.
        assertEquals("cloudlink:///drug?id=7&title=Aspirin%2081%20mg", started.getStringExtra("EXTRA_KEY_URL"));
        WebViewActivity web = MessagingFixture.open(WebViewActivity.class, started);
        WebView view = web.findViewById(R.id.web_view);
        // The cloudlink URL is placed as the url parameter of the service endpoint as it stands,
        // without a second round of encoding.
        assertEquals("https://api.service.example:2899/v1.0/cloudlink?url=cloudlink:///drug?id=7&title=Aspirin%2081%20mg",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void mailPhoneAndVideoLinksGoToOtherApps() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class);
        intent.putExtra("EXTRA_KEY_URL", "https://resources.example/page");
        WebViewActivity web = MessagingFixture.open(WebViewActivity.class, intent);
        WebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // The mailto address, subject and body become the EMAIL, SUBJECT and TEXT extras of an
        // ACTION_SEND intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:desk@clinic.example?subject=Dose&body=Hello"));
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"desk@clinic.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Dose", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A tel URI goes out unchanged as the data of an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:+15551234567"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+15551234567", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(view, "https://resources.example/clip.mp4"));
        Intent video = shadowOf(web).getNextStartedActivity();
        assertEquals("video/*", video.getType());

        // Other pages load in the view itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://resources.example/next"));
        // None of the handled links finishes the web screen.
        assertFalse(web.isFinishing());
    }

    /** The text of the chat's row that shows a cloud link. */
    private static TextView cloudLinkText(ChatActivity chat) {
        // laidOut gives the rows real views; the first with a visible txt_message holding a
        // URLSpan wins, and AssertionError is thrown when no row has one.
        RecyclerView list = MessagingFixture.laidOut(chat.binding.rcvChatConversation);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.txt_message);
            if (message != null && message.getVisibility() == View.VISIBLE && message.getText() instanceof Spanned
                    && ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length > 0) {
                return message;
            }
        }
        throw new AssertionError("no row shows a cloud link");
    }
}
