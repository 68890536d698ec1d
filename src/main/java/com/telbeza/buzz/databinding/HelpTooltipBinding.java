/*
 * Binds the help_tooltip layout, a RelativeLayout root with one required image view. inflate
 * creates the layout and passes it to bind. bind finds the image by ID and returns the binding, or
 * throws a NullPointerException naming the ID if the image is absent.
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

public final class HelpTooltipBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind fills it by casting the given view to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgTooltipHelp;

  private HelpTooltipBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgTooltipHelp) {
    this.rootView = rootView;
    this.imgTooltipHelp = imgTooltipHelp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attachToRoot false, the layout root comes back
    // for bind, and a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.help_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpTooltipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, id can only hold R.id.imgTooltipHelp when the break runs.
    missingId: {
      id = R.id.imgTooltipHelp;
      AppCompatImageView imgTooltipHelp = rootView.findViewById(R.id.imgTooltipHelp);
      if (imgTooltipHelp == null) {
        break missingId;
      }

      // A ClassCastException is thrown if the root is not a RelativeLayout.
      return new HelpTooltipBinding((RelativeLayout) rootView, imgTooltipHelp);
    }
    // Turns the numeric ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
