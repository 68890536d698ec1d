/*
 * Gives typed access to the views of the activity_registration layout. inflate builds the tree and
 * passes its root to bind, which finds fifteen required views by id in a fixed order and wraps the
 * toolbar_buzz subtree in a ToolbarBuzzBinding. It then hands the results to the private
 * constructor. The first null lookup stops binding with an exception that names that id, so any
 * returned instance has every field non-null.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText edtEmailId;

  @NonNull
  public final AppCompatEditText edtFirstName;

  @NonNull
  public final AppCompatEditText edtLastName;

  @NonNull
  public final AppCompatEditText edtPassword;

  @NonNull
  public final AppCompatImageView imgDisplayPicture;

  @NonNull
  public final AppCompatImageView imgPasswordVisibility;

  @NonNull
  public final AppCompatImageView imgSetPhoto;

  @NonNull
  public final FrameLayout lytDisplayPicture;

  @NonNull
  public final LinearLayout lytLogIn;

  @NonNull
  public final LinearLayout lytUsageTerms;

  @NonNull
  public final SwitchCompat switchUsageTerms;

  /**
   * A nested binding over the toolbar_buzz subtree rather than the view itself, so the toolbar's
   * own children are reached through it.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtSetPhoto;

  @NonNull
  public final TextView txtSignUp;

  @NonNull
  public final AppCompatTextView txtUsageTerms;

  /**
   * Private, so the only route to an instance is bind, after every argument has passed its null
   * check.
   */
  private ActivityRegistrationBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText edtEmailId, @NonNull AppCompatEditText edtFirstName,
      @NonNull AppCompatEditText edtLastName, @NonNull AppCompatEditText edtPassword,
      @NonNull AppCompatImageView imgDisplayPicture,
      @NonNull AppCompatImageView imgPasswordVisibility,
      @NonNull AppCompatImageView imgSetPhoto, @NonNull FrameLayout lytDisplayPicture,
      @NonNull LinearLayout lytLogIn, @NonNull LinearLayout lytUsageTerms,
      @NonNull SwitchCompat switchUsageTerms, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView txtSetPhoto, @NonNull TextView txtSignUp,
      @NonNull AppCompatTextView txtUsageTerms) {
    this.rootView = rootView;
    this.edtEmailId = edtEmailId;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtPassword = edtPassword;
    this.imgDisplayPicture = imgDisplayPicture;
    this.imgPasswordVisibility = imgPasswordVisibility;
    this.imgSetPhoto = imgSetPhoto;
    this.lytDisplayPicture = lytDisplayPicture;
    this.lytLogIn = lytLogIn;
    this.lytUsageTerms = lytUsageTerms;
    this.switchUsageTerms = switchUsageTerms;
    this.toolbarBuzz = toolbarBuzz;
    this.txtSetPhoto = txtSetPhoto;
    this.txtSignUp = txtSignUp;
    this.txtUsageTerms = txtUsageTerms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the root element are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is deferred to the check below so the
    // root is never added twice.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      // parent may be null by its annotation, yet this branch dereferences it, so attachToParent
      // true needs a real parent or the call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // id is stored before each lookup so the exception can name the view that failed; if both
      // edt_emailId and edt_password were absent, only edt_emailId is reported, since the block
      // exits at the first failure.
      id = R.id.edt_emailId;
      AppCompatEditText edtEmailId = rootView.findViewById(id);
      if (edtEmailId == null) {
        break missingId;
      }

      id = R.id.edt_firstName;
      AppCompatEditText edtFirstName = rootView.findViewById(id);
      if (edtFirstName == null) {
        break missingId;
      }

      id = R.id.edt_lastName;
      AppCompatEditText edtLastName = rootView.findViewById(id);
      if (edtLastName == null) {
        break missingId;
      }

      id = R.id.edt_password;
      AppCompatEditText edtPassword = rootView.findViewById(id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.img_displayPicture;
      AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
      if (imgDisplayPicture == null) {
        break missingId;
      }

      id = R.id.img_passwordVisibility;
      AppCompatImageView imgPasswordVisibility = rootView.findViewById(id);
      if (imgPasswordVisibility == null) {
        break missingId;
      }

      id = R.id.img_set_photo;
      AppCompatImageView imgSetPhoto = rootView.findViewById(id);
      if (imgSetPhoto == null) {
        break missingId;
      }

      id = R.id.lyt_displayPicture;
      // A FrameLayout like the root but a separate view found by its own id; if the layout put
      // another view type under this id, the assignment would throw ClassCastException.
      FrameLayout lytDisplayPicture = rootView.findViewById(id);
      if (lytDisplayPicture == null) {
        break missingId;
      }

      id = R.id.lyt_logIn;
      LinearLayout lytLogIn = rootView.findViewById(id);
      if (lytLogIn == null) {
        break missingId;
      }

      id = R.id.lyt_usage_terms;
      LinearLayout lytUsageTerms = rootView.findViewById(id);
      if (lytUsageTerms == null) {
        break missingId;
      }

      id = R.id.switch_usage_terms;
      SwitchCompat switchUsageTerms = rootView.findViewById(id);
      if (switchUsageTerms == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // Wrapped only once the null check has passed, so ToolbarBuzzBinding.bind never sees null.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.txt_set_photo;
      AppCompatTextView txtSetPhoto = rootView.findViewById(id);
      if (txtSetPhoto == null) {
        break missingId;
      }

      id = R.id.txt_signUp;
      TextView txtSignUp = rootView.findViewById(id);
      if (txtSignUp == null) {
        break missingId;
      }

      id = R.id.txt_usage_terms;
      AppCompatTextView txtUsageTerms = rootView.findViewById(id);
      if (txtUsageTerms == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. Arguments must match the constructor's
      // parameter order, since the four edit texts share a type and a swap would compile silently.
      return new ActivityRegistrationBinding((FrameLayout) rootView, edtEmailId, edtFirstName,
          edtLastName, edtPassword, imgDisplayPicture, imgPasswordVisibility, imgSetPhoto,
          lytDisplayPicture, lytLogIn, lytUsageTerms, switchUsageTerms, binding_toolbarBuzz,
          txtSetPhoto, txtSignUp, txtUsageTerms);
    }
    // Converts the failing numeric id into its package:type/entry resource name, so the exception
    // text names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
