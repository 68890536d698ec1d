/*
 * Binds the fragment_phone_root layout. Its only bound view is the root FrameLayout itself, so
 * bind performs no child lookups. inflate creates the layout and passes the root to bind. Both
 * fields of the result refer to that same view.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class FragmentPhoneRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout phoneRootFrame;

  /**
   * Receives the same FrameLayout twice, once as the root and once as phoneRootFrame.
   */
  private FragmentPhoneRootBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout phoneRootFrame) {
    this.rootView = rootView;
    this.phoneRootFrame = phoneRootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root. A true flag with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_phone_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneRootBinding bind(@NonNull View rootView) {
    // This is the only failure check, because no child IDs are looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the phoneRootFrame view. A root that is not a FrameLayout throws
    // ClassCastException.
    FrameLayout phoneRootFrame = (FrameLayout) rootView;

    return new FragmentPhoneRootBinding((FrameLayout) rootView, phoneRootFrame);
  }
}
