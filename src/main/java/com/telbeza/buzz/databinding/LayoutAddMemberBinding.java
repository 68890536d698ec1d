/*
 * Binds the layout_add_member layout, a LinearLayout root holding two text views, to typed fields.
 * inflate expands the layout and hands it to bind. bind uses the root itself as lytRoot and looks
 * up only the two text views by id before calling the private constructor. A missing text view
 * makes bind throw NullPointerException naming that view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for adding a new member.
 */
public final class LayoutAddMemberBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView and getRoot(), not a separate child layout.
     */
    @NonNull
    public final LinearLayout lytRoot;

    @NonNull
    public final AppCompatTextView txtAddMemberIcon;

    @NonNull
    public final AppCompatTextView txtAddMemberTitle;

    private LayoutAddMemberBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytRoot,
                                   @NonNull AppCompatTextView txtAddMemberIcon, @NonNull AppCompatTextView txtAddMemberTitle) {
        this.rootView = rootView;
        this.lytRoot = lytRoot;
        this.txtAddMemberIcon = txtAddMemberIcon;
        this.txtAddMemberTitle = txtAddMemberTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAddMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAddMemberBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is decided only by attachToParent through the addView below; a non-null parent
        // otherwise supplies just the root's layout params.
        View root = inflater.inflate(R.layout.layout_add_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAddMemberBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            // Taken from the root by cast before id is first assigned. A non-LinearLayout root
            // throws ClassCastException here, before any lookup runs.
            LinearLayout lytRoot = (LinearLayout) rootView;

            id = R.id.txt_add_member_icon;
            AppCompatTextView txtAddMemberIcon = rootView.findViewById(id);
            if (txtAddMemberIcon == null) {
                break missingId;
            }

            id = R.id.txt_add_member_title;
            AppCompatTextView txtAddMemberTitle = rootView.findViewById(id);
            if (txtAddMemberTitle == null) {
                break missingId;
            }

            return new LayoutAddMemberBinding((LinearLayout) rootView, lytRoot, txtAddMemberIcon,
                    txtAddMemberTitle);
        }
        // id names whichever of the two text views was absent; the icon is checked first, so if
        // both are missing only the icon is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
