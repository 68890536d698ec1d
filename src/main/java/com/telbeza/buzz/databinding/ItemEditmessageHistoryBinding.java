/*
 * Binds the item_editmessage_history layout, whose root is a LinearLayout, to typed view fields.
 * These include picture, video, audio, document and map containers and the text views for a
 * message and its date and time. Either inflate method builds the tree and passes its root to
 * bind. bind looks up each child in a fixed order and only then calls the private constructor, so
 * no field of a returned binding is null. The root itself fills both rootView and llChatWindow. A
 * missing child stops binding with a NullPointerException that names its ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.telbeza.buzz.R;

/**
 * Holds one fixed reference per view of a history row. Instances come only from bind, because the
 * constructor is private.
 */
public final class ItemEditmessageHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout framePictureMessage;

  @NonNull
  public final FrameLayout frameVideoMessage;

  @NonNull
  public final AppCompatImageView imgChatPicture;

  @NonNull
  public final AppCompatImageView imgFocus;

  @NonNull
  public final AppCompatImageView imgPlayAudio;

  @NonNull
  public final AppCompatImageView imgVideoThumbnail;

  @NonNull
  public final View lineVerticalBottom;

  /**
   * A Google Maps MapView found under lite_item_map. The binding only stores it and calls none of
   * its lifecycle methods, which a MapView expects its host to forward.
   */
  @NonNull
  public final MapView liteItemMap;

  @NonNull
  public final LinearLayout llAudioMessage;

  /**
   * Same object as rootView: bind takes it from the root view, not from an ID lookup.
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
  public final RelativeLayout rlLatest;

  @NonNull
  public final AppCompatTextView tvDocumentName;

  @NonNull
  public final AppCompatTextView txtDuration;

  @NonNull
  public final AppCompatTextView txtMessageDateTimeHistory;

  @NonNull
  public final AppCompatTextView txtMessageHistory;

  @NonNull
  public final View viewRing;

  /**
   * Called only from bind, with every view already found. Arguments are positional and neighbours
   * often share a type (two FrameLayouts, four image views, three LinearLayouts, two
   * ProgressBars), so a reordering here or in bind still compiles but wires views to the wrong
   * fields.
   */
  private ItemEditmessageHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout framePictureMessage, @NonNull FrameLayout frameVideoMessage,
      @NonNull AppCompatImageView imgChatPicture, @NonNull AppCompatImageView imgFocus,
      @NonNull AppCompatImageView imgPlayAudio, @NonNull AppCompatImageView imgVideoThumbnail,
      @NonNull View lineVerticalBottom, @NonNull MapView liteItemMap,
      @NonNull LinearLayout llAudioMessage, @NonNull LinearLayout llChatWindow,
      @NonNull LinearLayout llDocument, @NonNull ProgressBar progressAudioPercentage,
      @NonNull ProgressBar progressBarBackground, @NonNull FrameLayout progressFrame,
      @NonNull RelativeLayout rlLatest, @NonNull AppCompatTextView tvDocumentName,
      @NonNull AppCompatTextView txtDuration, @NonNull AppCompatTextView txtMessageDateTimeHistory,
      @NonNull AppCompatTextView txtMessageHistory, @NonNull View viewRing) {
    this.rootView = rootView;
    this.framePictureMessage = framePictureMessage;
    this.frameVideoMessage = frameVideoMessage;
    this.imgChatPicture = imgChatPicture;
    this.imgFocus = imgFocus;
    this.imgPlayAudio = imgPlayAudio;
    this.imgVideoThumbnail = imgVideoThumbnail;
    this.lineVerticalBottom = lineVerticalBottom;
    this.liteItemMap = liteItemMap;
    this.llAudioMessage = llAudioMessage;
    this.llChatWindow = llChatWindow;
    this.llDocument = llDocument;
    this.progressAudioPercentage = progressAudioPercentage;
    this.progressBarBackground = progressBarBackground;
    this.progressFrame = progressFrame;
    this.rlLatest = rlLatest;
    this.tvDocumentName = tvDocumentName;
    this.txtDuration = txtDuration;
    this.txtMessageDateTimeHistory = txtMessageDateTimeHistory;
    this.txtMessageHistory = txtMessageHistory;
    this.viewRing = viewRing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditmessageHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the layout root itself comes back. A given parent only
   * supplies layout params for it.
   */
  @NonNull
  public static ItemEditmessageHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_editmessage_history, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true needs a non-null parent, since addView is called on it. The
      // view is added before bind runs, so a failed bind leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditmessageHistoryBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported by ID.
    int id;
    // id is assigned before each lookup, so after a break it names the failing view. For example,
    // if frame_picture_message is found but frame_video_message is not, the exception reports
    // frame_video_message.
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

      id = R.id.lite_item_map;
      // The assignment casts to MapView, so an element of another class under this ID throws
      // ClassCastException here instead of reaching the null check.
      MapView liteItemMap = rootView.findViewById(id);
      if (liteItemMap == null) {
        break missingId;
      }

      id = R.id.ll_audio_message;
      LinearLayout llAudioMessage = rootView.findViewById(id);
      if (llAudioMessage == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups. A root that is not a LinearLayout
      // fails only if the first nine lookups, frame_picture_message through ll_audio_message,
      // succeed. A view missing earlier is reported by the NullPointerException instead.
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

      id = R.id.rl_latest;
      RelativeLayout rlLatest = rootView.findViewById(id);
      if (rlLatest == null) {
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

      // Field names drop the underscores from IDs such as txt_messageDateTimeHistory. Renaming the
      // ID in the XML needs the matching R.id reference changed here.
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

      id = R.id.view_ring;
      View viewRing = rootView.findViewById(id);
      if (viewRing == null) {
        break missingId;
      }

      // The root is cast again for rootView. The same object already passed the cast for
      // llChatWindow, so this cast cannot fail.
      return new ItemEditmessageHistoryBinding((LinearLayout) rootView, framePictureMessage,
          frameVideoMessage, imgChatPicture, imgFocus, imgPlayAudio, imgVideoThumbnail,
          lineVerticalBottom, liteItemMap, llAudioMessage, llChatWindow, llDocument,
          progressAudioPercentage, progressBarBackground, progressFrame, rlLatest, tvDocumentName,
          txtDuration, txtMessageDateTimeHistory, txtMessageHistory, viewRing);
    }
    // Converts the numeric ID of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
