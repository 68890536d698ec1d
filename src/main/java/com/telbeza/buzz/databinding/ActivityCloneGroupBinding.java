/*
 * Gives the clone-group screen typed access to its views: a filter include, a RecyclerView of
 * groups, a toolbar include, an empty-search text and an upper LinearLayout. Both inflate
 * overloads end in bind, and bind can also be called on a view tree that already exists. bind
 * looks up each required id in a fixed order and wraps the two includes in FilterBinding and
 * ToolbarBuzzBinding. It builds the instance only when every lookup succeeds; the first missing id
 * ends in a NullPointerException that names it.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * The binder for the activity_clone_group.xml layout file loaded
 */
public final class ActivityCloneGroupBinding implements ViewBinding {
    /**
     * Set once from the root passed to bind, which casts it to RelativeLayout, and returned
     * unchanged by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the wrapped include rather than the raw view, so callers reach the filter's own
     * children through this binding.
     */
    @NonNull
    public final FilterBinding filter;

    @NonNull
    public final RecyclerView rcvGroups;

    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    @NonNull
    public final AppCompatTextView txtNoSearchResultAvailable;

    @NonNull
    public final LinearLayout upperLayout;

    /**
     * Private, so bind is the only way to create an instance, and bind creates one only after
     * every lookup has succeeded.
     */
    private ActivityCloneGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull FilterBinding filter, @NonNull RecyclerView rcvGroups,
      @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtNoSearchResultAvailable,
      @NonNull LinearLayout upperLayout) {
        this.rootView = rootView;
        this.filter = filter;
        this.rcvGroups = rcvGroups;
        this.toolbarBuzz = toolbarBuzz;
        this.txtNoSearchResultAvailable = txtNoSearchResultAvailable;
        this.upperLayout = upperLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCloneGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root element's layout_ attributes have no parent to
        // apply against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCloneGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach; the parent only supplies layout params here, and
        // attaching is done by the check below.
        View root = inflater.inflate(R.layout.activity_clone_group, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this call throws a
            // NullPointerException before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCloneGroupBinding bind(@NonNull View rootView) {
        // Always holds the id of the lookup in progress, so after a failed lookup it names the
        // view that was missing.
        int id;
        // Every failed lookup breaks out of this labeled block; the block ends in a return, so the
        // code after it runs only on failure.
        missingId: {
            id = R.id.filter;
            View filter = rootView.findViewById(id);
            if (filter == null) {
                break missingId;
            }
            FilterBinding binding_filter = FilterBinding.bind(filter);

            id = R.id.rcvGroups;
            RecyclerView rcvGroups = rootView.findViewById(id);
            if (rcvGroups == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            id = R.id.txt_noSearchResultAvailable;
            AppCompatTextView txtNoSearchResultAvailable = rootView.findViewById(id);
            if (txtNoSearchResultAvailable == null) {
                break missingId;
            }

            id = R.id.upperLayout;
            LinearLayout upperLayout = rootView.findViewById(id);
            if (upperLayout == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout root is not a RelativeLayout, even
            // when every child was found.
            return new ActivityCloneGroupBinding((RelativeLayout) rootView, binding_filter,
                    rcvGroups, binding_toolbarBuzz, txtNoSearchResultAvailable, upperLayout);
        }
        // getResourceName turns the numeric id into its full resource name, for example one ending
        // in :id/rcvGroups, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
