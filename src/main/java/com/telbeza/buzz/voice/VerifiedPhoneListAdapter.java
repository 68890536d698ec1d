/*
 * Shows the user's verified phone numbers as a plain list with no row actions, and adds the user's
 * Buzz number when it is missing from that list. The user observer stays attached for the
 * activity's lifecycle, so every non-null user update rebuilds the items and refreshes the cached
 * primary and Buzz numbers. Rows are labelled by the same primary and Buzz rules as the swipe
 * adapter, except that the primary tag reads " [Primary]".
 */
package com.telbeza.buzz.voice;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemMemberListBinding;
import com.telbeza.buzz.models.BuzzVerifiedPhone;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;

public class VerifiedPhoneListAdapter extends BaseRecyclerAdapter<BuzzVerifiedPhone, VerifiedPhoneListAdapter.VerifiedPhoneItemViewHolder> {
    private static final String TAG = "VerifiedPhoneListAdapter";
    private BaseActivity mActivity;
    private int mIconResId;
    private String mPrimaryPhoneNumber;
    private String mBuzzPhoneNumber;

    public VerifiedPhoneListAdapter(BaseActivity activity, int iconResId) {
        this(activity, iconResId, null);
    }

    /**
     * Package-private so the dialog in this package can pass in a starting list; the public
     * constructor passes null.
     */
    VerifiedPhoneListAdapter(BaseActivity activity, int iconResId, ArrayList<BuzzVerifiedPhone> items) {
        super(activity);

        this.mActivity = activity;
        this.mIconResId = iconResId;

        setItems(items);

        // Get current user data to get primary phone number and its Buzz number
        UserRepository.getInstance().getSelf().observe(activity, mSelfUser -> {
            if (mSelfUser != null) {
                mPrimaryPhoneNumber = mSelfUser.getPhone();
                LogHelper.debug(TAG, ">>>>>> CurrentPrimaryPhoneNumber >>>>>>> :" + mPrimaryPhoneNumber);
                mBuzzPhoneNumber = mSelfUser.getBuzzPhone();
                LogHelper.debug(TAG, ">>>>>> Current Buzz Phone Number >>>>>>> :" + mBuzzPhoneNumber);
                ArrayList<BuzzVerifiedPhone> verifiedPhones = mSelfUser.getBuzzVerifiedPhones();
                // The Buzz number is added as its own entry with via "Buzz #" unless the list
                // already contains it. For example, a list [A] with Buzz number B becomes [A, B].
                // B is labelled Buzz because it equals mBuzzPhoneNumber, since "Buzz #" does not
                // match the "Buzz" via check.
                if (!StringHelper.isEmptyOrNull(mBuzzPhoneNumber)) {
                    if (verifiedPhones == null) {
                        // A missing list is replaced with an empty one so the Buzz number can
                        // still appear on its own.
                        verifiedPhones = new ArrayList<>();
                    }
                    BuzzVerifiedPhone verifiedPhone = new BuzzVerifiedPhone(mBuzzPhoneNumber, "Buzz #");
                    if (!BuzzVerifiedPhone.contains(verifiedPhones, verifiedPhone)) {
                        verifiedPhones.add(verifiedPhone);
                    }
                }
                setItems(verifiedPhones);
            }
        });
    }

    @Override
    public VerifiedPhoneItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemMemberListBinding binding = ItemMemberListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VerifiedPhoneItemViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position, so holders are only reused at the same position.
        return position;
    }

    class VerifiedPhoneItemViewHolder extends BaseViewHolder<BuzzVerifiedPhone> {
        private ItemMemberListBinding itemBinding;

        VerifiedPhoneItemViewHolder(ItemMemberListBinding itemBinding) {
            super(itemBinding.getRoot());

            this.itemBinding = itemBinding;
            // An icon resource of 0 removes the icon view from the layout.
            if (mIconResId == 0) {
                this.itemBinding.imgIcon.setVisibility(View.GONE);
            } else {
                this.itemBinding.imgIcon.setImageResource(mIconResId);
                this.itemBinding.imgIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBind(BuzzVerifiedPhone verifiedPhone) {
            if (verifiedPhone == null) {
                LogHelper.error(TAG, "Got a null Buzz Verified Phone item");
                return;
            }

            String phoneNumber = verifiedPhone.getPhone();
            String via = verifiedPhone.getVia();
            itemBinding.txtTitle.setTypeface(itemBinding.txtTitle.getTypeface(), Typeface.NORMAL);
            boolean isPrimaryNumber = false;
            // A row is primary only when a cached primary number exists and equals the row's
            // number.
            if (!StringHelper.isEmptyOrNull(mPrimaryPhoneNumber) && mPrimaryPhoneNumber.equals(phoneNumber)) {
                isPrimaryNumber = true;
            }
            if (isPrimaryNumber) {
                // A Buzz match overrides the primary label, as in the swipe adapter.
                if ((mBuzzPhoneNumber != null && mBuzzPhoneNumber.equals(phoneNumber)) || ("Buzz".equals(via))) {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_callerid, verifiedPhone.getPhone(),
                            " [Buzz #]"));
                } else {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_callerid_selected, verifiedPhone.getPhone(),
                            " [Primary]"));
                }
            } else {
                if ((mBuzzPhoneNumber != null && mBuzzPhoneNumber.equals(phoneNumber)) || ("Buzz".equals(via))) {
                    itemBinding.txtTitle.setText(App.getInstance().getString(R.string.name_callerid, verifiedPhone.getPhone(),
                            " [Buzz #]"));
                } else {
                    // A number that is neither primary nor Buzz is shown without a tag.
                    itemBinding.txtTitle.setText(phoneNumber);
                }

            }
        }
    }
}
