/*
 * Binds the dialog_popup_genric layout: two buttons, an icon bar, a close image button, an icon,
 * and title and message texts inside a CardView root. Either inflate overload creates the tree and
 * hands its root to bind. Bind resolves all seven views before the private constructor stores
 * them, so a returned instance never holds a null field. getRoot supplies the view a dialog shows,
 * while callers fill and wire the public fields.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class DialogPopupGenricBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final RelativeLayout iconBar;

  @NonNull
  public final AppCompatImageButton imgClose;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final AppCompatTextView tvDialogTitleText;

  @NonNull
  public final AppCompatTextView tvMessageText;

  private DialogPopupGenricBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnCancel,
      @NonNull AppCompatButton btnOk, @NonNull RelativeLayout iconBar,
      @NonNull AppCompatImageButton imgClose, @NonNull AppCompatImageView imgIcon,
      @NonNull AppCompatTextView tvDialogTitleText, @NonNull AppCompatTextView tvMessageText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.iconBar = iconBar;
    this.imgClose = imgClose;
    this.imgIcon = imgIcon;
    this.tvDialogTitleText = tvDialogTitleText;
    this.tvMessageText = tvMessageText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPopupGenricBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container and leaves the root unattached. The caller supplies placement,
    // for example by setting it as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPopupGenricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is given, but attaching is done separately by
    // addView. With attachToParent true and parent null, that call fails.
    View root = inflater.inflate(R.layout.dialog_popup_genric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopupGenricBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order: btn_cancel, btn_ok, iconBar, img_close, img_icon,
    // tv_dialog_title_text, tv_message_text. Each findViewById searches the root and its
    // descendants. When several views are absent, only the earliest is reported.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatButton btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      AppCompatButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iconBar;
      RelativeLayout iconBar = rootView.findViewById(id);
      if (iconBar == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageButton imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title_text;
      AppCompatTextView tvDialogTitleText = rootView.findViewById(id);
      if (tvDialogTitleText == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      AppCompatTextView tvMessageText = rootView.findViewById(id);
      if (tvMessageText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root must be a CardView or the cast
      // throws ClassCastException.
      return new DialogPopupGenricBinding((CardView) rootView, btnCancel, btnOk, iconBar, imgClose,
          imgIcon, tvDialogTitleText, tvMessageText);
    }
    // Example: with both img_close and tv_message_text absent, the break happens at img_close. The
    // message names only that id, and tv_message_text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
