/*
 * Lists the signed-in user's caller ids in a RecyclerView of swipe-reveal rows, and, when swiping
 * is enabled, lets a row be removed or made current. The constructor observes UserRepository's
 * self user. Each non-null user caches its id and its TelintaUser caller id and name, copies its
 * caller id list, drops entries without an id or name, and passes the result to setItems,
 * replacing any initial list. onBind reads the cached values to mark the current row and lock its
 * swipe. Row buttons call removeCallerId, which prunes both lists and pushes the change through
 * updateUserProfile, or makeCallerIdCurrent, which hands off to ChangeCallerIdManager.
 */
package com.telbeza.buzz.voice;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemCalleridBinding;
import com.telbeza.buzz.models.CallerId;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ChangeCallerIdManager;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Caller Id List adatper class
 */
public class CallerIdListAdapter extends BaseRecyclerAdapter<CallerId, CallerIdListAdapter.CallerIdItemViewHolder> {
    private static final String TAG = "CallerIdListAdapter";
    /**
     * Zero hides the row icon; any other value is set as the icon image in every row, once per
     * holder, at creation.
     */
    private int mIconResId;
    /**
     * Decides whether rows unlock for remove/make-current actions, and whether the observer
     * detaches after the first non-null user.
     */
    private final boolean mIsSwipeActionEnabled;
    private BaseActivity mParent;
    /**
     * Together with mTelintaUserCallerName, identifies the current row in onBind; both keep their
     * old values if a later user has no TelintaUser.
     */
    private String mTelintaUserCallerId;
    private String mTelintaUserCallerName;
    private String mUserId;
    private User mSelfUser;
    /**
     * Filtered copy backing the rows; removeCallerId removes from it and from the user's own list,
     * then passes it back to setItems.
     */
    private ArrayList<CallerId> mDisplayedCallerIds;
    /**
     * Keeps per-row swipe state keyed by caller id plus caller name, so open/locked state follows
     * the item rather than the reused view.
     */
    private ViewBinderHelper binderHelper;

    /**
     * Instantiates a new Caller id list adapter. It retrieves the list of items & also shows the current selected item.
     *
     * @param parent   the parent
     * @param iconResId the icon res id
     */
    CallerIdListAdapter(BaseActivity parent, int iconResId) {
        // No initial items and swiping off, so every row is locked and the observer stays attached
        // for the activity's lifetime.
        this(parent, iconResId, null, false);
    }

