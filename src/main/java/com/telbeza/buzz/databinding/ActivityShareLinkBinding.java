/*
 * Collects the views of the activity_share_link layout into one holder whose fields cannot be
 * reassigned. Callers either inflate the layout, which then calls bind, or call bind on a tree
 * they already hold. bind finds each view by id under the given root and throws at the first one
 * that is absent. Besides plain image and text views, the holder keeps a CardView, two
 * RelativeLayouts and a nested ToolbarBuzzBinding.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Objects exist only through bind, since the constructor is private. Each field points at a view
 * inside the tree that bind was given.
 */
public final class ActivityShareLinkBinding implements ViewBinding {
    /**
     * The root passed to bind, stored after the cast to LinearLayout. It is returned unchanged by
     * getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView entityCard;

    @NonNull
    public final AppCompatImageView imgBackEntityCard;

    @NonNull
    public final AppCompatImageView imgBadge;

    @NonNull
    public final AppCompatImageView imgBadgeCircle;

    @NonNull
    public final AppCompatImageView imgProfile;

    @NonNull
    public final AppCompatImageView imgQrCode;

    @NonNull
    public final AppCompatImageView imgRotateCard;

    @NonNull
    public final RelativeLayout lytCardBack;

    @NonNull
    public final RelativeLayout lytCardFront;

    /**
     * A nested binding over the view with id toolbar_buzz rather than the raw view. Anything
     * inside the toolbar is reached through it.
     */
    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    @NonNull
    public final AppCompatTextView tvCopyLink;

    @NonNull
    public final AppCompatTextView tvId;

    @NonNull
    public final AppCompatTextView tvLabelID;

    @NonNull
    public final AppCompatTextView tvLabelName;

    @NonNull
    public final AppCompatTextView tvLabelShareLink;

    @NonNull
    public final AppCompatTextView tvName;

    @NonNull
    public final AppCompatTextView txtBuzzMeIn;

    /**
     * Called only from bind, once all eighteen arguments are known to be non-null.
     */
    private ActivityShareLinkBinding(@NonNull LinearLayout rootView, @NonNull CardView entityCard,
            @NonNull AppCompatImageView imgBackEntityCard, @NonNull AppCompatImageView imgBadge,
            @NonNull AppCompatImageView imgBadgeCircle, @NonNull AppCompatImageView imgProfile,
            @NonNull AppCompatImageView imgQrCode, @NonNull AppCompatImageView imgRotateCard,
            @NonNull RelativeLayout lytCardBack, @NonNull RelativeLayout lytCardFront,
            @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvCopyLink,
            @NonNull AppCompatTextView tvId, @NonNull AppCompatTextView tvLabelID,
            @NonNull AppCompatTextView tvLabelName, @NonNull AppCompatTextView tvLabelShareLink,
            @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView txtBuzzMeIn) {
        this.rootView = rootView;
        this.entityCard = entityCard;
        this.imgBackEntityCard = imgBackEntityCard;
        this.imgBadge = imgBadge;
        this.imgBadgeCircle = imgBadgeCircle;
        this.imgProfile = imgProfile;
        this.imgQrCode = imgQrCode;
        this.imgRotateCard = imgRotateCard;
        this.lytCardBack = lytCardBack;
        this.lytCardFront = lytCardFront;
        this.toolbarBuzz = toolbarBuzz;
        this.tvCopyLink = tvCopyLink;
        this.tvId = tvId;
        this.tvLabelID = tvLabelID;
        this.tvLabelName = tvLabelName;
        this.tvLabelShareLink = tvLabelShareLink;
        this.tvName = tvName;
        this.txtBuzzMeIn = txtBuzzMeIn;
    }

