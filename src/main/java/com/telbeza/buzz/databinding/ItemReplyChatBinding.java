/*
 * Wraps the inflated reply-chat item, whose LinearLayout root contains the views for every message
 * kind: text history, picture, video thumbnail, audio with progress, document name, a lite map,
 * and vertical connector lines. inflate builds the tree and passes its root to bind. bind checks
 * nineteen ids in a fixed order and stops at the first missing one, throwing with that id's
 * resource name. Only when every lookup succeeds does it build the binding, holding all twenty
 * views in final fields. The root fills both rootView and llChatWindow.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.telbeza.buzz.R;

public final class ItemReplyChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout framePictureMessage;

  @NonNull
  public final FrameLayout frameVideoMessage;

  @NonNull
  public final AppCompatImageView imgChatPicture;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final AppCompatImageView imgFocus;

  @NonNull
  public final AppCompatImageView imgPlayAudio;

  @NonNull
  public final AppCompatImageView imgVideoThumbnail;

  /**
   * Typed as plain View, so the lookup accepts any view class placed at this id in the layout.
   */
  @NonNull
  public final View lineVerticalBottom;

  @NonNull
  public final View lineVerticalTop;

  /**
   * The binding only finds the MapView; nothing here forwards activity or fragment lifecycle calls
   * to it, so a caller that shows the map has to do that.
   */
  @NonNull
  public final MapView liteItemMap;

  @NonNull
  public final LinearLayout llAudioMessage;

  /**
   * Same object as rootView: bind assigns the root itself instead of searching for it, so this
   * field and getRoot() return one LinearLayout.
   */
  @NonNull
  public final LinearLayout llChatWindow;

  @NonNull
  public final LinearLayout llDocument;

  @NonNull
  public final ProgressBar progressAudioPercentage;

  @NonNull
  public final ProgressBar progressBarBackground;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final AppCompatTextView tvDocumentName;

  @NonNull
  public final AppCompatTextView txtDuration;

  @NonNull
  public final AppCompatTextView txtMessageDateTimeHistory;

  @NonNull
  public final AppCompatTextView txtMessageHistory;

  /**
   * Receives views that bind has already checked for null; the constructor stores references and
   * does no lookups of its own.
   */
  private ItemReplyChatBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout framePictureMessage, @NonNull FrameLayout frameVideoMessage,
      @NonNull AppCompatImageView imgChatPicture, @NonNull AppCompatImageView imgDisplayPicture,
      @NonNull AppCompatImageView imgFocus, @NonNull AppCompatImageView imgPlayAudio,
      @NonNull AppCompatImageView imgVideoThumbnail, @NonNull View lineVerticalBottom,
      @NonNull View lineVerticalTop, @NonNull MapView liteItemMap,
      @NonNull LinearLayout llAudioMessage, @NonNull LinearLayout llChatWindow,
      @NonNull LinearLayout llDocument, @NonNull ProgressBar progressAudioPercentage,
      @NonNull ProgressBar progressBarBackground, @NonNull FrameLayout progressFrame,
      @NonNull AppCompatTextView tvDocumentName, @NonNull AppCompatTextView txtDuration,
      @NonNull AppCompatTextView txtMessageDateTimeHistory,
      @NonNull AppCompatTextView txtMessageHistory) {
    this.rootView = rootView;
    this.framePictureMessage = framePictureMessage;
    this.frameVideoMessage = frameVideoMessage;
    this.imgChatPicture = imgChatPicture;
    this.imgDisplayPicture = imgDisplayPicture;
    this.imgFocus = imgFocus;
    this.imgPlayAudio = imgPlayAudio;
    this.imgVideoThumbnail = imgVideoThumbnail;
    this.lineVerticalBottom = lineVerticalBottom;
    this.lineVerticalTop = lineVerticalTop;
    this.liteItemMap = liteItemMap;
    this.llAudioMessage = llAudioMessage;
    this.llChatWindow = llChatWindow;
    this.llDocument = llDocument;
    this.progressAudioPercentage = progressAudioPercentage;
    this.progressBarBackground = progressBarBackground;
    this.progressFrame = progressFrame;
    this.tvDocumentName = tvDocumentName;
    this.txtDuration = txtDuration;
    this.txtMessageDateTimeHistory = txtMessageDateTimeHistory;
    this.txtMessageHistory = txtMessageHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplyChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the XML are not resolved against any
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplyChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the item root instead of the parent, while still
    // applying the parent's layout params; with attachToParent true the parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.item_reply_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplyChatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The nineteen lookups run from frame_picture_message down to txt_messageHistory. A null
    // result breaks out of the labeled block with id still set to that view's id. Later ids are
    // then never searched, so only the first missing view is ever reported.
    missingId: {
      id = R.id.frame_picture_message;
      FrameLayout framePictureMessage = rootView.findViewById(id);
      if (framePictureMessage == null) {
        break missingId;
      }

      id = R.id.frame_video_message;
      FrameLayout frameVideoMessage = rootView.findViewById(id);
      if (frameVideoMessage == null) {
        break missingId;
      }

      id = R.id.imgChatPicture;
      AppCompatImageView imgChatPicture = rootView.findViewById(id);
      if (imgChatPicture == null) {
        break missingId;
      }

      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      id = R.id.img_focus;
      AppCompatImageView imgFocus = rootView.findViewById(id);
      if (imgFocus == null) {
        break missingId;
      }

      id = R.id.img_play_audio;
      AppCompatImageView imgPlayAudio = rootView.findViewById(id);
      if (imgPlayAudio == null) {
        break missingId;
      }

      id = R.id.imgVideoThumbnail;
      AppCompatImageView imgVideoThumbnail = rootView.findViewById(id);
      if (imgVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.line_vertical_bottom;
      View lineVerticalBottom = rootView.findViewById(id);
      if (lineVerticalBottom == null) {
        break missingId;
      }

      id = R.id.line_vertical_top;
      View lineVerticalTop = rootView.findViewById(id);
      if (lineVerticalTop == null) {
        break missingId;
      }

      id = R.id.lite_item_map;
      MapView liteItemMap = rootView.findViewById(id);
      if (liteItemMap == null) {
        break missingId;
      }

      id = R.id.ll_audio_message;
      LinearLayout llAudioMessage = rootView.findViewById(id);
      if (llAudioMessage == null) {
        break missingId;
      }

      // The chat window is the root itself, so there is no lookup or null check. A root that is
      // not a LinearLayout throws ClassCastException here, before ll_document and the later views
      // are searched. id still holds ll_audio_message at this point, but no break follows before
      // id is reassigned.
      LinearLayout llChatWindow = (LinearLayout) rootView;

      id = R.id.ll_document;
      LinearLayout llDocument = rootView.findViewById(id);
      if (llDocument == null) {
        break missingId;
      }

      id = R.id.progress_audio_percentage;
      ProgressBar progressAudioPercentage = rootView.findViewById(id);
      if (progressAudioPercentage == null) {
        break missingId;
      }

      id = R.id.progressBarBackground;
      ProgressBar progressBarBackground = rootView.findViewById(id);
      if (progressBarBackground == null) {
        break missingId;
      }

      id = R.id.progressFrame;
      FrameLayout progressFrame = rootView.findViewById(id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.tv_document_name;
      AppCompatTextView tvDocumentName = rootView.findViewById(id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.txt_duration;
      AppCompatTextView txtDuration = rootView.findViewById(id);
      if (txtDuration == null) {
        break missingId;
      }

      id = R.id.txt_messageDateTimeHistory;
      AppCompatTextView txtMessageDateTimeHistory = rootView.findViewById(id);
      if (txtMessageDateTimeHistory == null) {
        break missingId;
      }

      id = R.id.txt_messageHistory;
      AppCompatTextView txtMessageHistory = rootView.findViewById(id);
      if (txtMessageHistory == null) {
        break missingId;
      }

      // Every lookup succeeded; the argument order must match the constructor's parameter order,
      // since several neighbouring parameters share a type.
      return new ItemReplyChatBinding((LinearLayout) rootView, framePictureMessage,
          frameVideoMessage, imgChatPicture, imgDisplayPicture, imgFocus, imgPlayAudio,
          imgVideoThumbnail, lineVerticalBottom, lineVerticalTop, liteItemMap, llAudioMessage,
          llChatWindow, llDocument, progressAudioPercentage, progressBarBackground, progressFrame,
          tvDocumentName, txtDuration, txtMessageDateTimeHistory, txtMessageHistory);
    }
    // For example, if img_focus is absent, id was last set to R.id.img_focus, and the message ends
    // with a name of the form package:id/img_focus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
