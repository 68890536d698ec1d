/*
 * Binds the views of the bottom_message_followup layout to typed fields: four LinearLayouts and
 * four AppCompatTextViews. inflate creates the view tree and delegates to bind. bind can also be
 * used on a root view that already exists. bind resolves each child by ID in declaration order and
 * either returns a complete instance or throws a NullPointerException naming the first ID it could
 * not find.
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

public final class BottomMessageFollowupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytCall;

  @NonNull
  public final LinearLayout lytCancel;

  @NonNull
  public final LinearLayout lytChat;

  @NonNull
  public final LinearLayout lytNudge;

  @NonNull
  public final AppCompatTextView txtCall;

  @NonNull
  public final AppCompatTextView txtChat;

  @NonNull
  public final AppCompatTextView txtDescription;

  @NonNull
  public final AppCompatTextView txtNudge;

  /**
   * Reached only from bind after all eight lookups succeeded. Each field is assigned once and
   * never changes.
   */
  private BottomMessageFollowupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytCall, @NonNull LinearLayout lytCancel, @NonNull LinearLayout lytChat,
      @NonNull LinearLayout lytNudge, @NonNull AppCompatTextView txtCall,
      @NonNull AppCompatTextView txtChat, @NonNull AppCompatTextView txtDescription,
      @NonNull AppCompatTextView txtNudge) {
    this.rootView = rootView;
    this.lytCall = lytCall;
    this.lytCancel = lytCancel;
    this.lytChat = lytChat;
    this.lytNudge = lytNudge;
    this.txtCall = txtCall;
    this.txtChat = txtChat;
    this.txtDescription = txtDescription;
    this.txtNudge = txtNudge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomMessageFollowupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload equal to inflate(inflater, null, false): the root is created detached
    // and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomMessageFollowupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded here. The root is added by hand below, so a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_message_followup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomMessageFollowupBinding bind(@NonNull View rootView) {
    int id;
    // Every view in this layout is required. Any null lookup leaves the block early, and only a
    // full run reaches the return.
    missingId: {
      // lytCall is checked first. If both lytCall and txtNudge were absent, the error would name
      // lytCall.
      id = R.id.lytCall;
      LinearLayout lytCall = rootView.findViewById(id);
      if (lytCall == null) {
        break missingId;
      }

      id = R.id.lytCancel;
      LinearLayout lytCancel = rootView.findViewById(id);
      if (lytCancel == null) {
        break missingId;
      }

      id = R.id.lytChat;
      LinearLayout lytChat = rootView.findViewById(id);
      if (lytChat == null) {
        break missingId;
      }

      id = R.id.lytNudge;
      LinearLayout lytNudge = rootView.findViewById(id);
      if (lytNudge == null) {
        break missingId;
      }

      id = R.id.txtCall;
      AppCompatTextView txtCall = rootView.findViewById(id);
      if (txtCall == null) {
        break missingId;
      }

      id = R.id.txtChat;
      AppCompatTextView txtChat = rootView.findViewById(id);
      if (txtChat == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtNudge;
      AppCompatTextView txtNudge = rootView.findViewById(id);
      if (txtNudge == null) {
        break missingId;
      }

      // The cast assumes the layout's outermost element is a LinearLayout. Any other root type
      // fails here with a ClassCastException.
      return new BottomMessageFollowupBinding((LinearLayout) rootView, lytCall, lytCancel, lytChat,
          lytNudge, txtCall, txtChat, txtDescription, txtNudge);
    }
    // id still holds the value from the failed lookup, because the assignment happens before each
    // findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
