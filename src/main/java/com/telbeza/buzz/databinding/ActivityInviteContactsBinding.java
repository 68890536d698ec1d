/*
 * Binds the invite-contacts layout, whose root is a RelativeLayout, to typed fields: two panels, a
 * RecyclerView, an info text view, and two included layouts held as their own bindings. inflate
 * builds the tree from R.layout.activity_invite_contacts and delegates to bind. bind checks six
 * ids in order and throws on the first one that is absent.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityInviteContactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Built by FilterBinding.bind from the view with id filter, rather than holding the raw view.
   */
  @NonNull
  public final FilterBinding filter;

  @NonNull
  public final LinearLayout listPanel;

  @NonNull
  public final RecyclerView rcvContacts;

  @NonNull
  public final ToolbarBuzzBinding toolbarBuzz;

  @NonNull
  public final LinearLayout topPanel;

  @NonNull
  public final AppCompatTextView tvInfo;

  /**
   * Private constructor; its arguments have all passed bind's null checks.
   */
  private ActivityInviteContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull FilterBinding filter, @NonNull LinearLayout listPanel,
      @NonNull RecyclerView rcvContacts, @NonNull ToolbarBuzzBinding toolbarBuzz,
      @NonNull LinearLayout topPanel, @NonNull AppCompatTextView tvInfo) {
    this.rootView = rootView;
    this.filter = filter;
    this.listPanel = listPanel;
    this.rcvContacts = rcvContacts;
    this.toolbarBuzz = toolbarBuzz;
    this.topPanel = topPanel;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. With attachToParent true the root is added afterwards, and a null
    // parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_invite_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteContactsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.filter;
      // Checked first, so an absent filter view is reported even when later views are also absent.
      // Its binding is created before any other lookup runs.
      View filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }
      FilterBinding binding_filter = FilterBinding.bind(filter);

      id = R.id.list_panel;
      LinearLayout listPanel = rootView.findViewById(id);
      if (listPanel == null) {
        break missingId;
      }

      id = R.id.rcv_contacts;
      RecyclerView rcvContacts = rootView.findViewById(id);
      if (rcvContacts == null) {
        break missingId;
      }

      id = R.id.toolbar_buzz;
      View toolbarBuzz = rootView.findViewById(id);
      if (toolbarBuzz == null) {
        break missingId;
      }
      ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

      id = R.id.top_panel;
      LinearLayout topPanel = rootView.findViewById(id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.tv_info;
      AppCompatTextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all six views were found; any other root type
      // throws ClassCastException.
      return new ActivityInviteContactsBinding((RelativeLayout) rootView, binding_filter, listPanel,
          rcvContacts, binding_toolbarBuzz, topPanel, tvInfo);
    }
    // id still holds the failing lookup's id, and it is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
