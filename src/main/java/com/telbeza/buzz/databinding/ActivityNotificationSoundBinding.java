/*
 * Binds activity_notification_sound, rooted in a FrameLayout, to typed fields: a filter include, a
 * LinearLayout, a RecyclerView, the toolbar include and two text views. Callers either inflate
 * through one of the inflate overloads or hand an existing tree to bind. bind resolves the six ids
 * in order and builds a FilterBinding and a ToolbarBuzzBinding for the two includes. If an id is
 * missing, it throws a NullPointerException with the first missing id's resource name instead of
 * returning a partial object.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityNotificationSoundBinding implements ViewBinding {
  /**
   * getRoot returns this as a FrameLayout, the type that bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built by FilterBinding.bind from the view with id filter, which is the first lookup bind
   * performs.
   */
  @NonNull
  public final FilterBinding filter;

  @NonNull
  public final LinearLayout lytNotificationSound;

  @NonNull
  public final RecyclerView rcvNotificationSound;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtCurrentNotificationSound;

  @NonNull
  public final AppCompatTextView txtNotificationSound;

  /**
   * Only assigns fields; all checking is done by bind before this is called.
   */
  private ActivityNotificationSoundBinding(@NonNull FrameLayout rootView,
      @NonNull FilterBinding filter, @NonNull LinearLayout lytNotificationSound,
      @NonNull RecyclerView rcvNotificationSound, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtCurrentNotificationSound,
      @NonNull AppCompatTextView txtNotificationSound) {
    this.rootView = rootView;
    this.filter = filter;
    this.lytNotificationSound = lytNotificationSound;
    this.rcvNotificationSound = rcvNotificationSound;
    this.toolbarBuzz = toolbarBuzz;
    this.txtCurrentNotificationSound = txtCurrentNotificationSound;
    this.txtNotificationSound = txtNotificationSound;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationSoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is created detached and without layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationSoundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is reassigned before every lookup, no separate variable is needed to remember
    // which view failed.
    missingId: {
      id = R.id.filter;
      View filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }
      // Any exception thrown inside FilterBinding.bind passes straight through, not through this
      // method's missing-id path.
      FilterBinding binding_filter = FilterBinding.bind(filter);

      id = R.id.lyt_notification_sound;
      LinearLayout lytNotificationSound = rootView.findViewById(id);
      if (lytNotificationSound == null) {
        break missingId;
      }

      id = R.id.rcv_notificationSound;
      RecyclerView rcvNotificationSound = rootView.findViewById(id);
      if (rcvNotificationSound == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // Both text views are checked after the toolbar; a missing txt_current_notification_sound is
      // reported before txt_notification_sound.
      id = R.id.txt_current_notification_sound;
      AppCompatTextView txtCurrentNotificationSound = rootView.findViewById(id);
      if (txtCurrentNotificationSound == null) {
        break missingId;
      }

      id = R.id.txt_notification_sound;
      AppCompatTextView txtNotificationSound = rootView.findViewById(id);
      if (txtNotificationSound == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout assumes the layout's top element is one; otherwise this
      // line throws ClassCastException.
      return new ActivityNotificationSoundBinding((FrameLayout) rootView, binding_filter,
          lytNotificationSound, rcvNotificationSound, binding_toolbarBuzz,
          txtCurrentNotificationSound, txtNotificationSound);
    }
    // getResourceName gives the id's full name, so when the list is absent the message is the
    // fixed prefix followed by a name ending in id/rcv_notificationSound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
