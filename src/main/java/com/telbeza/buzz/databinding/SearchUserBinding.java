/*
 * Binds the search_user layout, a RelativeLayout root with one required image view. Both inflate
 * overloads delegate to bind. bind either wraps the found image or throws a NullPointerException
 * naming its id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class SearchUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgSearchUser;

  private SearchUserBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgSearchUser) {
    this.rootView = rootView;
    this.imgSearchUser = imgSearchUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the result; addView below attaches it only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchUserBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The single lookup means a failure always reports img_search_user.
    missingId: {
      id = R.id.img_search_user;
      AppCompatImageView imgSearchUser = rootView.findViewById(id);
      if (imgSearchUser == null) {
        break missingId;
      }

      // A rootView that is not a RelativeLayout makes this cast throw ClassCastException.
      return new SearchUserBinding((RelativeLayout) rootView, imgSearchUser);
    }
    // The resource name of the missing id is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
