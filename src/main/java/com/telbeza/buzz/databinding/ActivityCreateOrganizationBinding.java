/*
 * Gives typed access to the create-organization screen. Its RelativeLayout root holds two recycler
 * views, two text views, a FrameLayout, a LinearLayout, and two included sections. Each included
 * section is wrapped in its own binding object rather than held as a raw view. Both inflate
 * overloads end in bind, which resolves each id in order and hands the included roots to their
 * classes' bind methods. It constructs this object only when every lookup succeeds; otherwise it
 * throws an error naming the first missing id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityCreateOrganizationBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the binding built from the view with id filter, not that view itself, so the included
     * section's contents are reached through this object.
     */
    @NonNull
    public final FilterBinding filter;

    @NonNull
    public final RecyclerView rcvSelected;

    @NonNull
    public final RecyclerView rcvUsers;

    @NonNull
    public final FrameLayout selectedUsersLayout;

    /**
     * Same arrangement as filter: holds a binding object built from the view with id toolbar_buzz.
     */
    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    @NonNull
    public final AppCompatTextView txtNoSearchResultAvailable;

    @NonNull
    public final AppCompatTextView txtNoSelection;

    @NonNull
    public final LinearLayout upperLayout;

    private ActivityCreateOrganizationBinding(@NonNull RelativeLayout rootView,
            @NonNull FilterBinding filter, @NonNull RecyclerView rcvSelected,
            @NonNull RecyclerView rcvUsers, @NonNull FrameLayout selectedUsersLayout,
            @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtNoSearchResultAvailable,
            @NonNull AppCompatTextView txtNoSelection, @NonNull LinearLayout upperLayout) {
        this.rootView = rootView;
        this.filter = filter;
        this.rcvSelected = rcvSelected;
        this.rcvUsers = rcvUsers;
        this.selectedUsersLayout = selectedUsersLayout;
        this.toolbarBuzz = toolbarBuzz;
        this.txtNoSearchResultAvailable = txtNoSearchResultAvailable;
        this.txtNoSelection = txtNoSelection;
        this.upperLayout = upperLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreateOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreateOrganizationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies LayoutParams here; attaching happens separately so that bind
        // receives the inflated root. If attachToParent is true and parent is null, the addView
        // call throws.
        View root = inflater.inflate(R.layout.activity_create_organization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreateOrganizationBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.filter;
            // Looked up as a plain View because only its presence is checked at this point; the
            // typed handling happens in FilterBinding.bind.
            View filter = rootView.findViewById(id);
            if (filter == null) {
                break missingId;
            }
            // Any exception thrown inside FilterBinding.bind propagates straight out of this
            // method rather than through the missingId path below.
            FilterBinding binding_filter = FilterBinding.bind(filter);

            id = R.id.rcv_selected;
            RecyclerView rcvSelected = rootView.findViewById(id);
            if (rcvSelected == null) {
                break missingId;
            }

            id = R.id.rcv_users;
            RecyclerView rcvUsers = rootView.findViewById(id);
            if (rcvUsers == null) {
                break missingId;
            }

            id = R.id.selectedUsersLayout;
            FrameLayout selectedUsersLayout = rootView.findViewById(id);
            if (selectedUsersLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            // Built only after every earlier lookup has succeeded, and before the remaining text
            // views and upperLayout are checked.
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            id = R.id.txt_noSearchResultAvailable;
            AppCompatTextView txtNoSearchResultAvailable = rootView.findViewById(id);
            if (txtNoSearchResultAvailable == null) {
                break missingId;
            }

            id = R.id.txt_noSelection;
            AppCompatTextView txtNoSelection = rootView.findViewById(id);
            if (txtNoSelection == null) {
                break missingId;
            }

            id = R.id.upperLayout;
            LinearLayout upperLayout = rootView.findViewById(id);
            if (upperLayout == null) {
                break missingId;
            }

            // The cast requires rootView to be a RelativeLayout; any other root type throws
            // ClassCastException even though all eight lookups succeeded.
            return new ActivityCreateOrganizationBinding((RelativeLayout) rootView, binding_filter,
                    rcvSelected, rcvUsers, selectedUsersLayout, binding_toolbarBuzz,
                    txtNoSearchResultAvailable, txtNoSelection, upperLayout);
        }
        // For example, if filter and rcv_selected are found but rcv_users is absent, id holds
        // R.id.rcv_users and the message ends with its qualified id/rcv_users name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
