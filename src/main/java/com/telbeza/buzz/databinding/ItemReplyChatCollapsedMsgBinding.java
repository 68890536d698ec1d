/*
 * Gives typed, non-null references to each view of the item_reply_chat_collapsed_msg layout, so
 * callers need no lookups of their own. Both inflate methods build the view tree and then call
 * bind; bind can also be handed a view that is already inflated. bind looks up each required child
 * by id in a fixed order and stops at the first one that is absent, throwing with that id's
 * resource name. If every lookup succeeds, it passes all the views to the private constructor, and
 * the final fields never change after that. The root must be a LinearLayout; getRoot and the
 * llChatWindow field both return it.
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

public final class ItemReplyChatCollapsedMsgBinding implements ViewBinding {
  /**
   * Same instance as llChatWindow, because bind casts the one root view for both arguments.
   */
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

  @NonNull
  public final View lineVerticalBottom;

  @NonNull
  public final View lineVerticalTop;

  /**
   * A Google Play services map view; this class forwards no lifecycle calls such as onCreate or
   * onResume to it, so whoever holds the binding must do that before the map can draw.
   */
  @NonNull
  public final MapView liteItemMap;

  @NonNull
  public final LinearLayout llAudioMessage;

  /**
   * Not found by id: bind assigns the root view itself here, so this is the object getRoot
   * returns.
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

  private ItemReplyChatCollapsedMsgBinding(@NonNull LinearLayout rootView,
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
  public static ItemReplyChatCollapsedMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static ItemReplyChatCollapsedMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only to build layout params. If it attached here,
    // inflate would return the parent instead of the layout root, and bind would then search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.item_reply_chat_collapsed_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any view tree that has the expected ids can be bound, not only one from inflate; the root must
   * be a LinearLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static ItemReplyChatCollapsedMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup, so when a null check breaks out, id still holds the
    // view that was missing. For example, if both img_focus and txt_duration are absent, only
    // img_focus is reported, because it is checked first.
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

      // Taken from the root with no lookup and cast before the remaining checks, so a root of the
      // wrong type fails here with ClassCastException, even when a later view is also missing.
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

      // Reached only when all nineteen lookups found a view; the root is cast again for the
      // rootView parameter, so the same object fills both the first argument and llChatWindow.
      return new ItemReplyChatCollapsedMsgBinding((LinearLayout) rootView, framePictureMessage,
          frameVideoMessage, imgChatPicture, imgDisplayPicture, imgFocus, imgPlayAudio,
          imgVideoThumbnail, lineVerticalBottom, lineVerticalTop, liteItemMap, llAudioMessage,
          llChatWindow, llDocument, progressAudioPercentage, progressBarBackground, progressFrame,
          tvDocumentName, txtDuration, txtMessageDateTimeHistory, txtMessageHistory);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so the message reads like "Missing required view with ID:
    // com.telbeza.buzz:id/img_focus" rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, not a layout-specific type, so a caller that wants to
    // recover from a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
