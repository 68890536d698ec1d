/*
 * Wraps the messages_toggle layout: a RelativeLayout root with one ToggleButton child. The inflate
 * overloads build the view and pass it to bind. bind requires the button to be present, throws a
 * NullPointerException naming its id when it is not, and otherwise returns the binding.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class MessagesToggleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToggleButton messagesToggle;

  private MessagesToggleBinding(@NonNull RelativeLayout rootView,
      @NonNull ToggleButton messagesToggle) {
    this.rootView = rootView;
    this.messagesToggle = messagesToggle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached, so the returned view is the layout
    // root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.messages_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesToggleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the missing view.
    int id;
    // id is set before the lookup, so the exception names messages_toggle when the button is
    // absent. The lookup passes the same constant directly, so both refer to the same view.
    missingId: {
      id = R.id.messages_toggle;
      ToggleButton messagesToggle = rootView.findViewById(R.id.messages_toggle);
      if (messagesToggle == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a RelativeLayout.
      return new MessagesToggleBinding((RelativeLayout) rootView, messagesToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
