/*
 * Binds the dialog_forward_message layout: a CardView root with two image views, a LinearLayout, a
 * RelativeLayout, a RecyclerView, a SwitchCompat, three text views and an included editor section.
 * Plain views are found by id and cast, while the editor's root view is wrapped by
 * MessageEditorBinding.bind, so lytEditor gives typed access to the included layout. Both inflate
 * overloads end in bind, which stops at the first missing id. The nested binding is created
 * partway through that sequence, before lytHeader and the later views are checked.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogForwardMessageBinding implements ViewBinding {
  /**
   * Also returned by getRoot; bind casts the supplied view to CardView only when building the
   * result.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView icMessageTemplate;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LinearLayout lytBuzzFlowCollaboration;

  /**
   * Holds a binding rather than a view; its root is the view found under R.id.lyt_editor.
   */
  @NonNull
  public final MessageEditorBinding lytEditor;

  @NonNull
  public final RelativeLayout lytHeader;

  @NonNull
  public final RecyclerView rcvMessage;

  @NonNull
  public final SwitchCompat switchBuzzFlowCollaboration;

  @NonNull
  public final AppCompatTextView txtHeader;

  @NonNull
  public final AppCompatTextView txtIcon;

  @NonNull
  public final AppCompatTextView txtNote;

  /**
   * Private constructor invoked by bind once all ten children are resolved.
   */
  private DialogForwardMessageBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView icMessageTemplate, @NonNull AppCompatImageView imgClose,
      @NonNull LinearLayout lytBuzzFlowCollaboration, @NonNull MessageEditorBinding lytEditor,
      @NonNull RelativeLayout lytHeader, @NonNull RecyclerView rcvMessage,
      @NonNull SwitchCompat switchBuzzFlowCollaboration, @NonNull AppCompatTextView txtHeader,
      @NonNull AppCompatTextView txtIcon, @NonNull AppCompatTextView txtNote) {
    this.rootView = rootView;
    this.icMessageTemplate = icMessageTemplate;
    this.imgClose = imgClose;
    this.lytBuzzFlowCollaboration = lytBuzzFlowCollaboration;
    this.lytEditor = lytEditor;
    this.lytHeader = lytHeader;
    this.rcvMessage = rcvMessage;
    this.switchBuzzFlowCollaboration = switchBuzzFlowCollaboration;
    this.txtHeader = txtHeader;
    this.txtIcon = txtIcon;
    this.txtNote = txtNote;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Detached inflation without parent layout parameters.
   */
  @NonNull
  public static DialogForwardMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, so parent must be
   * non-null then.
   */
  @NonNull
  public static DialogForwardMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_forward_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForwardMessageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    // ic_message_template and lyt_editor are snake_case in R.id while the other ids match their
    // camelCase field names.
    missingId: {
      id = R.id.ic_message_template;
      AppCompatImageView icMessageTemplate = (AppCompatImageView) rootView.findViewById(id);
      if (icMessageTemplate == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = (AppCompatImageView) rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.lytBuzzFlowCollaboration;
      LinearLayout lytBuzzFlowCollaboration = (LinearLayout) rootView.findViewById(id);
      if (lytBuzzFlowCollaboration == null) {
        break missingId;
      }

      id = R.id.lyt_editor;
      // Kept as a plain View because only the nested binding built from it is stored, not the view
      // itself.
      View lytEditor = rootView.findViewById(id);
      if (lytEditor == null) {
        break missingId;
      }
      // Called before lytHeader through txtNote are looked up, so this work happens even if one of
      // those later turns out missing.
      MessageEditorBinding binding_lytEditor = MessageEditorBinding.bind(lytEditor);

      id = R.id.lytHeader;
      RelativeLayout lytHeader = (RelativeLayout) rootView.findViewById(id);
      if (lytHeader == null) {
        break missingId;
      }

      id = R.id.rcvMessage;
      RecyclerView rcvMessage = (RecyclerView) rootView.findViewById(id);
      if (rcvMessage == null) {
        break missingId;
      }

      id = R.id.switchBuzzFlowCollaboration;
      SwitchCompat switchBuzzFlowCollaboration = (SwitchCompat) rootView.findViewById(id);
      if (switchBuzzFlowCollaboration == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      AppCompatTextView txtHeader = (AppCompatTextView) rootView.findViewById(id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtIcon;
      AppCompatTextView txtIcon = (AppCompatTextView) rootView.findViewById(id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txtNote;
      AppCompatTextView txtNote = (AppCompatTextView) rootView.findViewById(id);
      if (txtNote == null) {
        break missingId;
      }

      // The CardView cast comes last, after all lookups and the nested bind.
      return new DialogForwardMessageBinding((CardView) rootView, icMessageTemplate, imgClose,
          lytBuzzFlowCollaboration, binding_lytEditor, lytHeader, rcvMessage,
          switchBuzzFlowCollaboration, txtHeader, txtIcon, txtNote);
    }
    // Example: with rcvMessage absent the message ends in id/rcvMessage, and
    // switchBuzzFlowCollaboration, txtHeader, txtIcon and txtNote are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
