/*
 * Holds typed references to the views of the message_meta_info layout, whose LinearLayout root
 * contains two text views. Callers get an instance from one of the inflate overloads, which
 * inflate the layout and pass its root to bind, or by calling bind on a view that is already
 * inflated. bind resolves each child by id and builds the object once, and the final fields never
 * change after that.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class MessageMetaInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because the layout's root is this LinearLayout; bind casts the root
   * instead of searching for it.
   */
  @NonNull
  public final LinearLayout llMessageMetaInfo;

  @NonNull
  public final AppCompatTextView txtMetaMessage;

  @NonNull
  public final AppCompatTextView txtMetaMessageTime;

  private MessageMetaInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llMessageMetaInfo, @NonNull AppCompatTextView txtMetaMessage,
      @NonNull AppCompatTextView txtMetaMessageTime) {
    this.rootView = rootView;
    this.llMessageMetaInfo = llMessageMetaInfo;
    this.txtMetaMessage = txtMetaMessage;
    this.txtMetaMessageTime = txtMetaMessageTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageMetaInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageMetaInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the parent supply layout params while the returned
    // view stays the layout root; attaching inside inflate would return the parent instead. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.message_meta_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageMetaInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      LinearLayout llMessageMetaInfo = (LinearLayout) rootView;

      id = R.id.txtMetaMessage;
      AppCompatTextView txtMetaMessage = rootView.findViewById(id);
      if (txtMetaMessage == null) {
        break missingId;
      }

      id = R.id.txtMetaMessageTime;
      AppCompatTextView txtMetaMessageTime = rootView.findViewById(id);
      if (txtMetaMessageTime == null) {
        break missingId;
      }

      return new MessageMetaInfoBinding((LinearLayout) rootView, llMessageMetaInfo, txtMetaMessage,
          txtMetaMessageTime);
    }
    // Turns the numeric id into its full resource name for the message, so a failure names the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
