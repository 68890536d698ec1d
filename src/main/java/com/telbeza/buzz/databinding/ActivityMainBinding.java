/*
 * Binds the main screen, whose root is a DrawerLayout holding two content frames, a background
 * image, a NavigationView and the included toolbar. inflate builds R.layout.activity_main and
 * hands the root to bind. bind looks up five ids and reuses the root itself as the drawer, so the
 * drawer needs no id of its own.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;
import com.telbeza.buzz.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout contentMainFrame;

  /**
   * Same object as rootView, because bind takes it from the root rather than by id. getRoot() and
   * drawerLayout can be used interchangeably.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final AppCompatImageView imgMainBackground;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull FrameLayout contentMainFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull AppCompatImageView imgMainBackground, @NonNull NavigationView navView,
      @NonNull ToolbarBuzzBinding toolbarBuzz) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.contentMainFrame = contentMainFrame;
    this.drawerLayout = drawerLayout;
    this.imgMainBackground = imgMainBackground;
    this.navView = navView;
    this.toolbarBuzz = toolbarBuzz;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true the root is added to parent afterwards,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.contentFrame;
      FrameLayout contentFrame = rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.contentMainFrame;
      FrameLayout contentMainFrame = rootView.findViewById(id);
      if (contentMainFrame == null) {
        break missingId;
      }

      // No lookup is needed because the drawer is the root. This cast comes before the image,
      // navigation view and toolbar lookups, so a root that is not a DrawerLayout throws
      // ClassCastException even if later views are also absent.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.img_mainBackground;
      AppCompatImageView imgMainBackground = rootView.findViewById(id);
      if (imgMainBackground == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      // The toolbar view is converted to its binding right after the null check; it is the last
      // lookup before the binding is built.
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      // Casting the same root again cannot fail here, because the earlier cast already succeeded.
      return new ActivityMainBinding((DrawerLayout) rootView, contentFrame, contentMainFrame,
          drawerLayout, imgMainBackground, navView, binding_toolbarBuzz);
    }
    // id holds the last id assigned before the break, which is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
