/*
 * Robolectric tests of the conversation list. setUp registers Ben and Cat and brings Ann to the
 * home screen. It sends Ben his message and then Cat hers, settling after each, then taps the
 * Chats tile and keeps the RecentChatActivity in mChats. Each test reads row titles and subtitles
 * from the list's RecyclerView through StartFixture.texts. It calls idleFor to move the main
 * looper's clock forward, so work posted after typing or sending runs before the rows are read.
 * Because Ben's message is sent first, every expectation in the unchanged list puts Cat's
 * conversation on top.
 */
package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.StartFixture;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.CustomTypefaceSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The conversation list, opened from the home screen's Chats tile.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentChatActivityTest {
    /**
     * The list screen opened in setUp and shared by every test in the class.
     */
    private RecentChatActivity mChats;
    /**
     * Ben's user id, kept so the cloud-link test can send him a further message after setUp.
     */
    private String mBen;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        // Ben's id is also bound to a local so the send below can use it directly.
        String ben = mBen = TestUsers.register("Ben Fox", TestUsers.email("Ben"));
        String cat = TestUsers.register("Cat Day", TestUsers.email("Cat"));
        MainActivity main = StartFixture.home("Ann Lee", TestUsers.email("Ann"));
        MessageProvider.sendMessage(ben, "Hello Ben", false);
        // Settling between the two sends keeps Cat's message the later one, and the newest-first
        // order asserted below depends on that.
        StartFixture.settle();
        MessageProvider.sendMessage(cat, "Hello Cat", false);
        StartFixture.settle();

        // The tile click comes before open, so the chats screen being opened is the one the home
        // screen starts.
        StartFixture.click(main, R.id.lyt_chats);
        mChats = StartFixture.open(RecentChatActivity.class);
    }

    @After
    public void tearDown() {
        // Runs after every test so no screen from one test is still open in the next.
        StartFixture.close();
    }

    @Test
    public void chatsTileListsTheConversationsNewestFirst() {
        RecyclerView list = mChats.findViewById(R.id.rcv_chatConversation);
        // Titles and subtitles line up row by row: row 0 is Cat Day with Hello Cat, and row 1 is
        // Ben Fox with Hello Ben.
        assertEquals(Arrays.asList("Cat Day", "Ben Fox"), StartFixture.texts(list, R.id.txt_title));
        assertEquals(Arrays.asList("Hello Cat", "Hello Ben"), StartFixture.texts(list, R.id.txt_subTitle));
    }

    /** SearchTextWatcher: typing filters the list, emptying the box (its clear button) restores it. */
    @Test
    public void filterBoxFiltersAndClearingRestores() {
        RecyclerView list = mChats.findViewById(R.id.rcv_chatConversation);
        EditText filter = mChats.findViewById(R.id.edt_filter);

        // The surrounding blanks and the lower case still match only "Ben Fox", so the filter must
        // trim the query and ignore case.
        filter.setText("  ben ");
        // One second on the main looper lets the filter's posted work run before the rows are
        // read.
        idleFor(1);
        assertEquals(Collections.singletonList("Ben Fox"), StartFixture.texts(list, R.id.txt_title));
        // The clear button shows as soon as the box holds text.
        assertTrue(mChats.findViewById(R.id.img_clearSearchQuery).isShown());

        // A query that matches nobody empties the list and shows the no-results layout in its
        // place.
        filter.setText("nobody");
        idleFor(1);
        assertEquals(Collections.emptyList(), StartFixture.texts(list, R.id.txt_title));
        assertTrue(mChats.findViewById(R.id.lyt_no_search_results).isShown());

        // Tapping the clear button must empty the box itself, which the next assertions check
        // along with the restored list.
        StartFixture.click(mChats, R.id.img_clearSearchQuery);
        idleFor(1);
        assertEquals("", filter.getText().toString());
        // With the box empty, both rows return in their original newest-first order, Cat Day
        // before Ben Fox.
        assertEquals(Arrays.asList("Cat Day", "Ben Fox"), StartFixture.texts(list, R.id.txt_title));
        assertFalse(mChats.findViewById(R.id.img_clearSearchQuery).isShown());
        assertFalse(mChats.findViewById(R.id.lyt_no_search_results).isShown());
    }

    /**
     * SimpleSpanBuilder: a last message that carries a cloud link shows as its title (a link over
     * the icon and title only) and its site, not as the raw markup.
     */
    @Test
    public void cloudLinkMessageShowsAsALinkedTitle() throws Exception {
        // The markup wraps a link and a path of four parts separated by ►. The assertions below
        // expect the third part as the title and the second as the site in brackets.
        MessageProvider.sendMessage(mBen, "#!cloudlink https://cloud.example/item?id=7!#"
                + "Heart Failure \u25ba Skyscape \u25ba Heart Failure Guide \u25ba Drug Guide#!!#", false);
        // Lets the new last message reach the list, which makes Ben's conversation the newest and
        // so row 0.
        idleFor(1);
        RecyclerView list = mChats.findViewById(R.id.rcv_chatConversation);
        // The result is discarded; the call runs so the rows are in place before getChildAt(0)
        // reads the top row.
        StartFixture.texts(list, R.id.txt_title);
        TextView subtitle = list.getChildAt(0).findViewById(R.id.txt_subTitle);
        Spanned text = (Spanned) subtitle.getText();
        // The expected title is a private-use icon character, two spaces, and then the part chosen
        // as the title.
        String title = "\uf289  Heart Failure Guide";
        // Passing the actual text as the failure message shows what was rendered when the prefix
        // does not match.
        assertTrue(text.toString(), text.toString().startsWith(title + " [in Skyscape] "));

        // Exactly one link is expected, and it covers only the title.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The URL keeps the link's own query and adds the title as a title parameter, with each
        // space encoded as %20.
        assertEquals("https://cloud.example/item?id=7&title=Heart%20Failure%20Guide", links[0].getURL());
        // The link runs from offset 0 to title.length(), so it spans the icon and the title but
        // not the site.
        assertEquals(0, text.getSpanStart(links[0]));
        assertEquals(title.length(), text.getSpanEnd(links[0]));
        // Two typeface spans are expected: the first ends where the title ends, and the second
        // covers a space, another icon character and a newline.
        CustomTypefaceSpan[] fonts = text.getSpans(0, text.length(), CustomTypefaceSpan.class);
        assertEquals(2, fonts.length);
        assertEquals(title.length(), text.getSpanEnd(fonts[0]));
        assertEquals(" \uf484\n", text.subSequence(text.getSpanStart(fonts[1]), text.getSpanEnd(fonts[1])).toString());
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due in that time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
