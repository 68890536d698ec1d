/*
 * Binds the activity_geofence layout: a use-location button, a FragmentContainerView with id map,
 * an address text view and the included chat toolbar. inflate creates the layout and calls bind,
 * which checks each child by id and throws naming the first one missing. One field differs from
 * the rest: lytRoot is not looked up but is the root view itself, so it and getRoot() refer to the
 * same object.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityGeofenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnUseLocation;

  /**
   * Taken from the root by a cast rather than found by id, so it can never be the view reported
   * missing.
   */
  @NonNull
  public final LinearLayout lytRoot;

  @NonNull
  public final FragmentContainerView map;

  /**
   * Nested binding over the included view with id toolbar_chat, made by ToolbarChatBinding.bind.
   */
  @NonNull
  public final ToolbarChatBinding toolbarChat;

  @NonNull
  public final AppCompatTextView txtAddress;

  private ActivityGeofenceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnUseLocation, @NonNull LinearLayout lytRoot,
      @NonNull FragmentContainerView map, @NonNull ToolbarChatBinding toolbarChat,
      @NonNull AppCompatTextView txtAddress) {
    this.rootView = rootView;
    this.btnUseLocation = btnUseLocation;
    this.lytRoot = lytRoot;
    this.map = map;
    this.toolbarChat = toolbarChat;
    this.txtAddress = txtAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeofenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeofenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_geofence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeofenceBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnUseLocation;
      AppCompatButton btnUseLocation = (AppCompatButton) rootView.findViewById(id);
      if (btnUseLocation == null) {
        break missingId;
      }

      // No lookup, null check or id update happens here; a root that is not a LinearLayout fails
      // this cast with ClassCastException before map is searched.
      LinearLayout lytRoot = (LinearLayout) rootView;

      id = R.id.map;
      FragmentContainerView map = (FragmentContainerView) rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.toolbar_chat;
      View toolbarChat = rootView.findViewById(id);
      if (toolbarChat == null) {
        break missingId;
      }
      ToolbarChatBinding binding_toolbarChat = ToolbarChatBinding.bind(toolbarChat);

      id = R.id.txtAddress;
      AppCompatTextView txtAddress = (AppCompatTextView) rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as lytRoot, so both fields hold the
      // same view.
      return new ActivityGeofenceBinding((LinearLayout) rootView, btnUseLocation, lytRoot, map,
          binding_toolbarChat, txtAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
