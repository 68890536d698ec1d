/*
 * Binds the custom_attachment layout to seventeen typed fields: three AppCompatImageViews, nine
 * LinearLayouts and five AppCompatTextViews. inflate builds the view tree and delegates to bind,
 * which can also be used on an existing root. bind looks up every child by ID in declaration order
 * and stops at the first missing one. It throws a NullPointerException with that ID's resource
 * name; otherwise it returns an instance in which every field is non-null.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * The field list mirrors the order bind checks views in, which also decides which ID an error
 * message reports.
 */
public final class CustomAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgCamera;

  @NonNull
  public final AppCompatImageView imgDocument;

  @NonNull
  public final AppCompatImageView imgGallery;

  /**
   * Unlike most IDs in this layout, llAttachment has no underscore form. It is looked up under
   * R.id.llAttachment exactly as spelled.
   */
  @NonNull
  public final LinearLayout llAttachment;

  @NonNull
  public final LinearLayout llCamera;

  @NonNull
  public final LinearLayout llDocument;

  @NonNull
  public final LinearLayout llEvent;

  @NonNull
  public final LinearLayout llGallery;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final LinearLayout llTemplate;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final AppCompatTextView tvCamera;

  @NonNull
  public final AppCompatTextView tvDocumentName;

  @NonNull
  public final AppCompatTextView tvGallery;

  @NonNull
  public final AppCompatTextView tvPhoto;

  @NonNull
  public final AppCompatTextView tvVideo;

  /**
   * Private, and the argument order must match the call at the end of bind. Swapping two
   * same-typed arguments, such as llCamera and llDocument, would still compile but bind each field
   * to the wrong view.
   */
  private CustomAttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgCamera, @NonNull AppCompatImageView imgDocument,
      @NonNull AppCompatImageView imgGallery, @NonNull LinearLayout llAttachment,
      @NonNull LinearLayout llCamera, @NonNull LinearLayout llDocument,
      @NonNull LinearLayout llEvent, @NonNull LinearLayout llGallery,
      @NonNull LinearLayout llLocation, @NonNull LinearLayout llRecord,
      @NonNull LinearLayout llTemplate, @NonNull LinearLayout llVideo,
      @NonNull AppCompatTextView tvCamera, @NonNull AppCompatTextView tvDocumentName,
      @NonNull AppCompatTextView tvGallery, @NonNull AppCompatTextView tvPhoto,
      @NonNull AppCompatTextView tvVideo) {
    this.rootView = rootView;
    this.imgCamera = imgCamera;
    this.imgDocument = imgDocument;
    this.imgGallery = imgGallery;
    this.llAttachment = llAttachment;
    this.llCamera = llCamera;
    this.llDocument = llDocument;
    this.llEvent = llEvent;
    this.llGallery = llGallery;
    this.llLocation = llLocation;
    this.llRecord = llRecord;
    this.llTemplate = llTemplate;
    this.llVideo = llVideo;
    this.tvCamera = tvCamera;
    this.tvDocumentName = tvDocumentName;
    this.tvGallery = tvGallery;
    this.tvPhoto = tvPhoto;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false): the root is created without a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. The parent only supplies layout params, and addView below
    // performs any requested attachment.
    View root = inflater.inflate(R.layout.custom_attachment, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAttachmentBinding bind(@NonNull View rootView) {
    // Set before each lookup, so at the throw it holds the ID whose findViewById returned null.
    int id;
    // All seventeen lookups share this block. The first null exits it, and the checks after that
    // point never run.
    missingId: {
      // Image views are checked first. If img_camera and tv_video were both missing, only
      // img_camera would be named.
      id = R.id.img_camera;
      AppCompatImageView imgCamera = rootView.findViewById(id);
      if (imgCamera == null) {
        break missingId;
      }

      id = R.id.img_document;
      AppCompatImageView imgDocument = rootView.findViewById(id);
      if (imgDocument == null) {
        break missingId;
      }

      id = R.id.img_gallery;
      AppCompatImageView imgGallery = rootView.findViewById(id);
      if (imgGallery == null) {
        break missingId;
      }

      // The layout must contain an element with this ID that is a LinearLayout. The first
      // underscore-style ID after it is ll_camera.
      id = R.id.llAttachment;
      LinearLayout llAttachment = rootView.findViewById(id);
      if (llAttachment == null) {
        break missingId;
      }

      id = R.id.ll_camera;
      LinearLayout llCamera = rootView.findViewById(id);
      if (llCamera == null) {
        break missingId;
      }

      id = R.id.ll_document;
      LinearLayout llDocument = rootView.findViewById(id);
      if (llDocument == null) {
        break missingId;
      }

      id = R.id.ll_event;
      LinearLayout llEvent = rootView.findViewById(id);
      if (llEvent == null) {
        break missingId;
      }

      id = R.id.ll_gallery;
      LinearLayout llGallery = rootView.findViewById(id);
      if (llGallery == null) {
        break missingId;
      }

      id = R.id.ll_location;
      LinearLayout llLocation = rootView.findViewById(id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = rootView.findViewById(id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.ll_template;
      LinearLayout llTemplate = rootView.findViewById(id);
      if (llTemplate == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = rootView.findViewById(id);
      if (llVideo == null) {
        break missingId;
      }

      // From here on, the lookups are text views. A LinearLayout placed under one of these IDs
      // would fail the assignment with a ClassCastException rather than report a missing view.
      id = R.id.tv_camera;
      AppCompatTextView tvCamera = rootView.findViewById(id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_document_name;
      AppCompatTextView tvDocumentName = rootView.findViewById(id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.tv_gallery;
      AppCompatTextView tvGallery = rootView.findViewById(id);
      if (tvGallery == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      AppCompatTextView tvPhoto = rootView.findViewById(id);
      if (tvPhoto == null) {
        break missingId;
      }

      // Last required lookup. Passing it means every child was found.
      id = R.id.tv_video;
      AppCompatTextView tvVideo = rootView.findViewById(id);
      if (tvVideo == null) {
        break missingId;
      }

      // Requires the layout's outermost element to be a LinearLayout, because of this cast.
      return new CustomAttachmentBinding((LinearLayout) rootView, imgCamera, imgDocument,
          imgGallery, llAttachment, llCamera, llDocument, llEvent, llGallery, llLocation, llRecord,
          llTemplate, llVideo, tvCamera, tvDocumentName, tvGallery, tvPhoto, tvVideo);
    }
    // Converts the stored ID into its resource name, so a missing ll_record is reported by that
    // name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
