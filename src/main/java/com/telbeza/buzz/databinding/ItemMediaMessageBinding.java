/*
 * Holds typed references to the views of the item_media_message layout so a caller can reach them
 * without repeated lookups. A caller gets an instance from inflate, which builds the view tree
 * from the layout and hands its root to bind, or calls bind directly on a tree that is already
 * inflated. bind looks up each child by ID and throws a NullPointerException naming the first ID
 * that is absent; otherwise it passes every view it found to the private constructor. The object
 * keeps no state beyond these final references, all fixed at construction.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * The constructor is private, so bind is the only way to create an instance; every public field is
 * final and assigned there once, which ties each binding to the single view tree it was built
 * from.
 */
public final class ItemMediaMessageBinding implements ViewBinding {
  /**
   * The CardView at the top of the inflated tree; getRoot returns it, and buzzMediaCard refers to
   * the same object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnEventNo;

  @NonNull
  public final AppCompatButton btnEventYes;

  @NonNull
  public final AppCompatButton btnReset;

  @NonNull
  public final RelativeLayout buzzAudioLayout;

  @NonNull
  public final AppCompatImageView buzzAudioPlay;

  @NonNull
  public final LinearLayout buzzCalenderEventLayout;

  @NonNull
  public final AppCompatImageView buzzDocumentIndicator;

  @NonNull
  public final LinearLayout buzzDocumentLayout;

  @NonNull
  public final AppCompatTextView buzzMediaCaption;

  /**
   * Not a separate child view: bind takes it by casting the root rather than by an ID lookup, so
   * it can never trigger the missing-ID error.
   */
  @NonNull
  public final CardView buzzMediaCard;

  @NonNull
  public final AppCompatImageView buzzMediaImage;

  @NonNull
  public final LinearLayout buzzMediaLayout;

  @NonNull
  public final AppCompatTextView buzzMediaSender;

  @NonNull
  public final LinearLayout buzzVideoLayout;

  @NonNull
  public final AppCompatImageView buzzVideoPlay;

  @NonNull
  public final AppCompatImageView imgEventInfo;

  @NonNull
  public final LinearLayout lytEventCard;

  @NonNull
  public final LinearLayout lytEventOperations;

  @NonNull
  public final LinearLayout lytRsvpReset;

  @NonNull
  public final AppCompatTextView txtEventAddCalendar;

  @NonNull
  public final AppCompatTextView txtEventDate;

  @NonNull
  public final AppCompatTextView txtEventMonth;

  @NonNull
  public final AppCompatTextView txtEventTime;

  @NonNull
  public final AppCompatTextView txtRsvpStatus;

