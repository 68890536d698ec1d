/*
 * Wraps the views of the activity_edit_tag layout in typed, non-null fields. Callers either use an
 * inflate overload, which creates the layout and then calls bind, or pass an already inflated root
 * straight to bind. bind finds the done button, the three edit texts and the included toolbar
 * under that root. It then either builds an instance holding all of them or throws, naming the
 * first view it could not find.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityEditTagBinding implements ViewBinding {
  /**
   * The layout's top-level view, which getRoot returns; bind casts the view it is given to
   * LinearLayout, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final AppCompatEditText edtCaption;

  @NonNull
  public final AppCompatEditText edtNotes;

  @NonNull
  public final AppCompatEditText edtTags;

  /**
   * Nested binding for the included toolbar, made from the view with id toolbar_buzz rather than
   * holding that view itself.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityEditTagBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnDone,
      @NonNull AppCompatEditText edtCaption, @NonNull AppCompatEditText edtNotes,
      @NonNull AppCompatEditText edtTags, @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.edtCaption = edtCaption;
    this.edtNotes = edtNotes;
    this.edtTags = edtTags;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params for it, but attaching is left to the
    // next step: with attachToRoot true the inflater would return the parent rather than the
    // layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_edit_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTagBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id, so checks
    // run in declaration order and only the first missing view is reported; if only edt_notes is
    // absent, the message ends with a name of the form package:id/edt_notes.
    missingId: {
      id = R.id.btn_done;
      AppCompatButton btnDone = (AppCompatButton) rootView.findViewById(id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.edt_caption;
      AppCompatEditText edtCaption = (AppCompatEditText) rootView.findViewById(id);
      if (edtCaption == null) {
        break missingId;
      }

      id = R.id.edt_notes;
      AppCompatEditText edtNotes = (AppCompatEditText) rootView.findViewById(id);
      if (edtNotes == null) {
        break missingId;
      }

      id = R.id.edt_tags;
      AppCompatEditText edtTags = (AppCompatEditText) rootView.findViewById(id);
      if (edtTags == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      return new ActivityEditTagBinding((LinearLayout) rootView, btnDone, edtCaption, edtNotes,
          edtTags, binding_toolbarBuzz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
