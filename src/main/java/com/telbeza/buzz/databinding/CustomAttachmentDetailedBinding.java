/*
 * Holds typed references to nine views of the custom_attachment_detailed layout, eight
 * LinearLayout children and one AppCompatTextView, so callers reach them through fields instead of
 * repeated lookups. Both inflate overloads build the view tree and pass its root to bind. bind
 * resolves every child by ID and constructs the object only when all of them are present;
 * otherwise it throws, naming the first absent ID. The fields are final and set once in the
 * private constructor, so a binding always reflects the tree it was bound to.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class CustomAttachmentDetailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytCamera;

  @NonNull
  public final LinearLayout lytDocument;

  @NonNull
  public final LinearLayout lytEvent;

  @NonNull
  public final LinearLayout lytGallery;

  @NonNull
  public final LinearLayout lytLocation;

  @NonNull
  public final LinearLayout lytRecord;

  @NonNull
  public final LinearLayout lytTemplate;

  @NonNull
  public final LinearLayout lytVideo;

  @NonNull
  public final AppCompatTextView txtFavorite;

  /**
   * Private so that instances come only from bind, which has already checked every reference for
   * null.
   */
  private CustomAttachmentDetailedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytCamera, @NonNull LinearLayout lytDocument,
      @NonNull LinearLayout lytEvent, @NonNull LinearLayout lytGallery,
      @NonNull LinearLayout lytLocation, @NonNull LinearLayout lytRecord,
      @NonNull LinearLayout lytTemplate, @NonNull LinearLayout lytVideo,
      @NonNull AppCompatTextView txtFavorite) {
    this.rootView = rootView;
    this.lytCamera = lytCamera;
    this.lytDocument = lytDocument;
    this.lytEvent = lytEvent;
    this.lytGallery = lytGallery;
    this.lytLocation = lytLocation;
    this.lytRecord = lytRecord;
    this.lytTemplate = lytTemplate;
    this.lytVideo = lytVideo;
    this.txtFavorite = txtFavorite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAttachmentDetailedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout parameters from, so the root's
    // own layout_ attributes are dropped; use the three-argument form when the eventual parent is
    // known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAttachmentDetailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout parameters; attachToRoot is always false here and
    // attaching is done separately below, so inflate returns the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.custom_attachment_detailed, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAttachmentDetailedBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Lookups run in field order, so with both lyt_document and lyt_video absent the error names
      // lyt_document; a found view of a different class fails with ClassCastException at the
      // assignment instead.
      id = R.id.lyt_camera;
      LinearLayout lytCamera = rootView.findViewById(id);
      if (lytCamera == null) {
        break missingId;
      }

      id = R.id.lyt_document;
      LinearLayout lytDocument = rootView.findViewById(id);
      if (lytDocument == null) {
        break missingId;
      }

      id = R.id.lyt_event;
      LinearLayout lytEvent = rootView.findViewById(id);
      if (lytEvent == null) {
        break missingId;
      }

      id = R.id.lyt_gallery;
      LinearLayout lytGallery = rootView.findViewById(id);
      if (lytGallery == null) {
        break missingId;
      }

      id = R.id.lyt_location;
      LinearLayout lytLocation = rootView.findViewById(id);
      if (lytLocation == null) {
        break missingId;
      }

      id = R.id.lyt_record;
      LinearLayout lytRecord = rootView.findViewById(id);
      if (lytRecord == null) {
        break missingId;
      }

      id = R.id.lyt_template;
      LinearLayout lytTemplate = rootView.findViewById(id);
      if (lytTemplate == null) {
        break missingId;
      }

      id = R.id.lyt_video;
      LinearLayout lytVideo = rootView.findViewById(id);
      if (lytVideo == null) {
        break missingId;
      }

      id = R.id.txt_favorite;
      AppCompatTextView txtFavorite = rootView.findViewById(id);
      if (txtFavorite == null) {
        break missingId;
      }

      return new CustomAttachmentDetailedBinding((LinearLayout) rootView, lytCamera, lytDocument,
          lytEvent, lytGallery, lytLocation, lytRecord, lytTemplate, lytVideo, txtFavorite);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the full package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
