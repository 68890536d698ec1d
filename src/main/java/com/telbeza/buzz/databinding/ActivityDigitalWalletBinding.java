/*
 * Wraps the digital wallet screen: a FrameLayout root holding a recycler view, a title text view
 * and an included toolbar section held as its own binding. Both inflate overloads end in bind.
 * bind resolves the three ids in order, wraps the included toolbar, and returns a fully populated
 * object or throws naming the first absent id.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

public final class ActivityDigitalWalletBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView rcvWalletItems;

    @NonNull
    public final ToolbarDigitalWalletBinding toolbarDigitalWallet;

    @NonNull
    public final AppCompatTextView txtTitle;

    private ActivityDigitalWalletBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView rcvWalletItems, @NonNull ToolbarDigitalWalletBinding toolbarDigitalWallet,
            @NonNull AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.rcvWalletItems = rcvWalletItems;
        this.toolbarDigitalWallet = toolbarDigitalWallet;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDigitalWalletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDigitalWalletBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies LayoutParams here; attaching is done separately below so that bind
        // sees the layout root. If attachToParent is true with a null parent, addView throws.
        View root = inflater.inflate(R.layout.activity_digital_wallet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDigitalWalletBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.rcv_wallet_items;
            RecyclerView rcvWalletItems = rootView.findViewById(id);
            if (rcvWalletItems == null) {
                break missingId;
            }

            id = R.id.toolbar_digital_wallet;
            // The toolbar root is fetched as a plain View and passed to
            // ToolbarDigitalWalletBinding.bind; any exception from that call propagates here
            // unchanged.
            View toolbarDigitalWallet = rootView.findViewById(id);
            if (toolbarDigitalWallet == null) {
                break missingId;
            }
            ToolbarDigitalWalletBinding binding_toolbarDigitalWallet = ToolbarDigitalWalletBinding.bind(toolbarDigitalWallet);

            // Checked last. If only txtTitle is missing, the recycler and toolbar binding are
            // already built but discarded, and the error names txtTitle.
            id = R.id.txtTitle;
            AppCompatTextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            // Argument order must match the constructor's. Casting a root that is not a
            // FrameLayout throws ClassCastException.
            return new ActivityDigitalWalletBinding((FrameLayout) rootView, rcvWalletItems,
                    binding_toolbarDigitalWallet, txtTitle);
        }
        // id holds the last id tried, so the message names the first missing view in lookup order.
        // For example, if rcv_wallet_items is absent, neither toolbar_digital_wallet nor txtTitle
        // is checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
