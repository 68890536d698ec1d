/*
 * Shows a cancelable dialog listing the current user's video invitations, read live from the
 * Firebase video-invites node where referredBy equals the user's id. The constructor registers a
 * child listener whose added and changed events go through processInvitationDataSnapshot. That
 * method filters each invitation into a map keyed by invite code and redraws the adapter with the
 * map sorted by full name. A 200 ms main-thread runnable swaps the loading text for the
 * no-sessions message once the dialog is showing. Tapping a row hands the invitation to the
 * subclass and closes the dialog, and dismiss unregisters the listener and cancels the pending
 * runnable.
 */
package com.telbeza.buzz.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.databinding.FragmentCalllistBinding;
import com.telbeza.buzz.models.Invitation;
import com.telbeza.buzz.models.User;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses supply only onVideoSessionSelected. The database listener is set up only in the
 * constructor and dismiss removes it, so each showing needs a new instance.
 */
public abstract class VideoSessionsListDlg extends AlertDialog {
    private static final String TAG = "VideoSessionsListDlg";
    private static final boolean DEBUG = false;
    private FragmentCalllistBinding binding;
    private BaseActivity             mParent;
    private VideoSessionsListAdapter mAdapter;

    /**
     * Filtered invitations keyed by invite code, so an update to the same child replaces its row
     * instead of adding a second one; sortedList turns its values into what the adapter shows.
     */
    private HashMap<String, Invitation> mAllVideoInvitations;
    /**
     * Main-looper handler for the one delayed refresh; it is nulled after that refresh runs or on
     * dismiss, and each use is null-checked so both can happen in either order.
     */
    private Handler                     mDelayedUpdateHandler;
    private Runnable                    mDelayedUpdateRunnable;
    /**
     * Query and listener are kept as a pair so removeVideoSessionsListener detaches exactly the
     * listener that was added; both are null when nothing is registered.
     */
    private Query                       mUserInitiatedVideoSessionsQuery = null;
    private ChildEventListener          mVideoSessionsListener           = null;

