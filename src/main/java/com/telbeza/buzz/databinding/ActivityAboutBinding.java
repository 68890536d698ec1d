/*
 * Binds the about screen's layout to typed fields. inflate builds the view tree from
 * R.layout.activity_about and passes its root to bind. bind looks up every required child by id
 * and either returns a fully filled binding or throws, naming the first id it could not find. The
 * toolbar child is wrapped in its own ToolbarBuzzBinding rather than kept as a bare view. All
 * fields are final and set once by the private constructor, so only the static factories create a
 * binding and it never changes after bind returns.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout. bind casts the passed root to this type, so a layout
   * whose root is another class fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout appVersion;

  @NonNull
  public final AppCompatImageView imgBuzzCup;

  @NonNull
  public final LinearLayout logoBuzz;

  @NonNull
  public final RelativeLayout logoBuzzCup;

  @NonNull
  public final LinearLayout lytCopyright;

  @NonNull
  public final RelativeLayout lytRoot;

  /**
   * Nested binding for the toolbar, so callers reach its children through it instead of through a
   * plain View.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView tvAppVersion;

  @NonNull
  public final AppCompatTextView tvContactUs;

  @NonNull
  public final AppCompatTextView tvCopyright;

  @NonNull
  public final AppCompatTextView tvPrivacy;

  @NonNull
  public final AppCompatTextView tvTerms;

  private ActivityAboutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout appVersion,
      @NonNull AppCompatImageView imgBuzzCup, @NonNull LinearLayout logoBuzz,
      @NonNull RelativeLayout logoBuzzCup, @NonNull LinearLayout lytCopyright,
      @NonNull RelativeLayout lytRoot, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull AppCompatTextView tvAppVersion, @NonNull AppCompatTextView tvContactUs,
      @NonNull AppCompatTextView tvCopyright, @NonNull AppCompatTextView tvPrivacy,
      @NonNull AppCompatTextView tvTerms) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.imgBuzzCup = imgBuzzCup;
    this.logoBuzz = logoBuzz;
    this.logoBuzzCup = logoBuzzCup;
    this.lytCopyright = lytCopyright;
    this.lytRoot = lytRoot;
    this.toolbarBuzz = toolbarBuzz;
    this.tvAppVersion = tvAppVersion;
    this.tvContactUs = tvContactUs;
    this.tvCopyright = tvCopyright;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a container, so the caller must set
   * getRoot() as content or add it to a hierarchy itself.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false so that it returns the layout root itself rather than the
    // parent. Here parent only supplies layout params, and the view is added below only when
    // asked.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // A true flag with a null parent reaches parent.addView and throws NullPointerException, so
    // callers that attach must pass a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.app_version;
      LinearLayout appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.img_buzz_cup;
      AppCompatImageView imgBuzzCup = rootView.findViewById(id);
      if (imgBuzzCup == null) {
        break missingId;
      }

      id = R.id.logo_buzz;
      LinearLayout logoBuzz = rootView.findViewById(id);
      if (logoBuzz == null) {
        break missingId;
      }

      id = R.id.logo_buzz_cup;
      RelativeLayout logoBuzzCup = rootView.findViewById(id);
      if (logoBuzzCup == null) {
        break missingId;
      }

      id = R.id.lyt_copyright;
      LinearLayout lytCopyright = rootView.findViewById(id);
      if (lytCopyright == null) {
        break missingId;
      }

      id = R.id.lyt_root;
      RelativeLayout lytRoot = rootView.findViewById(id);
      if (lytRoot == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      // Looked up as a plain View; ToolbarBuzzBinding.bind then resolves the toolbar's own
      // children from it.
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.tv_app_version;
      AppCompatTextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_contact_us;
      AppCompatTextView tvContactUs = rootView.findViewById(id);
      if (tvContactUs == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      AppCompatTextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      AppCompatTextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      AppCompatTextView tvTerms = rootView.findViewById(id);
      if (tvTerms == null) {
        break missingId;
      }

      return new ActivityAboutBinding((FrameLayout) rootView, appVersion, imgBuzzCup, logoBuzz,
          logoBuzzCup, lytCopyright, lytRoot, binding_toolbarBuzz, tvAppVersion, tvContactUs,
          tvCopyright, tvPrivacy, tvTerms);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, if
    // app_version is found but img_buzz_cup is not, getResourceName returns a name ending in
    // id/img_buzz_cup and the message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
