/*
 * Wraps the edit-chat-history screen: a FrameLayout root with a recycler view and an included
 * toolbar section held as a nested binding. Both inflate overloads end in bind. bind checks the
 * two ids in order and returns a complete object or throws naming the missing id.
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

public final class ActivityEditChatHistoryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView rcvEditChatHistory;

    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    private ActivityEditChatHistoryBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView rcvEditChatHistory, @NonNull ToolbarBuzzBinding toolbarBuzz) {
        this.rootView = rootView;
        this.rcvEditChatHistory = rcvEditChatHistory;
        this.toolbarBuzz = toolbarBuzz;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditChatHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditChatHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies only LayoutParams, and the separate attach step keeps the layout root as
        // the value passed to bind. If attachToParent is true with a null parent, addView throws.
        View root = inflater.inflate(R.layout.activity_edit_chat_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditChatHistoryBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.rcv_editChatHistory;
            RecyclerView rcvEditChatHistory = rootView.findViewById(id);
            if (rcvEditChatHistory == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            // Fetched as a plain View and handed to ToolbarBuzzBinding.bind; any exception from
            // that call propagates directly.
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            // Reached only when both lookups succeeded. A root of any type other than FrameLayout
            // makes this cast throw ClassCastException.
            return new ActivityEditChatHistoryBinding((FrameLayout) rootView, rcvEditChatHistory,
                    binding_toolbarBuzz);
        }
        // For example, if rcv_editChatHistory is absent, id still holds that id, toolbar_buzz is
        // never checked, and the message names id/rcv_editChatHistory.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
