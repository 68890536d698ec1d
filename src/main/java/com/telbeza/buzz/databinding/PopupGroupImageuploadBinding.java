/*
 * Holds typed references to the views of the popup_group_imageupload layout, whose root is a
 * CardView. The references cover two buttons, a header image, a LinearLayout and three text views.
 * inflate creates the layout and forwards its root to bind. bind checks seven ids in a fixed
 * order. It constructs the binding only when all seven resolve, and otherwise throws with the
 * first missing id's name.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class PopupGroupImageuploadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnNotNow;

  @NonNull
  public final AppCompatButton btnSure;

  @NonNull
  public final AppCompatImageView imgDialogHeader;

  @NonNull
  public final LinearLayout llGroupName;

  @NonNull
  public final AppCompatTextView tvDialogContent;

  @NonNull
  public final AppCompatTextView tvDialogHeader;

  @NonNull
  public final AppCompatTextView tvSubGroupContent;

  /**
   * Private constructor; its argument order must match the call in bind, where all seven views
   * have already been found non-null.
   */
  private PopupGroupImageuploadBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnNotNow, @NonNull AppCompatButton btnSure,
      @NonNull AppCompatImageView imgDialogHeader, @NonNull LinearLayout llGroupName,
      @NonNull AppCompatTextView tvDialogContent, @NonNull AppCompatTextView tvDialogHeader,
      @NonNull AppCompatTextView tvSubGroupContent) {
    this.rootView = rootView;
    this.btnNotNow = btnNotNow;
    this.btnSure = btnSure;
    this.imgDialogHeader = imgDialogHeader;
    this.llGroupName = llGroupName;
    this.tvDialogContent = tvDialogContent;
    this.tvDialogHeader = tvDialogHeader;
    this.tvSubGroupContent = tvSubGroupContent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupGroupImageuploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupGroupImageuploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate returns it rather than the parent. It is
    // then added to parent only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_group_imageupload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupGroupImageuploadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Exits on the first view not found, keeping that lookup's id. Example: with tv_dialog_header
    // missing, the buttons, header image, ll_group_name and tv_dialog_content are found, id equals
    // R.id.tv_dialog_header, and tv_sub_group_content is never searched.
    missingId: {
      id = R.id.btn_not_now;
      AppCompatButton btnNotNow = rootView.findViewById(id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      AppCompatButton btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.img_dialog_header;
      AppCompatImageView imgDialogHeader = rootView.findViewById(id);
      if (imgDialogHeader == null) {
        break missingId;
      }

      id = R.id.ll_group_name;
      LinearLayout llGroupName = rootView.findViewById(id);
      if (llGroupName == null) {
        break missingId;
      }

      id = R.id.tv_dialog_content;
      AppCompatTextView tvDialogContent = rootView.findViewById(id);
      if (tvDialogContent == null) {
        break missingId;
      }

      id = R.id.tv_dialog_header;
      AppCompatTextView tvDialogHeader = rootView.findViewById(id);
      if (tvDialogHeader == null) {
        break missingId;
      }

      id = R.id.tv_sub_group_content;
      // findViewById searches the whole subtree under rootView, so moving a view deeper in the
      // layout does not break this lookup.
      AppCompatTextView tvSubGroupContent = rootView.findViewById(id);
      if (tvSubGroupContent == null) {
        break missingId;
      }

      // Only reached with every view present. A rootView that is not a CardView makes the cast
      // throw ClassCastException.
      return new PopupGroupImageuploadBinding((CardView) rootView, btnNotNow, btnSure,
          imgDialogHeader, llGroupName, tvDialogContent, tvDialogHeader, tvSubGroupContent);
    }
    // getResourceName gives the readable name of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
