/*
 * Binds the item_video_session layout to seven typed fields under a LinearLayout root: a counter
 * frame, a relative layout and five text views, one of them named imgIcon. inflate expands the
 * layout and passes it to bind. bind finds every child by id in a fixed order and constructs the
 * binding, or throws on the first id it cannot find. Nothing is cached between instances; each
 * call to bind searches the tree again.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for a video session.
 */
public final class ItemVideoSessionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flytImageCounter;

    /**
     * Typed as AppCompatTextView rather than an image view. If the view with this id is of another
     * class, the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatTextView imgIcon;

    @NonNull
    public final RelativeLayout rlytRoot;

    @NonNull
    public final AppCompatTextView txtCounter;

    @NonNull
    public final AppCompatTextView txtInviteCode;

    @NonNull
    public final AppCompatTextView txtSubTitle;

    @NonNull
    public final AppCompatTextView txtTitle;

    private ItemVideoSessionBinding(@NonNull LinearLayout rootView,
                                    @NonNull FrameLayout flytImageCounter, @NonNull AppCompatTextView imgIcon,
                                    @NonNull RelativeLayout rlytRoot, @NonNull AppCompatTextView txtCounter,
                                    @NonNull AppCompatTextView txtInviteCode, @NonNull AppCompatTextView txtSubTitle,
                                    @NonNull AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.flytImageCounter = flytImageCounter;
        this.imgIcon = imgIcon;
        this.rlytRoot = rlytRoot;
        this.txtCounter = txtCounter;
        this.txtInviteCode = txtInviteCode;
        this.txtSubTitle = txtSubTitle;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout params come only from the layout itself until
     * the caller adds it to a container.
     */
    @NonNull
    public static ItemVideoSessionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoSessionBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that attaching happens only through the addView below and never
        // twice; a non-null parent still shapes the root's layout params.
        View root = inflater.inflate(R.layout.item_video_session, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoSessionBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            // Each step assigns id before searching so that, after a break, id identifies exactly
            // the view that failed. All seven ids are required; none is treated as optional.
            id = R.id.flytImageCounter;
            FrameLayout flytImageCounter = rootView.findViewById(id);
            if (flytImageCounter == null) {
                break missingId;
            }

            id = R.id.imgIcon;
            AppCompatTextView imgIcon = rootView.findViewById(id);
            if (imgIcon == null) {
                break missingId;
            }

            id = R.id.rlytRoot;
            RelativeLayout rlytRoot = rootView.findViewById(id);
            if (rlytRoot == null) {
                break missingId;
            }

            id = R.id.txtCounter;
            AppCompatTextView txtCounter = rootView.findViewById(id);
            if (txtCounter == null) {
                break missingId;
            }

            id = R.id.txtInviteCode;
            AppCompatTextView txtInviteCode = rootView.findViewById(id);
            if (txtInviteCode == null) {
                break missingId;
            }

            id = R.id.txtSubTitle;
            AppCompatTextView txtSubTitle = rootView.findViewById(id);
            if (txtSubTitle == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            AppCompatTextView txtTitle = rootView.findViewById(id);
            if (txtTitle == null) {
                break missingId;
            }

            // The root is cast only after all seven children are found, so a missing child is
            // reported before a wrong root class would raise ClassCastException.
            return new ItemVideoSessionBinding((LinearLayout) rootView, flytImageCounter, imgIcon,
                    rlytRoot, txtCounter, txtInviteCode, txtSubTitle, txtTitle);
        }
        // Builds the message from the resource name of the failed id, for example the full name of
        // txtInviteCode if that lookup alone returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
