/*
 * Binds layout_organization, a LinearLayout root containing a header row, a header text, a hide
 * button and a RecyclerView, to typed fields. inflate expands the layout and defers to bind. bind
 * looks up four children by id and uses the root itself as lytOrganization before building the
 * binding. The first absent id makes bind throw NullPointerException naming it, and views after it
 * are not searched.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for the organization layout.
 */
public final class LayoutOrganizationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnHideOrganization;

    /**
     * The same object as rootView and getRoot(): bind takes it by casting the root, not by an id
     * lookup.
     */
    @NonNull
    public final LinearLayout lytOrganization;

    @NonNull
    public final LinearLayout lytOrganizationHeader;

    /**
     * bind sets no adapter or layout manager on this view; that is left to the code that uses the
     * binding.
     */
    @NonNull
    public final RecyclerView rcvOrganization;

    @NonNull
    public final AppCompatTextView txtOrganizationHeader;

    private LayoutOrganizationBinding(@NonNull LinearLayout rootView,
                                      @NonNull AppCompatButton btnHideOrganization,
                                      @NonNull LinearLayout lytOrganization, @NonNull LinearLayout lytOrganizationHeader,
                                      @NonNull RecyclerView rcvOrganization,
                                      @NonNull AppCompatTextView txtOrganizationHeader) {
        this.rootView = rootView;
        this.btnHideOrganization = btnHideOrganization;
        this.lytOrganization = lytOrganization;
        this.lytOrganizationHeader = lytOrganizationHeader;
        this.rcvOrganization = rcvOrganization;
        this.txtOrganizationHeader = txtOrganizationHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutOrganizationBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached; a non-null parent only provides its layout params, and
        // addView below attaches it when requested.
        View root = inflater.inflate(R.layout.layout_organization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOrganizationBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.btn_hideOrganization;
            AppCompatButton btnHideOrganization = rootView.findViewById(id);
            if (btnHideOrganization == null) {
                break missingId;
            }

            // This cast sits after the button lookup. If the button is missing, the missing-view
            // error is thrown first. If the button is found and the root is not a LinearLayout,
            // ClassCastException is thrown here.
            LinearLayout lytOrganization = (LinearLayout) rootView;

            id = R.id.lyt_organization_header;
            LinearLayout lytOrganizationHeader = rootView.findViewById(id);
            if (lytOrganizationHeader == null) {
                break missingId;
            }

            id = R.id.rcv_organization;
            RecyclerView rcvOrganization = rootView.findViewById(id);
            if (rcvOrganization == null) {
                break missingId;
            }

            id = R.id.txt_organization_header;
            AppCompatTextView txtOrganizationHeader = rootView.findViewById(id);
            if (txtOrganizationHeader == null) {
                break missingId;
            }

            return new LayoutOrganizationBinding((LinearLayout) rootView, btnHideOrganization,
                    lytOrganization, lytOrganizationHeader, rcvOrganization, txtOrganizationHeader);
        }
        // Only the first missing id is reported: if both the header and the RecyclerView are
        // absent, the message names lyt_organization_header.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