    /**
     * Instantiates a new Caller id list adapter.
     *
     * @param callerIdItems Initial caller id items; replaced by the caller ids of the current user once loaded
     */
    protected CallerIdListAdapter(final BaseActivity parent, int iconResId, ArrayList<CallerId> callerIdItems, boolean isSwipeActionEnabled) {
        super(parent);
        this.mParent = parent;
        this.mIconResId = iconResId;
        this.mIsSwipeActionEnabled = isSwipeActionEnabled;
        binderHelper = new ViewBinderHelper();
        // Opening one row's swipe layout closes any other open row.
        binderHelper.setOpenOnlyOne(true);
        // The initial list is shown only until the observer's first non-null user replaces it.
        setItems(callerIdItems);

        // The parent activity is the lifecycle owner, so updates arrive only while it is active
        // and the observer is dropped when it is destroyed.
        UserRepository.getInstance().getSelf().observe(parent, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A null user is ignored, leaving the previous rows and cached fields in place.
                if (user != null) {
                    mSelfUser = user;
                    mUserId = mSelfUser.getId();

                    // Get TelintaUser info
                    TelintaUser telintaUser = user.getTelintaUser();
                    if (telintaUser != null) {
                        mTelintaUserCallerId = telintaUser.getCallerId();
                        mTelintaUserCallerName = telintaUser.getCallerName();
                    }

                    // Get BuzzCallerIds
                    ArrayList<CallerId> buzzCallerIds = user.getBuzzCallerIds() == null ? null : new ArrayList<>(user.getBuzzCallerIds());
                    if (buzzCallerIds != null && !buzzCallerIds.isEmpty()) {
                        // Iterates from the end so remove(i) doesn't shift the next unchecked
                        // element into index i and skip it. Removal acts on a copy of the list
                        // returned by getBuzzCallerIds.
                        for (int i = buzzCallerIds.size() - 1; i >= 0; i--) {
                            final CallerId callerId = buzzCallerIds.get(i);
                            // Null entries stay in the list; onBind logs them and binds nothing.
                            if (callerId != null) {
                                // Drop entries with an empty caller id or caller name from display
                                if (StringHelper.isEmptyOrNull(callerId.getCallerId())) {
                                    LogHelper.error(TAG, "GOT AN EMPTY CALLERID SO REMOVED IT FROM DISPLAY");
                                    buzzCallerIds.remove(i);
                                } else if (StringHelper.isEmptyOrNull(callerId.getCallerName())) {
                                    LogHelper.error(TAG, "GOT AN EMPTY CALLER NAME SO REMOVED IT FROM DISPLAY");
                                    buzzCallerIds.remove(i);
                                }
                            }
                        }
                    }
                    // May be null when the user has no caller ids, in which case setItems receives
                    // null.
                    mDisplayedCallerIds = buzzCallerIds;
                    setItems(buzzCallerIds);
                    // With swiping on, the list is built once; later profile changes, including
                    // the one removeCallerId pushes, do not rebuild it, so removeCallerId updates
                    // the rows itself.
                    if (mIsSwipeActionEnabled) {
                        UserRepository.getInstance().getSelf().removeObserver(this);
                    }
                }
            }
        });
    }

    @Override
    public CallerIdItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemCalleridBinding itemBinding = ItemCalleridBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new CallerIdItemViewHolder(itemBinding);
    }

    /**
     * To store state such as swiping out
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    /**
     * To restore saved state on activity/fragment recreate
     */
    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    /**
     * Sets the item text for views
     *
     * @param textView     the text view. To which field to show callerId & caller name
     * @param isCurrent    the item to set current
     * @param telintaUserId    the id of the current user
     */
    protected void setItemText(String callerId, String callerName, AppCompatTextView textView, boolean isCurrent, String telintaUserId) {
        // Resets the style before any branch, so a later bind of this view starts from a normal
        // typeface.
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        // For callerId "+15550100" the tag is " [+15550100]", which the string resource combines
        // with the caller name.
        String callerIdTag = " [" + callerId + "]";
        //set text
        if (isCurrent) {
            textView.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            textView.setText(App.getInstance().getString(R.string.name_callerid_selected, callerName, callerIdTag));
        } else if (telintaUserId.equals(callerId)) {
            textView.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            textView.setText(App.getInstance().getString(R.string.name_callerid_selected, callerName, " [Buzz Calls]"));
        } else {
            textView.setText(App.getInstance().getString(R.string.name_callerid, callerName, callerIdTag));
        }
    }

    /**
     * Needs mSelfUser and mDisplayedCallerIds set by the observer. Removal first tries equals on
     * the stored object. If that finds nothing, it removes every entry with the same caller id and
     * a case-insensitively equal name.
     */
    private void removeCallerId(CallerId itemToRemove, String callerId) {
        HashMap<String, Object> fieldsToUpdate = new HashMap<>();
        ArrayList<CallerId> buzzCallerIds = mSelfUser.getBuzzCallerIds();
        if (buzzCallerIds != null && !buzzCallerIds.isEmpty()) {
            if (buzzCallerIds.remove(itemToRemove)) {
                mDisplayedCallerIds.remove(itemToRemove);
                LogHelper.debug(TAG, "PHONE NUMBER IS PRESENT IN CALLER ID, SO REMOVED IT!!! :" + callerId);
            } else {
                String callerIdToRemove = itemToRemove.getCallerId();
                String callerNameToRemove = itemToRemove.getCallerName();
                // The explicit Iterator allows removal while looping over the user's list without
                // a ConcurrentModificationException.
                for (Iterator<CallerId> iterator = buzzCallerIds.iterator(); iterator.hasNext(); ) {
                    CallerId callerId2 = iterator.next();
                    if (callerIdToRemove.equals(callerId2.getCallerId()) && callerNameToRemove.equalsIgnoreCase(callerId2.getCallerName())) {
                        iterator.remove();
                        mDisplayedCallerIds.remove(callerId2);
                        LogHelper.debug(TAG, "CALLER ID IS PRESENT SO REMOVED IT!!! :" + callerIdToRemove);
                    }
                }
            }
            // Writes the pruned list back into the cached user before it is read into the update
            // map.
            mSelfUser.setBuzzCallerIds(buzzCallerIds);
            setItems(mDisplayedCallerIds);
            fieldsToUpdate.put("buzzCallerIds", mSelfUser.getBuzzCallerIds());
        }
        // The map stays empty when the user has no caller ids, so no profile update is sent; the
        // result only reaches the log.
        if (!fieldsToUpdate.isEmpty()) {
            UserRepository.getInstance().updateUserProfile(fieldsToUpdate, new BuzzCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid, String existingKey) {
                    LogHelper.debug(TAG, "Successfully REMOVED CALLER ID KEY =" + existingKey);
                }

                @Override
                public void onFailure(String errorMessage) {
                    LogHelper.error(TAG, "Failure in REMOVING CALLER ID error=" + errorMessage);
                }
            });
        }
    }

    /**
     * phoneNumber is the row's caller id and is used only in the toast, which appears right after
     * the update is started, before any server result.
     */
    private void makeCallerIdCurrent(CallerId callerId, String phoneNumber) {
        LogHelper.debug(TAG, "makeCallerIdCurrent:" + callerId.toString());
        String newCallerId = callerId.getCallerId();
        String newCallerName = callerId.getCallerName();
        ChangeCallerIdManager changeCallerIdManager =
                new ChangeCallerIdManager(mParent);
        changeCallerIdManager.updateCallerIdOnServer(false, newCallerId, newCallerName);
        mParent.toast("Successfully set '" + phoneNumber + "'as current caller id.");
    }

    @Override
    protected void onItemClick(int index, CallerId callerId) {
        // Only logs here; the dialog's subclass overrides this to report the selection.
        LogHelper.debug(TAG, "onItemClick: index=" + index + ", caller id:" + callerId.toString());
    }

    @Override
    protected void onItemLongClick(View view, int index, CallerId callerId) {
        LogHelper.debug(TAG, "onItemLongClick: index=" + index + ", caller id:" + callerId.toString());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different
        // position.
        return position;
    }

    /**
     * Caller id item view holder class
     */
    protected class CallerIdItemViewHolder extends BaseViewHolder<CallerId> {
        private ItemCalleridBinding itemBinding;

        /**
         * Constructor with item view binding
         *
         * @param itemBinding the item binding
         */
        CallerIdItemViewHolder(ItemCalleridBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;

            itemBinding.swipeLayout.setEnableEdge(2);
            if (mIconResId == 0) {
                this.itemBinding.imgIcon.setVisibility(View.GONE);
            } else {
                this.itemBinding.imgIcon.setVisibility(View.VISIBLE);
                this.itemBinding.imgIcon.setImageResource(mIconResId);
            }
        }

        @Override
        public void onBind(final CallerId callerIdItem) {
            // Null items come through from the filtered list, which keeps null entries.
            if(callerIdItem == null){
                LogHelper.error(TAG, "Got a null callerid item");
                return;
            }
            LogHelper.debug(TAG, ">>>>>>>>> User Id:" + mUserId);
            LogHelper.debug(TAG, ">>>>>>>>> Caller Id info:" + callerIdItem.toString());

            final String callerId = callerIdItem.getCallerId();
            final String callerName = callerIdItem.getCallerName();
            // Swipe-state key, e.g. "+15550100" and "Office" give "+15550100Office".
            final String id = callerId + callerName;
            boolean isCurrent = false;

            // A row is current only when both the TelintaUser caller id and name are non-empty and
            // exactly match the row's values.
            if (!StringHelper.isEmptyOrNull(mTelintaUserCallerId) && mTelintaUserCallerId.equals(callerId) &&
                    !StringHelper.isEmptyOrNull(mTelintaUserCallerName) && mTelintaUserCallerName.equals(callerName)) {
                isCurrent = true;
            }

            // Binding before lock/unlock lets the helper restore this key's saved open state and
            // apply the lock to the right view.
            binderHelper.bind(itemBinding.swipeLayout, id);
            // The current row stays locked even with swiping on, so it can be neither removed nor
            // re-selected from its own buttons.
            if (mIsSwipeActionEnabled) {
                if (isCurrent) {
                    itemBinding.swipeLayout.setLockDrag(true);
                    binderHelper.lockSwipe(id);
                } else {
                    itemBinding.swipeLayout.setLockDrag(false);
                    binderHelper.unlockSwipe(id);

                    // Each button closes the row after its action, so the helper does not keep it
                    // recorded as open.
                    itemBinding.remove.setOnClickListener(view -> {
                        removeCallerId(callerIdItem, callerId);
                        if (itemBinding.swipeLayout.isOpened()) {
                            binderHelper.closeLayout(id);
                        }
                    });

                    itemBinding.makeCurrent.setOnClickListener(view -> {
                        makeCallerIdCurrent(callerIdItem, callerId);
                        if (itemBinding.swipeLayout.isOpened()) {
                            binderHelper.closeLayout(id);
                        }
                    });
                }
            } else {
                itemBinding.swipeLayout.setLockDrag(true);
                binderHelper.lockSwipe(id);
            }

            // A tap on the front layout first closes an open row, then reports the holder's
            // current adapter position with the item.
            itemBinding.frontLayout.setOnClickListener(view -> {
                if (itemBinding.swipeLayout.isOpened()) {
                    binderHelper.closeLayout(id);
                }
                onItemClick(getAdapterPosition(), callerIdItem);
            });

            // mUserId is passed as the id that setItemText compares against each row's caller id.
            CallerIdListAdapter.this.setItemText(callerId, callerName, itemBinding.txtTitle, isCurrent, mUserId);
        }
    }
}
