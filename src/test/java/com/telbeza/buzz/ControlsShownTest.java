/*
 * Robolectric tests that put users and calls in place through the fixtures, open screens through
 * the intents the app itself starts, then lay out each screen and walk its view tree. blank()
 * returns each shown control a user can tap that has no size or shows nothing, and each test
 * expects that list to be empty. The chat test lays the screens out at the display size instead
 * and uses shownParts to list shown leaf views outside a text row's expected ids. showsSomething
 * decides what counts as visible content.
 */
package com.telbeza.buzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbeza.buzz.auth.LoginActivity;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.data.providers.MessageProvider;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.voice.PhoneActivity;
import com.telbeza.buzz.voice.VoiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * What a user sees of the controls they tap, on the screens opened as the app opens them and
 * measured: each shown control has a size and shows a word or an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsShownTest {

    @Before
    public void setUp() throws Exception {
        VoiceFixture.reset();
    }

    @After
    public void tearDown() {
        VoiceFixture.after();
        StartFixture.close();
    }

    @Test
    public void theLoginScreenShowsEachControl() throws Exception {
        String email = TestUsers.email("ann");
        TestUsers.register("Ann Lee", email);
        TestUsers.signIn(email);
        // Signed out again, so the splash must route to the login screen; open() fails if it
        // starts any other screen.
        ProfileManager.logOut();
        assertEquals(Collections.emptyList(), blank(StartFixture.open(LoginActivity.class, StartFixture.launch())));
    }

    @Test
    public void theHomeScreenAndItsDialPadShowEachControl() throws Exception {
        String email = TestUsers.email("bob");
        VoiceFixture.caller("Bob Ray", email, "+12125550142");
        MainActivity home = StartFixture.home(email);
        assertEquals(Collections.emptyList(), blank(home));

        StartFixture.click(home, R.id.lyt_phone);
        // The dial pad's intent is taken before the call service starts, and it is opened only
        // afterwards.
        Intent dialPad = StartFixture.next();
        VoiceFixture.startCallService(null);
        assertEquals(Collections.emptyList(), blank(StartFixture.open(PhoneActivity.class, dialPad)));
    }

    /**
     * A chat opened from home's unread list, on a phone-sized screen: the first unread message
     * has the unread label above it, a text row shows its text, time, name and status and no
     * other kind's parts, so both messages fit on the screen, and the toolbar names the other
     * user.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aChatsTextRowsShowOnlyTheirTextBelowTheUnreadLabelAndItsToolbarNamesTheOtherUser() throws Exception {
        String annEmail = TestUsers.email("ann");
        String bobEmail = TestUsers.email("bob");
        String ann = TestUsers.register("Ann Lee", annEmail);
        TestUsers.register("Bob Ray", bobEmail);
        TestUsers.signIn(bobEmail);
        MessageProvider.sendMessage(ann, "Hello Ann", false);
        // Settling after each send lets its background work finish, so the two messages arrive one
        // after the other.
        StartFixture.settle();
        MessageProvider.sendMessage(ann, "Are you there?", false);
        StartFixture.settle();
        ProfileManager.logOut();

        MainActivity home = StartFixture.home(annEmail);
        RecyclerView unread = home.findViewById(R.id.rcv_newMessages);
        // Lays out at the display size the qualifiers set: 411dp at xxhdpi (3x) is 1233 px wide,
        // and 891dp is 2673 px tall. This must happen before the click so the unread list has
        // laid-out rows.
        phoneSized(home);
        unread.getChildAt(0).performClick();
        StartFixture.settle();
        UserChatActivity chat = StartFixture.open(UserChatActivity.class);
        phoneSized(chat);

        RecyclerView rows = chat.findViewById(R.id.rcv_chatConversation);
        assertEquals(2, rows.getChildCount());
        View firstUnread = rows.getChildAt(1); // the list is reversed: the oldest is the last child
        assertEquals("Hello Ann", ((TextView) firstUnread.findViewById(R.id.txt_message)).getText().toString());
        assertTrue(showsSomething(firstUnread.findViewById(R.id.layUnreadBanner)));
        // Only the oldest unread message carries the banner; the newer row keeps it hidden.
        assertFalse(rows.getChildAt(0).findViewById(R.id.layUnreadBanner).isShown());
        // Ids a text row may show; any other shown, sized leaf view is added to others.
        Set<String> textRow = Set.of("txt_message", "txt_time", "txt_name", "txt_date", "img_readStatus",
                "txt_unreadBanner");
        List<String> others = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row ends inside the list's height, so both rows fit without scrolling.
            assertTrue(rows.getChildAt(i).getBottom() <= rows.getHeight());
            shownParts(rows.getChildAt(i), textRow, others);
        }
        assertEquals(Collections.emptyList(), others);
        TextView title = chat.getToolbarTitle();
        assertTrue(title.isShown() && title.getWidth() > 0);
        assertEquals("Bob", title.getText().toString());
    }

    private static void phoneSized(Activity screen) {
        View root = screen.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs make the decor view take the full display size, whatever its content asks
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** The shown, sized views under view that aren't groups and aren't among expected. */
    private static void shownParts(View view, Set<String> expected, List<String> others) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownParts(((ViewGroup) view).getChildAt(i), expected, others);
            }
        } else if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && (view.getId() == View.NO_ID
                || !expected.contains(view.getResources().getResourceEntryName(view.getId())))) {
            // getResourceEntryName throws for View.NO_ID, so views without an id are named by
            // toString().
            others.add(view.getId() == View.NO_ID ? view.toString()
                    : view.getResources().getResourceEntryName(view.getId()));
        }
    }

    /** The shown views of screen that a user taps and that have no size or show nothing. */
    private static List<String> blank(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed 480 by 4000 px layout gives long screens room, so a control that still has a
        // zero size is sized that way by its layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> blank = new ArrayList<>();
        collect(root, blank);
        return blank;
    }

    private static void collect(View view, List<String> blank) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // A CompoundButton (a check box or a switch) counts as tappable even without a click
        // listener, because it toggles itself.
        if ((view.hasOnClickListeners() || view instanceof CompoundButton)
                && (view.getWidth() == 0 || view.getHeight() == 0 || !showsSomething(view))) {
            blank.add(view.getId() == View.NO_ID ? view.toString()
                    : view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), blank);
            }
        }
    }

    private static boolean showsSomething(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        // A Button is a TextView too, so it passes when it has an icon, non-blank text or a hint.
        // For example, text "  " with no hint and no icon fails.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            for (Drawable icon : text.getCompoundDrawables()) {
                if (icon != null) {
                    return true;
                }
            }
            // Any non-null hint counts, even an empty one.
            return text.getText().toString().trim().length() > 0 || text.getHint() != null;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        // A group shows something when at least one child does, checked recursively. Any other
        // kind of view counts as empty.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsSomething(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
