/*
 * Gives typed access to the views of the activity_recent_chat layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds each required view under that root, wraps the filter and toolbar_buzz subtrees
 * in their own binding objects, and passes everything to the private constructor. If any lookup
 * returns null, bind throws instead of returning a half-filled object, so every binding it returns
 * has all fields set.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityRecentChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FilterBinding filter;

  @NonNull
  public final AppCompatImageView imgCloseUnreadMessages;

  @NonNull
  public final AppCompatImageView imgEventCalendar;

  @NonNull
  public final AppCompatImageView imgOneChat;

  @NonNull
  public final AppCompatImageView imgSafeBox;

  @NonNull
  public final RelativeLayout lytFavoritesHeader;

  @NonNull
  public final LinearLayout lytNoSearchResults;

  @NonNull
  public final LinearLayout lytUnreadMessages;

  @NonNull
  public final LinearLayout lytUsersAndGroups;

  @NonNull
  public final RecyclerView rcvChatConversation;

  @NonNull
  public final RecyclerView rcvFavorites;

  @NonNull
  public final RecyclerView rcvUsersAndGroups;

  /**
   * Like filter, a nested binding over the toolbar_buzz subtree, not a plain view.
   */
  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final AppCompatTextView txtConversationsHeader;

  @NonNull
  public final TextView txtSearchAll;

  @NonNull
  public final TextView txtSearchCircle;

  @NonNull
  public final AppCompatTextView txtUnreadMessages;

  @NonNull
  public final AppCompatTextView txtUsersAndGroups;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument it
   * passes in.
   */
  private ActivityRecentChatBinding(@NonNull FrameLayout rootView, @NonNull FilterBinding filter,
      @NonNull AppCompatImageView imgCloseUnreadMessages,
      @NonNull AppCompatImageView imgEventCalendar, @NonNull AppCompatImageView imgOneChat,
      @NonNull AppCompatImageView imgSafeBox, @NonNull RelativeLayout lytFavoritesHeader,
      @NonNull LinearLayout lytNoSearchResults, @NonNull LinearLayout lytUnreadMessages,
      @NonNull LinearLayout lytUsersAndGroups, @NonNull RecyclerView rcvChatConversation,
      @NonNull RecyclerView rcvFavorites, @NonNull RecyclerView rcvUsersAndGroups,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtConversationsHeader,
      @NonNull TextView txtSearchAll, @NonNull TextView txtSearchCircle,
      @NonNull AppCompatTextView txtUnreadMessages, @NonNull AppCompatTextView txtUsersAndGroups) {
    this.rootView = rootView;
    this.filter = filter;
    this.imgCloseUnreadMessages = imgCloseUnreadMessages;
    this.imgEventCalendar = imgEventCalendar;
    this.imgOneChat = imgOneChat;
    this.imgSafeBox = imgSafeBox;
    this.lytFavoritesHeader = lytFavoritesHeader;
    this.lytNoSearchResults = lytNoSearchResults;
    this.lytUnreadMessages = lytUnreadMessages;
    this.lytUsersAndGroups = lytUsersAndGroups;
    this.rcvChatConversation = rcvChatConversation;
    this.rcvFavorites = rcvFavorites;
    this.rcvUsersAndGroups = rcvUsersAndGroups;
    this.toolbarBuzz = toolbarBuzz;
    this.txtConversationsHeader = txtConversationsHeader;
    this.txtSearchAll = txtSearchAll;
    this.txtSearchCircle = txtSearchCircle;
    this.txtUnreadMessages = txtUnreadMessages;
    this.txtUsersAndGroups = txtUsersAndGroups;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the root element are not resolved against
    // any container; use the three-argument form when one exists.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always left off here and done below, so the root is added at most once.
    View root = inflater.inflate(R.layout.activity_recent_chat, parent, false);
    if (attachToParent) {
      // parent is marked nullable but is used here, so a call with attachToParent true and a null
      // parent fails with NullPointerException.
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a missing view raises the same exception whether the tree
    // was inflated here or elsewhere.
    return bind(root);
  }

  @NonNull
  public static ActivityRecentChatBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // Each id is stored before its lookup so a failed lookup leaves id naming that view; a
      // missing imgOneChat, for example, leaves id at R.id.imgOneChat, and the earlier views have
      // already been found.
      id = R.id.filter;
      View filter = rootView.findViewById(id);
      // Unlike the later checks, this test encloses all remaining lookups; a null filter skips
      // them and falls out of the block with id still at R.id.filter.
      if (filter != null) {
        // Children inside the filter subtree are resolved by FilterBinding.bind, not by this
        // method.
        FilterBinding binding_filter = FilterBinding.bind(filter);
        id = R.id.imgCloseUnreadMessages;
        AppCompatImageView imgCloseUnreadMessages = rootView.findViewById(id);
        if (imgCloseUnreadMessages == null) {
          break missingId;
        }

        id = R.id.imgEventCalendar;
        AppCompatImageView imgEventCalendar = rootView.findViewById(id);
        if (imgEventCalendar == null) {
          break missingId;
        }

        id = R.id.imgOneChat;
        AppCompatImageView imgOneChat = rootView.findViewById(id);
        if (imgOneChat == null) {
          break missingId;
        }

        id = R.id.imgSafeBox;
        AppCompatImageView imgSafeBox = rootView.findViewById(id);
        if (imgSafeBox == null) {
          break missingId;
        }

        id = R.id.lyt_favorites_Header;
        RelativeLayout lytFavoritesHeader = rootView.findViewById(id);
        if (lytFavoritesHeader == null) {
          break missingId;
        }

        id = R.id.lyt_no_search_results;
        LinearLayout lytNoSearchResults = rootView.findViewById(id);
        if (lytNoSearchResults == null) {
          break missingId;
        }

        id = R.id.lytUnreadMessages;
        LinearLayout lytUnreadMessages = rootView.findViewById(id);
        if (lytUnreadMessages == null) {
          break missingId;
        }

        id = R.id.lytUsersAndGroups;
        LinearLayout lytUsersAndGroups = rootView.findViewById(id);
        if (lytUsersAndGroups == null) {
          break missingId;
        }

        id = R.id.rcv_chatConversation;
        RecyclerView rcvChatConversation = rootView.findViewById(id);
        if (rcvChatConversation == null) {
          break missingId;
        }

        id = R.id.rcv_favorites;
        RecyclerView rcvFavorites = rootView.findViewById(id);
        if (rcvFavorites == null) {
          break missingId;
        }

        id = R.id.rcv_usersAndGroups;
        RecyclerView rcvUsersAndGroups = rootView.findViewById(id);
        if (rcvUsersAndGroups == null) {
          break missingId;
        }

        id = R.id.toolbar_buzz;
        View toolbarBuzz = rootView.findViewById(id);
        if (toolbarBuzz == null) {
          break missingId;
        }
        // Wrapped only after the null check, so ToolbarBuzzBinding.bind is never handed null.
        ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

        id = R.id.txt_conversations_header;
        AppCompatTextView txtConversationsHeader = rootView.findViewById(id);
        if (txtConversationsHeader == null) {
          break missingId;
        }

        id = R.id.txt_search_all;
        TextView txtSearchAll = rootView.findViewById(id);
        if (txtSearchAll == null) {
          break missingId;
        }

        id = R.id.txt_search_circle;
        TextView txtSearchCircle = rootView.findViewById(id);
        if (txtSearchCircle == null) {
          break missingId;
        }

        id = R.id.txtUnreadMessages;
        AppCompatTextView txtUnreadMessages = rootView.findViewById(id);
        if (txtUnreadMessages == null) {
          break missingId;
        }

        id = R.id.txt_users_and_groups;
        AppCompatTextView txtUsersAndGroups = rootView.findViewById(id);
        if (txtUsersAndGroups == null) {
          break missingId;
        }

        // Reached only when all eighteen lookups succeeded. Arguments must follow the
        // constructor's parameter order exactly, because many neighbours share a type and a swap
        // would still compile.
        return new ActivityRecentChatBinding((FrameLayout) rootView, binding_filter,
            imgCloseUnreadMessages, imgEventCalendar, imgOneChat, imgSafeBox, lytFavoritesHeader,
            lytNoSearchResults, lytUnreadMessages, lytUsersAndGroups, rcvChatConversation,
            rcvFavorites, rcvUsersAndGroups, binding_toolbarBuzz, txtConversationsHeader,
            txtSearchAll, txtSearchCircle, txtUnreadMessages, txtUsersAndGroups);
      }
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view rather than showing a number. This local shares its name with the block label,
    // which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // bind returns no binding at all when any required view is absent; the caller gets this
    // exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
