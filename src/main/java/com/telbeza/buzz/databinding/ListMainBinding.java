/*
 * Binds list_main, a LinearLayout root holding four LinearLayout children for chats, contacts,
 * dictate and phone, to typed fields. inflate expands the layout and hands it to bind. bind finds
 * the four children by id and uses the root itself as lytListMain. If any child id is absent, bind
 * throws NullPointerException naming the first one missing.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * View Binding for a main list.
 */
public final class ListMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout lytChats;

    @NonNull
    public final LinearLayout lytContacts;

    @NonNull
    public final LinearLayout lytDictate;

    /**
     * The same object as rootView and getRoot(); it is obtained by casting the root, not by
     * searching for an id.
     */
    @NonNull
    public final LinearLayout lytListMain;

    @NonNull
    public final LinearLayout lytPhone;

    private ListMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytChats,
                            @NonNull LinearLayout lytContacts, @NonNull LinearLayout lytDictate,
                            @NonNull LinearLayout lytListMain, @NonNull LinearLayout lytPhone) {
        this.rootView = rootView;
        this.lytChats = lytChats;
        this.lytContacts = lytContacts;
        this.lytDictate = lytDictate;
        this.lytListMain = lytListMain;
        this.lytPhone = lytPhone;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListMainBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so attaching happens only through the addView below; a non-null
        // parent still sets the root's layout params.
        View root = inflater.inflate(R.layout.list_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListMainBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; a missing one breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.lyt_chats;
            LinearLayout lytChats = rootView.findViewById(id);
            if (lytChats == null) {
                break missingId;
            }

            id = R.id.lyt_contacts;
            LinearLayout lytContacts = rootView.findViewById(id);
            if (lytContacts == null) {
                break missingId;
            }

            id = R.id.lyt_dictate;
            LinearLayout lytDictate = rootView.findViewById(id);
            if (lytDictate == null) {
                break missingId;
            }

            // Reached only after lyt_chats, lyt_contacts and lyt_dictate were all found. A root
            // that is not a LinearLayout throws ClassCastException here, before lyt_phone is
            // checked.
            LinearLayout lytListMain = (LinearLayout) rootView;

            id = R.id.lyt_phone;
            LinearLayout lytPhone = rootView.findViewById(id);
            if (lytPhone == null) {
                break missingId;
            }

            return new ListMainBinding((LinearLayout) rootView, lytChats, lytContacts, lytDictate,
                    lytListMain, lytPhone);
        }
        // id holds the last id assigned before the break; for example, a missing lyt_phone yields
        // its full resource name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
