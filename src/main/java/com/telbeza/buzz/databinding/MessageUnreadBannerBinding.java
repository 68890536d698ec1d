/*
 * Wraps the message_unread_banner layout, whose only bound view is its LinearLayout root. The
 * binding therefore exposes that root twice, through getRoot and through layUnreadBanner, and bind
 * performs no child lookups.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class MessageUnreadBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layUnreadBanner;

  private MessageUnreadBannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layUnreadBanner) {
    this.rootView = rootView;
    this.layUnreadBanner = layUnreadBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageUnreadBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageUnreadBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; the view is attached afterwards
    // and only when asked. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.message_unread_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageUnreadBannerBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so the only check is this null test on
    // the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view passed in is not a LinearLayout.
    LinearLayout layUnreadBanner = (LinearLayout) rootView;

    return new MessageUnreadBannerBinding((LinearLayout) rootView, layUnreadBanner);
  }
}
