/*
 * Binds the activity_maps layout to final fields: a send button, a caption field, the shared
 * toolbar and a body text view. Both inflate overloads lead into bind, which checks four ids in
 * order and builds the object only when all are present. Otherwise bind throws a
 * NullPointerException naming the missing id. The root stays the LinearLayout it was bound from.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSendMapsMessage;

  @NonNull
  public final AppCompatEditText edtAddCaptionForMap;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtMapsBody;

  private ActivityMapsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSendMapsMessage, @NonNull AppCompatEditText edtAddCaptionForMap,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtMapsBody) {
    this.rootView = rootView;
    this.btnSendMapsMessage = btnSendMapsMessage;
    this.edtAddCaptionForMap = edtAddCaptionForMap;
    this.toolbarBuzz = toolbarBuzz;
    this.txtMapsBody = txtMapsBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding explicitly gives one path into bind whether or
    // not the caller attaches, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block stands in for a throw after each lookup: any null result jumps past the
    // return to the single error path, with id still set to the failed lookup.
    missingId: {
      id = R.id.btn_sendMapsMessage;
      AppCompatButton btnSendMapsMessage = rootView.findViewById(id);
      if (btnSendMapsMessage == null) {
        break missingId;
      }

      id = R.id.edt_AddCaptionForMap;
      AppCompatEditText edtAddCaptionForMap = rootView.findViewById(id);
      if (edtAddCaptionForMap == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar's nested binding is built before the body text is checked, so a missing
      // txt_MapsBody is reported only after the toolbar binding has succeeded.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_MapsBody;
      AppCompatTextView txtMapsBody = rootView.findViewById(id);
      if (txtMapsBody == null) {
        break missingId;
      }

      // Reached only when all four lookups were non-null, which is what lets every field carry
      // @NonNull.
      return new ActivityMapsBinding((LinearLayout) rootView, btnSendMapsMessage,
          edtAddCaptionForMap, binding_toolbarBuzz, txtMapsBody);
    }
    // If edt_AddCaptionForMap were absent, id would still equal R.id.edt_AddCaptionForMap here,
    // and the message would name that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
