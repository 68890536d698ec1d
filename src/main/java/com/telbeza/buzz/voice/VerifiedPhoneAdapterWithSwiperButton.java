/*
 * Lists the signed-in user's verified phone numbers in a RecyclerView, where each row is a
 * swipe-reveal layout whose hidden buttons remove the number or make it the primary number. On
 * construction it observes the self user from UserRepository and keeps only the first non-null
 * user, caching that user, its primary phone and its Buzz phone, and loading its verified phones
 * as the items. onBind compares each row with the cached numbers to choose its label and to lock
 * swiping on the primary row. ViewBinderHelper tracks each row's open or closed state by phone
 * number, and the host carries that state across recreation through saveStates and restoreStates.
 * Removal passes a caller-ID check and a confirmation dialog before the static
 * BuzzVerifiedPhone.removeVerifiedPhoneNumber call.
 */
package com.telbeza.buzz.voice;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemVerifiedPhoneSwipeBinding;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class VerifiedPhoneAdapterWithSwiperButton extends BaseRecyclerAdapter<BuzzVerifiedPhone, VerifiedPhoneAdapterWithSwiperButton.VerifiedPhoneItemViewHolder> {
    private static final String TAG = "VerifiedPhoneAdapterWithSwiperButton";
    private BaseActivity mParent;
    /**
     * Keys each row's swipe state by its phone number; with open-only-one set, opening one row
     * closes any other open row.
     */
    private ViewBinderHelper binderHelper;
    private int mIconResId;
    /**
     * Set by the first observed user; the remove and make-primary actions fall back to the
     * LiveData's current value while it is still null.
     */
    private User mSelfUser;
    /**
     * Assigned only in the observer callback and read in onBind to decide which row counts as
     * primary.
     */
    private String mPrimaryPhoneNumber;
    private String mBuzzPhoneNumber;

    public VerifiedPhoneAdapterWithSwiperButton(BaseActivity activity, int iconResId) {
        // Starts with no items; the list is filled once the user observer receives a non-null
        // user.
        this(activity, iconResId, null);
    }

    private VerifiedPhoneAdapterWithSwiperButton(BaseActivity activity, int iconResId, ArrayList<BuzzVerifiedPhone> items) {
        super(activity);

        init(activity, iconResId);
        setItems(items);
    }

    private void init(BaseActivity activity, int iconResId) {
        this.mParent = activity;
        this.mIconResId = iconResId;

        binderHelper = new ViewBinderHelper();
        // Two items can't be opened at a time
        binderHelper.setOpenOnlyOne(true);

        // Get current user data to get primary phone number and its Buzz number
        UserRepository.getInstance().getSelf().observe(activity, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // Null emissions are ignored and the observer stays attached until a non-null user
                // arrives.
                if (user != null) {
                    mSelfUser = user;
                    // The numbers are cached before setItems so that rows bound from the new list
                    // already see them.
                    mPrimaryPhoneNumber = user.getPhone();
                    LogHelper.debug(TAG, ">>>>>> Current Primary Phone Number >>>>>>> :" + mPrimaryPhoneNumber);
                    mBuzzPhoneNumber = user.getBuzzPhone();
                    LogHelper.debug(TAG, ">>>>>> Current Buzz Phone Number >>>>>>> :" + mBuzzPhoneNumber);

                    ArrayList<BuzzVerifiedPhone> verifiedPhones = user.getBuzzVerifiedPhones();
                    setItems(verifiedPhones);

                    UserRepository.getInstance().getSelf().removeObserver(this);    // only the first non-null user is taken
                }
            }
        });
    }

    @Override
    public VerifiedPhoneItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row view itself.
        ItemVerifiedPhoneSwipeBinding binding = ItemVerifiedPhoneSwipeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VerifiedPhoneItemViewHolder(binding);
    }

    /**
     * Call from the host's state-saving callback, and restoreStates after recreation, so rows that
     * were swiped open stay open by phone number.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }

    /**
     * If no user can be found, even from the LiveData, nothing happens and no dialog is shown.
     * When the row's number equals the Telinta caller ID (for example both "5550100"), an info
     * dialog refuses the removal; otherwise a confirmation dialog runs the one-argument overload
     * from its action button.
     */
    private void removeVerifiedPhoneNumber(final BuzzVerifiedPhone verifiedPhone, String phoneNumber) {
        // Get current user data
        if (this.mSelfUser == null) {
            this.mSelfUser = UserRepository.getInstance().getSelf().getValue();
        }

        if (this.mSelfUser != null) {
            // Check if current caller id is same as the selected verified phone number
            TelintaUser telintaUser = this.mSelfUser.getTelintaUser();
            // Without a Telinta user there is no caller ID to compare, so removal goes straight to
            // the same confirmation as a non-matching number.
            if (telintaUser != null) {
                String callerId = telintaUser.getCallerId();
                if (!StringHelper.isEmptyOrNull(callerId) && callerId.equals(phoneNumber)) {
                    // Display error msg - cant remove number since this is currently selected number
                    Drawable drawable = mParent.getDrawable(R.drawable.ic_calllog_rejected);
                    UiHelper.showMessageDialog(mParent, drawable, mParent.getString(R.string.remove_number),
                            mParent.getString(R.string.remove_number_current_callerid),
                            mParent.getString(R.string.got_it),
                            null, null, null);
                } else {// Continue removing number
                    Drawable drawable = mParent.getDrawable(R.drawable.ic_calllog_failed);
                    UiHelper.showMessageDialog(mParent, drawable, mParent.getString(R.string.remove_number),
                            mParent.getString(R.string.remove_number_confirmation),
                            mParent.getString(R.string.do_it),
                            (view) -> removeVerifiedPhoneNumber(verifiedPhone),
                            null, null);
                }
            } else {
                // Continue removing number
                Drawable drawable = mParent.getDrawable(R.drawable.ic_calllog_failed);
                UiHelper.showMessageDialog(mParent, drawable, mParent.getString(R.string.remove_number),
                        mParent.getString(R.string.remove_number_confirmation),
                        mParent.getString(R.string.do_it),
                        (view) -> removeVerifiedPhoneNumber(verifiedPhone),
                        null, null);
            }
        }
    }

    /**
     * Reached only from the confirmation dialog's action. An empty or null number skips the call;
     * the static call's boolean picks the success or error toast, and an exception is only logged,
     * with no toast.
     */
    private void removeVerifiedPhoneNumber(BuzzVerifiedPhone verifiedPhone) {
        String phoneNumber = verifiedPhone.getPhone();
        LogHelper.debug(TAG, "XX Removing verified phone no. XX");
        if (!StringHelper.isEmptyOrNull(verifiedPhone.getPhone())) {
            try {
                if (BuzzVerifiedPhone.removeVerifiedPhoneNumber(phoneNumber)) {
                    mParent.toast("Successfully removed phone number '" + phoneNumber + "'.");
                } else {
                    mParent.toast("Error removing caller phone number '" + phoneNumber + "'.");
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        LogHelper.debug(TAG, "XX Completed removing verified phone no. XX");
    }

    /**
     * A user taken from the LiveData here is cached in mSelfUser for later calls. Choosing the
     * number that is already the user's phone shows an info dialog instead of an update.
     */
    private void makeVerifiedPhonePrimary(BuzzVerifiedPhone verifiedPhone) {
        String phoneNumber = verifiedPhone.getPhone();
        LogHelper.debug(TAG, "XX Setting up primary phone no. XX");
        if (!StringHelper.isEmptyOrNull(verifiedPhone.getPhone())) {
            try {
                if (this.mSelfUser == null) {
                    this.mSelfUser = UserRepository.getInstance().getSelf().getValue();
                }

                if (this.mSelfUser != null) {
                    // Check if current phone number is same as the selected verified phone number
                    if (mSelfUser.getPhone().equals(phoneNumber)) {
                        // Display error msg - no need to set primary phone number 'cause its already primary phone number
                        Drawable drawable = mParent.getDrawable(R.drawable.ic_calllog_failed);
                        UiHelper.showMessageDialog(mParent, drawable, mParent.getString(R.string.primary_phone_number).toUpperCase(),
                                mParent.getString(R.string.already_primary_phone_number),
                                mParent.getString(R.string.got_it),
                                null, null, null);

                    } else {// Continue setting up primary number
                        // The cached user is changed locally, and only the "phone" field is sent
                        // in a one-entry map to updateUserProfile, with null as the second
                        // argument.
                        mSelfUser.setPhone(phoneNumber);
                        HashMap<String, Object> user = new HashMap<>();
                        user.put("phone", mSelfUser.getPhone());
                        UserRepository.getInstance().updateUserProfile(user, null);
                        LogHelper.debug(TAG, "XX NEW PRIMARY PHONE NO. is :" + phoneNumber);
                        // The success toast comes straight after the update call and is not tied
                        // to any result it reports.
                        mParent.toast("Successfully set '" + phoneNumber + "'as primary phone number.");
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
        LogHelper.debug(TAG, "XX Completed setting up primary phone no. XX");
    }

    @Override
    protected void onItemClick(int position, BuzzVerifiedPhone verifiedPhone) {
        // Only logs the click; subclasses can override it to act on the tapped number.
        LogHelper.debug(TAG, "onItemClick: index=" + position + ", verified phone:" + verifiedPhone.toString());
    }

    @Override
    public int getItemViewType(int position) {
        // Making the view type equal to the position means a recycled holder is only reused at the
        // same position; onCreateViewHolder ignores the type.
        return position;
    }

    class VerifiedPhoneItemViewHolder extends BaseViewHolder<BuzzVerifiedPhone> {
        private ItemVerifiedPhoneSwipeBinding itemBinding;

        VerifiedPhoneItemViewHolder(ItemVerifiedPhoneSwipeBinding itemBinding) {
            super(itemBinding.getRoot());

            this.itemBinding = itemBinding;
            this.itemBinding.swipeLayout.setEnableEdge(2);
            // An icon resource of 0 means no icon, so the image view is removed from the layout.
            if (mIconResId == 0) {
                this.itemBinding.imgIcon.setVisibility(View.GONE);
            } else {
                this.itemBinding.imgIcon.setImageResource(mIconResId);
                this.itemBinding.imgIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBind(BuzzVerifiedPhone verifiedPhone) {
            // A null item returns early, so the reused holder keeps whatever it showed before.
            if (verifiedPhone == null) {
                LogHelper.error(TAG, "Got a null Buzz Verified Phone item");
                return;
            }

            String phoneNumber = verifiedPhone.getPhone();
            String via = verifiedPhone.getVia();
            // Resets the title to normal weight on every bind, because holders are reused.
            itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.NORMAL);
            boolean isPrimaryNumber = false;
            // A row is primary only when a cached primary number exists and equals the row's
            // number exactly.
            if (!StringHelper.isEmptyOrNull(mPrimaryPhoneNumber) && mPrimaryPhoneNumber.equals(phoneNumber)) {
                isPrimaryNumber = true;
            }
            if (isPrimaryNumber) {
                // The Buzz label wins over the primary label: a primary row whose number equals
                // the Buzz number, or whose via is "Buzz", shows " [Buzz #]". Only a primary row
                // that is not Buzz gets the selected format with " [PRIMARY]".
                if ((mBuzzPhoneNumber != null && mBuzzPhoneNumber.equals(phoneNumber)) || ("Buzz".equals(via))) {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_callerid, verifiedPhone.getPhone(),
                            " [Buzz #]"));
                } else {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_callerid_selected, verifiedPhone.getPhone(),
                            " [PRIMARY]"));
                }
            } else {
                if ((mBuzzPhoneNumber != null && mBuzzPhoneNumber.equals(phoneNumber)) || ("Buzz".equals(via))) {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_callerid, verifiedPhone.getPhone(),
                            " [Buzz #]"));
                } else {
                    // A row that is neither primary nor Buzz shows only its bare number.
                    itemBinding.txtTitle.setText(phoneNumber);
                }
            }


            // Enable the swipe buttons for remove and set as primary phone number
            binderHelper.bind(itemBinding.swipeLayout, phoneNumber);

            // The primary row cannot be dragged open, so its remove and make-primary buttons
            // cannot be reached; listeners are attached only on non-primary rows.
            if (isPrimaryNumber) {
                itemBinding.swipeLayout.setLockDrag(true);
            } else {
                itemBinding.swipeLayout.setLockDrag(false);
                // The lambdas capture this bind's item and number, and each later bind replaces
                // them.
                itemBinding.remove.setOnClickListener(view -> removeVerifiedPhoneNumber(verifiedPhone, phoneNumber));
                itemBinding.makePrimary.setOnClickListener(view -> makeVerifiedPhonePrimary(verifiedPhone));
            }

            // Tapping the front of an open row first closes it through the helper, keyed by phone
            // number, then reports the click.
            itemBinding.frontLayout.setOnClickListener(view -> {
                // Close the menu
                if (itemBinding.swipeLayout.isOpened()) {
                    binderHelper.closeLayout(verifiedPhone.getPhone());
                }

                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
                // pending, and that value is passed on unchanged.
                onItemClick(getAdapterPosition(), verifiedPhone);
            });
        }
    }
}
