/*
 * Gives the contacts screen typed access to the 31 required views of activity_contacts: buttons,
 * image views, LinearLayouts, four RecyclerViews and text views, plus the filter and toolbar
 * includes wrapped in their own bindings. Both inflate overloads end in bind. bind resolves each
 * id in a fixed sequence and builds the instance only after all of them are found. The first
 * missing id stops the sequence and is reported in a NullPointerException. The FrameLayout root
 * and every child reference are set once in the private constructor and never reassigned.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * The binder for the activity_contacts.xml layout file loaded
 */
public final class ActivityContactsBinding implements ViewBinding {
    /**
     * Set from the view passed to bind, which casts it to FrameLayout, and returned by getRoot as
     * the top of the tree.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * The field type must match the view declared in the layout, because the generic findViewById
     * in bind casts to the type it is assigned to.
     */
    @NonNull
    public final AppCompatTextView accessDenied;

    /**
     * One of four AppCompatButton fields; bind checks their ids in the order btn_hideBuzzCircle,
     * btn_hideContact, btn_hideFavorites, btn_hideGroup.
     */
    @NonNull
    public final AppCompatButton btnHideBuzzCircle;

    @NonNull
    public final AppCompatButton btnHideContact;

    @NonNull
    public final AppCompatButton btnHideFavorites;

    @NonNull
    public final AppCompatButton btnHideGroup;

    /**
     * Holds a FilterBinding rather than the included view itself, so the filter's own children are
     * reached through this field.
     */
    @NonNull
    public final FilterBinding filter;

    /**
     * Five AppCompatImageView fields start here, each looked up separately and each required.
     */
    @NonNull
    public final AppCompatImageView imgAddBuzzCircle;

    @NonNull
    public final AppCompatImageView imgAddContact;

    @NonNull
    public final AppCompatImageView imgAddGroup;

    @NonNull
    public final AppCompatImageView imgCreateNewBuzzGroup;

    @NonNull
    public final AppCompatImageView imgSearchAllBuzzUsers;

    /**
     * Eleven LinearLayout fields follow. Every one is required, so removing any of these ids from
     * the layout makes bind throw when the screen is bound.
     */
    @NonNull
    public final LinearLayout lytBuzzCircle;

    @NonNull
    public final LinearLayout lytBuzzCircleHeader;

    @NonNull
    public final LinearLayout lytContacts;

    @NonNull
    public final LinearLayout lytCreateNewBuzzGroup;

    @NonNull
    public final LinearLayout lytFavorites;

    @NonNull
    public final LinearLayout lytFavoritesHeader;

    @NonNull
    public final LinearLayout lytGroups;

    @NonNull
    public final LinearLayout lytNoSearchResults;

    @NonNull
    public final LinearLayout lytOrganizations;

    @NonNull
    public final LinearLayout lytRcvFavorites;

    @NonNull
    public final LinearLayout lytSearchAllBuzzUsers;

    /**
     * Four RecyclerViews. bind only checks that they exist and attaches no adapter to them.
     */
    @NonNull
    public final RecyclerView rcvBuzzCircle;

    @NonNull
    public final RecyclerView rcvContacts;

    @NonNull
    public final RecyclerView rcvFavorites;

    @NonNull
    public final RecyclerView rcvGroups;

    /**
     * Wraps the included toolbar with the same ToolbarBuzzBinding type used by the clone-group and
     * communication-preferences bindings.
     */
    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    @NonNull
    public final AppCompatTextView txtCreateNewBuzzGroup;

    @NonNull
    public final AppCompatTextView txtNoFavoritesYet;

    /**
     * Declared as TextView, unlike the other text fields, which are AppCompatTextView; the lookup
     * in bind uses the same type, and the two must stay in step.
     */
    @NonNull
    public final TextView txtSearchAll;

    @NonNull
    public final AppCompatTextView txtSearchAllBuzzUsers;

