/*
 * Binds the reply_message_editor layout, a LinearLayout holding a draft edit text plus attachment
 * and send icons. inflate creates the layout and passes its root to bind. bind finds the three
 * child views by id and throws naming the first missing one. The lytEditorRoot field is not looked
 * up: it is the root view itself, so it and getRoot return the same object.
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

public final class ReplyMessageEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText edtMessageDraft;

  @NonNull
  public final AppCompatImageView imgAttachment;

  @NonNull
  public final AppCompatImageView imgSendMessage;

  @NonNull
  public final LinearLayout lytEditorRoot;

  /**
   * lytEditorRoot and rootView receive the same instance from bind, so changes through either
   * field affect the one view.
   */
  private ReplyMessageEditorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText edtMessageDraft, @NonNull AppCompatImageView imgAttachment,
      @NonNull AppCompatImageView imgSendMessage, @NonNull LinearLayout lytEditorRoot) {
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
  public static ReplyMessageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReplyMessageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than the parent. A true
    // attachToParent adds it afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.reply_message_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplyMessageEditorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first null. Example: if img_attachment is missing, id holds
    // R.id.img_attachment at the break and img_sendMessage is not checked.
    missingId: {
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

      // No findViewById here: the id belongs to the root element, so the root is cast and reused
      // directly.
      LinearLayout lytEditorRoot = (LinearLayout) rootView;

      return new ReplyMessageEditorBinding((LinearLayout) rootView, edtMessageDraft, imgAttachment,
          imgSendMessage, lytEditorRoot);
    }
    // The failing id is shown by resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