    protected VideoSessionsListDlg(BaseActivity parent) {
        super(parent, R.style.Theme_AppCompat_Dialog);
        mParent              = parent;
        mAllVideoInvitations = new HashMap<>();
        // Rows carry the ic_video icon; a click with a null invitation still closes the dialog but
        // skips the subclass callback.
        mAdapter             = new VideoSessionsListAdapter(parent, R.drawable.ic_video) {
            @Override
            protected void onItemClick(int vid, Invitation invObj) {
                if (invObj != null) {
                    VideoSessionsListDlg.this.onVideoSessionSelected(vid, invObj);
                }
                VideoSessionsListDlg.this.dismiss();
            }
        };

        mDelayedUpdateHandler  = new Handler(Looper.getMainLooper());
        mDelayedUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // The refresh only touches views while the owning activity is alive and this
                // dialog is on screen; if it is not showing at 200 ms the update is dropped, and
                // later rows still arrive through processInvitationDataSnapshot.
                if (mParent != null && !mParent.isFinishing() && isShowing() && mAdapter != null) {
                    mAdapter.setItems(sortedList(mAllVideoInvitations));
                    if (binding.rcvMain != null) {
                        if (binding.tvEmpty != null) {
                            // From here on an empty list shows the no-pending-sessions message
                            // instead of the loading text set in onCreate.
                            binding.tvEmpty.setText(StringHelper.htmlText(mParent.getString(R.string.no_pending_sessions_msg)));
                            binding.rcvMain.setEmptyView(binding.tvEmpty);
                        }
                        binding.rcvMain.setAdapter(mAdapter);
                    }
                }

                // Clearing the handler makes the refresh one-shot and leaves dismiss nothing to
                // cancel afterwards.
                if (mDelayedUpdateHandler != null) mDelayedUpdateHandler.removeCallbacks(this);
                mDelayedUpdateHandler = null;
            }
        };

        this.setOwnerActivity(parent);
        // The view binding only exists once onCreate has run
        if (binding != null && binding.rcvMain != null) {
            if (binding.tvEmpty != null) {
                binding.tvEmpty.setText(StringHelper.htmlText("Please wait loading ..........."));
                binding.rcvMain.setEmptyView(binding.tvEmpty);
            }
            binding.rcvMain.setAdapter(mAdapter);
        }

        // The listener is attached before show, so if rows arrive before onCreate inflates the
        // binding they still fill the map and adapter, and onCreate later attaches that same
        // adapter. With no current user nothing is registered and the list stays empty.
        setupVideoSessionsListener(ProfileManager.getUser());
        if (mDelayedUpdateHandler != null)
            mDelayedUpdateHandler.postDelayed(mDelayedUpdateRunnable, 200);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // processInvitationDataSnapshot and onCancelled check binding for null because database
        // events can come before this assignment.
        binding = FragmentCalllistBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //set header color and text
        binding.lytTitle.setBackgroundColor(mParent.getResources().getColor(R.color.colorAccent));
        binding.tvTitle.setBackgroundColor(mParent.getResources().getColor(R.color.colorAccent));
        binding.tvTitle.setTextColor(mParent.getResources().getColor(R.color.white));
        binding.tvTitle.setText(mParent.getString(R.string.video_sessions).toUpperCase());
        binding.imgBtnInfo.setImageResource(R.drawable.ic_close);
        binding.imgBtnInfo.setVisibility(View.VISIBLE);

        binding.tvEmpty.setText(StringHelper.htmlText("Please wait loading ..........."));
        binding.rcvMain.setEmptyView(binding.tvEmpty);
        binding.rcvMain.setAdapter(mAdapter);

        // The info button serves as a close button: its icon was swapped to ic_close above and a
        // tap dismisses the dialog.
        binding.imgBtnInfo.setOnClickListener(v -> onInfoClicked());
    }

    private void onInfoClicked() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        // Dismissing first tears down the listener and runnable; the further dismiss from the base
        // cancel does nothing extra, since removeVideoSessionsListener and the handler checks skip
        // null fields.
        this.dismiss();
        super.cancel();
    }

    @Override
    public void dismiss() {
        // Detaches the database listener and cancels a refresh still pending, so no later event
        // redraws the list once the dialog is closed.
        removeVideoSessionsListener();
        if (mDelayedUpdateHandler != null)
            mDelayedUpdateHandler.removeCallbacks(mDelayedUpdateRunnable);
        mDelayedUpdateRunnable = null;
        mDelayedUpdateHandler  = null;

        super.dismiss();
    }

    /**
     * Registers a child listener on video invites ordered by referredBy and limited to entries
     * equal to the user's id; any earlier registration is removed first, so one dialog never holds
     * two listeners.
     */
    private void setupVideoSessionsListener(User user) {
        //Remove any previous registered listener
        removeVideoSessionsListener();
        if (user == null) return;

        //Add new listener
        DatabaseReference videoInvitesRef = FirebaseDatabaseHelper.getVideoInvitesDBRef();
        // keepSynced(false) leaves these nodes out of Firebase's offline sync, so data is fetched
        // only while the listener is attached.
        videoInvitesRef.keepSynced(false);

        mUserInitiatedVideoSessionsQuery = videoInvitesRef.orderByChild("referredBy").equalTo(user.getId());
        mUserInitiatedVideoSessionsQuery.keepSynced(false);

        mVideoSessionsListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                String inviteCode = snapshot.getKey();
                processInvitationDataSnapshot(snapshot, inviteCode);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                String inviteCode = snapshot.getKey();
                processInvitationDataSnapshot(snapshot, inviteCode);
            }

            // Removed and moved children are ignored, so a deleted invitation stays in the list
            // while this dialog is open.
            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled listener ends the feed; its error text replaces the empty-list
                // message so the user sees why nothing loaded.
                LogHelper.error(TAG, error.getMessage(), error.toException());
                if (binding != null && binding.tvEmpty != null) {
                    binding.tvEmpty.setText(error.getMessage());
                }
            }
        };
        mUserInitiatedVideoSessionsQuery.addChildEventListener(mVideoSessionsListener);
    }

    /**
     * Turns one snapshot into a list update; a snapshot that cannot map to Invitation is logged
     * and ignored. The old entry is dropped first and re-added only if it passes the filter, so an
     * invitation that becomes archived or loses its full name disappears on change. For example, a
     * B2G invitation never appears, while an unarchived named one is stored under its key with its
     * invite code set from that key.
     */
    private void processInvitationDataSnapshot(DataSnapshot snapshot, String inviteCode) {
        Invitation invObj;
        try {
            invObj = snapshot.getValue(Invitation.class);
        } catch (Exception x) {
            LogHelper.error(TAG, x.getMessage(), x);
            return;
        }

        if (invObj != null && mAllVideoInvitations != null) { //if invitation not null, and also if mAllVideoInvitations not cleared
            mAllVideoInvitations.remove(inviteCode);

            invObj.setInviteCode(inviteCode);

            // The type match ignores case, so b2b and B2G are both treated as business invitations
            // and left out.
            boolean isB2B = StringHelper.equalsIgnoreCase(invObj.getType(), "B2B") || StringHelper.equalsIgnoreCase(invObj.getType(), "B2G");

            if (!invObj.isArchived() && !isB2B && !StringHelper.isEmptyOrNull(invObj.getFullName())) { //not archived, not b2b invite;  and valid invitation
                mAllVideoInvitations.put(inviteCode, invObj);
            }
            if (mAdapter != null) {
                // Each change resorts the whole map and resets the adapter, even when the filter
                // dropped the item, so removals show at once.
                mAdapter.setItems(sortedList(mAllVideoInvitations));
                if (binding != null && binding.rcvMain != null) {
                    binding.rcvMain.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * Orders by full name with a US-locale Collator instead of String.compareTo, so case does not
     * decide first: alice sorts before Bob, where compareTo would put Bob first because uppercase
     * letters have lower code points. Only invitations with a non-empty full name are stored, so
     * the comparator never sees a null name.
     */
    private ArrayList<Invitation> sortedList(HashMap<String, Invitation> allInvitations) {
        ArrayList<Invitation> sortedInvitations = new ArrayList<>(allInvitations.values());
        Collections.sort(sortedInvitations, (i1, i2) -> Collator.getInstance(Locale.US).compare(i1.getFullName(), i2.getFullName()));
        return sortedInvitations;
    }

    /**
     * After the first detach both fields are null and later calls do nothing; a failure inside
     * removeEventListener is logged and the fields are still cleared.
     */
    private void removeVideoSessionsListener() {
        if (mUserInitiatedVideoSessionsQuery != null && mVideoSessionsListener != null) {
            try {
                mUserInitiatedVideoSessionsQuery.removeEventListener(mVideoSessionsListener);
            } catch (Exception x) {
                LogHelper.error(TAG, "Error: Unregistering VideoSessions child event Listener", x);
            }

            mUserInitiatedVideoSessionsQuery = null;
            mVideoSessionsListener           = null;
        }
    }

    /**
     * Subclass hook for a tapped row, called with a non-null invitation just before the dialog
     * dismisses itself; the int comes through from the adapter's click as is.
     */
    abstract void onVideoSessionSelected(int selectedItem, Invitation invObj);
}
