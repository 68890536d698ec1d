/*
 * Binds the views of the bottom_fav_one_chat_dlg layout to typed public fields: eight
 * AppCompatTextViews and one nested LinearLayout. A caller either passes an existing root view to
 * bind, or calls inflate, which builds the view tree and then hands its root to bind. bind looks
 * up every child by ID in a fixed order. It either returns an instance with every field set or
 * throws, so no field of a returned instance is null.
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

public final class BottomFavOneChatDlgBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed LinearLayout because bind casts the
   * inflated root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final AppCompatTextView btnChatWithAGroup;

  @NonNull
  public final AppCompatTextView btnChatWithAUser;

  @NonNull
  public final AppCompatTextView btnChatWithMultipleUsers;

  @NonNull
  public final AppCompatTextView btnConnectWithBuzzlink;

  @NonNull
  public final AppCompatTextView btnCreateAGroup;

  /**
   * The only child held as a LinearLayout rather than a text view. bind looks it up as a
   * LinearLayout, so the layout's element with this ID must be one.
   */
  @NonNull
  public final LinearLayout lytConnectWithBuzzlink;

  @NonNull
  public final AppCompatTextView txtDescription;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private BottomFavOneChatDlgBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView btnCancel, @NonNull AppCompatTextView btnChatWithAGroup,
      @NonNull AppCompatTextView btnChatWithAUser, @NonNull AppCompatTextView btnChatWithMultipleUsers,
      @NonNull AppCompatTextView btnConnectWithBuzzlink,
      @NonNull AppCompatTextView btnCreateAGroup, @NonNull LinearLayout lytConnectWithBuzzlink,
      @NonNull AppCompatTextView txtDescription, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnChatWithAGroup = btnChatWithAGroup;
    this.btnChatWithAUser = btnChatWithAUser;
    this.btnChatWithMultipleUsers = btnChatWithMultipleUsers;
    this.btnConnectWithBuzzlink = btnConnectWithBuzzlink;
    this.btnCreateAGroup = btnCreateAGroup;
    this.lytConnectWithBuzzlink = lytConnectWithBuzzlink;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomFavOneChatDlgBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomFavOneChatDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the addView below, so attachToParent set to true with a null parent fails there with
    // a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_fav_one_chat_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomFavOneChatDlgBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it names exactly the view that was not
    // found.
    int id;
    // A null lookup breaks out of this labelled block and falls through to the throw below.
    // Success returns from inside the block.
    missingId: {
      // Lookups run in this order. When several views are absent, only the first one in this
      // sequence is reported.
      id = R.id.btnCancel;
      AppCompatTextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnChatWithAGroup;
      AppCompatTextView btnChatWithAGroup = rootView.findViewById(id);
      if (btnChatWithAGroup == null) {
        break missingId;
      }

      id = R.id.btnChatWithAUser;
      AppCompatTextView btnChatWithAUser = rootView.findViewById(id);
      if (btnChatWithAUser == null) {
        break missingId;
      }

      id = R.id.btnChatWithMultipleUsers;
      AppCompatTextView btnChatWithMultipleUsers = rootView.findViewById(id);
      if (btnChatWithMultipleUsers == null) {
        break missingId;
      }

      id = R.id.btnConnectWithBuzzlink;
      AppCompatTextView btnConnectWithBuzzlink = rootView.findViewById(id);
      if (btnConnectWithBuzzlink == null) {
        break missingId;
      }

      id = R.id.btnCreateAGroup;
      AppCompatTextView btnCreateAGroup = rootView.findViewById(id);
      if (btnCreateAGroup == null) {
        break missingId;
      }

      id = R.id.lytConnectWithBuzzlink;
      LinearLayout lytConnectWithBuzzlink = rootView.findViewById(id);
      if (lytConnectWithBuzzlink == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      AppCompatTextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Otherwise a
      // ClassCastException is thrown here, even though every child was found.
      return new BottomFavOneChatDlgBinding((LinearLayout) rootView, btnCancel, btnChatWithAGroup,
          btnChatWithAUser, btnChatWithMultipleUsers, btnConnectWithBuzzlink, btnCreateAGroup,
          lytConnectWithBuzzlink, txtDescription, txtTitle);
    }
    // Converts the integer ID into its resource name, so a missing txtTitle is reported by name
    // rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
