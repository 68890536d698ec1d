/*
 * Binds layout_image_counter, a FrameLayout root holding a display picture, a presence image and a
 * counter text, to typed fields. inflate expands the layout and passes it to bind. bind finds the
 * three children by id, in that order, and builds the binding through the private constructor,
 * throwing on the first one it cannot find. The fields are final, so each binding stays fixed to
 * the tree it was bound to.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for an image counter.
 */
public final class LayoutImageCounterBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView imgDisplayPicture;

    @NonNull
    public final AppCompatImageView imgPresence;

    @NonNull
    public final AppCompatTextView txtCounter;

    private LayoutImageCounterBinding(@NonNull FrameLayout rootView,
                                      @NonNull AppCompatImageView imgDisplayPicture,
                                      @NonNull AppCompatImageView imgPresence, @NonNull AppCompatTextView txtCounter) {
        this.rootView = rootView;
        this.imgDisplayPicture = imgDisplayPicture;
        this.imgPresence = imgPresence;
        this.txtCounter = txtCounter;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImageCounterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImageCounterBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the addView below is the only place the root joins
        // the parent, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_image_counter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutImageCounterBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            // R.id.img_displayPicture is also looked up by ItemUserNewGroupBinding, but each
            // search is scoped to this rootView, so the shared id does not clash.
            id = R.id.img_displayPicture;
            AppCompatImageView imgDisplayPicture = rootView.findViewById(id);
            if (imgDisplayPicture == null) {
                break missingId;
            }

            id = R.id.img_presence;
            AppCompatImageView imgPresence = rootView.findViewById(id);
            if (imgPresence == null) {
                break missingId;
            }

            id = R.id.txt_counter;
            AppCompatTextView txtCounter = rootView.findViewById(id);
            if (txtCounter == null) {
                break missingId;
            }

            // The cast runs after all three lookups succeed and requires a FrameLayout root; any
            // other root class throws ClassCastException.
            return new LayoutImageCounterBinding((FrameLayout) rootView, imgDisplayPicture,
                    imgPresence, txtCounter);
        }
        // id holds the first failed lookup, for example img_presence if the picture was found but
        // the presence image was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
