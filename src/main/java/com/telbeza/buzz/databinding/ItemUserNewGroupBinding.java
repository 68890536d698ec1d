/*
 * Binds the views of the item_user_new_group layout to typed fields: a check box, an image view
 * and a text view under a LinearLayout root. Either inflate overload expands the layout and hands
 * the result to bind. bind finds each child by id and builds the object through the private
 * constructor, or throws if a child is absent. The fields are final and set once, so a binding
 * stays tied to the one view tree it was built from.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for a user item in the new group list.
 */
public final class ItemUserNewGroupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatCheckBox checkSelection;

    @NonNull
    public final AppCompatImageView imgDisplayPicture;

    @NonNull
    public final AppCompatTextView txtTitle;

    private ItemUserNewGroupBinding(@NonNull LinearLayout rootView,
                                    @NonNull AppCompatCheckBox checkSelection, @NonNull AppCompatImageView imgDisplayPicture,
                                    @NonNull AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.checkSelection = checkSelection;
        this.imgDisplayPicture = imgDisplayPicture;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserNewGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserNewGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached. A given parent only supplies the root's layout
        // params, and the explicit addView below does the attaching, so the root is added at most
        // once.
        View root = inflater.inflate(R.layout.item_user_new_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserNewGroupBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.check_selection;
            AppCompatCheckBox checkSelection = rootView.findViewById(id);
            if (checkSelection == null) {
                break missingId;
            }

            id = R.id.img_displayPicture;
            AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
            if (imgDisplayPicture == null) {
                break missingId;
            }

            id = R.id.txt_title;
            AppCompatTextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root class
            // throws ClassCastException here instead of the missing-view error.
            return new ItemUserNewGroupBinding((LinearLayout) rootView, checkSelection,
                    imgDisplayPicture, txtTitle);
        }
        // id still holds the value set just before the failed lookup, so the message names the
        // first missing view and later views are never searched; getResourceName yields the full
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
