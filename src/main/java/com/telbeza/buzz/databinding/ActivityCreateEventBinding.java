/*
 * Wraps the create-event screen's layout so callers reach its views through typed fields instead
 * of repeated lookups. Both inflate overloads end in bind, and a caller holding an already
 * inflated root can call bind directly. bind looks up each required view by id in a fixed order
 * and stops at the first one absent. The private constructor runs only after every lookup
 * succeeds, so a returned object has a non-null reference in every field. Nothing is cached
 * between calls: each bind does fresh lookups against the root it is given.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Holds one final reference per view, set once in the constructor. If a view is later removed or
 * replaced in the hierarchy, this object still points at the old instance.
 */
public final class ActivityCreateEventBinding implements ViewBinding {
    /**
     * Reachable only through getRoot, which returns it already typed as LinearLayout, so callers
     * need no cast to use layout-specific methods.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnResetReminder;

    @NonNull
    public final AppCompatButton btnSubmit;

    @NonNull
    public final AppCompatEditText edtCaption;

    @NonNull
    public final AppCompatEditText edtNotes;

    @NonNull
    public final AppCompatImageView imgAddReminder;

    @NonNull
    public final AppCompatImageView imgClearEndDate;

    @NonNull
    public final AppCompatImageView imgClearStartDate;

    @NonNull
    public final AppCompatImageView imgClose;

    @NonNull
    public final AppCompatImageView imgResetRepeat;

    @NonNull
    public final AppCompatImageView imgSetOrEndRepeat;

    @NonNull
    public final LinearLayout lytRepeat;

    @NonNull
    public final AppCompatTextView txtEndDateTime;

    @NonNull
    public final AppCompatTextView txtReminders;

    @NonNull
    public final AppCompatTextView txtRemindersLabel;

    @NonNull
    public final AppCompatTextView txtRepeat;

    @NonNull
    public final AppCompatTextView txtSet;

    @NonNull
    public final AppCompatTextView txtSet15;

    @NonNull
    public final AppCompatTextView txtSet30;

    @NonNull
    public final AppCompatTextView txtSet45;

    @NonNull
    public final AppCompatTextView txtSet60;

    @NonNull
    public final AppCompatTextView txtStartDateTime;

    private ActivityCreateEventBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnResetReminder, @NonNull AppCompatButton btnSubmit,
            @NonNull AppCompatEditText edtCaption, @NonNull AppCompatEditText edtNotes,
            @NonNull AppCompatImageView imgAddReminder, @NonNull AppCompatImageView imgClearEndDate,
            @NonNull AppCompatImageView imgClearStartDate, @NonNull AppCompatImageView imgClose,
            @NonNull AppCompatImageView imgResetRepeat,
            @NonNull AppCompatImageView imgSetOrEndRepeat, @NonNull LinearLayout lytRepeat,
            @NonNull AppCompatTextView txtEndDateTime, @NonNull AppCompatTextView txtReminders,
            @NonNull AppCompatTextView txtRemindersLabel, @NonNull AppCompatTextView txtRepeat,
            @NonNull AppCompatTextView txtSet, @NonNull AppCompatTextView txtSet15,
            @NonNull AppCompatTextView txtSet30, @NonNull AppCompatTextView txtSet45,
            @NonNull AppCompatTextView txtSet60, @NonNull AppCompatTextView txtStartDateTime) {
        this.rootView = rootView;
        this.btnResetReminder = btnResetReminder;
        this.btnSubmit = btnSubmit;
        this.edtCaption = edtCaption;
        this.edtNotes = edtNotes;
        this.imgAddReminder = imgAddReminder;
        this.imgClearEndDate = imgClearEndDate;
        this.imgClearStartDate = imgClearStartDate;
        this.imgClose = imgClose;
        this.imgResetRepeat = imgResetRepeat;
        this.imgSetOrEndRepeat = imgSetOrEndRepeat;
        this.lytRepeat = lytRepeat;
        this.txtEndDateTime = txtEndDateTime;
        this.txtReminders = txtReminders;
        this.txtRemindersLabel = txtRemindersLabel;
        this.txtRepeat = txtRepeat;
        this.txtSet = txtSet;
        this.txtSet15 = txtSet15;
        this.txtSet30 = txtSet30;
        this.txtSet45 = txtSet45;
        this.txtSet60 = txtSet60;
        this.txtStartDateTime = txtStartDateTime;
    }

    /**
     * Returns the view bind received, cast once there; repeated calls return the same instance.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the inflater creates no LayoutParams from the root's layout_
     * attributes. The returned root is detached, and the caller must add it to a hierarchy or set
     * it as content.
     */
    @NonNull
    public static ActivityCreateEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. If attachToParent is true and parent
     * is null, parent.addView throws NullPointerException.
     */
    @NonNull
    public static ActivityCreateEventBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false makes the inflater build LayoutParams suited to
        // parent without attaching the view. Attaching separately below matters because an
        // attaching inflate returns the parent rather than the layout root, and bind needs the
        // layout root.
        View root = inflater.inflate(R.layout.activity_create_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a required view is missing the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    /**
     * Expects rootView to be a LinearLayout; any other type makes the final cast throw
     * ClassCastException, but only after all lookups have succeeded. findViewById also matches
     * rootView itself and searches every descendant, returning the first match it meets, so
     * duplicate ids resolve to that first view.
     */
    @NonNull
    public static ActivityCreateEventBinding bind(@NonNull View rootView) {
        // Each lookup sets id first so that a missing view can be reported by name.
        int id;
        // The labeled block works as a forward jump. A failed lookup breaks past the return to the
        // error path, with id still holding the id that failed, and the return inside the block is
        // the only way out on success.
        missingId: {
            id = R.id.btnResetReminder;
            AppCompatButton btnResetReminder = rootView.findViewById(id);
            // Lookups are checked in field order. If two views are missing, only the first one
            // reached is reported: for example, with btnResetReminder and edtNotes both absent,
            // the message names btnResetReminder.
            if (btnResetReminder == null) {
                break missingId;
            }

            id = R.id.btnSubmit;
            AppCompatButton btnSubmit = rootView.findViewById(id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.edtCaption;
            AppCompatEditText edtCaption = rootView.findViewById(id);
            if (edtCaption == null) {
                break missingId;
            }

            id = R.id.edtNotes;
            AppCompatEditText edtNotes = rootView.findViewById(id);
            if (edtNotes == null) {
                break missingId;
            }

            id = R.id.imgAddReminder;
            AppCompatImageView imgAddReminder = rootView.findViewById(id);
            if (imgAddReminder == null) {
                break missingId;
            }

            id = R.id.imgClearEndDate;
            AppCompatImageView imgClearEndDate = rootView.findViewById(id);
            if (imgClearEndDate == null) {
                break missingId;
            }

            id = R.id.imgClearStartDate;
            AppCompatImageView imgClearStartDate = rootView.findViewById(id);
            if (imgClearStartDate == null) {
                break missingId;
            }

            id = R.id.imgClose;
            AppCompatImageView imgClose = rootView.findViewById(id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.imgResetRepeat;
            AppCompatImageView imgResetRepeat = rootView.findViewById(id);
            if (imgResetRepeat == null) {
                break missingId;
            }

            id = R.id.imgSetOrEndRepeat;
            AppCompatImageView imgSetOrEndRepeat = rootView.findViewById(id);
            if (imgSetOrEndRepeat == null) {
                break missingId;
            }

            id = R.id.lytRepeat;
            LinearLayout lytRepeat = rootView.findViewById(id);
            if (lytRepeat == null) {
                break missingId;
            }

            id = R.id.txtEndDateTime;
            AppCompatTextView txtEndDateTime = rootView.findViewById(id);
            if (txtEndDateTime == null) {
                break missingId;
            }

            id = R.id.txtReminders;
            AppCompatTextView txtReminders = rootView.findViewById(id);
            if (txtReminders == null) {
                break missingId;
            }

            id = R.id.txtRemindersLabel;
            AppCompatTextView txtRemindersLabel = rootView.findViewById(id);
            if (txtRemindersLabel == null) {
                break missingId;
            }

            id = R.id.txtRepeat;
            AppCompatTextView txtRepeat = rootView.findViewById(id);
            if (txtRepeat == null) {
                break missingId;
            }

            id = R.id.txtSet;
            AppCompatTextView txtSet = rootView.findViewById(id);
            if (txtSet == null) {
                break missingId;
            }

            id = R.id.txtSet15;
            AppCompatTextView txtSet15 = rootView.findViewById(id);
            if (txtSet15 == null) {
                break missingId;
            }

            id = R.id.txtSet30;
            AppCompatTextView txtSet30 = rootView.findViewById(id);
            if (txtSet30 == null) {
                break missingId;
            }

            id = R.id.txtSet45;
            AppCompatTextView txtSet45 = rootView.findViewById(id);
            if (txtSet45 == null) {
                break missingId;
            }

            id = R.id.txtSet60;
            AppCompatTextView txtSet60 = rootView.findViewById(id);
            if (txtSet60 == null) {
                break missingId;
            }

            id = R.id.txtStartDateTime;
            AppCompatTextView txtStartDateTime = rootView.findViewById(id);
            if (txtStartDateTime == null) {
                break missingId;
            }

            // Reached only when all 21 lookups returned non-null. Arguments must follow the
            // constructor's parameter order, and many neighbours share a type, such as the text
            // views. A swapped pair would still compile but would put the wrong view in each
            // field.
            return new ActivityCreateEventBinding((LinearLayout) rootView, btnResetReminder,
                    btnSubmit, edtCaption, edtNotes, imgAddReminder, imgClearEndDate,
                    imgClearStartDate, imgClose, imgResetRepeat, imgSetOrEndRepeat, lytRepeat,
                    txtEndDateTime, txtReminders, txtRemindersLabel, txtRepeat, txtSet, txtSet15,
                    txtSet30, txtSet45, txtSet60, txtStartDateTime);
        }
        // getResourceName turns id into its fully qualified package:type/entry name. For example,
        // if txtSet30 alone is absent, every earlier lookup succeeds, id was last set to
        // R.id.txtSet30, and the message ends with the id/txtSet30 entry. If id has no resource
        // name, this call throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of bind and inflate never need a null
        // check. In exchange, every listed id must exist under the root.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
