/*
 * Holds typed references to the twelve key views of the fragment_dialpad layout, whose root must
 * be a TableLayout. bind is the only path to an instance: inflate builds the tree and hands it to
 * bind, and the dialer and in-call bindings call bind directly on the dialpad view found in their
 * own layouts. Lookups run from button0 through button9, then buttonPound and buttonStar. The
 * first one that finds nothing ends the search with a NullPointerException naming that ID.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class FragmentDialpadBinding implements ViewBinding {
  /**
   * Private, exposed only through getRoot with its TableLayout type.
   */
  @NonNull
  private final TableLayout rootView;

  /**
   * Each key is held as a RelativeLayout container, not a Button, so only View and ViewGroup
   * methods are available on it without a cast.
   */
  @NonNull
  public final RelativeLayout button0;

  @NonNull
  public final RelativeLayout button1;

  @NonNull
  public final RelativeLayout button2;

  @NonNull
  public final RelativeLayout button3;

  @NonNull
  public final RelativeLayout button4;

  @NonNull
  public final RelativeLayout button5;

  @NonNull
  public final RelativeLayout button6;

  @NonNull
  public final RelativeLayout button7;

  @NonNull
  public final RelativeLayout button8;

  @NonNull
  public final RelativeLayout button9;

  @NonNull
  public final RelativeLayout buttonPound;

  @NonNull
  public final RelativeLayout buttonStar;

  private FragmentDialpadBinding(@NonNull TableLayout rootView, @NonNull RelativeLayout button0,
      @NonNull RelativeLayout button1, @NonNull RelativeLayout button2,
      @NonNull RelativeLayout button3, @NonNull RelativeLayout button4,
      @NonNull RelativeLayout button5, @NonNull RelativeLayout button6,
      @NonNull RelativeLayout button7, @NonNull RelativeLayout button8,
      @NonNull RelativeLayout button9, @NonNull RelativeLayout buttonPound,
      @NonNull RelativeLayout buttonStar) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonPound = buttonPound;
    this.buttonStar = buttonStar;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params, and the returned root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the inflater returns the TableLayout root itself, which bind later
    // casts.
    View root = inflater.inflate(R.layout.fragment_dialpad, parent, false);
    // parent is dereferenced only here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialpadBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for which ID the error names: with both button3 and button7 missing, id
    // holds R.id.button3 when the block breaks.
    missingId: {
      id = R.id.button0;
      RelativeLayout button0 = rootView.findViewById(id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      RelativeLayout button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      RelativeLayout button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      RelativeLayout button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      RelativeLayout button4 = rootView.findViewById(id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      RelativeLayout button5 = rootView.findViewById(id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      RelativeLayout button6 = rootView.findViewById(id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      RelativeLayout button7 = rootView.findViewById(id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      RelativeLayout button8 = rootView.findViewById(id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      RelativeLayout button9 = rootView.findViewById(id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.buttonPound;
      RelativeLayout buttonPound = rootView.findViewById(id);
      if (buttonPound == null) {
        break missingId;
      }

      id = R.id.buttonStar;
      RelativeLayout buttonStar = rootView.findViewById(id);
      if (buttonStar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast then throws ClassCastException if
      // rootView is not a TableLayout.
      return new FragmentDialpadBinding((TableLayout) rootView, button0, button1, button2, button3,
          button4, button5, button6, button7, button8, button9, buttonPound, buttonStar);
    }
    // id still holds the failed lookup's ID, and getResourceName gives it in package:type/entry
    // form, for example <package>:id/buttonPound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
