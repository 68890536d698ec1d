/*
 * Collects the eleven named views of the activity_media_preview layout. Among them are a send
 * button, a caption field, three image views, a collaboration row and switch, an album
 * RecyclerView, the toolbar include and two text views. inflate builds the tree, and bind resolves
 * every id against it in declaration order, turning the toolbar include into a ToolbarBuzzBinding.
 * The constructor runs only once all lookups succeed, so a caller gets either a fully populated
 * object or a NullPointerException naming the first id not found.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityMediaPreviewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSendMediaMessage;

  @NonNull
  public final AppCompatEditText edtMediaCaption;

  @NonNull
  public final AppCompatImageView icMessageTemplate;

  @NonNull
  public final AppCompatImageView imgSelectedImage;

  @NonNull
  public final AppCompatImageView impPlayThumbnailPreview;

  @NonNull
  public final LinearLayout lytBuzzFlowCollaboration;

  @NonNull
  public final RecyclerView rcvAlbum;

  @NonNull
  public final SwitchCompat switchBuzzFlowCollaboration;

  /**
   * Only this reference is a binding; the other ten fields are plain widgets found directly under
   * the root.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtIcon;

  @NonNull
  public final AppCompatTextView txtMediaBody;

  /**
   * Private, so instances come only from bind, which makes sure none of these twelve arguments is
   * null.
   */
  private ActivityMediaPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSendMediaMessage, @NonNull AppCompatEditText edtMediaCaption,
      @NonNull AppCompatImageView icMessageTemplate, @NonNull AppCompatImageView imgSelectedImage,
      @NonNull AppCompatImageView impPlayThumbnailPreview,
      @NonNull LinearLayout lytBuzzFlowCollaboration, @NonNull RecyclerView rcvAlbum,
      @NonNull SwitchCompat switchBuzzFlowCollaboration, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtIcon, @NonNull AppCompatTextView txtMediaBody) {
    this.rootView = rootView;
    this.btnSendMediaMessage = btnSendMediaMessage;
    this.edtMediaCaption = edtMediaCaption;
    this.icMessageTemplate = icMessageTemplate;
    this.imgSelectedImage = imgSelectedImage;
    this.impPlayThumbnailPreview = impPlayThumbnailPreview;
    this.lytBuzzFlowCollaboration = lytBuzzFlowCollaboration;
    this.rcvAlbum = rcvAlbum;
    this.switchBuzzFlowCollaboration = switchBuzzFlowCollaboration;
    this.toolbarBuzz = toolbarBuzz;
    this.txtIcon = txtIcon;
    this.txtMediaBody = txtMediaBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets its layout params apply without adding the view twice;
    // the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eleven lookups run in sequence, and each one overwrites id first, so whichever returns null
    // decides the reported name.
    missingId: {
      id = R.id.btn_sendMediaMessage;
      AppCompatButton btnSendMediaMessage = rootView.findViewById(id);
      if (btnSendMediaMessage == null) {
        break missingId;
      }

      id = R.id.edt_mediaCaption;
      AppCompatEditText edtMediaCaption = rootView.findViewById(id);
      if (edtMediaCaption == null) {
        break missingId;
      }

      id = R.id.ic_message_template;
      AppCompatImageView icMessageTemplate = rootView.findViewById(id);
      if (icMessageTemplate == null) {
        break missingId;
      }

      id = R.id.img_selected_image;
      AppCompatImageView imgSelectedImage = rootView.findViewById(id);
      if (imgSelectedImage == null) {
        break missingId;
      }

      id = R.id.imp_play_thumbnail_preview;
      AppCompatImageView impPlayThumbnailPreview = rootView.findViewById(id);
      if (impPlayThumbnailPreview == null) {
        break missingId;
      }

      id = R.id.lytBuzzFlowCollaboration;
      LinearLayout lytBuzzFlowCollaboration = rootView.findViewById(id);
      if (lytBuzzFlowCollaboration == null) {
        break missingId;
      }

      id = R.id.rcv_album;
      RecyclerView rcvAlbum = rootView.findViewById(id);
      if (rcvAlbum == null) {
        break missingId;
      }

      // The found view is typed as SwitchCompat at this assignment, so a different widget type
      // under this id would throw ClassCastException here.
      id = R.id.switchBuzzFlowCollaboration;
      SwitchCompat switchBuzzFlowCollaboration = rootView.findViewById(id);
      if (switchBuzzFlowCollaboration == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar binding is created partway through, so the later lookups for txtIcon and
      // txt_MediaBody run only if it is built without throwing.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txtIcon;
      AppCompatTextView txtIcon = rootView.findViewById(id);
      if (txtIcon == null) {
        break missingId;
      }

      id = R.id.txt_MediaBody;
      AppCompatTextView txtMediaBody = rootView.findViewById(id);
      if (txtMediaBody == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order; several same-typed slots sit
      // side by side, so swapping two of them would still compile.
      return new ActivityMediaPreviewBinding((LinearLayout) rootView, btnSendMediaMessage,
          edtMediaCaption, icMessageTemplate, imgSelectedImage, impPlayThumbnailPreview,
          lytBuzzFlowCollaboration, rcvAlbum, switchBuzzFlowCollaboration, binding_toolbarBuzz,
          txtIcon, txtMediaBody);
    }
    // If rcv_album is absent, the six lookups before it pass, id is R.id.rcv_album, and the
    // message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
