/*
 * Binds the fragment_main layout. It resolves sixteen child views plus two included sub-layouts
 * into final fields, so callers never search the tree. inflate creates the layout and delegates to
 * bind. bind checks each ID in field order and wraps the views at grid_main and list_main in their
 * own binding classes. The first absent view aborts with a NullPointerException naming its ID. The
 * result holds a GridMainBinding and a ListMainBinding in place of raw views, so their children
 * are reached through those objects.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * Layout root, returned by getRoot. bind casts the given view to LinearLayout to fill it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatButton btnRegister;

  /**
   * Binding for the grid_main view. Its children come from GridMainBinding.bind, not from separate
   * lookups here.
   */
  @NonNull
  public final GridMainBinding gridMain;

  @NonNull
  public final AppCompatImageView imgBrandHomeIcon;

  @NonNull
  public final AppCompatImageView imgSkyscapeLogo;

  /**
   * Binding built by ListMainBinding.bind from the view found at list_main.
   */
  @NonNull
  public final ListMainBinding listMain;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llInviteToBuzz;

  @NonNull
  public final AppCompatImageView llInviteToBuzzIcon;

  @NonNull
  public final AppCompatTextView llInviteToBuzzLabel;

  @NonNull
  public final LinearLayout llNetwork;

  @NonNull
  public final LinearLayout llVideoInvite;

  @NonNull
  public final AppCompatImageView llVideoInviteIcon;

  @NonNull
  public final AppCompatTextView llVideoInviteLabel;

  @NonNull
  public final LinearLayout lytBrandHomeIcon;

  @NonNull
  public final LinearLayout lytNewMessages;

  @NonNull
  public final RecyclerView rcvNewMessages;

  /**
   * Private, so instances exist only after bind has resolved every view and both nested bindings.
   */
  private FragmentMainBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatButton btnRegister,
      @NonNull GridMainBinding gridMain, @NonNull AppCompatImageView imgBrandHomeIcon,
      @NonNull AppCompatImageView imgSkyscapeLogo, @NonNull ListMainBinding listMain,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llInviteToBuzz,
      @NonNull AppCompatImageView llInviteToBuzzIcon,
      @NonNull AppCompatTextView llInviteToBuzzLabel, @NonNull LinearLayout llNetwork,
      @NonNull LinearLayout llVideoInvite, @NonNull AppCompatImageView llVideoInviteIcon,
      @NonNull AppCompatTextView llVideoInviteLabel, @NonNull LinearLayout lytBrandHomeIcon,
      @NonNull LinearLayout lytNewMessages, @NonNull RecyclerView rcvNewMessages) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.btnRegister = btnRegister;
    this.gridMain = gridMain;
    this.imgBrandHomeIcon = imgBrandHomeIcon;
    this.imgSkyscapeLogo = imgSkyscapeLogo;
    this.listMain = listMain;
    this.llContent = llContent;
    this.llInviteToBuzz = llInviteToBuzz;
    this.llInviteToBuzzIcon = llInviteToBuzzIcon;
    this.llInviteToBuzzLabel = llInviteToBuzzLabel;
    this.llNetwork = llNetwork;
    this.llVideoInvite = llVideoInvite;
    this.llVideoInviteIcon = llVideoInviteIcon;
    this.llVideoInviteLabel = llVideoInviteLabel;
    this.lytBrandHomeIcon = lytBrandHomeIcon;
    this.lytNewMessages = lytNewMessages;
    this.rcvNewMessages = rcvNewMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, which bind needs. Attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For each view, id is set before the lookup, so a break leaves the ID of the first missing
    // view. Later lookups do not run after a failure.
    missingId: {
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = rootView.findViewById(R.id.appCompatImageView);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.btn_register;
      AppCompatButton btnRegister = rootView.findViewById(R.id.btn_register);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.grid_main;
      // Looked up as a plain View because it is wrapped in a binding rather than stored directly.
      View gridMain = rootView.findViewById(R.id.grid_main);
      if (gridMain == null) {
        break missingId;
      }
      // GridMainBinding.bind requires the grid_main view to be a LinearLayout containing
      // lyt_chats, lyt_contacts, lyt_dictate and lyt_phone. If any is missing, it throws its own
      // NullPointerException, which ends this bind too.
      GridMainBinding binding_gridMain = GridMainBinding.bind(gridMain);

      id = R.id.img_brandHomeIcon;
      AppCompatImageView imgBrandHomeIcon = rootView.findViewById(R.id.img_brandHomeIcon);
      if (imgBrandHomeIcon == null) {
        break missingId;
      }

      id = R.id.img_skyscapeLogo;
      AppCompatImageView imgSkyscapeLogo = rootView.findViewById(R.id.img_skyscapeLogo);
      if (imgSkyscapeLogo == null) {
        break missingId;
      }

      id = R.id.list_main;
      // Also fetched as a plain View, to be wrapped by ListMainBinding below.
      View listMain = rootView.findViewById(R.id.list_main);
      if (listMain == null) {
        break missingId;
      }
      // Built only after the null check on the view.
      ListMainBinding binding_listMain = ListMainBinding.bind(listMain);

      id = R.id.llContent;
      LinearLayout llContent = rootView.findViewById(R.id.llContent);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_invite_to_buzz;
      LinearLayout llInviteToBuzz = rootView.findViewById(R.id.ll_invite_to_buzz);
      if (llInviteToBuzz == null) {
        break missingId;
      }

      id = R.id.ll_invite_to_buzz_icon;
      AppCompatImageView llInviteToBuzzIcon = rootView.findViewById(R.id.ll_invite_to_buzz_icon);
      if (llInviteToBuzzIcon == null) {
        break missingId;
      }

      id = R.id.ll_invite_to_buzz_label;
      AppCompatTextView llInviteToBuzzLabel = rootView.findViewById(R.id.ll_invite_to_buzz_label);
      if (llInviteToBuzzLabel == null) {
        break missingId;
      }

      id = R.id.ll_network;
      LinearLayout llNetwork = rootView.findViewById(R.id.ll_network);
      if (llNetwork == null) {
        break missingId;
      }

      id = R.id.ll_video_invite;
      LinearLayout llVideoInvite = rootView.findViewById(R.id.ll_video_invite);
      if (llVideoInvite == null) {
        break missingId;
      }

      id = R.id.ll_video_invite_icon;
      AppCompatImageView llVideoInviteIcon = rootView.findViewById(R.id.ll_video_invite_icon);
      if (llVideoInviteIcon == null) {
        break missingId;
      }

      id = R.id.ll_video_invite_label;
      AppCompatTextView llVideoInviteLabel = rootView.findViewById(R.id.ll_video_invite_label);
      if (llVideoInviteLabel == null) {
        break missingId;
      }

      id = R.id.lyt_brandHomeIcon;
      LinearLayout lytBrandHomeIcon = rootView.findViewById(R.id.lyt_brandHomeIcon);
      if (lytBrandHomeIcon == null) {
        break missingId;
      }

      id = R.id.lyt_newMessages;
      LinearLayout lytNewMessages = rootView.findViewById(R.id.lyt_newMessages);
      if (lytNewMessages == null) {
        break missingId;
      }

      id = R.id.rcv_newMessages;
      RecyclerView rcvNewMessages = rootView.findViewById(R.id.rcv_newMessages);
      if (rcvNewMessages == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view is not a LinearLayout. The nested
      // bindings are stored in place of the raw grid_main and list_main views.
      return new FragmentMainBinding((LinearLayout) rootView, appCompatImageView, btnRegister,
          binding_gridMain, imgBrandHomeIcon, imgSkyscapeLogo, binding_listMain, llContent,
          llInviteToBuzz, llInviteToBuzzIcon, llInviteToBuzzLabel, llNetwork, llVideoInvite,
          llVideoInviteIcon, llVideoInviteLabel, lytBrandHomeIcon, lytNewMessages, rcvNewMessages);
    }
    // Runs only after a break. The numeric ID is turned into its resource name so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
