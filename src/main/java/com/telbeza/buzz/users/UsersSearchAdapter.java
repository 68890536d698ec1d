/*
 * Shows user search hits as cards in a RecyclerView, each with a collapsed header and an expanded
 * details section. onBindViewHolder decides which section shows and wires the card, action button
 * and badge clicks, while the holder's onBind fills the text and match icons and, for ordinary
 * users, fetches the User through UserRepository to load a thumbnail and a credential badge.
 * Pre-registered entries (object id starting "MD=" with source "DH") skip those fetches and get a
 * generated avatar and a status built from degree and specialty. Subclasses supply selection,
 * circle membership and action handling through three hooks that do nothing here. The holder's
 * boundObjectId is checked in every fetch callback so replies for a row that has since been
 * rebound are dropped.
 */
package com.telbeza.buzz.users;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseRecyclerAdapter;
import com.telbeza.buzz.BaseViewHolder;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ItemSearchedUserBinding;
import com.telbeza.buzz.models.MatchedContact;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.models.UserSearchHit;
import com.telbeza.buzz.utils.ColorGenerator;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.PeopleManager;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

public class UsersSearchAdapter extends BaseRecyclerAdapter<UserSearchHit, UsersSearchAdapter.UsersSearchViewHolder> {

    private final Context mContext;
    private final Activity mActivity;
    /**
     * Starts at -1, meaning no card is expanded. Only result mode reads it; in the other mode each
     * bind and each card click overwrites it.
     */
    private int mExpandedPosition = -1;
    private boolean mIsForResult = false;

    UsersSearchAdapter(Context context, boolean isForResult) {
        super(context);
        this.mContext = context;
        // The cast requires the adapter to be built with an Activity context, which the badge
        // dialog needs; any other Context throws ClassCastException here.
        this.mActivity = (Activity) context;
        mIsForResult = isForResult;
    }

