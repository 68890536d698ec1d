/*
 * Binds the item_dictations row layout to typed, non-null view fields. Either inflate method
 * builds the view tree from R.layout.item_dictations, adds it to a parent if asked, and hands the
 * root to bind. bind looks up every child view by resource ID and calls the private constructor
 * only after all of them are found, so every public field of a returned binding is set. If any
 * lookup fails, no binding is made and a NullPointerException names the ID that was missing. A
 * binding holds no other state, and its view references stay fixed for its whole life.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Holds one fixed reference per view of a dictation row. Instances come only from bind, called
 * directly or through inflate, because the constructor is private.
 */
public final class ItemDictationsBinding implements ViewBinding {
  /**
   * Root of the inflated row, returned by getRoot. bind casts the view it is given to
   * LinearLayout, so the layout's top element must be a LinearLayout or a subclass.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view found under its matching R.id entry. bind never stores null,
   * so callers can use these fields without null checks.
   */
  @NonNull
  public final AppCompatButton btnSend;

  @NonNull
  public final AppCompatCheckBox checkBoxDeletion;

  @NonNull
  public final AppCompatImageView imgDelete;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final AppCompatImageView imgEditCaption;

  /**
   * The collapsed and expanded variants (info icon, play icon, recording name, container) are all
   * required by bind together. The layout must therefore keep both sets in the tree at the same
   * time.
   */
  @NonNull
  public final AppCompatImageView imgInfoCollapsed;

  @NonNull
  public final AppCompatImageView imgInfoExpanded;

  @NonNull
  public final AppCompatImageView imgMusic;

  @NonNull
  public final AppCompatImageView imgPlayAudio;

  @NonNull
  public final AppCompatImageView imgPlayAudioExpanded;

  @NonNull
  public final LinearLayout llDictateEnlarge;

  @NonNull
  public final LinearLayout lytCollapsed;

  @NonNull
  public final LinearLayout lytExpanded;

  /**
   * The two progress bars are found under distinct IDs but share a type. Swapping their IDs in the
   * layout would still bind and would not be caught here.
   */
  @NonNull
  public final ProgressBar progressBarDownload;

  @NonNull
  public final ProgressBar progressBarDownloadPercentage;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final AppCompatTextView txtDictateCaption;

  @NonNull
  public final AppCompatTextView txtLater;

  @NonNull
  public final AppCompatTextView txtLocation;

  @NonNull
  public final AppCompatTextView txtMessageSaveInfo;

  @NonNull
  public final AppCompatTextView txtMessageScheduleInfo;

  @NonNull
  public final AppCompatTextView txtRecordingDate;

  @NonNull
  public final AppCompatTextView txtRecordingNameCollapsed;

  @NonNull
  public final AppCompatTextView txtRecordingNameExpanded;

  @NonNull
  public final AppCompatTextView txtRecordingTime;

