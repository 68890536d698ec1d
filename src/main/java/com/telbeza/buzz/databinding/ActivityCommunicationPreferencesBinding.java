/*
 * Gives the communication-preferences screen typed access to its views: a LinearLayout root
 * holding the rcvPreferences RecyclerView and an included toolbar. Both inflate overloads end in
 * bind. bind finds rcvPreferences first and toolbar_buzz second, wraps the toolbar in
 * ToolbarBuzzBinding, and then builds the instance; a missing id ends in a NullPointerException
 * that names it.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * The binder for the activity_communication_preferences.xml layout file loaded
 */
public final class ActivityCommunicationPreferencesBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rcvPreferences;

    /**
     * A wrapped binding rather than the raw toolbar view, so callers reach the toolbar's children
     * through it.
     */
    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    private ActivityCommunicationPreferencesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rcvPreferences, @NonNull ToolbarBuzzBinding toolbarBuzz) {
        this.rootView = rootView;
        this.rcvPreferences = rcvPreferences;
        this.toolbarBuzz = toolbarBuzz;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommunicationPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommunicationPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching is left to the explicit check
        // below.
        View root = inflater.inflate(R.layout.activity_communication_preferences, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCommunicationPreferencesBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block is the only path to the error code after it.
        missingId: {
            id = R.id.rcvPreferences;
            RecyclerView rcvPreferences = rootView.findViewById(id);
            if (rcvPreferences == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            // Runs only after the null check above, so ToolbarBuzzBinding.bind always receives the
            // found view.
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            // The cast assumes the layout root is a LinearLayout.
            return new ActivityCommunicationPreferencesBinding((LinearLayout) rootView, rcvPreferences,
                    binding_toolbarBuzz);
        }
        // If toolbar_buzz is absent, rcvPreferences was already found and id still holds
        // R.id.toolbar_buzz, so the message names the toolbar id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
