/*
 * Lists the video sessions the signed-in user created, read live from a Firebase query on
 * invitations whose referredBy child equals the user's id. Each added or changed child is
 * deserialized, filtered and stored in a map keyed by invitation key. After each change the map is
 * copied into a list, sorted newest-first by start date or by full name, and handed to the
 * adapter. A runnable posted 200 ms after setup switches the screen from its loading message to
 * the list or an empty-state panel, and each later snapshot repeats that choice. The toolbar sort
 * item flips the order, and onDestroy detaches the listener and any pending callback.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.databinding.ActivityVideoSessionsListBinding;
import com.telbeza.buzz.fontawesome.FontDrawable;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.VideoSessionsListAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class VideoSessionsListActivity extends BaseActivity {
    private static final String TAG = "VideoSessionsListActivity";
    private ActivityVideoSessionsListBinding binding;
    private VideoSessionsListAdapter mAdapter;
    /**
     * Profile user read in onCreate; when null, no database listener is registered and the list
     * stays empty.
     */
    private User mSelf;
    /**
     * Stays null until the options menu is created; actionSortVideoSessions changes nothing while
     * it is null.
     */
    private MenuItem mSortMenuItem = null;
    /**
     * True sorts newest first by start date, false sorts by full name; the comparator reads it on
     * every comparison, so flipping it takes effect at the next sort.
     */
    private boolean mSortByDate = true;
    /**
     * Picks between the start-conference and request-feature captions on the add-session button.
     */
    private boolean isBuzzVideoAllowed = false;
    private static final boolean DEBUG = true;
    /**
     * Visible invitations keyed by database key, so a changed child replaces its earlier copy
     * instead of adding a second row.
     */
    private HashMap<String, Invitation> mAllVideoInvitations;
    /**
     * Posted once from bindView and cleared in onDestroy, so a pending run is cancelled when the
     * activity is torn down.
     */
    private Runnable mDelayedUpdateRunnable;
    private Handler mDelayedUpdateHandler;

    //This is the child event listener
    private Query mUserInitiatedVideoSessionsQuery = null;
    private ChildEventListener mVideoSessionsListener = null;

    public static void start(Context context){
        context.startActivity(new Intent(context,VideoSessionsListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX onCreate(): start");
        }
        super.onCreate(savedInstanceState);
        binding = ActivityVideoSessionsListBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX mSortByDate : " + mSortByDate);
        }
        // The flags are reset to their defaults before the profile is read, so the subscription
        // check below is the only place that can turn video on.
        isBuzzVideoAllowed = false;
        mSortMenuItem = null;
        mSortByDate = true;
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX mSortByDate : " + mSortByDate);
        }
        mSelf = ProfileManager.getUser();
        if(mSelf!=null) {
            // Without a user the check is skipped, video stays off and the button offers the
            // feature request.
            isBuzzVideoAllowed = mSelf.checkVideoSessionsSubscriptions();
        }
        // Must come after isBuzzVideoAllowed is set, because bindView reads it for the button
        // caption and the delayed runnable reads it again later.
        init();
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX onCreate(): end");
        }
    }

    @Override
    protected void onStart() {
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onStart(): start");
        }
        super.onStart();
        if(DEBUG){
            LogHelper.debug("VideoSessionsListActivity","XX onStart(): end");
        }
    }

    @Override
    protected void onResume() {
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onResume(): start");
        }
        super.onResume();
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onResume(): end");
        }
    }

    @Override
    protected void onPause() {
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onPause(): start");
        }
        super.onPause();
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onPause(): end");
        }
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onDestroy(): start");
        }
        // The listener is detached before super.onDestroy, so no later snapshot reaches
        // processInvitationDataSnapshot, which writes to this activity's views.
        removeVideoSessionsListener();
        if (mDelayedUpdateHandler != null) {
            // Cancels the runnable if it has not run yet; once it has run, the handler field is
            // already null in the non-empty case and this step is skipped.
            mDelayedUpdateHandler.removeCallbacks(mDelayedUpdateRunnable);
        }
        mDelayedUpdateRunnable = null;
        mDelayedUpdateHandler = null;
        LogHelper.debug(TAG, "VideoSessionListDlg : removing callbacks and posting delayed handler");
        super.onDestroy();
        if (DEBUG) {
            LogHelper.debug("VideoSessionsListActivity","XX onDestroy(): end");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX onCreateOptionsMenu(): start");
        }
        getMenuInflater().inflate(R.menu.new_video_session, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorPrimary));
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX mSortByDate : " + mSortByDate);
        }
        // Kept so actionSortVideoSessions can swap the icon later.
        mSortMenuItem = menu.findItem(R.id.action_sort);

        // set the sort menu item icon
        if (mSortMenuItem != null) {
            int iconID = 0;
            // The icon shows the order a tap will switch to: while sorting by date it shows the
            // alphabetical icon, and the other way round.
            if (mSortByDate) {
                iconID = R.string.fa_sort_alpha_down;
            } else {
                iconID = R.string.fa_clock;
            }
            FontDrawable sortIconFD = new FontDrawable(this, iconID, false, false, false);
            sortIconFD.setTextColor(ContextCompat.getColor(this, R.color.blue_400));
            sortIconFD.setTextSize(24f);
            mSortMenuItem.setIcon(sortIconFD);
        }
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX onCreateOptionsMenu(): end");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX onOptionsItemSelected(): start");
        }
        boolean retVal = true;

        // Each branch's result becomes the menu result; any other item falls through to the base
        // class.
        if (item.getItemId() == R.id.action_new_video_session) {
            retVal = actionCreateVideoSessions();
        } else if (item.getItemId() == R.id.action_sort) {
            retVal = actionSortVideoSessions();
        } else {
            retVal = super.onOptionsItemSelected(item);
        }
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX onOptionsItemSelected(): end");
        }
        return retVal;
    }

    private void init(){
        initToolbar();
        bindView();
    }

    private void initToolbar(){
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar,R.color.colorPrimary);
        setToolbarTitle(getString(R.string.video_sessions),R.color.colorPrimary);
    }
    private void bindView() {
        mAllVideoInvitations = new HashMap<>();
        // Created before any data arrives, so snapshots and the delayed runnable always find an
        // adapter to fill.
        mAdapter = new VideoSessionsListAdapter(this, R.drawable.ic_video);
        binding.rcvVideoSessions.setAdapter(mAdapter);
        // Bound to the main looper so the delayed run happens on the UI thread, where views may be
        // changed.
        mDelayedUpdateHandler = new Handler(Looper.getMainLooper());
        mDelayedUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // A finishing activity skips all view work but still reaches the handler cleanup
                // below.
                if (!isFinishing()) {
                    if (mAdapter != null) {
                        // The whole map is re-sorted, so the list includes every snapshot received
                        // during the wait.
                        final ArrayList<Invitation> items = sortedList(mAllVideoInvitations);
                        mAdapter.setItems(items);
                        binding.rcvVideoSessions.setAdapter(mAdapter);
                    } else {
                        binding.rcvVideoSessions.setAdapter(null);
                    }

                    if (mAllVideoInvitations == null || mAllVideoInvitations.isEmpty()) {
                        binding.tvNoSessionsMsg.setText(StringHelper.htmlText(getString(R.string.no_pending_sessions_msg)));
                        binding.btnAddSession.setText(isBuzzVideoAllowed ? R.string.start_a_video_conference : R.string.request_feature);
                        binding.rlyNoSessionsPresent.setVisibility(View.VISIBLE);
                        binding.rcvVideoSessions.setVisibility(View.GONE);
                        LogHelper.debug(TAG, "ORG LIST IS NULL FOR CURRENT USER");
                        // This return skips the handler cleanup below, so in the empty case the
                        // handler field stays set until onDestroy clears it.
                        return;
                    } else {
                        binding.tvNoSessionsMsg.setText(StringHelper.htmlText(getString(R.string.no_pending_sessions_msg)));
                        binding.btnAddSession.setText(isBuzzVideoAllowed ? R.string.start_a_video_conference : R.string.request_feature);
                        binding.rcvVideoSessions.setVisibility(View.VISIBLE);
                        binding.rlyNoSessionsPresent.setVisibility(View.GONE);
                    }
                }
                // Removing its own callbacks and nulling the handler makes the runnable run once
                // and turns the onDestroy cleanup into a no-op.
                if (mDelayedUpdateHandler != null) {
                    mDelayedUpdateHandler.removeCallbacks(this);
                }
                mDelayedUpdateHandler = null;
                LogHelper.debug(TAG, "VideoSessionListDlg : removing callbacks and posting delayed handler");
            }
        };

        // show VideoSession Items
        // Show a loading message until the sessions arrive
        binding.tvNoSessionsMsg.setText(StringHelper.htmlText("<p><b>Please wait loading ...........</b></p>"));

        binding.btnAddSession.setText(isBuzzVideoAllowed ? R.string.start_a_video_conference : R.string.request_feature);
        binding.rlyNoSessionsPresent.setVisibility(View.VISIBLE);
        binding.rcvVideoSessions.setVisibility(View.GONE);
        // The listener is registered before the runnable is posted, so children delivered within
        // the delay are already in the map when it runs.
        setupVideoSessionsListener(mSelf);

        if (mDelayedUpdateHandler != null) {
            // After 200 ms the runnable chooses list or empty panel from whatever the map then
            // holds; snapshots arriving later switch visibility again in
            // processInvitationDataSnapshot.
            mDelayedUpdateHandler.postDelayed(mDelayedUpdateRunnable, 200);
            LogHelper.debug(TAG, "VideoSessionListDlg : removing callbacks and posting delayed handler");
        }
        binding.btnAddSession.setOnClickListener(v->this.actionCreateVideoSessions());
    }


    private boolean actionSortVideoSessions() {
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX actionSortVideoSessions(): start");
        }
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX mSortByDate : " + mSortByDate);
        }
        boolean retVal = true;
        // Without the menu item the order is left unchanged, yet the tap is still reported as
        // handled.
        if (mSortMenuItem != null) {
            mSortByDate = !mSortByDate;    // change the sort order
            if (DEBUG) {
                LogHelper.error("VideoSessionsListActivity", "XX mSortByDate : " + mSortByDate);
            }
            // set the new sort order in the sort menuitem icon
            int iconID = 0;
            if (mSortByDate) {
                iconID = R.string.fa_sort_alpha_down;
            } else {
                iconID = R.string.fa_clock;
            }
            FontDrawable sortIconFD = new FontDrawable(this, iconID, false, false, false);
            sortIconFD.setTextColor(ContextCompat.getColor(this, R.color.blue_400));
            sortIconFD.setTextSize(24f);
            mSortMenuItem.setIcon(sortIconFD);
            // sort the new invitations
            if (mAdapter != null) {
                // Only the order changes here, so visibility is not touched.
                final ArrayList<Invitation> items = sortedList(mAllVideoInvitations);
                mAdapter.setItems(items);
            }
        }
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity","XX actionSortVideoSessions(): end");
        }
        return retVal;
    }

    private Comparator<Invitation> invitationComparator = new Comparator<Invitation>() {
        // One Collator per comparator, reused across all comparisons instead of being looked up on
        // each call.
        final Collator usCollator = Collator.getInstance(Locale.US);

        // Date order is descending: Integer.compare(0, x) flips the sign, so if a starts earlier
        // and compareTo returns -1 the result is 1 and a sorts after b, putting the newest session
        // first. Name order uses the US-locale Collator, which follows locale rules instead of raw
        // character codes.
        public int compare(Invitation a, Invitation b) {
            // DESC order for date comparison.
            if (mSortByDate)
                return Integer.compare(0, a.getVideoSessionStartDate().compareTo(b.getVideoSessionStartDate()));
            else
                return usCollator.compare(a.getFullName(), b.getFullName());
        }
    };

    /**
     * Copies the map's values into a new list, so sorting never alters the map; an empty map gives
     * an empty list.
     */
    private synchronized ArrayList<Invitation> sortedList(HashMap<String, Invitation> invitationsById) {
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX sortedList(): start");
        }
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX mSortByDate : " + mSortByDate);
        }
        ArrayList<Invitation> items = new ArrayList<>(invitationsById.values());
        // mSortByDate is read at sort time, so the current toggle decides the order.
        Collections.sort(items, (invitation, t1) -> invitationComparator.compare(invitation,t1));
        if (DEBUG) {
            LogHelper.error("VideoSessionsListActivity", "XX sortedList(): start");
        }
        return items;
    }

    private void setupVideoSessionsListener(User user) {
        // With no user, nothing is registered, and removeVideoSessionsListener later finds both
        // fields null and does nothing.
        if (user == null) {
            return;
        }
        if (DEBUG) {
            LogHelper.debug(TAG, "setupVideoSessionsListener: current User = " + user.getId());
        }
        DatabaseReference videoInvitesDBRef = FirebaseDatabaseHelper.getVideoInvitesDBRef();
        // keepSynced(false) keeps no local copy in sync apart from what the active listener needs.
        videoInvitesDBRef.keepSynced(false);

        // Get Video Sessions Created By Current User.
        mUserInitiatedVideoSessionsQuery = videoInvitesDBRef.orderByChild("referredBy").equalTo(user.getId());
        // The query on referredBy equal to the user's id limits results to sessions this user
        // created.
        mUserInitiatedVideoSessionsQuery.keepSynced(false);

        mVideoSessionsListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                String strInvitationKey = dataSnapshot.getKey();
                if (DEBUG) {
                    LogHelper.debug(TAG, "onChildAdded : VideoSessionsListener : Found user id key = " + dataSnapshot.getKey());
                }
                // Added and changed children share one handler because both replace the map entry
                // for the key.
                processInvitationDataSnapshot(dataSnapshot, strInvitationKey);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                String strInvitationKey = dataSnapshot.getKey();
                if (DEBUG) {
                    LogHelper.debug(TAG, "onChildChanged : VideoSessionsListener : Invitation key = " + dataSnapshot.getKey());
                }
                processInvitationDataSnapshot(dataSnapshot, strInvitationKey);
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                LogHelper.error(TAG, databaseError.getMessage(), databaseError.toException());
                // The database error text replaces the placeholder in the empty panel.
                binding.tvNoSessionsMsg.setText(databaseError.getMessage());
            }
        };

        // Adding the listener delivers onChildAdded once for each existing match and again for
        // later ones.
        mUserInitiatedVideoSessionsQuery.addChildEventListener(mVideoSessionsListener);
        if (DEBUG) {
            LogHelper.debug(TAG, "setupVideoSessionsListener: Registering VideoSession child event listener");
        }

    }

    private void processInvitationDataSnapshot(DataSnapshot dataSnapshot, String itemKey) {
        Invitation item = null;
        try {
            // A deserialization failure is logged and handled the same way as a null value.
            item = dataSnapshot.getValue(Invitation.class);
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage(), e);
        }
        if (item == null) {
            // An early return leaves any earlier copy of this key in the map unchanged.
            return;
        }
        if (mAllVideoInvitations == null)
            return;
        // remove the invitation key first from the list.
        mAllVideoInvitations.remove(itemKey);
        // the invitation key is kept as the invite code
        item.setInviteCode(itemKey);
        // Type is matched case-insensitively, so "b2g" is excluded as well.
        boolean b2b = StringHelper.equalsIgnoreCase(item.getType(), "B2B") || StringHelper.equalsIgnoreCase(item.getType(), "B2G");
        // Since the key was removed first, an invitation that becomes archived, B2B or nameless
        // drops out of the list when it changes, instead of keeping its old copy.
        if (!item.isArchived() && !b2b && !StringHelper.isEmptyOrNull(item.getFullName())) // manually archived and b2b invites are not counted
            {
            mAllVideoInvitations.put(itemKey, item);
        }

        // Every snapshot re-sorts the whole map and replaces the adapter's items.
        if (mAdapter != null) {
            final ArrayList<Invitation> items = sortedList(mAllVideoInvitations);
            mAdapter.setItems(items);
            if(binding.rcvVideoSessions!=null) {
                binding.rcvVideoSessions.setAdapter(mAdapter);
                // Visibility is switched here as well, so after the one-shot runnable has
                // finished, snapshots still move the screen between list and empty panel.
                boolean empty = mAllVideoInvitations.isEmpty();
                binding.rcvVideoSessions.setVisibility(empty ? View.GONE : View.VISIBLE);
                binding.rlyNoSessionsPresent.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        }
    }
    private void removeVideoSessionsListener()
    {
        // Both fields must be set; nulling them afterwards makes repeated calls do nothing.
        if(mUserInitiatedVideoSessionsQuery!=null && mVideoSessionsListener!=null) {
            try {
                mUserInitiatedVideoSessionsQuery.removeEventListener(mVideoSessionsListener);
                if (DEBUG) {
                    LogHelper.debug(TAG, "setupVideoSessionsListener: Unregistering VideoSessions child event Listener");
                }
            } catch (Exception e) {
                LogHelper.error(TAG, "Error: Unregistering VideoSessions child event Listener", e);
            }
            mUserInitiatedVideoSessionsQuery = null;
            mVideoSessionsListener = null;
        }
    }
}
