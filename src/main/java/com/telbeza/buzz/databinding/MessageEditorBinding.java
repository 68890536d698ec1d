/*
 * Binds message_editor, a LinearLayout root holding a draft text field and attachment and send
 * images, to typed fields. inflate expands the layout and passes it to bind. bind finds the three
 * children by id and uses the root itself as lytEditorRoot. The first absent child makes bind
 * throw NullPointerException naming it, and the root cast comes last, so a wrong root type is
 * reported only after all three children are found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for a message editor.
 */
public final class MessageEditorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The field holds the view, not its text; the draft is read by calling getText() on it at the
     * time it is needed.
     */
    @NonNull
    public final AppCompatEditText edtMessageDraft;

    @NonNull
    public final AppCompatImageView imgAttachment;

    @NonNull
    public final AppCompatImageView imgSendMessage;

    /**
     * The same object as rootView and getRoot(), taken by casting the root rather than by an id
     * lookup.
     */
    @NonNull
    public final LinearLayout lytEditorRoot;

    private MessageEditorBinding(@NonNull LinearLayout rootView,
                                 @NonNull AppCompatEditText edtMessageDraft,
                                 @NonNull AppCompatImageView imgAttachment,
                                 @NonNull AppCompatImageView imgSendMessage,
                                 @NonNull LinearLayout lytEditorRoot) {
        this.rootView = rootView;
        this.edtMessageDraft = edtMessageDraft;
        this.imgAttachment = imgAttachment;
        this.imgSendMessage = imgSendMessage;
        this.lytEditorRoot = lytEditorRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageEditorBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout params during inflation; the root joins the
        // parent solely through the addView below when attachToParent is true.
        View root = inflater.inflate(R.layout.message_editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageEditorBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.edt_messageDraft;
            AppCompatEditText edtMessageDraft = rootView.findViewById(id);
            if (edtMessageDraft == null) {
                break missingId;
            }

            id = R.id.img_attachment;
            AppCompatImageView imgAttachment = rootView.findViewById(id);
            if (imgAttachment == null) {
                break missingId;
            }

            id = R.id.img_sendMessage;
            AppCompatImageView imgSendMessage = rootView.findViewById(id);
            if (imgSendMessage == null) {
                break missingId;
            }

            // No lookup is needed because the editor root is the root view itself. The cast throws
            // ClassCastException for any root that is not a LinearLayout.
            LinearLayout lytEditorRoot = (LinearLayout) rootView;

            return new MessageEditorBinding((LinearLayout) rootView, edtMessageDraft, imgAttachment,
                    imgSendMessage, lytEditorRoot);
        }
        // id is the failed lookup; for example, a found draft field with a missing attachment
        // image names img_attachment, and img_sendMessage is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
