/*
 * Wraps the edit-message screen: a LinearLayout root with a button, an edit text, a text view and
 * an included toolbar section held as its own binding. Both inflate overloads end in bind. bind
 * checks the four ids in a fixed order and only then constructs the object. A missing view stops
 * the process immediately with an exception that carries that view's resource name.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityEditMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnUpdateMessage;

    @NonNull
    public final AppCompatEditText edtUpdateMessageId;

    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    @NonNull
    public final AppCompatTextView txtEditMessageBody;

    private ActivityEditMessageBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnUpdateMessage, @NonNull AppCompatEditText edtUpdateMessageId,
            @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtEditMessageBody) {
        this.rootView = rootView;
        this.btnUpdateMessage = btnUpdateMessage;
        this.edtUpdateMessageId = edtUpdateMessageId;
        this.toolbarBuzz = toolbarBuzz;
        this.txtEditMessageBody = txtEditMessageBody;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root parent-specific LayoutParams
        // while keeping it as the value passed to bind. If attachToParent is true and parent is
        // null, addView throws.
        View root = inflater.inflate(R.layout.activity_edit_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditMessageBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_updateMessage;
            // First lookup. If it fails, none of the other three ids is checked and the error
            // names btn_updateMessage.
            AppCompatButton btnUpdateMessage = rootView.findViewById(id);
            if (btnUpdateMessage == null) {
                break missingId;
            }

            id = R.id.edt_updateMessageId;
            // A view with this id but of an unrelated type would make the assignment's implicit
            // cast throw ClassCastException rather than take the missing-id path.
            AppCompatEditText edtUpdateMessageId = rootView.findViewById(id);
            if (edtUpdateMessageId == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            // Wraps the toolbar subtree; any exception from ToolbarBuzzBinding.bind propagates out
            // of this method as is.
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            id = R.id.txt_editMessageBody;
            AppCompatTextView txtEditMessageBody = rootView.findViewById(id);
            if (txtEditMessageBody == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. A root that is not a
            // LinearLayout throws ClassCastException here, after all four lookups have passed.
            return new ActivityEditMessageBinding((LinearLayout) rootView, btnUpdateMessage,
                    edtUpdateMessageId, binding_toolbarBuzz, txtEditMessageBody);
        }
        // For example, if only txt_editMessageBody is missing, the earlier three lookups succeed,
        // id holds R.id.txt_editMessageBody, and the message ends with its qualified name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
