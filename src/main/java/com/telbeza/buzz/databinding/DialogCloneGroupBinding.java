/*
 * Holds typed references to the views of the dialog_clone_group layout: a CardView root with a
 * create button, a name field inside a TextInputLayout, a close button, an icon and two text
 * views. Callers get an instance through either inflate overload, which inflates the layout and
 * hands its root to bind, or by calling bind on a view that is already inflated. bind resolves
 * every field once, so all references stay fixed for the binding's life and point into the one
 * view tree under getRoot().
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.R;

public final class DialogCloneGroupBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the passed view to CardView, so the
   * layout's top element must be a CardView or a subclass.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final AppCompatEditText edtGroupName;

  @NonNull
  public final AppCompatImageButton imgClose;

  @NonNull
  public final AppCompatImageView imgGroupIcon;

  @NonNull
  public final TextInputLayout tiplytGroupName;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private DialogCloneGroupBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnCreate,
      @NonNull AppCompatEditText edtGroupName, @NonNull AppCompatImageButton imgClose,
      @NonNull AppCompatImageView imgGroupIcon, @NonNull TextInputLayout tiplytGroupName,
      @NonNull AppCompatTextView txtMessage, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.edtGroupName = edtGroupName;
    this.imgClose = imgClose;
    this.imgGroupIcon = imgGroupIcon;
    this.tiplytGroupName = tiplytGroupName;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is left detached, and with no parent its
   * layout attributes are not turned into layout parameters.
   */
  @NonNull
  public static DialogCloneGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always given false and parent serves only to build layout parameters; the root
   * is added by addView when attachToParent is true, so in that case parent must be non-null.
   */
  @NonNull
  public static DialogCloneGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_clone_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view, in field order, that findViewById cannot
   * find under rootView; views after it are not looked up.
   */
  @NonNull
  public static DialogCloneGroupBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnCreate;
      AppCompatButton btnCreate = (AppCompatButton) rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.edtGroupName;
      AppCompatEditText edtGroupName = (AppCompatEditText) rootView.findViewById(id);
      if (edtGroupName == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageButton imgClose = (AppCompatImageButton) rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgGroupIcon;
      AppCompatImageView imgGroupIcon = (AppCompatImageView) rootView.findViewById(id);
      if (imgGroupIcon == null) {
        break missingId;
      }

      id = R.id.tiplytGroupName;
      TextInputLayout tiplytGroupName = (TextInputLayout) rootView.findViewById(id);
      if (tiplytGroupName == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      AppCompatTextView txtMessage = (AppCompatTextView) rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = (AppCompatTextView) rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root cast runs only after every child is found, so a root that is not a CardView fails
      // with ClassCastException rather than the missing-view message.
      return new DialogCloneGroupBinding((CardView) rootView, btnCreate, edtGroupName, imgClose,
          imgGroupIcon, tiplytGroupName, txtMessage, txtTitle);
    }
    // getResourceName returns the package:type/entry form, so a layout lacking edtGroupName yields
    // a message ending in id/edtGroupName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