    @NonNull
    @Override
    public UsersSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        ItemSearchedUserBinding itemBinding = ItemSearchedUserBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new UsersSearchViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(final UsersSearchViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Outside of result mode every card is shown expanded
        final boolean isExpanded = !mIsForResult || position == mExpandedPosition;

        // Header and details are shown one at a time. For example, with mIsForResult false,
        // isExpanded is true, so the header is GONE and the details VISIBLE.
        holder.itemBinding.cardHeaderContainer.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.itemBinding.cardDetailsContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.itemBinding.creatureCard.setActivated(isExpanded);

        if (isExpanded) mExpandedPosition = position;

        // In result mode the tap selects the item at the holder's current adapter position.
        // Otherwise it toggles mExpandedPosition and rebinds every row with notifyDataSetChanged.
        holder.itemBinding.creatureCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsForResult) {
                    onUserSelected(items.get(holder.getAdapterPosition()));
                } else {
                    mExpandedPosition = isExpanded ? -1 : position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.itemBinding.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label goes to the hook so a subclass can tell which action
                // was offered; the labels are set in loadUserProfile.
                onActionButtonClick(position, getItem(position), holder.itemBinding.btnAction.getText().toString());
            }
        });

        holder.itemBinding.imgBadgeDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pre-registered rows use the "profile" drawable and fixed texts. Other rows use
                // whatever credentialType the holder has when tapped, which updateProfile's
                // callback sets.
                String fileName = holder.isPreregistered ? "profile" : PeopleManager.getCredentialName(holder.credentialType);
                String title = holder.isPreregistered ? "Healthcare Provider" : PeopleManager.getCredentialTitle(holder.credentialType);
                String description = holder.isPreregistered ? "As a registered health care provider, the user has been pre-registered. You may have to wait until the user comes online on Buzz" : PeopleManager.getCredentialDescription(holder.credentialType);

                String matchInfo = "";

                final UserSearchHit searchHit = getItem(position);

                // Example: if both phone and email match, matchInfo holds two sentences separated
                // by a blank line. If neither matches it stays empty and the message ends with the
                // two newlines.
                boolean atLeaseOneMatch = false;
                if (searchHit.getMatchedContact() != null && searchHit.getMatchedContact().isMatchedPhone()) {
                    matchInfo += "At least one phone number in your Address Book matches to the one VERIFIED by the Buzz user";
                    atLeaseOneMatch = true;
                }

                if (searchHit.getMatchedContact() != null && searchHit.getMatchedContact().isMatchedEmail()) {
                    if (atLeaseOneMatch) {
                        matchInfo += "\n\n";
                    }
                    matchInfo += "At least one email address in your Address Book matches to the email VERIFIED by the Buzz user";
                }

                // An empty or null full name falls back to "This User" in the message.
                String name = !StringHelper.isEmptyOrNull(searchHit.getFullname()) ? searchHit.getFullname() : "This User";
                String msg;

                msg = name + "'s current Credentials level is \"" + title + "\" (" + description + ").\n" + (holder.isPreregistered ? "If you indicate, we will send a note to the user on your behalf." : "It is important to encourage your colleagues to verify themselves before you send them any sensitive information.") + "\n\n" + matchInfo;

                // getIdentifier looks the drawable up by name at runtime and returns 0 when no
                // drawable has that name.
                int imageResId = mContext.getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());

                String got_it_str = mContext.getResources().getString(R.string.got_it);

                // The dialog shows the badge image at 128 by 128 and has one "got it" button.
                UiHelper.showMessageDialog(mActivity, imageResId, 128, 128, "ID VERIFICATION", msg, got_it_str, null, null, null).show();
            }
        });
    }

    /**
     * A no-op by default; subclasses override it to receive the tapped hit in result mode.
     */
    protected void onUserSelected(UserSearchHit user) {

    }

    /**
     * Returns false here, so loadUserProfile shows the add-to-circle label unless a subclass
     * overrides this.
     */
    protected boolean checkIfUserIsInCircle(String objectId) {
        return false;
    }

    protected void onActionButtonClick(int position, UserSearchHit user, String action) {
    }


    /**
     * Keeps per-row state that the badge click listener and the async callbacks read after
     * binding.
     */
    class UsersSearchViewHolder extends BaseViewHolder<UserSearchHit> {

        private final ItemSearchedUserBinding itemBinding;
        /**
         * isPreregistered and credentialType feed the badge dialog. boundObjectId is the id this
         * holder currently shows, which callbacks compare against.
         */
        Boolean isPreregistered = false;
        int credentialType = 0;
        String boundObjectId;

        UsersSearchViewHolder(ItemSearchedUserBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }

        @Override
        public void onBind(UserSearchHit data) {
            itemBinding.txtTitleHeader.setText(data.getFullname());
            itemBinding.txtTitleDetails.setText(data.getFullname());
            // Missing info and organization fall back to string resources, so no text is left over
            // from a recycled row.
            if (data.getInfo() != null) {
                itemBinding.txtStatus.setText(data.getInfo());
            } else {
                itemBinding.txtStatus.setText(mContext.getResources().getString(R.string.buzz_user));
            }

            if (data.getOrganization() != null) {
                itemBinding.txtOrganization.setText(data.getOrganization());
            } else {
                itemBinding.txtOrganization.setText(mContext.getResources().getString(R.string.affiliation_not_specified));
            }

            // The verification line depends only on whether the email is verified.
            if (data.isEmailVerified()) {
                itemBinding.txtVerificationStatus.setText(mContext.getResources().getString(R.string.verified_buzz_user));
            } else {
                itemBinding.txtVerificationStatus.setText(mContext.getResources().getString(R.string.verification_pending));
            }


            // Without a matched contact both match icons are hidden, so icons from an earlier row
            // do not carry over.
            if (data.getMatchedContact() != null) {
                MatchedContact mContact = data.getMatchedContact();
                if (mContact.isMatchedEmail()) {
                    itemBinding.imgEmailMatchView.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.imgEmailMatchView.setVisibility(View.GONE);
                }

                if (mContact.isMatchedPhone()) {
                    itemBinding.imgPhoneMatchView.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.imgPhoneMatchView.setVisibility(View.GONE);
                }
            } else {
                itemBinding.imgEmailMatchView.setVisibility(View.GONE);
                itemBinding.imgPhoneMatchView.setVisibility(View.GONE);
            }


            // Becomes false for pre-registered entries so loadUserProfile skips the credential
            // fetch in updateProfile.
            boolean shouldUpdateProfile = true;
            final String objectId = data.getObjectID();
            // Set before any fetch starts so the callbacks can tell whether this holder still
            // shows the same id.
            boundObjectId = objectId;
            String source = data.getSource();
            // With a null id neither branch runs, and loadUserProfile also leaves the default
            // send-invite label.
            if (objectId != null) {
                if (objectId.startsWith("MD=") && source != null && source.equals("DH")) {
                    isPreregistered = true;
                    shouldUpdateProfile = false;
                    updateDetailsForPreRegistered(data);
                } else {
                    isPreregistered = false;
                    // Clears the coloured rounded background that updateDetailsForPreRegistered
                    // may have set when this holder last showed a pre-registered row.
                    itemBinding.imgDisplayPictureHeader.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

                    // This fetch loads only the thumbnail. updateProfile makes a second getUser
                    // call for the credential badge.
                    UserRepository.getInstance().getUser(objectId, new BuzzCallback<User>() {
                        @Override
                        public void onSuccess(User user, String message) {
                            // Drops the reply if the holder was rebound to another id, so one
                            // row's picture never lands on another row.
                            if (!StringHelper.equals(objectId, boundObjectId)) return;
                            String url = user.getThumbnail();
                            mImageLoader.loadImage(itemBinding.imgDisplayPictureHeader, url, R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.ROUNDED_CORNER);
                            mImageLoader.loadImage(itemBinding.imgDisplayPictureDetails, url, R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.ROUNDED_CORNER);
                        }

                        @Override
                        public void onFailure(String message) {
                            if (!StringHelper.equals(objectId, boundObjectId)) return;
                            mImageLoader.loadImage(itemBinding.imgDisplayPictureHeader, R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.ROUNDED_CORNER);
                            mImageLoader.loadImage(itemBinding.imgDisplayPictureDetails, R.drawable.img_holder_user, ImageLoader.TRANSFORMATION_TYPE.ROUNDED_CORNER);

                        }
                    });
                    // The generic badge and registered text show at once; updateProfile's callback
                    // may replace them with a credential-specific badge.
                    itemBinding.imgBadgeHeader.setImageResource(R.drawable.badge);
                    itemBinding.imgBadgeDetails.setImageResource(R.drawable.badge);
                    itemBinding.txtRegistrationStatus.setText(mContext.getResources().getString(R.string.registered_user));
                }
            }

            prepareForExpand(data, shouldUpdateProfile);
        }

        /**
         * Delegates directly; the label and profile work happens in loadUserProfile.
         */
        private void prepareForExpand(final UserSearchHit searchHit, Boolean shouldUpdateProfile) {
            loadUserProfile(searchHit, shouldUpdateProfile);
        }

        private void loadUserProfile(final UserSearchHit searchHit, Boolean shouldUpdateProfile) {
            if (shouldUpdateProfile) {
                updateProfile(searchHit);
            }

            // Send-invite stays the label only when the id is null. Every other case below picks
            // its own label.
            String actionBtnText = mContext.getResources().getString(R.string.send_invite);
            String userId = searchHit.getObjectID(), info = "", source = searchHit.getSource();
            if (userId != null) {
                // The current user's own card gets the your-profile label and no info text.
                if (StringHelper.equals(userId, ProfileManager.getUserId())) {
                    actionBtnText = mContext.getResources().getString(R.string.your_profile);
                    itemBinding.btnAction.setClickable(true);
                } else {
                    if (userId.startsWith("MD=") && source != null && source.equals("DH")) {
                        actionBtnText = mContext.getResources().getString(R.string.invite_to_connect);
                        info = mContext.getString(R.string.awaiting_confirmation);
                        itemBinding.btnAction.setClickable(true);
                    } else {
                        // The hook decides between the in-circle and add-to-circle labels.
                        boolean isInCircle = checkIfUserIsInCircle(userId);
                        if (isInCircle) {
                            actionBtnText = mContext.getResources().getString(R.string.in_your_circle);
                            info = mContext.getResources().getString(R.string.already_in_your_circle);
                            itemBinding.btnAction.setClickable(true);
                        } else {
                            actionBtnText = mContext.getResources().getString(R.string.add_to_circle);
                            info = mContext.getResources().getString(R.string.add_to_your_buzz_circle);
                            itemBinding.btnAction.setClickable(true);
                        }
                    }
                }
            }

            itemBinding.btnAction.setText(actionBtnText);
            itemBinding.txtInformation.setText(info);
        }

        /**
         * Changes the badge and registration text only when the fetched user resolves to a
         * non-zero credential type. A failure or a zero type leaves the generic badge set in
         * onBind.
         */
        private void updateProfile(UserSearchHit searchHit) {

            final String requestedId = searchHit.getObjectID();
            UserRepository.getInstance().getUser(requestedId, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User obj, String message) {
                    // Checks for a null user and a rebound holder before touching any view.
                    if (obj != null && StringHelper.equals(requestedId, boundObjectId)) {
                        credentialType = PeopleManager.getUserCredentialType(obj);
                        if (credentialType != 0) {
                            String fileName = PeopleManager.getCredentialName(credentialType);
                            int resId = mContext.getResources().getIdentifier(fileName, "drawable", mContext.getPackageName());
                            itemBinding.imgBadgeHeader.setImageResource(resId);
                            itemBinding.imgBadgeDetails.setImageResource(resId);
                            itemBinding.txtRegistrationStatus.setText(PeopleManager.getCredentialTitle(credentialType));
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }

        private void updateDetailsForPreRegistered(UserSearchHit searchHit) {
            int resId = R.drawable.ic_male_physician;
            String status = "";
            String degree = (searchHit.getDegree() != null) ? searchHit.getDegree() : "";
            String specialty = (searchHit.getSpecialty() != null) ? searchHit.getSpecialty() : "";

            // Uses prefix checks on the degree. For example, "MD" with specialty "Cardiology"
            // gives "Physician - Cardiology", "NP" without a specialty gives "Nurse Practitioner",
            // and an empty or unlisted degree gives "Healthcare Provider".
            if (degree.length() > 0) {
                if (degree.startsWith("MD")) {
                    status = "Physician";
                    if (specialty.length() > 0) {
                        status += " - " + specialty;
                    }
                } else if (degree.startsWith("PA")) {
                    if (specialty.length() > 0) {
                        status = specialty;
                    } else {
                        status = "Physician Assistant";
                    }
                } else if (degree.startsWith("NP")) {
                    if (specialty.length() > 0) {
                        status = specialty;
                    } else {
                        status = "Nurse Practitioner";
                    }
                } else if (degree.startsWith("PT")) {
                    if (specialty.length() > 0) {
                        status = specialty;
                    } else {
                        status = "Physical Therapist";
                    }
                } else if (degree.startsWith("CSW")) {
                    if (specialty.length() > 0) {
                        status = specialty;
                    } else {
                        status = "Clinical Social Worker";
                    }
                } else {
                    status = "Healthcare Provider";
                }
            } else {
                status = "Healthcare Provider";
            }

            itemBinding.txtStatus.setText(status);
            itemBinding.txtVerificationStatus.setText(mContext.getResources().getString(R.string.in_progress));
            itemBinding.txtRegistrationStatus.setText(mContext.getResources().getString(R.string.registration_pending));

            // mutate gives this view its own drawable state, so setting the colour does not
            // recolour other views that share the rounded_corner drawable.
            GradientDrawable roundRect = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.rounded_corner).mutate();
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // A new random colour is picked on every bind, so the avatar background can change
            // when the row is rebound.
            int color = generator.getRandomColor();
            roundRect.setColor(color);
            itemBinding.imgDisplayPictureHeader.setBackgroundDrawable(roundRect);

            String gender = searchHit.getGender();

            // Only a case-insensitive "Female" switches to the female icon; any other or missing
            // gender keeps the male icon.
            if (gender != null && gender.equalsIgnoreCase("Female")) {
                resId = R.drawable.ic_female_physician;
            }

            itemBinding.imgDisplayPictureHeader.setImageResource(resId);
            itemBinding.imgDisplayPictureDetails.setImageResource(resId);

            // Uses the same "profile" drawable that the badge dialog shows for pre-registered
            // rows.
            itemBinding.imgBadgeHeader.setImageResource(R.drawable.profile);
            itemBinding.imgBadgeDetails.setImageResource(R.drawable.profile);
        }
    }
}
