/*
 * Gives typed access to the views of the dialog_text_to_speech layout: a reload image and a main
 * text view under a LinearLayout root. Both inflate overloads build the tree without attaching it
 * during inflation, add it to the parent afterwards only when asked, and then pass the root to
 * bind. bind looks up each required child by ID and throws as soon as one is absent, so a returned
 * instance always has every field set.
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

public final class DialogTextToSpeechBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgReload;

  @NonNull
  public final AppCompatTextView txtMain;

  private DialogTextToSpeechBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgReload, @NonNull AppCompatTextView txtMain) {
    this.rootView = rootView;
    this.imgReload = imgReload;
    this.txtMain = txtMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextToSpeechBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextToSpeechBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root from the parent's layout
    // params while still returning the layout's own root, which is what bind expects instead of
    // the parent.
    View root = inflater.inflate(R.layout.dialog_text_to_speech, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextToSpeechBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.img_reload;
      AppCompatImageView imgReload = rootView.findViewById(id);
      if (imgReload == null) {
        break missingId;
      }

      id = R.id.txt_main;
      AppCompatTextView txtMain = rootView.findViewById(id);
      if (txtMain == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a view whose top element is another type throws
      // ClassCastException even when both children are found.
      return new DialogTextToSpeechBinding((LinearLayout) rootView, imgReload, txtMain);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // absent view, such as one ending in id/txt_main.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
