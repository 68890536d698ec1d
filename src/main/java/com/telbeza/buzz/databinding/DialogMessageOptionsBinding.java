/*
 * Binds the dialog_message_options layout: a favorite icon, a favorite label and nine LinearLayout
 * rows such as delete, edit, reply and tag. inflate creates the tree and passes its root to bind.
 * bind checks eleven ids in a fixed order and leaves the labelled block at the first missing view,
 * so a single absent row prevents the whole binding. All fields are final, set once in the private
 * constructor, and each refers to a view inside the same root that getRoot returns.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogMessageOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This icon is held as its own field, apart from lytFavorite, so it can be reached directly
   * without a further lookup.
   */
  @NonNull
  public final AppCompatImageView imgFavorite;

  @NonNull
  public final LinearLayout lytDelete;

  @NonNull
  public final LinearLayout lytEdit;

  @NonNull
  public final LinearLayout lytFavorite;

  @NonNull
  public final LinearLayout lytForward;

  @NonNull
  public final LinearLayout lytLightning;

  @NonNull
  public final LinearLayout lytReply;

  @NonNull
  public final LinearLayout lytSaveMessage;

  @NonNull
  public final LinearLayout lytSpeak;

  @NonNull
  public final LinearLayout lytTag;

  @NonNull
  public final AppCompatTextView txtFavorite;

  /**
   * Parameter order follows bind's lookup order, and bind, the only caller, has already
   * null-checked every argument.
   */
  private DialogMessageOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgFavorite, @NonNull LinearLayout lytDelete,
      @NonNull LinearLayout lytEdit, @NonNull LinearLayout lytFavorite,
      @NonNull LinearLayout lytForward, @NonNull LinearLayout lytLightning,
      @NonNull LinearLayout lytReply, @NonNull LinearLayout lytSaveMessage,
      @NonNull LinearLayout lytSpeak, @NonNull LinearLayout lytTag,
      @NonNull AppCompatTextView txtFavorite) {
    this.rootView = rootView;
    this.imgFavorite = imgFavorite;
    this.lytDelete = lytDelete;
    this.lytEdit = lytEdit;
    this.lytFavorite = lytFavorite;
    this.lytForward = lytForward;
    this.lytLightning = lytLightning;
    this.lytReply = lytReply;
    this.lytSaveMessage = lytSaveMessage;
    this.lytSpeak = lytSpeak;
    this.lytTag = lytTag;
    this.txtFavorite = txtFavorite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached below, only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_message_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Only the id of the view that failed survives the break, so the error never names more than
      // one missing view even when several are absent.
      id = R.id.img_favorite;
      AppCompatImageView imgFavorite = rootView.findViewById(id);
      if (imgFavorite == null) {
        break missingId;
      }

      id = R.id.lyt_delete;
      LinearLayout lytDelete = rootView.findViewById(id);
      if (lytDelete == null) {
        break missingId;
      }

      id = R.id.lyt_edit;
      LinearLayout lytEdit = rootView.findViewById(id);
      if (lytEdit == null) {
        break missingId;
      }

      id = R.id.lyt_favorite;
      LinearLayout lytFavorite = rootView.findViewById(id);
      if (lytFavorite == null) {
        break missingId;
      }

      id = R.id.lyt_forward;
      LinearLayout lytForward = rootView.findViewById(id);
      if (lytForward == null) {
        break missingId;
      }

      id = R.id.lyt_lightning;
      LinearLayout lytLightning = rootView.findViewById(id);
      if (lytLightning == null) {
        break missingId;
      }

      id = R.id.lyt_reply;
      LinearLayout lytReply = rootView.findViewById(id);
      if (lytReply == null) {
        break missingId;
      }

      // The lookup uses R.id.lyt_saveMessage exactly as spelled; renaming that id in the layout
      // makes this line fail to compile.
      id = R.id.lyt_saveMessage;
      LinearLayout lytSaveMessage = rootView.findViewById(id);
      if (lytSaveMessage == null) {
        break missingId;
      }

      id = R.id.lyt_speak;
      LinearLayout lytSpeak = rootView.findViewById(id);
      if (lytSpeak == null) {
        break missingId;
      }

      id = R.id.lyt_tag;
      LinearLayout lytTag = rootView.findViewById(id);
      if (lytTag == null) {
        break missingId;
      }

      id = R.id.txt_favorite;
      AppCompatTextView txtFavorite = rootView.findViewById(id);
      if (txtFavorite == null) {
        break missingId;
      }

      // All eleven views are non-null here; the cast still throws ClassCastException if the root
      // is not a LinearLayout.
      return new DialogMessageOptionsBinding((LinearLayout) rootView, imgFavorite, lytDelete,
          lytEdit, lytFavorite, lytForward, lytLightning, lytReply, lytSaveMessage, lytSpeak,
          lytTag, txtFavorite);
    }
    // Names the first missing view, e.g. "com.telbeza.buzz:id/img_favorite" when none are
    // present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
