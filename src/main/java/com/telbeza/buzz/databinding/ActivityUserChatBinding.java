/*
 * Wraps the view tree of the activity_user_chat layout so callers reach its views through typed
 * final fields instead of repeated lookups. A caller either passes a LayoutInflater to inflate,
 * which builds the tree and hands its root to bind, or passes an existing tree straight to bind.
 * bind finds every required view by id and wraps the three included sub-layouts in their own
 * binding objects. Only after all of that succeeds does it call the private constructor, so each
 * instance holds every reference. The first absent id stops binding with a NullPointerException
 * naming that id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Every field is final and assigned once in the constructor, so a binding stays tied to the tree
 * it was built from. A newly inflated tree needs a new bind call.
 */
public final class ActivityUserChatBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as ViewBinding requires; it is the same object bind
   * received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox chkRawText;

  /**
   * Holds the binding of the included filter layout, not a view; bind builds it with
   * FilterBinding.bind from the view whose id is filter.
   */
  @NonNull
  public final FilterBinding filter;

  @NonNull
  public final AppCompatImageView imgAckOrganization;

  @NonNull
  public final AppCompatImageView imgCloseAddToCircle;

  @NonNull
  public final AppCompatImageView imgCloseFavoriteFilter;

  @NonNull
  public final AppCompatImageView imgCloseSearchFilter;

  @NonNull
  public final AppCompatImageView imgCloseSnooze;

  @NonNull
  public final AppCompatImageView imgCloseTagFilter;

  @NonNull
  public final AppCompatImageView imgConversationLeft;

  @NonNull
  public final AppCompatImageView imgConversationRight;

  @NonNull
  public final AppCompatImageView imgDigitalWallet;

  @NonNull
  public final LinearLayout lytAckOrganization;

  @NonNull
  public final LinearLayout lytAddToCircle;

  @NonNull
  public final RelativeLayout lytChatScreen;

  @NonNull
  public final LinearLayout lytConversation;

  @NonNull
  public final LinearLayout lytDigitalWallet;

  /**
   * Holds the binding of the layout included under id lyt_editor, built by
   * MessageEditorBinding.bind, so despite the lyt prefix it is not a LinearLayout.
   */
  @NonNull
  public final MessageEditorBinding lytEditor;

  @NonNull
  public final LinearLayout lytFilter;

  @NonNull
  public final LinearLayout lytFilterFavorites;

  @NonNull
  public final LinearLayout lytFilterTags;

  @NonNull
  public final LinearLayout lytLoadMore;

  @NonNull
  public final LinearLayout lytSendAsRawText;

  @NonNull
  public final LinearLayout lytSnooze;

  @NonNull
  public final RecyclerView rcvChatConversation;

  /**
   * Holds the binding for the include with id toolbar_chat, built by ToolbarChatBinding.bind.
   */
  @NonNull
  public final ToolbarChatBinding toolbarChat;

  @NonNull
  public final AppCompatTextView txtAckOrganization;

  @NonNull
  public final AppCompatTextView txtAddToCircle;

  @NonNull
  public final AppCompatTextView txtChannel;

  @NonNull
  public final AppCompatTextView txtChannelDesc;

  @NonNull
  public final AppCompatTextView txtConversation;

  @NonNull
  public final AppCompatTextView txtDateBanner;

  @NonNull
  public final AppCompatTextView txtDigitalWallet;

  @NonNull
  public final AppCompatTextView txtMessageFilterLabel;

  @NonNull
  public final AppCompatTextView txtSnoozeLabel;

  /**
   * Private, so bind is the only path to an instance, and bind null-checks every argument first.
   * Many neighbouring parameters share a type, so a swapped argument in the call at the end of
   * bind would still compile; keep the order matched.
   */
  private ActivityUserChatBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox chkRawText, @NonNull FilterBinding filter,
      @NonNull AppCompatImageView imgAckOrganization,
      @NonNull AppCompatImageView imgCloseAddToCircle,
      @NonNull AppCompatImageView imgCloseFavoriteFilter,
      @NonNull AppCompatImageView imgCloseSearchFilter, @NonNull AppCompatImageView imgCloseSnooze,
      @NonNull AppCompatImageView imgCloseTagFilter,
      @NonNull AppCompatImageView imgConversationLeft,
      @NonNull AppCompatImageView imgConversationRight,
      @NonNull AppCompatImageView imgDigitalWallet, @NonNull LinearLayout lytAckOrganization,
      @NonNull LinearLayout lytAddToCircle, @NonNull RelativeLayout lytChatScreen,
      @NonNull LinearLayout lytConversation, @NonNull LinearLayout lytDigitalWallet,
      @NonNull MessageEditorBinding lytEditor, @NonNull LinearLayout lytFilter,
      @NonNull LinearLayout lytFilterFavorites, @NonNull LinearLayout lytFilterTags,
      @NonNull LinearLayout lytLoadMore, @NonNull LinearLayout lytSendAsRawText,
      @NonNull LinearLayout lytSnooze, @NonNull RecyclerView rcvChatConversation,
      @NonNull ToolbarChatBinding toolbarChat, @NonNull AppCompatTextView txtAckOrganization,
      @NonNull AppCompatTextView txtAddToCircle, @NonNull AppCompatTextView txtChannel,
      @NonNull AppCompatTextView txtChannelDesc, @NonNull AppCompatTextView txtConversation,
      @NonNull AppCompatTextView txtDateBanner, @NonNull AppCompatTextView txtDigitalWallet,
      @NonNull AppCompatTextView txtMessageFilterLabel,
      @NonNull AppCompatTextView txtSnoozeLabel) {
    this.rootView = rootView;
    this.chkRawText = chkRawText;
    this.filter = filter;
    this.imgAckOrganization = imgAckOrganization;
    this.imgCloseAddToCircle = imgCloseAddToCircle;
    this.imgCloseFavoriteFilter = imgCloseFavoriteFilter;
    this.imgCloseSearchFilter = imgCloseSearchFilter;
    this.imgCloseSnooze = imgCloseSnooze;
    this.imgCloseTagFilter = imgCloseTagFilter;
    this.imgConversationLeft = imgConversationLeft;
    this.imgConversationRight = imgConversationRight;
    this.imgDigitalWallet = imgDigitalWallet;
    this.lytAckOrganization = lytAckOrganization;
    this.lytAddToCircle = lytAddToCircle;
    this.lytChatScreen = lytChatScreen;
    this.lytConversation = lytConversation;
    this.lytDigitalWallet = lytDigitalWallet;
    this.lytEditor = lytEditor;
    this.lytFilter = lytFilter;
    this.lytFilterFavorites = lytFilterFavorites;
    this.lytFilterTags = lytFilterTags;
    this.lytLoadMore = lytLoadMore;
    this.lytSendAsRawText = lytSendAsRawText;
    this.lytSnooze = lytSnooze;
    this.rcvChatConversation = rcvChatConversation;
    this.toolbarChat = toolbarChat;
    this.txtAckOrganization = txtAckOrganization;
    this.txtAddToCircle = txtAddToCircle;
    this.txtChannel = txtChannel;
    this.txtChannelDesc = txtChannelDesc;
    this.txtConversation = txtConversation;
    this.txtDateBanner = txtDateBanner;
    this.txtDigitalWallet = txtDigitalWallet;
    this.txtMessageFilterLabel = txtMessageFilterLabel;
    this.txtSnoozeLabel = txtSnoozeLabel;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The tree is not attached anywhere, and the root element's layout_
   * attributes have no parent to be resolved against.
   */
  @NonNull
  public static ActivityUserChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, even when attachToParent is true. parent can still
    // supply layout parameters during inflation, and the returned view stays the layout root
    // rather than the parent. When attachToParent is true, parent must not be null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_user_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so they share one set of checks.
    return bind(root);
  }

  /**
   * A view with the right id but another class fails differently: the typed assignment from
   * findViewById throws ClassCastException instead of taking the missing-id path.
   */
  @NonNull
  public static ActivityUserChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress. A break out of this labelled block
    // therefore leaves it naming exactly the view that was not found, which the code after the
    // block reports.
    missingId: {
      id = R.id.chkRawText;
      // findViewById searches rootView and all its descendants and returns null when no view has
      // the id. Lookups run in the order written, so with several views absent the first in this
      // order is reported.
      AppCompatCheckBox chkRawText = rootView.findViewById(id);
      if (chkRawText == null) {
        break missingId;
      }

      id = R.id.filter;
      View filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }
      // The included view is wrapped only after its null check, so FilterBinding.bind always
      // receives the subtree found under id filter.
      FilterBinding binding_filter = FilterBinding.bind(filter);

      id = R.id.img_ackOrganization;
      AppCompatImageView imgAckOrganization = rootView.findViewById(id);
      if (imgAckOrganization == null) {
        break missingId;
      }

      id = R.id.img_closeAddToCircle;
      AppCompatImageView imgCloseAddToCircle = rootView.findViewById(id);
      if (imgCloseAddToCircle == null) {
        break missingId;
      }

      id = R.id.img_closeFavoriteFilter;
      AppCompatImageView imgCloseFavoriteFilter = rootView.findViewById(id);
      if (imgCloseFavoriteFilter == null) {
        break missingId;
      }

      id = R.id.img_closeSearchFilter;
      AppCompatImageView imgCloseSearchFilter = rootView.findViewById(id);
      if (imgCloseSearchFilter == null) {
        break missingId;
      }

      id = R.id.img_close_snooze;
      AppCompatImageView imgCloseSnooze = rootView.findViewById(id);
      if (imgCloseSnooze == null) {
        break missingId;
      }

      id = R.id.img_closeTagFilter;
      AppCompatImageView imgCloseTagFilter = rootView.findViewById(id);
      if (imgCloseTagFilter == null) {
        break missingId;
      }

      id = R.id.img_conversation_left;
      AppCompatImageView imgConversationLeft = rootView.findViewById(id);
      if (imgConversationLeft == null) {
        break missingId;
      }

      id = R.id.img_conversation_right;
      AppCompatImageView imgConversationRight = rootView.findViewById(id);
      if (imgConversationRight == null) {
        break missingId;
      }

      id = R.id.img_digitalWallet;
      AppCompatImageView imgDigitalWallet = rootView.findViewById(id);
      if (imgDigitalWallet == null) {
        break missingId;
      }

      id = R.id.lyt_ackOrganization;
      LinearLayout lytAckOrganization = rootView.findViewById(id);
      if (lytAckOrganization == null) {
        break missingId;
      }

      id = R.id.lyt_addToCircle;
      LinearLayout lytAddToCircle = rootView.findViewById(id);
      if (lytAddToCircle == null) {
        break missingId;
      }

      id = R.id.lytChatScreen;
      RelativeLayout lytChatScreen = rootView.findViewById(id);
      if (lytChatScreen == null) {
        break missingId;
      }

      id = R.id.lyt_conversation;
      LinearLayout lytConversation = rootView.findViewById(id);
      if (lytConversation == null) {
        break missingId;
      }

      id = R.id.lyt_digitalWallet;
      LinearLayout lytDigitalWallet = rootView.findViewById(id);
      if (lytDigitalWallet == null) {
        break missingId;
      }

      id = R.id.lyt_editor;
      View lytEditor = rootView.findViewById(id);
      if (lytEditor == null) {
        break missingId;
      }
      // Same pattern as filter: the view found under lyt_editor goes to MessageEditorBinding.bind,
      // and that wrapper, not the raw view, goes to the constructor.
      MessageEditorBinding binding_lytEditor = MessageEditorBinding.bind(lytEditor);

      id = R.id.lyt_filter;
      LinearLayout lytFilter = rootView.findViewById(id);
      if (lytFilter == null) {
        break missingId;
      }

      id = R.id.lyt_filterFavorites;
      LinearLayout lytFilterFavorites = rootView.findViewById(id);
      if (lytFilterFavorites == null) {
        break missingId;
      }

      id = R.id.lyt_filterTags;
      LinearLayout lytFilterTags = rootView.findViewById(id);
      if (lytFilterTags == null) {
        break missingId;
      }

      id = R.id.lyt_loadMore;
      LinearLayout lytLoadMore = rootView.findViewById(id);
      if (lytLoadMore == null) {
        break missingId;
      }

      id = R.id.lytSendAsRawText;
      LinearLayout lytSendAsRawText = rootView.findViewById(id);
      if (lytSendAsRawText == null) {
        break missingId;
      }

      id = R.id.lyt_snooze;
      LinearLayout lytSnooze = rootView.findViewById(id);
      if (lytSnooze == null) {
        break missingId;
      }

      id = R.id.rcv_chatConversation;
      RecyclerView rcvChatConversation = rootView.findViewById(id);
      if (rcvChatConversation == null) {
        break missingId;
      }

      id = R.id.toolbar_chat;
      View toolbarChat = rootView.findViewById(id);
      if (toolbarChat == null) {
        break missingId;
      }
      // The toolbar include is handled the same way; the raw toolbarChat view is not kept.
      ToolbarChatBinding binding_toolbarChat = ToolbarChatBinding.bind(toolbarChat);

      id = R.id.txt_ackOrganization;
      AppCompatTextView txtAckOrganization = rootView.findViewById(id);
      if (txtAckOrganization == null) {
        break missingId;
      }

      id = R.id.txt_addToCircle;
      AppCompatTextView txtAddToCircle = rootView.findViewById(id);
      if (txtAddToCircle == null) {
        break missingId;
      }

      id = R.id.txtChannel;
      AppCompatTextView txtChannel = rootView.findViewById(id);
      if (txtChannel == null) {
        break missingId;
      }

      id = R.id.txtChannelDesc;
      AppCompatTextView txtChannelDesc = rootView.findViewById(id);
      if (txtChannelDesc == null) {
        break missingId;
      }

      id = R.id.txt_conversation;
      AppCompatTextView txtConversation = rootView.findViewById(id);
      if (txtConversation == null) {
        break missingId;
      }

      id = R.id.txt_dateBanner;
      AppCompatTextView txtDateBanner = rootView.findViewById(id);
      if (txtDateBanner == null) {
        break missingId;
      }

      id = R.id.txt_digitalWallet;
      AppCompatTextView txtDigitalWallet = rootView.findViewById(id);
      if (txtDigitalWallet == null) {
        break missingId;
      }

      id = R.id.txt_messageFilterLabel;
      AppCompatTextView txtMessageFilterLabel = rootView.findViewById(id);
      if (txtMessageFilterLabel == null) {
        break missingId;
      }

      id = R.id.txt_snooze_label;
      AppCompatTextView txtSnoozeLabel = rootView.findViewById(id);
      if (txtSnoozeLabel == null) {
        break missingId;
      }

      // Reached only if every lookup above succeeded. The cast requires the layout root to be a
      // LinearLayout; any other root throws ClassCastException here, even after all children were
      // found.
      return new ActivityUserChatBinding((LinearLayout) rootView, chkRawText, binding_filter,
          imgAckOrganization, imgCloseAddToCircle, imgCloseFavoriteFilter, imgCloseSearchFilter,
          imgCloseSnooze, imgCloseTagFilter, imgConversationLeft, imgConversationRight,
          imgDigitalWallet, lytAckOrganization, lytAddToCircle, lytChatScreen, lytConversation,
          lytDigitalWallet, binding_lytEditor, lytFilter, lytFilterFavorites, lytFilterTags,
          lytLoadMore, lytSendAsRawText, lytSnooze, rcvChatConversation, binding_toolbarChat,
          txtAckOrganization, txtAddToCircle, txtChannel, txtChannelDesc, txtConversation,
          txtDateBanner, txtDigitalWallet, txtMessageFilterLabel, txtSnoozeLabel);
    }
    // Worked case: if chkRawText exists but no view has id filter, id equals R.id.filter when the
    // block is left. getResourceName then returns its full name, of the form package:id/filter,
    // and that string ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull promise. A layout mismatch fails at
    // bind time rather than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