  @NonNull
  public final AppCompatTextView txtSendNow;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null. Arguments are
   * positional and many neighbours share a type, so a reordering here or in bind still compiles
   * but fills the wrong field.
   */
  private ItemDictationsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnSend,
      @NonNull AppCompatCheckBox checkBoxDeletion, @NonNull AppCompatImageView imgDelete,
      @NonNull AppCompatImageView imgDisplayPicture, @NonNull AppCompatImageView imgEditCaption,
      @NonNull AppCompatImageView imgInfoCollapsed, @NonNull AppCompatImageView imgInfoExpanded,
      @NonNull AppCompatImageView imgMusic, @NonNull AppCompatImageView imgPlayAudio,
      @NonNull AppCompatImageView imgPlayAudioExpanded, @NonNull LinearLayout llDictateEnlarge,
      @NonNull LinearLayout lytCollapsed, @NonNull LinearLayout lytExpanded,
      @NonNull ProgressBar progressBarDownload, @NonNull ProgressBar progressBarDownloadPercentage,
      @NonNull FrameLayout progressFrame, @NonNull AppCompatTextView txtDictateCaption,
      @NonNull AppCompatTextView txtLater, @NonNull AppCompatTextView txtLocation,
      @NonNull AppCompatTextView txtMessageSaveInfo, @NonNull AppCompatTextView txtMessageScheduleInfo,
      @NonNull AppCompatTextView txtRecordingDate, @NonNull AppCompatTextView txtRecordingNameCollapsed,
      @NonNull AppCompatTextView txtRecordingNameExpanded,
      @NonNull AppCompatTextView txtRecordingTime, @NonNull AppCompatTextView txtSendNow,
      @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.checkBoxDeletion = checkBoxDeletion;
    this.imgDelete = imgDelete;
    this.imgDisplayPicture = imgDisplayPicture;
    this.imgEditCaption = imgEditCaption;
    this.imgInfoCollapsed = imgInfoCollapsed;
    this.imgInfoExpanded = imgInfoExpanded;
    this.imgMusic = imgMusic;
    this.imgPlayAudio = imgPlayAudio;
    this.imgPlayAudioExpanded = imgPlayAudioExpanded;
    this.llDictateEnlarge = llDictateEnlarge;
    this.lytCollapsed = lytCollapsed;
    this.lytExpanded = lytExpanded;
    this.progressBarDownload = progressBarDownload;
    this.progressBarDownloadPercentage = progressBarDownloadPercentage;
    this.progressFrame = progressFrame;
    this.txtDictateCaption = txtDictateCaption;
    this.txtLater = txtLater;
    this.txtLocation = txtLocation;
    this.txtMessageSaveInfo = txtMessageSaveInfo;
    this.txtMessageScheduleInfo = txtMessageScheduleInfo;
    this.txtRecordingDate = txtRecordingDate;
    this.txtRecordingNameCollapsed = txtRecordingNameCollapsed;
    this.txtRecordingNameExpanded = txtRecordingNameExpanded;
    this.txtRecordingTime = txtRecordingTime;
    this.txtSendNow = txtSendNow;
    this.txtTitle = txtTitle;
  }

  /**
   * Returns the exact view passed to bind, typed as LinearLayout by the cast made there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Without a parent the inflater has no container to
   * build layout params from, so the root's own layout_ attributes are not applied at this point.
   */
  @NonNull
  public static ItemDictationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDictationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself. A given
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_dictations, parent, false);
    // Attaching is done by hand here. Passing attachToParent as true needs a non-null parent,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if bind throws, the row has already been added to the
    // parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required IDs and whose own class is LinearLayout.
   * findViewById also matches the view itself and searches depth-first, so with a duplicated ID
   * the first match is taken.
   */
  @NonNull
  public static ItemDictationsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed. For
      // example, if btnSend is found but checkBoxDeletion is not, the block exits with id equal to
      // R.id.checkBoxDeletion, and the message names that entry.
      id = R.id.btnSend;
      // findViewById is generic, so the assignment casts to AppCompatButton. A view of another
      // class under this ID throws ClassCastException instead of reaching the null check.
      AppCompatButton btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.checkBoxDeletion;
      AppCompatCheckBox checkBoxDeletion = rootView.findViewById(id);
      if (checkBoxDeletion == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      AppCompatImageView imgDelete = rootView.findViewById(id);
      if (imgDelete == null) {
        break missingId;
      }

      // IDs here do not always match the field names: this field is filled from
      // img_displayPicture. Renaming an ID in the XML needs the matching R.id reference changed in
      // this lookup.
      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      id = R.id.img_edit_caption;
      AppCompatImageView imgEditCaption = rootView.findViewById(id);
      if (imgEditCaption == null) {
        break missingId;
      }

      id = R.id.imgInfoCollapsed;
      AppCompatImageView imgInfoCollapsed = rootView.findViewById(id);
      if (imgInfoCollapsed == null) {
        break missingId;
      }

      id = R.id.imgInfoExpanded;
      AppCompatImageView imgInfoExpanded = rootView.findViewById(id);
      if (imgInfoExpanded == null) {
        break missingId;
      }

      id = R.id.imgMusic;
      AppCompatImageView imgMusic = rootView.findViewById(id);
      if (imgMusic == null) {
        break missingId;
      }

      id = R.id.img_play_audio;
      AppCompatImageView imgPlayAudio = rootView.findViewById(id);
      if (imgPlayAudio == null) {
        break missingId;
      }

      id = R.id.imgPlayAudioExpanded;
      AppCompatImageView imgPlayAudioExpanded = rootView.findViewById(id);
      if (imgPlayAudioExpanded == null) {
        break missingId;
      }

      id = R.id.ll_dictate_enlarge;
      LinearLayout llDictateEnlarge = rootView.findViewById(id);
      if (llDictateEnlarge == null) {
        break missingId;
      }

      id = R.id.lytCollapsed;
      LinearLayout lytCollapsed = rootView.findViewById(id);
      if (lytCollapsed == null) {
        break missingId;
      }

      id = R.id.lytExpanded;
      LinearLayout lytExpanded = rootView.findViewById(id);
      if (lytExpanded == null) {
        break missingId;
      }

      id = R.id.progressBarDownload;
      ProgressBar progressBarDownload = rootView.findViewById(id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.progressBarDownloadPercentage;
      ProgressBar progressBarDownloadPercentage = rootView.findViewById(id);
      if (progressBarDownloadPercentage == null) {
        break missingId;
      }

      id = R.id.progressFrame;
      FrameLayout progressFrame = rootView.findViewById(id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.txt_dictate_caption;
      AppCompatTextView txtDictateCaption = rootView.findViewById(id);
      if (txtDictateCaption == null) {
        break missingId;
      }

      id = R.id.txtLater;
      AppCompatTextView txtLater = rootView.findViewById(id);
      if (txtLater == null) {
        break missingId;
      }

      id = R.id.txtLocation;
      AppCompatTextView txtLocation = rootView.findViewById(id);
      if (txtLocation == null) {
        break missingId;
      }

      id = R.id.txtMessageSaveInfo;
      AppCompatTextView txtMessageSaveInfo = rootView.findViewById(id);
      if (txtMessageSaveInfo == null) {
        break missingId;
      }

      id = R.id.txtMessageScheduleInfo;
      AppCompatTextView txtMessageScheduleInfo = rootView.findViewById(id);
      if (txtMessageScheduleInfo == null) {
        break missingId;
      }

      id = R.id.txt_recording_date;
      AppCompatTextView txtRecordingDate = rootView.findViewById(id);
      if (txtRecordingDate == null) {
        break missingId;
      }

      id = R.id.txt_recording_name_collapsed;
      AppCompatTextView txtRecordingNameCollapsed = rootView.findViewById(id);
      if (txtRecordingNameCollapsed == null) {
        break missingId;
      }

      id = R.id.txt_recording_name_expanded;
      AppCompatTextView txtRecordingNameExpanded = rootView.findViewById(id);
      if (txtRecordingNameExpanded == null) {
        break missingId;
      }

      id = R.id.txt_recording_time;
      AppCompatTextView txtRecordingTime = rootView.findViewById(id);
      if (txtRecordingTime == null) {
        break missingId;
      }

      id = R.id.txtSendNow;
      AppCompatTextView txtSendNow = rootView.findViewById(id);
      if (txtSendNow == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast to LinearLayout comes after all the
      // lookups, so a root of another type fails only once every child has been found.
      return new ItemDictationsBinding((LinearLayout) rootView, btnSend, checkBoxDeletion, imgDelete,
          imgDisplayPicture, imgEditCaption, imgInfoCollapsed, imgInfoExpanded, imgMusic,
          imgPlayAudio, imgPlayAudioExpanded, llDictateEnlarge, lytCollapsed, lytExpanded,
          progressBarDownload, progressBarDownloadPercentage, progressFrame, txtDictateCaption,
          txtLater, txtLocation, txtMessageSaveInfo, txtMessageScheduleInfo, txtRecordingDate,
          txtRecordingNameCollapsed, txtRecordingNameExpanded, txtRecordingTime, txtSendNow,
          txtTitle);
    }
    // Converts the numeric ID left by the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
