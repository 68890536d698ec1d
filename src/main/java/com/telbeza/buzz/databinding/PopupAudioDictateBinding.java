/*
 * Gives typed access to the ten required child views of the popup_audio_dictate layout, whose root
 * is a CardView. The child views are image views, linear layouts and text views. inflate creates
 * the layout and hands its root to bind, which looks up each child by id in a fixed order. The
 * binding is constructed only when all ten lookups succeed. A layout edit that drops any of these
 * ids makes bind throw rather than return a partial binding.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Every field is final and set once by the private constructor, so the only way to get an instance
 * is through bind or inflate.
 */
public final class PopupAudioDictateBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView imgCancel;

  @NonNull
  public final AppCompatImageView imgPauseContinue;

  @NonNull
  public final AppCompatImageView imgRecord;

  @NonNull
  public final LinearLayout llFinish;

  @NonNull
  public final LinearLayout llPause;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final TextView txtAudioRecordMessage;

  @NonNull
  public final AppCompatTextView txtContinue;

  @NonNull
  public final AppCompatTextView txtRecord;

  @NonNull
  public final TextView txtTime;

  private PopupAudioDictateBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView imgCancel, @NonNull AppCompatImageView imgPauseContinue,
      @NonNull AppCompatImageView imgRecord, @NonNull LinearLayout llFinish,
      @NonNull LinearLayout llPause, @NonNull LinearLayout llRecord,
      @NonNull TextView txtAudioRecordMessage, @NonNull AppCompatTextView txtContinue,
      @NonNull AppCompatTextView txtRecord, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.imgCancel = imgCancel;
    this.imgPauseContinue = imgPauseContinue;
    this.imgRecord = imgRecord;
    this.llFinish = llFinish;
    this.llPause = llPause;
    this.llRecord = llRecord;
    this.txtAudioRecordMessage = txtAudioRecordMessage;
    this.txtContinue = txtContinue;
    this.txtRecord = txtRecord;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAudioDictateBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent, so the result carries no container layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAudioDictateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: with true, LayoutInflater would return the parent instead of the
    // inflated root, and bind would search the wrong view. Attaching is done by hand below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_audio_dictate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAudioDictateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labelled block ends at the first null lookup, and later ids are never checked. For
    // example, if ll_finish is missing, the three image lookups succeed, id equals R.id.ll_finish
    // at the break, and the exception names ll_finish.
    missingId: {
      id = R.id.img_cancel;
      AppCompatImageView imgCancel = rootView.findViewById(id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.img_pause_continue;
      AppCompatImageView imgPauseContinue = rootView.findViewById(id);
      if (imgPauseContinue == null) {
        break missingId;
      }

      id = R.id.img_record;
      AppCompatImageView imgRecord = rootView.findViewById(id);
      if (imgRecord == null) {
        break missingId;
      }

      id = R.id.ll_finish;
      LinearLayout llFinish = rootView.findViewById(id);
      if (llFinish == null) {
        break missingId;
      }

      id = R.id.ll_pause;
      LinearLayout llPause = rootView.findViewById(id);
      if (llPause == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = rootView.findViewById(id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.txt_audio_record_message;
      TextView txtAudioRecordMessage = rootView.findViewById(id);
      if (txtAudioRecordMessage == null) {
        break missingId;
      }

      id = R.id.txt_continue;
      AppCompatTextView txtContinue = rootView.findViewById(id);
      if (txtContinue == null) {
        break missingId;
      }

      id = R.id.txt_record;
      AppCompatTextView txtRecord = rootView.findViewById(id);
      if (txtRecord == null) {
        break missingId;
      }

      id = R.id.txt_time;
      // findViewById searches rootView and all its descendants, so these ids may sit at any depth
      // under the card.
      TextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when all ten views were found. The cast to CardView fails with
      // ClassCastException if rootView is not the layout's CardView root.
      return new PopupAudioDictateBinding((CardView) rootView, imgCancel, imgPauseContinue,
          imgRecord, llFinish, llPause, llRecord, txtAudioRecordMessage, txtContinue, txtRecord,
          txtTime);
    }
    // getResourceName turns the failing int id back into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