    /**
     * Takes 32 references in field order. Many share a type, so the call in bind must list its
     * arguments in exactly this order, since two swapped same-typed arguments would still compile.
     */
    private ActivityContactsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView accessDenied, @NonNull AppCompatButton btnHideBuzzCircle,
      @NonNull AppCompatButton btnHideContact, @NonNull AppCompatButton btnHideFavorites,
      @NonNull AppCompatButton btnHideGroup, @NonNull FilterBinding filter,
      @NonNull AppCompatImageView imgAddBuzzCircle, @NonNull AppCompatImageView imgAddContact,
      @NonNull AppCompatImageView imgAddGroup,
      @NonNull AppCompatImageView imgCreateNewBuzzGroup,
      @NonNull AppCompatImageView imgSearchAllBuzzUsers, @NonNull LinearLayout lytBuzzCircle,
      @NonNull LinearLayout lytBuzzCircleHeader, @NonNull LinearLayout lytContacts,
      @NonNull LinearLayout lytCreateNewBuzzGroup, @NonNull LinearLayout lytFavorites,
      @NonNull LinearLayout lytFavoritesHeader, @NonNull LinearLayout lytGroups,
      @NonNull LinearLayout lytNoSearchResults, @NonNull LinearLayout lytOrganizations,
      @NonNull LinearLayout lytRcvFavorites, @NonNull LinearLayout lytSearchAllBuzzUsers,
      @NonNull RecyclerView rcvBuzzCircle, @NonNull RecyclerView rcvContacts,
      @NonNull RecyclerView rcvFavorites, @NonNull RecyclerView rcvGroups,
      @NonNull ToolbarBuzzBinding toolbarBuzz, @NonNull AppCompatTextView txtCreateNewBuzzGroup,
      @NonNull AppCompatTextView txtNoFavoritesYet, @NonNull TextView txtSearchAll,
      @NonNull AppCompatTextView txtSearchAllBuzzUsers) {
        this.rootView = rootView;
        this.accessDenied = accessDenied;
        this.btnHideBuzzCircle = btnHideBuzzCircle;
        this.btnHideContact = btnHideContact;
        this.btnHideFavorites = btnHideFavorites;
        this.btnHideGroup = btnHideGroup;
        this.filter = filter;
        this.imgAddBuzzCircle = imgAddBuzzCircle;
        this.imgAddContact = imgAddContact;
        this.imgAddGroup = imgAddGroup;
        this.imgCreateNewBuzzGroup = imgCreateNewBuzzGroup;
        this.imgSearchAllBuzzUsers = imgSearchAllBuzzUsers;
        this.lytBuzzCircle = lytBuzzCircle;
        this.lytBuzzCircleHeader = lytBuzzCircleHeader;
        this.lytContacts = lytContacts;
        this.lytCreateNewBuzzGroup = lytCreateNewBuzzGroup;
        this.lytFavorites = lytFavorites;
        this.lytFavoritesHeader = lytFavoritesHeader;
        this.lytGroups = lytGroups;
        this.lytNoSearchResults = lytNoSearchResults;
        this.lytOrganizations = lytOrganizations;
        this.lytRcvFavorites = lytRcvFavorites;
        this.lytSearchAllBuzzUsers = lytSearchAllBuzzUsers;
        this.rcvBuzzCircle = rcvBuzzCircle;
        this.rcvContacts = rcvContacts;
        this.rcvFavorites = rcvFavorites;
        this.rcvGroups = rcvGroups;
        this.toolbarBuzz = toolbarBuzz;
        this.txtCreateNewBuzzGroup = txtCreateNewBuzzGroup;
        this.txtNoFavoritesYet = txtNoFavoritesYet;
        this.txtSearchAll = txtSearchAll;
        this.txtSearchAllBuzzUsers = txtSearchAllBuzzUsers;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the root element's layout_ attributes are
        // not applied against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches on its own; the parent only supplies layout params, and
        // attaching happens explicitly below.
        View root = inflater.inflate(R.layout.activity_contacts, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null, or this call throws before bind
            // runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; after a failure, its last value is the id that
        // was not found.
        int id;
        // Break target for every failed lookup. The block ends in a return, so the code after it
        // runs only when a view is missing.
        missingId: {
            id = R.id.access_denied;
            // findViewById searches the whole subtree under rootView, so a required view need not
            // be a direct child of the root.
            AppCompatTextView accessDenied = rootView.findViewById(id);
            if (accessDenied == null) {
                break missingId;
            }

            id = R.id.btn_hideBuzzCircle;
            AppCompatButton btnHideBuzzCircle = rootView.findViewById(id);
            if (btnHideBuzzCircle == null) {
                break missingId;
            }

            id = R.id.btn_hideContact;
            AppCompatButton btnHideContact = rootView.findViewById(id);
            if (btnHideContact == null) {
                break missingId;
            }

            id = R.id.btn_hideFavorites;
            AppCompatButton btnHideFavorites = rootView.findViewById(id);
            if (btnHideFavorites == null) {
                break missingId;
            }

            id = R.id.btn_hideGroup;
            AppCompatButton btnHideGroup = rootView.findViewById(id);
            if (btnHideGroup == null) {
                break missingId;
            }

            id = R.id.filter;
            // The include is found as a plain View and only then wrapped. Because this happens
            // partway through the sequence, a failure at any later id discards the FilterBinding
            // already built.
            View filter = rootView.findViewById(id);
            if (filter == null) {
                break missingId;
            }
            FilterBinding binding_filter = FilterBinding.bind(filter);

            id = R.id.img_addBuzzCircle;
            AppCompatImageView imgAddBuzzCircle = rootView.findViewById(id);
            if (imgAddBuzzCircle == null) {
                break missingId;
            }

            id = R.id.img_addContact;
            AppCompatImageView imgAddContact = rootView.findViewById(id);
            if (imgAddContact == null) {
                break missingId;
            }

            id = R.id.img_addGroup;
            AppCompatImageView imgAddGroup = rootView.findViewById(id);
            if (imgAddGroup == null) {
                break missingId;
            }

            id = R.id.img_create_new_buzz_group;
            AppCompatImageView imgCreateNewBuzzGroup = rootView.findViewById(id);
            if (imgCreateNewBuzzGroup == null) {
                break missingId;
            }

            id = R.id.img_search_all_buzz_users;
            AppCompatImageView imgSearchAllBuzzUsers = rootView.findViewById(id);
            if (imgSearchAllBuzzUsers == null) {
                break missingId;
            }

            id = R.id.lyt_buzzCircle;
            LinearLayout lytBuzzCircle = rootView.findViewById(id);
            if (lytBuzzCircle == null) {
                break missingId;
            }

            id = R.id.lyt_buzzCircleHeader;
            LinearLayout lytBuzzCircleHeader = rootView.findViewById(id);
            if (lytBuzzCircleHeader == null) {
                break missingId;
            }

            id = R.id.lyt_contacts;
            LinearLayout lytContacts = rootView.findViewById(id);
            if (lytContacts == null) {
                break missingId;
            }

            id = R.id.lyt_create_new_buzz_group;
            LinearLayout lytCreateNewBuzzGroup = rootView.findViewById(id);
            if (lytCreateNewBuzzGroup == null) {
                break missingId;
            }

            id = R.id.lyt_favorites;
            LinearLayout lytFavorites = rootView.findViewById(id);
            if (lytFavorites == null) {
                break missingId;
            }

            // The mixed-case id lyt_favorites_Header must match the layout exactly; renaming it
            // there means renaming the reference here.
            id = R.id.lyt_favorites_Header;
            LinearLayout lytFavoritesHeader = rootView.findViewById(id);
            if (lytFavoritesHeader == null) {
                break missingId;
            }

            id = R.id.lyt_groups;
            LinearLayout lytGroups = rootView.findViewById(id);
            if (lytGroups == null) {
                break missingId;
            }

            id = R.id.lyt_no_search_results;
            LinearLayout lytNoSearchResults = rootView.findViewById(id);
            if (lytNoSearchResults == null) {
                break missingId;
            }

            id = R.id.lyt_organizations;
            LinearLayout lytOrganizations = rootView.findViewById(id);
            if (lytOrganizations == null) {
                break missingId;
            }

            id = R.id.lyt_rcvFavorites;
            LinearLayout lytRcvFavorites = rootView.findViewById(id);
            if (lytRcvFavorites == null) {
                break missingId;
            }

            id = R.id.lyt_search_all_buzz_users;
            LinearLayout lytSearchAllBuzzUsers = rootView.findViewById(id);
            if (lytSearchAllBuzzUsers == null) {
                break missingId;
            }

            id = R.id.rcv_buzzCircle;
            RecyclerView rcvBuzzCircle = rootView.findViewById(id);
            if (rcvBuzzCircle == null) {
                break missingId;
            }

            id = R.id.rcv_contacts;
            RecyclerView rcvContacts = rootView.findViewById(id);
            if (rcvContacts == null) {
                break missingId;
            }

            id = R.id.rcv_favorites;
            RecyclerView rcvFavorites = rootView.findViewById(id);
            if (rcvFavorites == null) {
                break missingId;
            }

            id = R.id.rcv_groups;
            RecyclerView rcvGroups = rootView.findViewById(id);
            if (rcvGroups == null) {
                break missingId;
            }

            id = R.id.toolbar_buzz;
            // The toolbar include is looked up as a plain View, like the filter, and wrapped only
            // after the null check passes.
            View toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            id = R.id.txt_create_new_buzz_group;
            AppCompatTextView txtCreateNewBuzzGroup = rootView.findViewById(id);
            if (txtCreateNewBuzzGroup == null) {
                break missingId;
            }

            id = R.id.txt_NoFavoritesYet;
            AppCompatTextView txtNoFavoritesYet = rootView.findViewById(id);
            if (txtNoFavoritesYet == null) {
                break missingId;
            }

            id = R.id.txt_search_all;
            // Looked up as TextView to match the txtSearchAll field and its constructor parameter.
            TextView txtSearchAll = rootView.findViewById(id);
            if (txtSearchAll == null) {
                break missingId;
            }

            id = R.id.txt_search_all_buzz_users;
            AppCompatTextView txtSearchAllBuzzUsers = rootView.findViewById(id);
            if (txtSearchAllBuzzUsers == null) {
                break missingId;
            }

            // Reached only after all 31 lookups succeed; the FrameLayout cast throws
            // ClassCastException if the root is another type.
            return new ActivityContactsBinding((FrameLayout) rootView, accessDenied,
                    btnHideBuzzCircle, btnHideContact, btnHideFavorites, btnHideGroup,
                    binding_filter, imgAddBuzzCircle, imgAddContact, imgAddGroup,
                    imgCreateNewBuzzGroup, imgSearchAllBuzzUsers, lytBuzzCircle, lytBuzzCircleHeader,
                    lytContacts, lytCreateNewBuzzGroup, lytFavorites, lytFavoritesHeader, lytGroups,
                    lytNoSearchResults, lytOrganizations, lytRcvFavorites, lytSearchAllBuzzUsers,
                    rcvBuzzCircle, rcvContacts, rcvFavorites, rcvGroups, binding_toolbarBuzz,
                    txtCreateNewBuzzGroup, txtNoFavoritesYet, txtSearchAll, txtSearchAllBuzzUsers);
        }
        // Example: if lyt_groups is missing, the seventeen ids checked before it succeed, id then
        // holds R.id.lyt_groups, and the message ends with a resource name ending in
        // :id/lyt_groups.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id is reported; if the layout lacks several views, each later one
        // surfaces only after the earlier ones are restored.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
