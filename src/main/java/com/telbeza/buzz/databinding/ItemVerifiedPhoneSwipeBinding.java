/*
 * Binds the item_verified_phone_swipe layout, whose root is a SwipeRevealLayout, to typed fields
 * for its back and front panels, an icon, a title and several text views. inflate expands the
 * layout and defers to bind. bind resolves each child id in a fixed order and passes the views to
 * the private constructor, throwing on the first id it cannot find. The swipeLayout field and
 * getRoot refer to the same SwipeRevealLayout object, because bind takes it from the root rather
 * than searching for it.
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
import androidx.viewbinding.ViewBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telbeza.buzz.R;

/**
 * View Binding for verified phone numbers.
 */
public final class ItemVerifiedPhoneSwipeBinding implements ViewBinding {
    @NonNull
    private final SwipeRevealLayout rootView;

    @NonNull
    public final RelativeLayout backLayout;

    @NonNull
    public final RelativeLayout frontLayout;

    @NonNull
    public final AppCompatImageView imgIcon;

    @NonNull
    public final LinearLayout main;

    @NonNull
    public final AppCompatTextView makePrimary;

    @NonNull
    public final AppCompatTextView remove;

    /**
     * Same object as rootView: bind casts the root instead of looking it up by id, so this field
     * is non-null whenever a binding exists.
     */
    @NonNull
    public final SwipeRevealLayout swipeLayout;

    @NonNull
    public final AppCompatTextView txtTitle;

    private ItemVerifiedPhoneSwipeBinding(@NonNull SwipeRevealLayout rootView,
                                          @NonNull RelativeLayout backLayout, @NonNull RelativeLayout frontLayout,
                                          @NonNull AppCompatImageView imgIcon, @NonNull LinearLayout main,
                                          @NonNull AppCompatTextView makePrimary, @NonNull AppCompatTextView remove,
                                          @NonNull SwipeRevealLayout swipeLayout, @NonNull AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.backLayout = backLayout;
        this.frontLayout = frontLayout;
        this.imgIcon = imgIcon;
        this.main = main;
        this.makePrimary = makePrimary;
        this.remove = remove;
        this.swipeLayout = swipeLayout;
        this.txtTitle = txtTitle;
    }

    /**
     * Returns the SwipeRevealLayout itself, identical to swipeLayout, so callers can use either
     * reference to control the swipe.
     */
    @Override
    @NonNull
    public SwipeRevealLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVerifiedPhoneSwipeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVerifiedPhoneSwipeBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is non-null it is used only to build the root's layout params; attaching is
        // left to the addView below, which runs only when the caller asks for it.
        View root = inflater.inflate(R.layout.item_verified_phone_swipe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVerifiedPhoneSwipeBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            // Lookups run in field order, and findViewById searches rootView and all of its
            // descendants, so these views need not be direct children of the root.
            id = R.id.back_layout;
            RelativeLayout backLayout = rootView.findViewById(id);
            if (backLayout == null) {
                break missingId;
            }

            id = R.id.front_layout;
            RelativeLayout frontLayout = rootView.findViewById(id);
            if (frontLayout == null) {
                break missingId;
            }

            id = R.id.img_icon;
            AppCompatImageView imgIcon = rootView.findViewById(id);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.main;
            LinearLayout main = rootView.findViewById(id);
            if (main == null) {
                break missingId;
            }

            id = R.id.makePrimary;
            AppCompatTextView makePrimary = rootView.findViewById(id);
            if (makePrimary == null) {
                break missingId;
            }

            id = R.id.remove;
            AppCompatTextView remove = rootView.findViewById(id);
            if (remove == null) {
                break missingId;
            }

            // No lookup or null check is needed because the root itself is the swipe layout. A
            // root of any other class throws ClassCastException at this cast, before txt_title is
            // ever checked.
            SwipeRevealLayout swipeLayout = (SwipeRevealLayout) rootView;

            id = R.id.txt_title;
            AppCompatTextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            return new ItemVerifiedPhoneSwipeBinding((SwipeRevealLayout) rootView, backLayout,
                    frontLayout, imgIcon, main, makePrimary, remove, swipeLayout, txtTitle);
        }
        // Reached only through a break, with id set to the lookup that returned null. For example,
        // if remove is absent the message names remove, and txt_title was never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
