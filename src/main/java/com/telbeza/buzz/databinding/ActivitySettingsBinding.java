/*
 * Builds a typed holder for the views of the activity_settings layout, either by inflating that
 * layout or by finding every required view in a tree that is already inflated. inflate creates the
 * view tree and hands it to bind. bind resolves each view by resource id in a fixed order and
 * passes them all to the private constructor, so each public field is assigned exactly once. If
 * any lookup fails, bind throws rather than returning a partly filled object. The toolbar is not
 * stored as a raw view; it is wrapped in its own ToolbarBuzzBinding.
 */
package com.telbeza.buzz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.telbeza.buzz.R;

/**
 * Instances come only from bind, because the constructor is private. The fields are references
 * into the view tree that was passed to bind, not copies of those views.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Holds the very object given to bind, cast to LinearLayout. It is kept private and exposed
     * only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView imgSettingsTools;

    @NonNull
    public final LinearLayout llBackSettings;

    @NonNull
    public final LinearLayout lytAdvanceSecurity;

    @NonNull
    public final LinearLayout lytClearCache;

    @NonNull
    public final LinearLayout lytDebuggingSupport;

    @NonNull
    public final LinearLayout lytDoNotMarkLocation;

    @NonNull
    public final LinearLayout lytHideTooltip;

    @NonNull
    public final LinearLayout lytLogoutAutomatically;

    @NonNull
    public final LinearLayout lytPreferredInterface;

    @NonNull
    public final LinearLayout lytRememberUserId;

    @NonNull
    public final LinearLayout lytShowStatusBar;

    @NonNull
    public final LinearLayout lytUseBiometric;

    /**
     * This is a different object from the root, since the root must be a LinearLayout and this is
     * a ScrollView. getRoot therefore never returns it.
     */
    @NonNull
    public final ScrollView svRoot;

    @NonNull
    public final SwitchCompat switchAdvanceSecurity;

    @NonNull
    public final SwitchCompat switchDoNotMarkLocation;

    @NonNull
    public final SwitchCompat switchHideTooltip;

    @NonNull
    public final SwitchCompat switchRememberUserId;

    @NonNull
    public final SwitchCompat switchShowStatusBar;

    @NonNull
    public final SwitchCompat switchUseBiometric;

    /**
     * Holds a binding built from the view with id toolbar_buzz, not that view itself. Callers
     * reach the toolbar's children through this nested object.
     */
    @NonNull
    public final ToolbarBuzzBinding toolbarBuzz;

    @NonNull
    public final AppCompatTextView txtDebuggingStatus;

    @NonNull
    public final AppCompatTextView txtDebuggingSupport;

    @NonNull
    public final AppCompatTextView txtLogoutTime;

    @NonNull
    public final AppCompatTextView txtPreferredInterface;

    private ActivitySettingsBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView imgSettingsTools, @NonNull LinearLayout llBackSettings,
            @NonNull LinearLayout lytAdvanceSecurity, @NonNull LinearLayout lytClearCache,
            @NonNull LinearLayout lytDebuggingSupport, @NonNull LinearLayout lytDoNotMarkLocation,
            @NonNull LinearLayout lytHideTooltip, @NonNull LinearLayout lytLogoutAutomatically,
            @NonNull LinearLayout lytPreferredInterface, @NonNull LinearLayout lytRememberUserId,
            @NonNull LinearLayout lytShowStatusBar, @NonNull LinearLayout lytUseBiometric,
            @NonNull ScrollView svRoot, @NonNull SwitchCompat switchAdvanceSecurity,
            @NonNull SwitchCompat switchDoNotMarkLocation, @NonNull SwitchCompat switchHideTooltip,
            @NonNull SwitchCompat switchRememberUserId, @NonNull SwitchCompat switchShowStatusBar,
            @NonNull SwitchCompat switchUseBiometric, @NonNull ToolbarBuzzBinding toolbarBuzz,
            @NonNull AppCompatTextView txtDebuggingStatus,
            @NonNull AppCompatTextView txtDebuggingSupport,
            @NonNull AppCompatTextView txtLogoutTime,
            @NonNull AppCompatTextView txtPreferredInterface) {
        this.rootView = rootView;
        this.imgSettingsTools = imgSettingsTools;
        this.llBackSettings = llBackSettings;
        this.lytAdvanceSecurity = lytAdvanceSecurity;
        this.lytClearCache = lytClearCache;
        this.lytDebuggingSupport = lytDebuggingSupport;
        this.lytDoNotMarkLocation = lytDoNotMarkLocation;
        this.lytHideTooltip = lytHideTooltip;
        this.lytLogoutAutomatically = lytLogoutAutomatically;
        this.lytPreferredInterface = lytPreferredInterface;
        this.lytRememberUserId = lytRememberUserId;
        this.lytShowStatusBar = lytShowStatusBar;
        this.lytUseBiometric = lytUseBiometric;
        this.svRoot = svRoot;
        this.switchAdvanceSecurity = switchAdvanceSecurity;
        this.switchDoNotMarkLocation = switchDoNotMarkLocation;
        this.switchHideTooltip = switchHideTooltip;
        this.switchRememberUserId = switchRememberUserId;
        this.switchShowStatusBar = switchShowStatusBar;
        this.switchUseBiometric = switchUseBiometric;
        this.toolbarBuzz = toolbarBuzz;
        this.txtDebuggingStatus = txtDebuggingStatus;
        this.txtDebuggingSupport = txtDebuggingSupport;
        this.txtLogoutTime = txtLogoutTime;
        this.txtPreferredInterface = txtPreferredInterface;
    }

    /**
     * Returns the same object that bind received, which satisfies ViewBinding. Callers can attach
     * or display the whole hierarchy through it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes get no container to apply to and
     * nothing is attached. The caller must place the returned root itself.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false as attachToRoot, so the parent here only supplies layout params.
        // With true, LayoutInflater would return the parent instead of the layout's own root, and
        // bind needs that root.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added. If a lookup fails, the exception is thrown with
        // the root already inside parent.
        return bind(root);
    }

    /**
     * Works on any tree that contains these ids, not only one produced by inflate. The ids are
     * checked in the order written, and the first absent one ends the search.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is not found.
        int id;
        missingId: {
            // For example, if img_settings_tools is found but ll_back_settings is not, the block
            // is left with id equal to R.id.ll_back_settings, and the exception names that
            // resource.
            id = R.id.img_settings_tools;
            AppCompatImageView imgSettingsTools = rootView.findViewById(id);
            if (imgSettingsTools == null) {
                break missingId;
            }

            id = R.id.ll_back_settings;
            LinearLayout llBackSettings = rootView.findViewById(id);
            if (llBackSettings == null) {
                break missingId;
            }

            id = R.id.lyt_advanceSecurity;
            LinearLayout lytAdvanceSecurity = rootView.findViewById(id);
            if (lytAdvanceSecurity == null) {
                break missingId;
            }

            id = R.id.lyt_clearCache;
            LinearLayout lytClearCache = rootView.findViewById(id);
            if (lytClearCache == null) {
                break missingId;
            }

            id = R.id.lyt_debuggingSupport;
            LinearLayout lytDebuggingSupport = rootView.findViewById(id);
            if (lytDebuggingSupport == null) {
                break missingId;
            }

            id = R.id.lyt_doNotMarkLocation;
            LinearLayout lytDoNotMarkLocation = rootView.findViewById(id);
            if (lytDoNotMarkLocation == null) {
                break missingId;
            }

            id = R.id.lyt_hide_tooltip;
            LinearLayout lytHideTooltip = rootView.findViewById(id);
            if (lytHideTooltip == null) {
                break missingId;
            }

            id = R.id.lyt_logoutAutomatically;
            LinearLayout lytLogoutAutomatically = rootView.findViewById(id);
            if (lytLogoutAutomatically == null) {
                break missingId;
            }

            id = R.id.lyt_preferredInterface;
            LinearLayout lytPreferredInterface = rootView.findViewById(id);
            if (lytPreferredInterface == null) {
                break missingId;
            }

            id = R.id.lyt_rememberUserId;
            LinearLayout lytRememberUserId = rootView.findViewById(id);
            if (lytRememberUserId == null) {
                break missingId;
            }

            id = R.id.lyt_show_status_bar;
            LinearLayout lytShowStatusBar = rootView.findViewById(id);
            if (lytShowStatusBar == null) {
                break missingId;
            }

            id = R.id.lyt_useBiometric;
            LinearLayout lytUseBiometric = rootView.findViewById(id);
            if (lytUseBiometric == null) {
                break missingId;
            }

            id = R.id.svRoot;
            ScrollView svRoot = rootView.findViewById(id);
            if (svRoot == null) {
                break missingId;
            }

            id = R.id.switch_advanceSecurity;
            SwitchCompat switchAdvanceSecurity = rootView.findViewById(id);
            if (switchAdvanceSecurity == null) {
                break missingId;
            }

            id = R.id.switch_doNotMarkLocation;
            SwitchCompat switchDoNotMarkLocation = rootView.findViewById(id);
            if (switchDoNotMarkLocation == null) {
                break missingId;
            }

            id = R.id.switch_hide_tooltip;
            SwitchCompat switchHideTooltip = rootView.findViewById(id);
            if (switchHideTooltip == null) {
                break missingId;
            }

            id = R.id.switch_rememberUserId;
            SwitchCompat switchRememberUserId = rootView.findViewById(id);
            if (switchRememberUserId == null) {
                break missingId;
            }

            id = R.id.switch_show_status_bar;
            SwitchCompat switchShowStatusBar = rootView.findViewById(id);
            if (switchShowStatusBar == null) {
                break missingId;
            }

            id = R.id.switch_useBiometric;
            SwitchCompat switchUseBiometric = rootView.findViewById(id);
            if (switchUseBiometric == null) {
                break missingId;
            }

            // Typed as a plain View because only its presence is checked here. It is handed to
            // ToolbarBuzzBinding.bind only after the null check passes.
            View toolbarBuzz;
            id = R.id.toolbar_buzz;
            toolbarBuzz = rootView.findViewById(id);
            if (toolbarBuzz == null) {
                break missingId;
            }
            // If this nested call throws, the exception propagates from here and the four
            // text-view lookups below never run.
            ToolbarBuzzBinding binding_toolbarBuzz = ToolbarBuzzBinding.bind(toolbarBuzz);

            id = R.id.txt_debugging_status;
            AppCompatTextView txtDebuggingStatus = rootView.findViewById(id);
            if (txtDebuggingStatus == null) {
                break missingId;
            }

            id = R.id.txt_debuggingSupport;
            AppCompatTextView txtDebuggingSupport = rootView.findViewById(id);
            if (txtDebuggingSupport == null) {
                break missingId;
            }

            id = R.id.txt_logoutTime;
            AppCompatTextView txtLogoutTime = rootView.findViewById(id);
            if (txtLogoutTime == null) {
                break missingId;
            }

            id = R.id.txt_preferredInterface;
            AppCompatTextView txtPreferredInterface = rootView.findViewById(id);
            if (txtPreferredInterface == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded. rootView itself is cast, so a root
            // of any other type than LinearLayout throws ClassCastException here.
            return new ActivitySettingsBinding((LinearLayout) rootView, imgSettingsTools,
                    llBackSettings, lytAdvanceSecurity, lytClearCache, lytDebuggingSupport,
                    lytDoNotMarkLocation, lytHideTooltip, lytLogoutAutomatically,
                    lytPreferredInterface, lytRememberUserId, lytShowStatusBar, lytUseBiometric,
                    svRoot, switchAdvanceSecurity, switchDoNotMarkLocation, switchHideTooltip,
                    switchRememberUserId, switchShowStatusBar, switchUseBiometric,
                    binding_toolbarBuzz, txtDebuggingStatus, txtDebuggingSupport, txtLogoutTime,
                    txtPreferredInterface);
        }
        // Turns the recorded id into its full resource name in package:type/entry form for the
        // message. A NullPointerException then reports the required view that is absent, since no
        // null is actually dereferenced.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
