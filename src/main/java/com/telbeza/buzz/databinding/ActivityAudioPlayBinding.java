/*
 * Binds the audio playback screen's layout: three image views, a seek bar, two time text views and
 * the shared toolbar. inflate builds the tree from R.layout.activity_audio_play and hands the root
 * to bind. bind checks the ids in a fixed order and builds the binding only when every view
 * exists; otherwise it throws, naming the first id not found.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityAudioPlayBinding implements ViewBinding {
  /**
   * Private root returned by getRoot as a LinearLayout. bind casts to this type, so the layout
   * root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgPlayPause;

  @NonNull
  public final AppCompatImageView imgSelectedImage;

  @NonNull
  public final AppCompatImageView imgStop;

  @NonNull
  public final AppCompatSeekBar sBar;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvStartTime;

  @NonNull
  public final AppCompatTextView tvTotalTime;

  private ActivityAudioPlayBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgPlayPause, @NonNull AppCompatImageView imgSelectedImage,
      @NonNull AppCompatImageView imgStop, @NonNull AppCompatSeekBar sBar,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView tvStartTime,
      @NonNull AppCompatTextView tvTotalTime) {
    this.rootView = rootView;
    this.imgPlayPause = imgPlayPause;
    this.imgSelectedImage = imgSelectedImage;
    this.imgStop = imgStop;
    this.sBar = sBar;
    this.toolbarBuzz = toolbarBuzz;
    this.tvStartTime = tvStartTime;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the returned view is the layout root and not the parent. parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_audio_play, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioPlayBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_play_pause;
      AppCompatImageView imgPlayPause = rootView.findViewById(id);
      if (imgPlayPause == null) {
        break missingId;
      }

      id = R.id.img_selected_image;
      AppCompatImageView imgSelectedImage = rootView.findViewById(id);
      if (imgSelectedImage == null) {
        break missingId;
      }

      id = R.id.img_stop;
      AppCompatImageView imgStop = rootView.findViewById(id);
      if (imgStop == null) {
        break missingId;
      }

      id = R.id.s_bar;
      AppCompatSeekBar sBar = rootView.findViewById(id);
      if (sBar == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Wraps the toolbar view in its own binding, so its children are resolved from that view.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_startTime;
      AppCompatTextView tvStartTime = rootView.findViewById(id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_totalTime;
      AppCompatTextView tvTotalTime = rootView.findViewById(id);
      if (tvTotalTime == null) {
        break missingId;
      }

      return new ActivityAudioPlayBinding((LinearLayout) rootView, imgPlayPause, imgSelectedImage,
          imgStop, sBar, binding_toolbarBuzz, tvStartTime, tvTotalTime);
    }
    // Only the first gap is reported. For example, if s_bar and tv_totalTime are both missing,
    // s_bar is checked fourth and tv_totalTime seventh, so the message names s_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
