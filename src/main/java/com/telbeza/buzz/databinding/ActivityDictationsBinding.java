/*
 * Wraps the dictations screen layout: a FrameLayout root with one recycler view and two included
 * sections, each held as its own nested binding. Both inflate overloads end in bind. bind checks
 * the three ids in order and either builds this object or throws with the first missing id's
 * resource name.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityDictationsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FilterBinding filter;

    @NonNull
    public final RecyclerView rcvAudioDictations;

    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    private ActivityDictationsBinding(@NonNull FrameLayout rootView, @NonNull FilterBinding filter,
            @NonNull RecyclerView rcvAudioDictations, @NonNull ToolbarBuzzBinding toolbarBuzz) {
        this.rootView = rootView;
        this.filter = filter;
        this.rcvAudioDictations = rcvAudioDictations;
        this.toolbarBuzz = toolbarBuzz;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDictationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDictationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false yields parent-specific LayoutParams without
        // attaching, so bind receives the layout root itself rather than the parent.
        View root = inflater.inflate(R.layout.activity_dictations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDictationsBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.filter;
            // Only presence is checked here; the subtree then goes to FilterBinding.bind, and any
            // exception from that call propagates directly.
            View filter = rootView.findViewById(id);
            if (filter == null) {
                break missingId;
            }
            FilterBinding binding_filter = FilterBinding.bind(filter);

            id = R.id.rcv_audioDictations;
            RecyclerView rcvAudioDictations = rootView.findViewById(id);
            if (rcvAudioDictations == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            // Reached only when filter, rcv_audioDictations and toolbar_buzz were all found. A
            // root that is not a FrameLayout fails this cast with ClassCastException.
            return new ActivityDictationsBinding((FrameLayout) rootView, binding_filter,
                    rcvAudioDictations, binding_toolbarBuzz);
        }
        // For example, if filter is found but rcv_audioDictations is absent, the id of that
        // recycler view is reported and toolbar_buzz is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