    /**
     * Gives callers the top of the hierarchy so they can show or attach it. It is the same
     * LinearLayout that bind received.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no container and no attaching. The caller decides where the
     * returned root goes.
     */
    @NonNull
    public static ActivityShareLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityShareLinkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is never attached by the inflater itself, so its return value is the layout's
        // root and not the parent. The parent, when given, only supplies layout params.
        View root = inflater.inflate(R.layout.activity_share_link, parent, false);
        // addView is called directly, so a null parent combined with attachToParent true fails
        // here.
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attaching, so a missing view is reported only after the root has already
        // joined parent.
        return bind(root);
    }

    /**
     * rootView must contain every id below and must itself be a LinearLayout. The checks run in
     * the written order, and id ends up holding the first one that fails.
     */
    @NonNull
    public static ActivityShareLinkBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is not found.
        int id;
        missingId: {
            // For example, with entityCard present but imgBackEntityCard absent, id stays
            // R.id.imgBackEntityCard when the block is left, and that name appears in the message.
            id = R.id.entityCard;
            CardView entityCard = rootView.findViewById(id);
            if (entityCard == null) {
                break missingId;
            }

            id = R.id.imgBackEntityCard;
            AppCompatImageView imgBackEntityCard = rootView.findViewById(id);
            if (imgBackEntityCard == null) {
                break missingId;
            }

            id = R.id.imgBadge;
            AppCompatImageView imgBadge = rootView.findViewById(id);
            if (imgBadge == null) {
                break missingId;
            }

            id = R.id.imgBadgeCircle;
            AppCompatImageView imgBadgeCircle = rootView.findViewById(id);
            if (imgBadgeCircle == null) {
                break missingId;
            }

            id = R.id.imgProfile;
            AppCompatImageView imgProfile = rootView.findViewById(id);
            if (imgProfile == null) {
                break missingId;
            }

            id = R.id.img_qrCode;
            AppCompatImageView imgQrCode = rootView.findViewById(id);
            if (imgQrCode == null) {
                break missingId;
            }

            id = R.id.imgRotateCard;
            AppCompatImageView imgRotateCard = rootView.findViewById(id);
            if (imgRotateCard == null) {
                break missingId;
            }

            id = R.id.lytCardBack;
            RelativeLayout lytCardBack = rootView.findViewById(id);
            if (lytCardBack == null) {
                break missingId;
            }

            id = R.id.lytCardFront;
            RelativeLayout lytCardFront = rootView.findViewById(id);
            if (lytCardFront == null) {
                break missingId;
            }

            // Only the view's existence is tested here. It goes to ToolbarBuzzBinding.bind only
            // after the null check passes.
            View toolbarBuzz;
            id = R.id.toolbar_buzz;
            toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            // An exception from this nested call leaves bind right away, before tvCopyLink and the
            // later text views are looked up.
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            id = R.id.tvCopyLink;
            AppCompatTextView tvCopyLink = rootView.findViewById(id);
            if (tvCopyLink == null) {
                break missingId;
            }

            id = R.id.tvId;
            AppCompatTextView tvId = rootView.findViewById(id);
            if (tvId == null) {
                break missingId;
            }

            id = R.id.tvLabelID;
            AppCompatTextView tvLabelID = rootView.findViewById(id);
            if (tvLabelID == null) {
                break missingId;
            }

            id = R.id.tvLabelName;
            AppCompatTextView tvLabelName = rootView.findViewById(id);
            if (tvLabelName == null) {
                break missingId;
            }

            id = R.id.tvLabelShareLink;
            AppCompatTextView tvLabelShareLink = rootView.findViewById(id);
            if (tvLabelShareLink == null) {
                break missingId;
            }

            id = R.id.tvName;
            AppCompatTextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.txt_buzzMeIn;
            AppCompatTextView txtBuzzMeIn = rootView.findViewById(id);
            if (txtBuzzMeIn == null) {
                break missingId;
            }

            // Reached only when no lookup failed. A root of any type other than LinearLayout makes
            // this cast throw ClassCastException.
            return new ActivityShareLinkBinding((LinearLayout) rootView, entityCard,
                    imgBackEntityCard, imgBadge, imgBadgeCircle, imgProfile, imgQrCode,
                    imgRotateCard, lytCardBack, lytCardFront, binding_toolbarBuzz, tvCopyLink, tvId,
                    tvLabelID, tvLabelName, tvLabelShareLink, tvName, txtBuzzMeIn);
        }
        // Resolves the failing id to its resource name so the NullPointerException message says
        // which required view the tree lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