  /**
   * Only stores references and does no lookup or checking, so it relies on bind having already
   * ensured that no argument is null.
   */
  private ItemMediaMessageBinding(@NonNull CardView rootView, @NonNull AppCompatButton btnEventNo,
      @NonNull AppCompatButton btnEventYes, @NonNull AppCompatButton btnReset,
      @NonNull RelativeLayout buzzAudioLayout, @NonNull AppCompatImageView buzzAudioPlay,
      @NonNull LinearLayout buzzCalenderEventLayout,
      @NonNull AppCompatImageView buzzDocumentIndicator, @NonNull LinearLayout buzzDocumentLayout,
      @NonNull AppCompatTextView buzzMediaCaption, @NonNull CardView buzzMediaCard,
      @NonNull AppCompatImageView buzzMediaImage, @NonNull LinearLayout buzzMediaLayout,
      @NonNull AppCompatTextView buzzMediaSender, @NonNull LinearLayout buzzVideoLayout,
      @NonNull AppCompatImageView buzzVideoPlay, @NonNull AppCompatImageView imgEventInfo,
      @NonNull LinearLayout lytEventCard, @NonNull LinearLayout lytEventOperations,
      @NonNull LinearLayout lytRsvpReset, @NonNull AppCompatTextView txtEventAddCalendar,
      @NonNull AppCompatTextView txtEventDate, @NonNull AppCompatTextView txtEventMonth,
      @NonNull AppCompatTextView txtEventTime, @NonNull AppCompatTextView txtRsvpStatus) {
    this.rootView = rootView;
    this.btnEventNo = btnEventNo;
    this.btnEventYes = btnEventYes;
    this.btnReset = btnReset;
    this.buzzAudioLayout = buzzAudioLayout;
    this.buzzAudioPlay = buzzAudioPlay;
    this.buzzCalenderEventLayout = buzzCalenderEventLayout;
    this.buzzDocumentIndicator = buzzDocumentIndicator;
    this.buzzDocumentLayout = buzzDocumentLayout;
    this.buzzMediaCaption = buzzMediaCaption;
    this.buzzMediaCard = buzzMediaCard;
    this.buzzMediaImage = buzzMediaImage;
    this.buzzMediaLayout = buzzMediaLayout;
    this.buzzMediaSender = buzzMediaSender;
    this.buzzVideoLayout = buzzVideoLayout;
    this.buzzVideoPlay = buzzVideoPlay;
    this.imgEventInfo = imgEventInfo;
    this.lytEventCard = lytEventCard;
    this.lytEventOperations = lytEventOperations;
    this.lytRsvpReset = lytRsvpReset;
    this.txtEventAddCalendar = txtEventAddCalendar;
    this.txtEventDate = txtEventDate;
    this.txtEventMonth = txtEventMonth;
    this.txtEventTime = txtEventTime;
    this.txtRsvpStatus = txtRsvpStatus;
  }

