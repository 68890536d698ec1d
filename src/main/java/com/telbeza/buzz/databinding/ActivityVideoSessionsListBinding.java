/*
 * Binds the views of the activity_video_sessions_list layout to typed final fields, so callers
 * reach them without their own lookups. Both inflate methods inflate the layout and pass its root
 * to bind; bind can also be called directly on a root that is already inflated. bind resolves
 * every id, and the private constructor only stores what it found. The toolbar_buzz include is
 * wrapped in its own ToolbarBuzzBinding. An instance exists only when every required view was
 * found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityVideoSessionsListBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the passed view to FrameLayout, so a root
   * of any other type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnAddSession;

  @NonNull
  public final AppCompatImageView buzzLogo;

  @NonNull
  public final RecyclerView rcvVideoSessions;

  @NonNull
  public final RelativeLayout rlyNoSessionsPresent;

  /**
   * Nested binding for the included toolbar rather than a View; reach the toolbar's children
   * through it.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvNoSessionsMsg;

  private ActivityVideoSessionsListBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnAddSession, @NonNull AppCompatImageView buzzLogo,
      @NonNull RecyclerView rcvVideoSessions, @NonNull RelativeLayout rlyNoSessionsPresent,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvNoSessionsMsg) {
    this.rootView = rootView;
    this.btnAddSession = btnAddSession;
    this.buzzLogo = buzzLogo;
    this.rcvVideoSessions = rcvVideoSessions;
    this.rlyNoSessionsPresent = rlyNoSessionsPresent;
    this.toolbarBuzz = toolbarBuzz;
    this.tvNoSessionsMsg = tvNoSessionsMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSessionsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSessionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent and still
    // return the inflated root. With true it would return parent, and bind would search the wrong
    // view. A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_video_sessions_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSessionsListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.btn_add_session;
      AppCompatButton btnAddSession = rootView.findViewById(id);
      if (btnAddSession == null) {
        break missingId;
      }

      id = R.id.buzz_logo;
      AppCompatImageView buzzLogo = rootView.findViewById(id);
      if (buzzLogo == null) {
        break missingId;
      }

      id = R.id.rcv_videoSessions;
      RecyclerView rcvVideoSessions = rootView.findViewById(id);
      if (rcvVideoSessions == null) {
        break missingId;
      }

      id = R.id.rly_noSessionsPresent;
      RelativeLayout rlyNoSessionsPresent = rootView.findViewById(id);
      if (rlyNoSessionsPresent == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_no_sessions_msg;
      AppCompatTextView tvNoSessionsMsg = rootView.findViewById(id);
      if (tvNoSessionsMsg == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; arguments must follow the constructor's
      // order.
      return new ActivityVideoSessionsListBinding((FrameLayout) rootView, btnAddSession, buzzLogo,
          rcvVideoSessions, rlyNoSessionsPresent, binding_toolbarBuzz, tvNoSessionsMsg);
    }
    // Reached by break with id still holding the failed lookup. For example, if rcv_videoSessions
    // is absent, btn_add_session and buzz_logo were found but are dropped, and the message ends
    // with the name of rcv_videoSessions in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
