/*
 * Binds the upload_progress layout, a LinearLayout root holding a ProgressBar, a FrameLayout, an
 * AppCompat text view and a plain TextView, to final fields. inflate creates the root without
 * attaching it, optionally adds it to a parent, and passes it to bind. bind finds the four
 * children by ID in sequence and builds the binding only when every one is present. If one is
 * missing, bind throws with the name of the first missing ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class UploadProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressFilePercentage;

  @NonNull
  public final FrameLayout progressFrameImage;

  @NonNull
  public final AppCompatTextView tvUploadProgress;

  @NonNull
  public final TextView tvUploadProgressMessage;

  private UploadProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressFilePercentage, @NonNull FrameLayout progressFrameImage,
      @NonNull AppCompatTextView tvUploadProgress, @NonNull TextView tvUploadProgressMessage) {
    this.rootView = rootView;
    this.progressFilePercentage = progressFilePercentage;
    this.progressFrameImage = progressFrameImage;
    this.tvUploadProgress = tvUploadProgress;
    this.tvUploadProgressMessage = tvUploadProgressMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's LinearLayout root, which bind
    // casts. A null parent is accepted only when attachToParent is false.
    View root = inflater.inflate(R.layout.upload_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadProgressBinding bind(@NonNull View rootView) {
    // Carries the ID currently being looked up, so the throw after the block can name it.
    int id;
    // Order matters for the error message: the progress bar is checked first, then the frame, then
    // the two text views, and the first missing one ends the search.
    missingId: {
      id = R.id.progress_file_percentage;
      ProgressBar progressFilePercentage = rootView.findViewById(id);
      if (progressFilePercentage == null) {
        break missingId;
      }

      id = R.id.progressFrameImage;
      FrameLayout progressFrameImage = rootView.findViewById(id);
      if (progressFrameImage == null) {
        break missingId;
      }

      id = R.id.tv_upload_progress;
      AppCompatTextView tvUploadProgress = rootView.findViewById(id);
      if (tvUploadProgress == null) {
        break missingId;
      }

      id = R.id.tv_upload_progress_message;
      TextView tvUploadProgressMessage = rootView.findViewById(id);
      if (tvUploadProgressMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups have succeeded.
      return new UploadProgressBinding((LinearLayout) rootView, progressFilePercentage,
          progressFrameImage, tvUploadProgress, tvUploadProgressMessage);
    }
    // For example, if progress_file_percentage is absent the first check breaks, id is
    // R.id.progress_file_percentage, and the message carries that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
