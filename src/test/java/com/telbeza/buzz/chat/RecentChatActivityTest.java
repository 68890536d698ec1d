package com.telbeza.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.R;
import com.telbeza.buzz.Screens;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;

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
    private RecentChatActivity mChats;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        String ben = TestUsers.register("Ben Fox", TestUsers.email("Ben"));
        String cat = TestUsers.register("Cat Day", TestUsers.email("Cat"));
        MainActivity main = Screens.home("Ann Lee", TestUsers.email("Ann"));
        MessageProvider.sendMessage(ben, "Hello Ben", false);
        idleFor(1);
        MessageProvider.sendMessage(cat, "Hello Cat", false);
        idleFor(1);

        Screens.click(main, R.id.lyt_chats);
        mChats = Screens.open(RecentChatActivity.class);
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    @Test
    public void chatsTileListsTheConversationsNewestFirst() {
        RecyclerView list = mChats.findViewById(R.id.rcv_chatConversation);
        assertEquals(Arrays.asList("Cat Day", "Ben Fox"), Screens.texts(list, R.id.txt_title));
        assertEquals(Arrays.asList("Hello Cat", "Hello Ben"), Screens.texts(list, R.id.txt_subTitle));
    }

    /** SearchTextWatcher: typing filters the list, emptying the box (its clear button) restores it. */
    @Test
    public void filterBoxFiltersAndClearingRestores() {
        RecyclerView list = mChats.findViewById(R.id.rcv_chatConversation);
        EditText filter = mChats.findViewById(R.id.edt_filter);

        filter.setText("  ben ");
        idleFor(1);
        assertEquals(Collections.singletonList("Ben Fox"), Screens.texts(list, R.id.txt_title));
        assertTrue(mChats.findViewById(R.id.img_clearSearchQuery).isShown());

        filter.setText("nobody");
        idleFor(1);
        assertEquals(Collections.emptyList(), Screens.texts(list, R.id.txt_title));
        assertTrue(mChats.findViewById(R.id.lyt_no_search_results).isShown());

        Screens.click(mChats, R.id.img_clearSearchQuery);
        idleFor(1);
        assertEquals("", filter.getText().toString());
        assertEquals(Arrays.asList("Cat Day", "Ben Fox"), Screens.texts(list, R.id.txt_title));
        assertFalse(mChats.findViewById(R.id.img_clearSearchQuery).isShown());
        assertFalse(mChats.findViewById(R.id.lyt_no_search_results).isShown());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