  /**
   * Declared with the narrower CardView return type, so callers can use card-specific methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container from which to build layout parameters for
   * the root, and the root is not attached anywhere.
   */
  @NonNull
  public static ItemMediaMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while forcing attachToRoot to false builds the root's layout
    // parameters from that parent without adding it. Adding it separately below means bind always
    // receives the layout's own root; with attachToRoot true the inflater would return the parent
    // instead.
    View root = inflater.inflate(R.layout.item_media_message, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Besides the ID checks, the root must be a CardView. That cast comes after nine lookups, so a
   * missing one of those first nine IDs is reported before a wrong root type would raise a
   * ClassCastException.
   */
  @NonNull
  public static ItemMediaMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the most recent lookup, so after a break it names the view that
    // was absent. The labeled block sends every failure to the single error path after it instead
    // of repeating the throw at each check.
    missingId: {
      // findViewById searches rootView and all of its descendants, so a matching view at any depth
      // passes the check. Lookups run in field order, which decides which ID is reported when
      // several are absent.
      id = R.id.btnEventNo;
      AppCompatButton btnEventNo = rootView.findViewById(id);
      if (btnEventNo == null) {
        break missingId;
      }

      id = R.id.btnEventYes;
      AppCompatButton btnEventYes = rootView.findViewById(id);
      if (btnEventYes == null) {
        break missingId;
      }

      id = R.id.btnReset;
      AppCompatButton btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.buzzAudioLayout;
      RelativeLayout buzzAudioLayout = rootView.findViewById(id);
      if (buzzAudioLayout == null) {
        break missingId;
      }

      id = R.id.buzzAudioPlay;
      AppCompatImageView buzzAudioPlay = rootView.findViewById(id);
      if (buzzAudioPlay == null) {
        break missingId;
      }

      id = R.id.buzzCalenderEventLayout;
      LinearLayout buzzCalenderEventLayout = rootView.findViewById(id);
      if (buzzCalenderEventLayout == null) {
        break missingId;
      }

      id = R.id.buzzDocumentIndicator;
      AppCompatImageView buzzDocumentIndicator = rootView.findViewById(id);
      if (buzzDocumentIndicator == null) {
        break missingId;
      }

      id = R.id.buzzDocumentLayout;
      LinearLayout buzzDocumentLayout = rootView.findViewById(id);
      if (buzzDocumentLayout == null) {
        break missingId;
      }

      id = R.id.buzzMediaCaption;
      AppCompatTextView buzzMediaCaption = rootView.findViewById(id);
      if (buzzMediaCaption == null) {
        break missingId;
      }

      // Cast from the root itself, so this object and the root passed to the constructor are
      // always the same CardView.
      CardView buzzMediaCard = (CardView) rootView;

      id = R.id.buzzMediaImage;
      AppCompatImageView buzzMediaImage = rootView.findViewById(id);
      if (buzzMediaImage == null) {
        break missingId;
      }

      id = R.id.buzzMediaLayout;
      LinearLayout buzzMediaLayout = rootView.findViewById(id);
      if (buzzMediaLayout == null) {
        break missingId;
      }

      id = R.id.buzzMediaSender;
      AppCompatTextView buzzMediaSender = rootView.findViewById(id);
      if (buzzMediaSender == null) {
        break missingId;
      }

      id = R.id.buzzVideoLayout;
      LinearLayout buzzVideoLayout = rootView.findViewById(id);
      if (buzzVideoLayout == null) {
        break missingId;
      }

      id = R.id.buzzVideoPlay;
      AppCompatImageView buzzVideoPlay = rootView.findViewById(id);
      if (buzzVideoPlay == null) {
        break missingId;
      }

      // Field names drop the underscores of the layout IDs, for example img_eventInfo becomes
      // imgEventInfo and lyt_rsvpReset becomes lytRsvpReset, so search the layout by the R.id name
      // rather than by the field name.
      id = R.id.img_eventInfo;
      AppCompatImageView imgEventInfo = rootView.findViewById(id);
      if (imgEventInfo == null) {
        break missingId;
      }

      id = R.id.lytEventCard;
      LinearLayout lytEventCard = rootView.findViewById(id);
      if (lytEventCard == null) {
        break missingId;
      }

      id = R.id.lytEventOperations;
      LinearLayout lytEventOperations = rootView.findViewById(id);
      if (lytEventOperations == null) {
        break missingId;
      }

      id = R.id.lyt_rsvpReset;
      LinearLayout lytRsvpReset = rootView.findViewById(id);
      if (lytRsvpReset == null) {
        break missingId;
      }

      id = R.id.txtEventAddCalendar;
      AppCompatTextView txtEventAddCalendar = rootView.findViewById(id);
      if (txtEventAddCalendar == null) {
        break missingId;
      }

      id = R.id.txtEventDate;
      AppCompatTextView txtEventDate = rootView.findViewById(id);
      if (txtEventDate == null) {
        break missingId;
      }

      id = R.id.txtEventMonth;
      AppCompatTextView txtEventMonth = rootView.findViewById(id);
      if (txtEventMonth == null) {
        break missingId;
      }

      id = R.id.txtEventTime;
      AppCompatTextView txtEventTime = rootView.findViewById(id);
      if (txtEventTime == null) {
        break missingId;
      }

      id = R.id.txt_rsvpStatus;
      AppCompatTextView txtRsvpStatus = rootView.findViewById(id);
      if (txtRsvpStatus == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeed. The root is cast again and passed alongside
      // buzzMediaCard, so both parameters carry the same CardView.
      return new ItemMediaMessageBinding((CardView) rootView, btnEventNo, btnEventYes, btnReset,
          buzzAudioLayout, buzzAudioPlay, buzzCalenderEventLayout, buzzDocumentIndicator,
          buzzDocumentLayout, buzzMediaCaption, buzzMediaCard, buzzMediaImage, buzzMediaLayout,
          buzzMediaSender, buzzVideoLayout, buzzVideoPlay, imgEventInfo, lytEventCard,
          lytEventOperations, lytRsvpReset, txtEventAddCalendar, txtEventDate, txtEventMonth,
          txtEventTime, txtRsvpStatus);
    }
    // getResourceName returns the package:type/entry form, so a missing txt_rsvpStatus produces a
    // message ending in :id/txt_rsvpStatus, with the resource package before the colon.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this, so the error reaches the caller of bind or inflate. A layout
    // without a required view therefore fails when it is bound, not later when a field is first
    // used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
