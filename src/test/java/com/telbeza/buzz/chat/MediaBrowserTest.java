/*
 * Robolectric tests of MediaBrowserActivity. setUp signs in as Ann and sends Bob two pictures, one
 * PDF and one plain text, then switches to Bob. Each test opens Bob's chat with Ann and starts the
 * browser from its menu. page finds a tab's list through the mediaType argument of its fragment,
 * and captions reads the decoded text of each Message that list's adapter holds.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telbeza.buzz.R;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.chat.mediabrowser.MediaBrowserActivity;
import com.telbeza.buzz.models.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat's media browser, one tab per kind of attachment. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserTest {
    private MessagingFixture users;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        users = new MessagingFixture();
        MessagingFixture.signIn(users.annEmail);
        UserChatActivity chat = MessagingFixture.openChat(users.bob);
        MessagingFixture.sendFile(chat, MessagingFixture.picture("sunset.png"), "sunset at the pier");
        MessagingFixture.sendFile(chat, MessagingFixture.picture("menu.png"), "dinner menu");
        File pdf = new File(chat.getFilesDir(), "minutes.pdf");
        // The file begins with a PDF header, and the test expects it under the document tab.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        MessagingFixture.sendFile(chat, pdf, "meeting minutes");
        // A text with no attachment, which no tab should list.
        MessagingFixture.send(chat, "plain text stays out");
        MessagingFixture.switchTo(users.bobEmail);
    }

    @After
    public void tearDown() {
        MessagingFixture.closeAll();
    }

    @Test
    public void browserListsTheConversationsMediaByTab() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        shadowOf(chat).clickMenuItem(R.id.action_media_browser);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaBrowserActivity.class.getName(), intent.getComponent().getClassName());
        MediaBrowserActivity browser = MessagingFixture.open(MediaBrowserActivity.class, intent);

        TabLayout tabs = browser.findViewById(R.id.tabLayout);
        // Tabs 0, 3 and 4 are checked by title; the picture tab then holds two items, the document
        // tab one and the video tab none.
        assertEquals("PICTURE", tabs.getTabAt(0).getText().toString());
        assertEquals("FILES", tabs.getTabAt(3).getText().toString());
        assertEquals("EVENTS", tabs.getTabAt(4).getText().toString());
        assertEquals(2, captions(page(browser, "picture")).size());
        assertTrue(captions(page(browser, "picture")).contains("sunset at the pier"));
        assertEquals(List.of("meeting minutes"), captions(page(browser, "document")));
        assertEquals(0, page(browser, "video").getAdapter().getItemCount());

        // A picture opens full screen, with the downloaded copy.
        RecyclerView pictures = MessagingFixture.laidOut(page(browser, "picture"));
        // The laid-out list has a bound first row to click.
        pictures.getChildAt(0).findViewById(R.id.buzzMediaImage).performClick();
        Intent full = shadowOf(browser).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen intent carries a file: URI, so the picture is opened from a local copy.
        assertTrue(full.getStringExtra("EXTRA_URI_MEDIA").startsWith("file:"));
    }

    @Test
    public void searchNarrowsEveryTabByCaption() {
        UserChatActivity chat = MessagingFixture.openChat(users.ann);
        shadowOf(chat).clickMenuItem(R.id.action_media_browser);
        MediaBrowserActivity browser = MessagingFixture.open(MediaBrowserActivity.class,
                shadowOf(chat).getNextStartedActivity());
        ((TextView) browser.findViewById(R.id.edt_filter)).setText("SUNSET");
        MessagingFixture.settle();
        // The filter "SUNSET" in capitals still matches "sunset at the pier", and it applies to
        // every tab, leaving the document tab empty.
        assertEquals(List.of("sunset at the pier"), captions(page(browser, "picture")));
        assertEquals(0, page(browser, "document").getAdapter().getItemCount());

        ((TextView) browser.findViewById(R.id.edt_filter)).setText("");
        // Clearing the filter restores each tab's full count.
        MessagingFixture.settle();
        assertEquals(2, page(browser, "picture").getAdapter().getItemCount());
        assertEquals(1, page(browser, "document").getAdapter().getItemCount());
    }

    static RecyclerView page(MediaBrowserActivity browser, String mediaType) {
        // Fragments are matched by their mediaType argument rather than by tab position; a type
        // with no fragment ends the test with an AssertionError.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (mediaType.equals(fragment.requireArguments().getString("mediaType"))) {
                return fragment.requireView().findViewById(R.id.rcvMedia);
            }
        }
        throw new AssertionError("no page for " + mediaType);
    }

    private static List<String> captions(RecyclerView page) {
        List<String> captions = new ArrayList<>();
        // Adapter items are cast to Message, the type this browser lists.
        com.telbeza.buzz.BaseRecyclerAdapter<?, ?> adapter = (com.telbeza.buzz.BaseRecyclerAdapter<?, ?>) page.getAdapter();
        for (Object item : adapter.getItems()) {
            captions.add(((Message) item).getDecodedMessage());
        }
        return captions;
    }
}
