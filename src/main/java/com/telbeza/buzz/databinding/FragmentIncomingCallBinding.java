/*
 * Keeps direct references to the views of the fragment_incoming_call layout, so callers read them
 * as fields instead of searching the view tree. Either inflate overload builds the layout and
 * hands its root to bind. bind looks up the seven required child views by ID, in field order, and
 * passes them to the private constructor. If any view is absent, binding stops with a
 * NullPointerException naming the first missing ID, so a returned instance never has a null field.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telbeza.buzz.R;

public final class FragmentIncomingCallBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is exposed only through getRoot, and bind requires it to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton buttonCall;

  @NonNull
  public final FloatingActionButton buttonEndCall;

  @NonNull
  public final Space calleridFloatingActionButtonMarginBottom;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final TextView textViewDisplayName;

  @NonNull
  public final TextView textViewIncomingBuzzId;

  @NonNull
  public final TextView textViewIncomingNumber;

  /**
   * Private, so every instance comes from bind, after each view has been checked for null.
   */
  private FragmentIncomingCallBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton buttonCall, @NonNull FloatingActionButton buttonEndCall,
      @NonNull Space calleridFloatingActionButtonMarginBottom, @NonNull ImageView imgPhone,
      @NonNull TextView textViewDisplayName, @NonNull TextView textViewIncomingBuzzId,
      @NonNull TextView textViewIncomingNumber) {
    this.rootView = rootView;
    this.buttonCall = buttonCall;
    this.buttonEndCall = buttonEndCall;
    this.calleridFloatingActionButtonMarginBottom = calleridFloatingActionButtonMarginBottom;
    this.imgPhone = imgPhone;
    this.textViewDisplayName = textViewDisplayName;
    this.textViewIncomingBuzzId = textViewIncomingBuzzId;
    this.textViewIncomingNumber = textViewIncomingNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachToRoot is false, because with true LayoutInflater returns the
    // parent instead of the layout root, and bind needs the layout root. The parent still lets the
    // root's layout attributes produce matching layout params.
    View root = inflater.inflate(R.layout.fragment_incoming_call, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIncomingCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup, and a null result breaks out of the block.
    // For example, if img_phone is absent, id still holds R.id.img_phone when the break runs, so
    // the error names that view.
    missingId: {
      id = R.id.buttonCall;
      FloatingActionButton buttonCall = rootView.findViewById(R.id.buttonCall);
      if (buttonCall == null) {
        break missingId;
      }

      id = R.id.buttonEndCall;
      FloatingActionButton buttonEndCall = rootView.findViewById(R.id.buttonEndCall);
      if (buttonEndCall == null) {
        break missingId;
      }

      id = R.id.callerid_floating_action_button_margin_bottom;
      Space calleridFloatingActionButtonMarginBottom = rootView.findViewById(R.id.callerid_floating_action_button_margin_bottom);
      if (calleridFloatingActionButtonMarginBottom == null) {
        break missingId;
      }

      id = R.id.img_phone;
      ImageView imgPhone = rootView.findViewById(R.id.img_phone);
      if (imgPhone == null) {
        break missingId;
      }

      id = R.id.textViewDisplayName;
      TextView textViewDisplayName = rootView.findViewById(R.id.textViewDisplayName);
      if (textViewDisplayName == null) {
        break missingId;
      }

      id = R.id.textViewIncomingBuzzId;
      TextView textViewIncomingBuzzId = rootView.findViewById(R.id.textViewIncomingBuzzId);
      if (textViewIncomingBuzzId == null) {
        break missingId;
      }

      id = R.id.textViewIncomingNumber;
      TextView textViewIncomingNumber = rootView.findViewById(R.id.textViewIncomingNumber);
      if (textViewIncomingNumber == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a LinearLayout.
      return new FragmentIncomingCallBinding((LinearLayout) rootView, buttonCall, buttonEndCall,
          calleridFloatingActionButtonMarginBottom, imgPhone, textViewDisplayName,
          textViewIncomingBuzzId, textViewIncomingNumber);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
