/*
 * Wraps the layout_empty layout, which exposes no child views, in a ViewBinding so it can be
 * inflated and reached through getRoot like the other bindings. bind only checks the root for null
 * and keeps it as a plain View, so any root class is accepted.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

import java.util.Objects;

/**
 * View Binding for an empty layout.
 */
public final class LayoutEmptyBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private LayoutEmptyBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The same inflate path as the other bindings: the root is inflated unattached, and
        // addView runs only when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEmptyBinding bind(@NonNull View rootView) {
        // With no required children, the only failure is a null root, which throws
        // NullPointerException with the message rootView.
        Objects.requireNonNull(rootView, "rootView");

        return new LayoutEmptyBinding(rootView);
    }
}
