/*
 * Binds the views of the message layout to typed public fields, so callers can reach each child
 * view without their own lookups. An instance comes from inflate, which inflates R.layout.message
 * and hands the result to bind, or from bind directly with a view that was inflated elsewhere.
 * bind looks up each child by id in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name. When every lookup succeeds, it passes all the found views
 * to the private constructor. The resulting object only holds final references; it sets no
 * listeners, adapters, text or visibility, so all behavior belongs to the caller.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.telbeza.buzz.R;

public final class MessageBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so the top element of
   * the layout must be a LinearLayout or a subclass. It is the same object that was passed to
   * bind, not a copy.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public, final and non-null. Each of these fields is written once in the constructor, and the
   * constructor is reached only from bind after that view's null check has passed, so callers can
   * use them without null tests. The declared type is also a requirement on the layout: a view of
   * another class under the same id makes bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnCallAction;

  @NonNull
  public final AppCompatButton btnDocumentAction;

  @NonNull
  public final AppCompatButton btnDocumentView;

  @NonNull
  public final AppCompatButton btnEventNo;

  @NonNull
  public final AppCompatButton btnEventYes;

  @NonNull
  public final AppCompatButton btnPictureAction;

  @NonNull
  public final AppCompatButton btnPictureView;

  @NonNull
  public final AppCompatButton btnReset;

  @NonNull
  public final AppCompatButton btnStartVideoCall;

  /**
   * Typed as LinearLayout, unlike frameVideoMessage below, which is a FrameLayout. Changing either
   * view's class in the layout means changing the field, the constructor parameter and the local
   * in bind together.
   */
  @NonNull
  public final LinearLayout framePictureMessage;

  @NonNull
  public final FrameLayout frameVideoMessage;

  @NonNull
  public final AppCompatImageView imgCall;

  @NonNull
  public final AppCompatImageView imgChatPicture;

  @NonNull
  public final AppCompatImageView imgDisplayEditPicture;

  @NonNull
  public final AppCompatImageView imgDocument;

  @NonNull
  public final AppCompatImageView imgDot;

  @NonNull
  public final AppCompatImageView imgEventInfo;

  @NonNull
  public final AppCompatImageView imgInvitationBackground;

  @NonNull
  public final AppCompatImageView imgInvitationProfile;

  @NonNull
  public final AppCompatImageView imgMessageReply;

  @NonNull
  public final AppCompatImageView imgPlayAudio;

  @NonNull
  public final AppCompatImageView imgPlayCallRecording;

  @NonNull
  public final AppCompatImageView imgPollChoiceType;

  @NonNull
  public final AppCompatImageView imgPollPrivacy;

  @NonNull
  public final AppCompatImageView imgVideoThumbnail;

  /**
   * Each field is found by searching from the root, so bind only requires that the id exists
   * somewhere under rootView. Whether liteItemMap sits inside this FrameLayout is not checked.
   */
  @NonNull
  public final FrameLayout layMapView;

  /**
   * Only the reference to the MapView is stored. Nothing in this class calls any MapView method,
   * so whatever code shows the map has to drive it.
   */
  @NonNull
  public final MapView liteItemMap;

  @NonNull
  public final LinearLayout llAudioMessage;

  @NonNull
  public final LinearLayout llDocument;

  /**
   * RelativeLayout, as is llReplyTo, while the other fields starting with ll are LinearLayout, so
   * the name prefix does not fix the type.
   */
  @NonNull
  public final RelativeLayout llMessageUpdateTime;

  @NonNull
  public final RelativeLayout llReplyTo;

  @NonNull
  public final LinearLayout lytCalenderEvent;

  @NonNull
  public final LinearLayout lytCall;

  @NonNull
  public final LinearLayout lytCallLog;

  @NonNull
  public final LinearLayout lytEventCard;

  @NonNull
  public final LinearLayout lytEventOperations;

  @NonNull
  public final LinearLayout lytForward;

  @NonNull
  public final LinearLayout lytInvitation;

  @NonNull
  public final LinearLayout lytPoll;

  @NonNull
  public final LinearLayout lytPollReset;

  @NonNull
  public final LinearLayout lytPollResponse;

  @NonNull
  public final LinearLayout lytRsvpReset;

  /**
   * Only the references are stored. The progress values, maximums and visibility of these bars
   * stay as the layout inflated them until the caller changes them.
   */
  @NonNull
  public final ProgressBar progressAudioPercentage;

  @NonNull
  public final ProgressBar progressBarBackground;

  @NonNull
  public final FrameLayout progressFrame;

  @NonNull
  public final FrameLayout progressFrameImage;

  @NonNull
  public final ProgressBar progressImagePercentage;

  /**
   * Bound as found. No adapter or layout manager is attached here, so the list shows nothing until
   * the caller sets them.
   */
  @NonNull
  public final RecyclerView rcvPollChoices;

  @NonNull
  public final AppCompatTextView tvDocumentActionMsg;

  @NonNull
  public final AppCompatTextView tvDocumentName;

  @NonNull
  public final AppCompatTextView tvPictureActionMsg;

  @NonNull
  public final AppCompatTextView txtCallLog;

  @NonNull
  public final AppCompatTextView txtCallStatus;

  @NonNull
  public final AppCompatTextView txtCallTitle;

  @NonNull
  public final AppCompatTextView txtDuration;

  @NonNull
  public final AppCompatTextView txtEventAddCalendar;

  @NonNull
  public final AppCompatTextView txtEventDate;

  @NonNull
  public final AppCompatTextView txtEventMonth;

  @NonNull
  public final AppCompatTextView txtEventName;

  @NonNull
  public final AppCompatTextView txtEventTime;

  @NonNull
  public final AppCompatTextView txtExplore;

  @NonNull
  public final AppCompatTextView txtForward;

  @NonNull
  public final AppCompatTextView txtInvitationName;

  @NonNull
  public final AppCompatTextView txtInvitationOperation;

  @NonNull
  public final AppCompatTextView txtMessage;

  @NonNull
  public final AppCompatTextView txtPollDescription;

  @NonNull
  public final AppCompatTextView txtPollResponse;

  @NonNull
  public final AppCompatTextView txtPollTitle;

  @NonNull
  public final AppCompatTextView txtReplyTo;

  @NonNull
  public final AppCompatTextView txtRsvpStatus;

  @NonNull
  public final AppCompatTextView txtTime;

  @NonNull
  public final AppCompatTextView txtUpdatedLabel;

  /**
   * Private, so the only way to build an instance is bind, which guarantees every argument is
   * non-null before this runs. The parameter order must match the argument list in bind's return
   * statement exactly.
   */
  private MessageBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnCallAction,
      @NonNull AppCompatButton btnDocumentAction, @NonNull AppCompatButton btnDocumentView,
      @NonNull AppCompatButton btnEventNo, @NonNull AppCompatButton btnEventYes,
      @NonNull AppCompatButton btnPictureAction, @NonNull AppCompatButton btnPictureView,
      @NonNull AppCompatButton btnReset, @NonNull AppCompatButton btnStartVideoCall,
      @NonNull LinearLayout framePictureMessage, @NonNull FrameLayout frameVideoMessage,
      @NonNull AppCompatImageView imgCall, @NonNull AppCompatImageView imgChatPicture,
      @NonNull AppCompatImageView imgDisplayEditPicture, @NonNull AppCompatImageView imgDocument,
      @NonNull AppCompatImageView imgDot, @NonNull AppCompatImageView imgEventInfo,
      @NonNull AppCompatImageView imgInvitationBackground,
      @NonNull AppCompatImageView imgInvitationProfile,
      @NonNull AppCompatImageView imgMessageReply, @NonNull AppCompatImageView imgPlayAudio,
      @NonNull AppCompatImageView imgPlayCallRecording,
      @NonNull AppCompatImageView imgPollChoiceType, @NonNull AppCompatImageView imgPollPrivacy,
      @NonNull AppCompatImageView imgVideoThumbnail, @NonNull FrameLayout layMapView,
      @NonNull MapView liteItemMap, @NonNull LinearLayout llAudioMessage,
      @NonNull LinearLayout llDocument, @NonNull RelativeLayout llMessageUpdateTime,
      @NonNull RelativeLayout llReplyTo, @NonNull LinearLayout lytCalenderEvent,
      @NonNull LinearLayout lytCall, @NonNull LinearLayout lytCallLog,
      @NonNull LinearLayout lytEventCard, @NonNull LinearLayout lytEventOperations,
      @NonNull LinearLayout lytForward, @NonNull LinearLayout lytInvitation,
      @NonNull LinearLayout lytPoll, @NonNull LinearLayout lytPollReset,
      @NonNull LinearLayout lytPollResponse, @NonNull LinearLayout lytRsvpReset,
      @NonNull ProgressBar progressAudioPercentage, @NonNull ProgressBar progressBarBackground,
      @NonNull FrameLayout progressFrame, @NonNull FrameLayout progressFrameImage,
      @NonNull ProgressBar progressImagePercentage, @NonNull RecyclerView rcvPollChoices,
      @NonNull AppCompatTextView tvDocumentActionMsg, @NonNull AppCompatTextView tvDocumentName,
      @NonNull AppCompatTextView tvPictureActionMsg, @NonNull AppCompatTextView txtCallLog,
      @NonNull AppCompatTextView txtCallStatus, @NonNull AppCompatTextView txtCallTitle,
      @NonNull AppCompatTextView txtDuration, @NonNull AppCompatTextView txtEventAddCalendar,
      @NonNull AppCompatTextView txtEventDate, @NonNull AppCompatTextView txtEventMonth,
      @NonNull AppCompatTextView txtEventName, @NonNull AppCompatTextView txtEventTime,
      @NonNull AppCompatTextView txtExplore, @NonNull AppCompatTextView txtForward,
      @NonNull AppCompatTextView txtInvitationName, @NonNull AppCompatTextView txtInvitationOperation,
      @NonNull AppCompatTextView txtMessage, @NonNull AppCompatTextView txtPollDescription,
      @NonNull AppCompatTextView txtPollResponse, @NonNull AppCompatTextView txtPollTitle,
      @NonNull AppCompatTextView txtReplyTo, @NonNull AppCompatTextView txtRsvpStatus,
      @NonNull AppCompatTextView txtTime, @NonNull AppCompatTextView txtUpdatedLabel) {
    // The arguments are assigned by position. Because many neighbouring parameters share a type,
    // swapping two arguments in bind would still compile and would silently wire a field to the
    // wrong view.
    this.rootView = rootView;
    this.btnCallAction = btnCallAction;
    this.btnDocumentAction = btnDocumentAction;
    this.btnDocumentView = btnDocumentView;
    this.btnEventNo = btnEventNo;
    this.btnEventYes = btnEventYes;
    this.btnPictureAction = btnPictureAction;
    this.btnPictureView = btnPictureView;
    this.btnReset = btnReset;
    this.btnStartVideoCall = btnStartVideoCall;
    this.framePictureMessage = framePictureMessage;
    this.frameVideoMessage = frameVideoMessage;
    this.imgCall = imgCall;
    this.imgChatPicture = imgChatPicture;
    this.imgDisplayEditPicture = imgDisplayEditPicture;
    this.imgDocument = imgDocument;
    this.imgDot = imgDot;
    this.imgEventInfo = imgEventInfo;
    this.imgInvitationBackground = imgInvitationBackground;
    this.imgInvitationProfile = imgInvitationProfile;
    this.imgMessageReply = imgMessageReply;
    this.imgPlayAudio = imgPlayAudio;
    this.imgPlayCallRecording = imgPlayCallRecording;
    this.imgPollChoiceType = imgPollChoiceType;
    this.imgPollPrivacy = imgPollPrivacy;
    this.imgVideoThumbnail = imgVideoThumbnail;
    this.layMapView = layMapView;
    this.liteItemMap = liteItemMap;
    this.llAudioMessage = llAudioMessage;
    this.llDocument = llDocument;
    this.llMessageUpdateTime = llMessageUpdateTime;
    this.llReplyTo = llReplyTo;
    this.lytCalenderEvent = lytCalenderEvent;
    this.lytCall = lytCall;
    this.lytCallLog = lytCallLog;
    this.lytEventCard = lytEventCard;
    this.lytEventOperations = lytEventOperations;
    this.lytForward = lytForward;
    this.lytInvitation = lytInvitation;
    this.lytPoll = lytPoll;
    this.lytPollReset = lytPollReset;
    this.lytPollResponse = lytPollResponse;
    this.lytRsvpReset = lytRsvpReset;
    this.progressAudioPercentage = progressAudioPercentage;
    this.progressBarBackground = progressBarBackground;
    this.progressFrame = progressFrame;
    this.progressFrameImage = progressFrameImage;
    this.progressImagePercentage = progressImagePercentage;
    this.rcvPollChoices = rcvPollChoices;
    this.tvDocumentActionMsg = tvDocumentActionMsg;
    this.tvDocumentName = tvDocumentName;
    this.tvPictureActionMsg = tvPictureActionMsg;
    this.txtCallLog = txtCallLog;
    this.txtCallStatus = txtCallStatus;
    this.txtCallTitle = txtCallTitle;
    this.txtDuration = txtDuration;
    this.txtEventAddCalendar = txtEventAddCalendar;
    this.txtEventDate = txtEventDate;
    this.txtEventMonth = txtEventMonth;
    this.txtEventName = txtEventName;
    this.txtEventTime = txtEventTime;
    this.txtExplore = txtExplore;
    this.txtForward = txtForward;
    this.txtInvitationName = txtInvitationName;
    this.txtInvitationOperation = txtInvitationOperation;
    this.txtMessage = txtMessage;
    this.txtPollDescription = txtPollDescription;
    this.txtPollResponse = txtPollResponse;
    this.txtPollTitle = txtPollTitle;
    this.txtReplyTo = txtReplyTo;
    this.txtRsvpStatus = txtRsvpStatus;
    this.txtTime = txtTime;
    this.txtUpdatedLabel = txtUpdatedLabel;
  }

  /**
   * Fulfils the ViewBinding contract by returning the top-level view. The views held in the public
   * fields are its descendants, or the root itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates to the three-argument overload with no parent and no attachment. With a null parent,
   * LayoutInflater has no container to build layout params from, so the layout_ attributes on the
   * root element are not applied to the returned view.
   */
  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.message and binds it. parent may be null only when attachToParent is false.
   * With attachToParent true and a null parent, the addView call below throws NullPointerException
   * after the layout has already been inflated.
   */
  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks for attachment. With true,
    // LayoutInflater would return parent instead of the inflated view, and bind would search and
    // cast the wrong root. Passing parent still lets the inflater create layout params of the
    // parent's type for the root.
    View root = inflater.inflate(R.layout.message, parent, false);
    // Attachment is done by hand after inflation. addView without explicit params keeps the layout
    // params the inflater already set on root.
    if (attachToParent) {
      parent.addView(root);
    }
    // Views inflated here go through the same bind path as views inflated elsewhere, so a missing
    // id fails with the exception thrown at the end of bind.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, not only one produced by inflate.
   * findViewById searches rootView itself and its descendants. If an id occurs more than once,
   * only the first match found is bound.
   */
  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives one exit for every failed lookup: break missingId jumps past the
    // return to the error code, with id still set to the lookup that failed. Views found before
    // the failure are dropped, and no partial binding is returned. Example: if btnCallAction and
    // btnDocumentAction are found but btnDocumentView is not, id equals R.id.btnDocumentView at
    // the break, and the exception names that id.
    missingId: {
      // Lookups run in a fixed order. When several ids are absent, only the first in this sequence
      // is reported, so fixing it may reveal the next one on a later run.
      id = R.id.btnCallAction;
      // findViewById is generic, so this assignment carries a cast. A view under this id that is
      // not an AppCompatButton causes ClassCastException here rather than a null result.
      AppCompatButton btnCallAction = rootView.findViewById(id);
      if (btnCallAction == null) {
        break missingId;
      }

      id = R.id.btnDocumentAction;
      AppCompatButton btnDocumentAction = rootView.findViewById(id);
      if (btnDocumentAction == null) {
        break missingId;
      }

      id = R.id.btnDocumentView;
      AppCompatButton btnDocumentView = rootView.findViewById(id);
      if (btnDocumentView == null) {
        break missingId;
      }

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

      id = R.id.btnPictureAction;
      AppCompatButton btnPictureAction = rootView.findViewById(id);
      if (btnPictureAction == null) {
        break missingId;
      }

      id = R.id.btnPictureView;
      AppCompatButton btnPictureView = rootView.findViewById(id);
      if (btnPictureView == null) {
        break missingId;
      }

      id = R.id.btnReset;
      AppCompatButton btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btnStartVideoCall;
      AppCompatButton btnStartVideoCall = rootView.findViewById(id);
      if (btnStartVideoCall == null) {
        break missingId;
      }

      // Field names are camel case while some ids use underscores, so frame_picture_message binds
      // to framePictureMessage. When changing the layout, search by the id, not the field name.
      id = R.id.frame_picture_message;
      LinearLayout framePictureMessage = rootView.findViewById(id);
      if (framePictureMessage == null) {
        break missingId;
      }

      id = R.id.frame_video_message;
      FrameLayout frameVideoMessage = rootView.findViewById(id);
      if (frameVideoMessage == null) {
        break missingId;
      }

      id = R.id.imgCall;
      AppCompatImageView imgCall = rootView.findViewById(id);
      if (imgCall == null) {
        break missingId;
      }

      id = R.id.imgChatPicture;
      AppCompatImageView imgChatPicture = rootView.findViewById(id);
      if (imgChatPicture == null) {
        break missingId;
      }

      // Mixed forms also occur, as img_displayEditPicture here, which maps to the field
      // imgDisplayEditPicture. Renaming either one means updating both the layout id and this
      // lookup.
      id = R.id.img_displayEditPicture;
      AppCompatImageView imgDisplayEditPicture = rootView.findViewById(id);
      if (imgDisplayEditPicture == null) {
        break missingId;
      }

      id = R.id.imgDocument;
      AppCompatImageView imgDocument = rootView.findViewById(id);
      if (imgDocument == null) {
        break missingId;
      }

      id = R.id.img_dot;
      AppCompatImageView imgDot = rootView.findViewById(id);
      if (imgDot == null) {
        break missingId;
      }

      id = R.id.img_eventInfo;
      AppCompatImageView imgEventInfo = rootView.findViewById(id);
      if (imgEventInfo == null) {
        break missingId;
      }

      id = R.id.img_invitationBackground;
      AppCompatImageView imgInvitationBackground = rootView.findViewById(id);
      if (imgInvitationBackground == null) {
        break missingId;
      }

      id = R.id.img_invitationProfile;
      AppCompatImageView imgInvitationProfile = rootView.findViewById(id);
      if (imgInvitationProfile == null) {
        break missingId;
      }

      id = R.id.img_message_reply;
      AppCompatImageView imgMessageReply = rootView.findViewById(id);
      if (imgMessageReply == null) {
        break missingId;
      }

      id = R.id.img_play_audio;
      AppCompatImageView imgPlayAudio = rootView.findViewById(id);
      if (imgPlayAudio == null) {
        break missingId;
      }

      id = R.id.img_play_call_recording;
      AppCompatImageView imgPlayCallRecording = rootView.findViewById(id);
      if (imgPlayCallRecording == null) {
        break missingId;
      }

      id = R.id.imgPollChoiceType;
      AppCompatImageView imgPollChoiceType = rootView.findViewById(id);
      if (imgPollChoiceType == null) {
        break missingId;
      }

      id = R.id.imgPollPrivacy;
      AppCompatImageView imgPollPrivacy = rootView.findViewById(id);
      if (imgPollPrivacy == null) {
        break missingId;
      }

      id = R.id.imgVideoThumbnail;
      AppCompatImageView imgVideoThumbnail = rootView.findViewById(id);
      if (imgVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.lay_map_view;
      FrameLayout layMapView = rootView.findViewById(id);
      if (layMapView == null) {
        break missingId;
      }

      // The MapView is required like any other view here, so a layout without lite_item_map cannot
      // be bound by this class.
      id = R.id.lite_item_map;
      MapView liteItemMap = rootView.findViewById(id);
      if (liteItemMap == null) {
        break missingId;
      }

      id = R.id.ll_audio_message;
      LinearLayout llAudioMessage = rootView.findViewById(id);
      if (llAudioMessage == null) {
        break missingId;
      }

      id = R.id.ll_document;
      LinearLayout llDocument = rootView.findViewById(id);
      if (llDocument == null) {
        break missingId;
      }

      id = R.id.ll_message_update_time;
      // The local's type must stay identical to the field type, because the local is passed
      // straight to the constructor parameter of that type.
      RelativeLayout llMessageUpdateTime = rootView.findViewById(id);
      if (llMessageUpdateTime == null) {
        break missingId;
      }

      id = R.id.ll_reply_to;
      RelativeLayout llReplyTo = rootView.findViewById(id);
      if (llReplyTo == null) {
        break missingId;
      }

      id = R.id.lytCalenderEvent;
      LinearLayout lytCalenderEvent = rootView.findViewById(id);
      if (lytCalenderEvent == null) {
        break missingId;
      }

      id = R.id.lytCall;
      LinearLayout lytCall = rootView.findViewById(id);
      if (lytCall == null) {
        break missingId;
      }

      id = R.id.lytCallLog;
      LinearLayout lytCallLog = rootView.findViewById(id);
      if (lytCallLog == null) {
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

      id = R.id.lytForward;
      LinearLayout lytForward = rootView.findViewById(id);
      if (lytForward == null) {
        break missingId;
      }

      id = R.id.lytInvitation;
      LinearLayout lytInvitation = rootView.findViewById(id);
      if (lytInvitation == null) {
        break missingId;
      }

      id = R.id.lytPoll;
      LinearLayout lytPoll = rootView.findViewById(id);
      if (lytPoll == null) {
        break missingId;
      }

      id = R.id.lytPollReset;
      LinearLayout lytPollReset = rootView.findViewById(id);
      if (lytPollReset == null) {
        break missingId;
      }

      id = R.id.lytPollResponse;
      LinearLayout lytPollResponse = rootView.findViewById(id);
      if (lytPollResponse == null) {
        break missingId;
      }

      id = R.id.lyt_rsvpReset;
      LinearLayout lytRsvpReset = rootView.findViewById(id);
      if (lytRsvpReset == null) {
        break missingId;
      }

      id = R.id.progress_audio_percentage;
      ProgressBar progressAudioPercentage = rootView.findViewById(id);
      if (progressAudioPercentage == null) {
        break missingId;
      }

      id = R.id.progressBarBackground;
      ProgressBar progressBarBackground = rootView.findViewById(id);
      if (progressBarBackground == null) {
        break missingId;
      }

      id = R.id.progressFrame;
      FrameLayout progressFrame = rootView.findViewById(id);
      if (progressFrame == null) {
        break missingId;
      }

      id = R.id.progressFrameImage;
      FrameLayout progressFrameImage = rootView.findViewById(id);
      if (progressFrameImage == null) {
        break missingId;
      }

      id = R.id.progress_image_percentage;
      ProgressBar progressImagePercentage = rootView.findViewById(id);
      if (progressImagePercentage == null) {
        break missingId;
      }

      // No adapter or item count is read or checked, so an empty or unconfigured list still binds.
      id = R.id.rcvPollChoices;
      RecyclerView rcvPollChoices = rootView.findViewById(id);
      if (rcvPollChoices == null) {
        break missingId;
      }

      id = R.id.tvDocumentActionMsg;
      AppCompatTextView tvDocumentActionMsg = rootView.findViewById(id);
      if (tvDocumentActionMsg == null) {
        break missingId;
      }

      id = R.id.tv_document_name;
      AppCompatTextView tvDocumentName = rootView.findViewById(id);
      if (tvDocumentName == null) {
        break missingId;
      }

      id = R.id.tvPictureActionMsg;
      AppCompatTextView tvPictureActionMsg = rootView.findViewById(id);
      if (tvPictureActionMsg == null) {
        break missingId;
      }

      id = R.id.txtCallLog;
      AppCompatTextView txtCallLog = rootView.findViewById(id);
      if (txtCallLog == null) {
        break missingId;
      }

      id = R.id.txtCallStatus;
      AppCompatTextView txtCallStatus = rootView.findViewById(id);
      if (txtCallStatus == null) {
        break missingId;
      }

      id = R.id.txtCallTitle;
      AppCompatTextView txtCallTitle = rootView.findViewById(id);
      if (txtCallTitle == null) {
        break missingId;
      }

      id = R.id.txt_duration;
      AppCompatTextView txtDuration = rootView.findViewById(id);
      if (txtDuration == null) {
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

      id = R.id.txtEventName;
      AppCompatTextView txtEventName = rootView.findViewById(id);
      if (txtEventName == null) {
        break missingId;
      }

      id = R.id.txtEventTime;
      AppCompatTextView txtEventTime = rootView.findViewById(id);
      if (txtEventTime == null) {
        break missingId;
      }

      id = R.id.txt_explore;
      AppCompatTextView txtExplore = rootView.findViewById(id);
      if (txtExplore == null) {
        break missingId;
      }

      id = R.id.txtForward;
      AppCompatTextView txtForward = rootView.findViewById(id);
      if (txtForward == null) {
        break missingId;
      }

      id = R.id.txtInvitationName;
      AppCompatTextView txtInvitationName = rootView.findViewById(id);
      if (txtInvitationName == null) {
        break missingId;
      }

      id = R.id.txtInvitationOperation;
      AppCompatTextView txtInvitationOperation = rootView.findViewById(id);
      if (txtInvitationOperation == null) {
        break missingId;
      }

      id = R.id.txt_message;
      AppCompatTextView txtMessage = rootView.findViewById(id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtPollDescription;
      AppCompatTextView txtPollDescription = rootView.findViewById(id);
      if (txtPollDescription == null) {
        break missingId;
      }

      id = R.id.txtPollResponse;
      AppCompatTextView txtPollResponse = rootView.findViewById(id);
      if (txtPollResponse == null) {
        break missingId;
      }

      id = R.id.txtPollTitle;
      AppCompatTextView txtPollTitle = rootView.findViewById(id);
      if (txtPollTitle == null) {
        break missingId;
      }

      id = R.id.txt_reply_to;
      AppCompatTextView txtReplyTo = rootView.findViewById(id);
      if (txtReplyTo == null) {
        break missingId;
      }

      id = R.id.txt_rsvpStatus;
      AppCompatTextView txtRsvpStatus = rootView.findViewById(id);
      if (txtRsvpStatus == null) {
        break missingId;
      }

      id = R.id.txt_time;
      AppCompatTextView txtTime = rootView.findViewById(id);
      if (txtTime == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required view was found with its
      // expected type.
      id = R.id.txt_updated_label;
      AppCompatTextView txtUpdatedLabel = rootView.findViewById(id);
      if (txtUpdatedLabel == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all lookups succeed. A root of another type
      // that holds all the ids still fails, with ClassCastException rather than the missing-view
      // error.
      return new MessageBinding((LinearLayout) rootView, btnCallAction, btnDocumentAction,
          btnDocumentView, btnEventNo, btnEventYes, btnPictureAction, btnPictureView, btnReset,
          btnStartVideoCall, framePictureMessage, frameVideoMessage, imgCall, imgChatPicture,
          imgDisplayEditPicture, imgDocument, imgDot, imgEventInfo, imgInvitationBackground,
          imgInvitationProfile, imgMessageReply, imgPlayAudio, imgPlayCallRecording,
          imgPollChoiceType, imgPollPrivacy, imgVideoThumbnail, layMapView, liteItemMap,
          llAudioMessage, llDocument, llMessageUpdateTime, llReplyTo, lytCalenderEvent, lytCall,
          lytCallLog, lytEventCard, lytEventOperations, lytForward, lytInvitation, lytPoll,
          lytPollReset, lytPollResponse, lytRsvpReset, progressAudioPercentage,
          progressBarBackground, progressFrame, progressFrameImage, progressImagePercentage,
          rcvPollChoices, tvDocumentActionMsg, tvDocumentName, tvPictureActionMsg, txtCallLog,
          txtCallStatus, txtCallTitle, txtDuration, txtEventAddCalendar, txtEventDate,
          txtEventMonth, txtEventName, txtEventTime, txtExplore, txtForward, txtInvitationName,
          txtInvitationOperation, txtMessage, txtPollDescription, txtPollResponse, txtPollTitle,
          txtReplyTo, txtRsvpStatus, txtTime, txtUpdatedLabel);
    }
    // Reached only through a break, when id holds the failed lookup. getResourceName turns the
    // integer into its full resource name, of the form package:id/entry, so the message names the
    // view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown for a missing view even though nothing was dereferenced, so
    // callers that catch exceptions from bind or inflate should expect this type. A type mismatch
    // surfaces as ClassCastException instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
