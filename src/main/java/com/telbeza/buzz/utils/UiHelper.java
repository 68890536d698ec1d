/*
 * Static helpers for the UI layer: toasts, keyboard control, one shared progress dialog, several
 * builders for popup dialogs on a generic layout, intents that open files, links, mail and SMS,
 * validation of edit-field input, and deep-link checks. The progress dialog lives in one static
 * field. Both showProgress variants therefore call hideProgress before creating the next dialog,
 * and hideProgress clears the field. Most dialog overloads only turn resource ids into strings or
 * drawables and forward to a fuller overload, where -1 means "not set". Document, mail and invite
 * helpers build intents or hand data to repository, database and web-service singletons, and
 * report several failures through logs, boolean results or alert dialogs.
 */
package com.telbeza.buzz.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.RecentChatActivity;
import com.telbeza.buzz.chat.dictate.DictateItem;
import com.telbeza.buzz.data.BaseResponse;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.WebServiceManager;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.models.Branding;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.users.ViewUserProfileActivity;

import java.io.File;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;

/**
 * Contains static helper methods that help with repetitive tasks on the View/UI layer.
 * This includes code around popups and designing custom Views.
 */
public class UiHelper {

    private static final String TAG = "UiHelper";

    /**
     * The one progress dialog currently tracked. showProgress and showProgressWithMessage replace
     * it, and hideProgress dismisses it and sets it to null. Because the field is static, a dialog
     * shown from one call site can be dismissed from any other.
     */
    private static AlertDialog mProgressDialog;

    /**
     * Letters for the letter positions of invite codes: 25 upper-case letters with 'O' left out,
     * so buildInviteCode never emits that letter.
     */
    private static final char[] VALID_INVITE_LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    /**
     * Digits for the digit positions of invite codes: 1 to 9, with '0' left out.
     */
    private static final char[] VALID_INVITE_DIGITS = {
            '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };

    /**
     * Shared MimeTypeMap that launchDocument uses for extensions its fixed table does not list.
     */
    static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    /**
     * Shows a long toast on the application context, so no activity is needed. A null or empty
     * message shows nothing and returns null, so callers must null-check the result before
     * cancelling it.
     */
    public static Toast toast(final String message) {
        if (StringHelper.isEmptyOrNull(message)) {
            return null;
        }
        // The toast is shown here, so the returned instance is only useful for cancelling it
        // early.
        Toast toast = Toast.makeText(App.getInstance(), message, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    /**
     * Same as toast but uses the short duration. A null or empty message again yields null.
     */
    public static Toast toastWithShortTimeout(final String message) {
        if (StringHelper.isEmptyOrNull(message)) {
            return null;
        }
        Toast toast = Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Switches the field between masked and plain text. Changing the transformation method can
     * move the caret, so the selection is read first and restored afterwards. Passing true removes
     * the transformation and shows plain text; false installs a new PasswordTransformationMethod.
     */
    public static void switchPasswordVisibility(AppCompatEditText pwd, boolean shouldShow) {
        int start = pwd.getSelectionStart();
        int end = pwd.getSelectionEnd();
        pwd.setTransformationMethod(
                shouldShow ? null : new PasswordTransformationMethod());
        // Puts back the saved range so the caret stays where the user left it after the switch.
        pwd.setSelection(start, end);
    }

    /**
     * This method converts device specific dp units into equivalent pixels.
     *
     * @param dp - The dp value that needs to be converted.
     * @return The equivalent pixels based on the current device's screen display metrics.
     */
    public static float dpToPixels(float dp) {
        // Scales by densityDpi over the 160 dpi baseline. On a 480 dpi screen the factor is 3.0,
        // so 16 dp becomes 48 px. The float cast stops the division from truncating: 420 / 160 is
        // 2 in integer math but 2.625 here.
        float px = dp * (Resources.getSystem().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Inverse of dpToPixels, dividing by the same density factor. On a 480 dpi screen, 48 px gives
     * back 16 dp.
     */
    public static float pixelsToDp(float px) {
        float dp = px / (Resources.getSystem().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * This method shows our common progress bar. This bar displays a spinner, indicating that
     * a sync operation is in progress.
     *
     * @param activity   - The activity hosting the progress bar.
     * @param cancelable - If true, then the user can dismiss the dialog by pressing the Back
     *                   key or touching outside it's bounds. Otherwise the user can't cancel
     *                   the dialog.
     */
    public static void showProgress(Activity activity, boolean cancelable) {
        // The keyboard and any earlier progress dialog are cleared first, so mProgressDialog only
        // ever refers to the newest dialog. Without hideProgress the older dialog would stay on
        // screen with no reference left to dismiss it.
        dismissKeyboard(activity);
        hideProgress();
        // Showing a dialog on a finishing or destroyed activity can throw a window-token error. In
        // that case nothing is created, and mProgressDialog stays null after hideProgress.
        if (isActivityAlive(activity)) {
            mProgressDialog = new AlertDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setView(R.layout.progress) /* our common progress dialog layout */
                    .create();
            // Shown right away and kept in the static field, so only hideProgress or the user,
            // when cancelable, can remove it.
            mProgressDialog.show();
        }
    }

    /**
     * This method shows our common progress bar. This bar displays a spinner, indicating that
     * a sync operation is in progress, as well as a sync message next to the spinner.
     *
     * @param activity   - The activity hosting the progress bar.
     * @param resId      - The string resource ID for the desired sync message. For example, if
     *                   you want to display "Processing ..." next to the progress spinner, then
     *                   this param will be the String Resource for "Processing ..."
     * @param cancelable - If true, then the user can dismiss the dialog by pressing the Back
     *                   key or touching outside it's bounds. Otherwise the user can't cancel
     *                   the dialog.
     */
    public static void showProgressWithMessage(Activity activity, int resId, boolean cancelable) {
        // Same order as showProgress: keyboard and previous dialog first, so the shared field
        // holds only this dialog.
        dismissKeyboard(activity);
        hideProgress();
        if (isActivityAlive(activity)) {
            // Uses the progress_only layout plus the message resource instead of the plain
            // progress layout.
            mProgressDialog = new AlertDialog.Builder(activity)
                    .setCancelable(cancelable)
                    .setView(R.layout.progress_only)
                    .setMessage(resId)
                    .create();
            // Replaces the field's reference; hideProgress dismisses this dialog later.
            mProgressDialog.show();
        }
    }

    /**
     * This method is used to show a message popup to the user. Our App will display an "OK"
     * button on this popup, which the user can click on to dismiss the popup.
     *
     * @param activity - The activity hosting the popup.
     * @param message  - The message that we want to pop up.
     * @param listener - The method that will be called once the "OK" button is clicked on the
     *                 popup.
     */
    public static void displayMessage(Activity activity, String message,
            final DialogInterface.OnClickListener listener) {
        // Built and shown at once. The dialog is not returned, so callers cannot dismiss it from
        // code. With a null listener the OK button still closes it, because AlertDialog buttons
        // dismiss on click.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .create()
                .show();
    }

    /**
     * This method is used to display a confirmation message popup. This popup, in addition to
     * displaying a message, contains 2 buttons - a positive one and "Cancel".
     *
     * @param activity - The activity hosting the popup.
     * @param title    - The title to be shown on the popup.
     * @param message  - The message that we want to pop up.
     * @param okText   - The text on the positive button of our popup.
     * @param listener - The method that will be called once the positive button on the popup is
     *                 clicked. There is no listener method for the negative button - it will
     *                 simply dismiss the popup.
     */
    public static void displayConfirmation(Activity activity, String title, String message,
            String okText, final DialogInterface.OnClickListener listener) {
        // Cancel has no listener, so it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The title is set only when non-empty, so an empty or null title leaves the dialog
        // without a title.
        if (!StringHelper.isEmptyOrNull(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
    }

    public static AlertDialog showAlertDialog(Activity activity, String title, String okBtnTxt,
            String cancelBtnTxt, String description) {
        // Uses the app's phone icon and passes no listeners, so both buttons only dismiss. A null
        // cancel text hides the cancel button in the forwarded overload.
        return showMessageDialog(activity,
                ContextCompat.getDrawable(activity, R.drawable.ic_buzzphone), title, description,
                okBtnTxt, null, cancelBtnTxt, null);
    }

    public static AlertDialog showMessageDialog(Activity activity, int getDrawableResId,
            int title, int description, int okTxt, View.OnClickListener okClick, int cancelTxt,
            View.OnClickListener cancelClick) {
        // Turns every resource id into a drawable or string and forwards to the Drawable overload.
        // Each id must be valid, because getString is called on all of them.
        return showMessageDialog(activity, ContextCompat.getDrawable(activity, getDrawableResId),
                activity.getString(title), activity.getString(description),
                activity.getString(okTxt),
                okClick, activity.getString(cancelTxt), cancelClick);
    }

    public static AlertDialog showMessageDialog(Activity activity, int title, int description,
            int okTxt, View.OnClickListener okClick, int cancelTxt,
            View.OnClickListener cancelClick) {
        // Same as the previous overload but passes a null icon, so the icon view keeps whatever
        // the layout shows.
        return showMessageDialog(activity, null, activity.getString(title),
                activity.getString(description),
                activity.getString(okTxt),
                okClick, activity.getString(cancelTxt), cancelClick);
    }

    /**
     * This method will show a message dialog. Upto 2 buttons are available - positive (ok)
     * and negative (cancel). If no listeners are provided, the dialog is dismissed.
     * The dialog closes on its own on any button click.
     *
     * @param activity          - The owner window of this dialog.
     * @param icon              - The icon shown at the top of the dialog.
     * @param title             - The title of the dialog.
     * @param description       - This is the main message of the dialog.
     * @param positiveButtonTxt - This is what will be displayed on the positive button. Set it to
     *                          null to hide the button.
     * @param positiveListener  - This method, if provided, will get called when the positive button
     *                          is clicked.
     * @param negativeButtonTxt - This is what will be displayed on the negative button. Set it to
     *                          null to hide the button.
     * @param negativeListener  - This method, if provided, will get called when the negative button
     *                          is clicked.
     * @return The dialog which is already showing. Dismiss it at your own time.
     */
    public static AlertDialog showMessageDialog(final Activity activity, final Drawable icon,
            String title, String description, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final String negativeButtonTxt,
            final View.OnClickListener negativeListener) {
        // Dialog built from the Theme_AppCompat_Dialog style and the generic popup layout. Both
        // the builder and the calls below make it cancelable, so Back or a tap outside closes it.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(R.layout.dialog_popup_genric)
                .create();
        // Records the activity as the dialog's owner, so code holding the dialog can reach its
        // activity.
        dialog.setOwnerActivity(activity);
        /*In order to dismiss the dialog when click on outside */
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the view lookups, because an AlertDialog installs its content layout only
        // when first shown. Calling findViewById earlier would return null for every view here.
        dialog.show();
        AppCompatImageView mIvIcon = dialog.findViewById(R.id.img_icon);
        AppCompatTextView mTvTitle = dialog.findViewById(R.id.tv_dialog_title_text);
        AppCompatTextView mTvMessage = dialog.findViewById(R.id.tv_message_text);

        // Every view below is null-checked, so the method still runs if the layout lacks any of
        // these ids.
        AppCompatImageButton mImgClose = dialog.findViewById(R.id.img_close);
        final AppCompatButton okButton = dialog.findViewById(R.id.btn_ok);
        final AppCompatButton cancelButton = dialog.findViewById(R.id.btn_cancel);

        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }

        if (mIvIcon != null && icon != null) {
            mIvIcon.setImageDrawable(icon);
            // A non-null icon is forced to the size_48 dimension on both axes. Layout params
            // changed after show() take effect on the next layout pass.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.size_48);
            if (size != -1) {
                mIvIcon.getLayoutParams().width = size;
            }
            if (size != -1) {
                mIvIcon.getLayoutParams().height = size;
            }
        }

        if (mTvMessage != null) {
            mTvMessage.setText(description);
        }

        // The close button only dismisses and never calls either listener.
        if (mImgClose != null) {
            mImgClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
        }

        // A visible positive button runs the optional listener and then dismisses, so a listener
        // never has to close the dialog itself. A null text hides the button, and its click
        // handler then only dismisses.
        if (okButton != null) {
            if (positiveButtonTxt != null) {
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(positiveButtonTxt);
                // The listener runs before dismiss(), so it can still read views inside the
                // dialog.
                okButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                okButton.setVisibility(View.GONE);
                okButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        // Mirrors the positive button: a null text hides it, otherwise the optional listener runs
        // before dismissal.
        if (cancelButton != null) {
            if (negativeButtonTxt != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeButtonTxt);
                cancelButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        // Returned already showing; callers may keep it to dismiss it or ignore it.
        return dialog;
    }

    /**
     * Variant taking an icon resource id and an explicit icon size in pixels. A value of -1 for
     * either size keeps the layout's size on that axis. Unlike the Drawable overload, the close
     * button appears only when a negative text is given.
     */
    public static AlertDialog showMessageDialog(final Activity activity, final int icon,
            int iconWidth, int iconHeight, String title, String description,
            final String positiveButtonTxt, final View.OnClickListener positiveListener,
            final String negativeButtonTxt, final View.OnClickListener negativeListener) {

        // activity.getDrawable loads the icon directly, so the id must name an existing drawable.
        final Drawable iconDrawable = activity.getDrawable(icon);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(R.layout.dialog_popup_genric)
                .create();
        dialog.setOwnerActivity(activity);
        /*In order to dismiss the dialog when click on outside */
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        AppCompatImageView mIvIcon = dialog.findViewById(R.id.img_icon);
        AppCompatTextView mTvTitle = dialog.findViewById(R.id.tv_dialog_title_text);
        AppCompatTextView mTvMessage = dialog.findViewById(R.id.tv_message_text);

        AppCompatImageButton mImgClose = dialog.findViewById(R.id.img_close);
        final AppCompatButton okButton = dialog.findViewById(R.id.btn_ok);
        final AppCompatButton cancelButton = dialog.findViewById(R.id.btn_cancel);

        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }

        if (mIvIcon != null && iconDrawable != null) {
            mIvIcon.setImageDrawable(iconDrawable);
            // Example: iconWidth 120 with iconHeight -1 gives an icon 120 px wide at the layout's
            // height.
            if (iconWidth != -1) {
                mIvIcon.getLayoutParams().width = iconWidth;
            }
            if (iconHeight != -1) {
                mIvIcon.getLayoutParams().height = iconHeight;
            }
        }

        if (mTvMessage != null) {
            mTvMessage.setText(description);
        }

        // The close button starts hidden and is shown only for a non-empty negative text, so a
        // dialog with only a positive button has no close button.
        if (mImgClose != null) {
            mImgClose.setVisibility(View.GONE);
            if (!StringHelper.isEmptyOrNull(negativeButtonTxt)) {
                mImgClose.setVisibility(View.VISIBLE);
                mImgClose.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        // Button handling matches the Drawable overload: the listener runs first, then dismiss,
        // and a null text hides the button.
        if (okButton != null) {
            if (positiveButtonTxt != null) {
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(positiveButtonTxt);
                okButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                okButton.setVisibility(View.GONE);
                okButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        // Negative button wiring, same as the positive one.
        if (cancelButton != null) {
            if (negativeButtonTxt != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeButtonTxt);
                cancelButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        return dialog;
    }

    /**
     * Builds a dialog from the two-button title layout. Only an icon, one text and the two buttons
     * are set, and the icon keeps the layout's own size.
     */
    public static AlertDialog showTitleDialog(final Activity activity, int iconId,
            String description, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final String negativeButtonTxt,
            final View.OnClickListener negativeListener) {

        // The icon id must refer to an existing drawable; a null result just leaves the icon view
        // unchanged.
        final Drawable iconDrawable = activity.getDrawable(iconId);
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(R.layout.dialog_title_two_btn)
                .create();
        dialog.setOwnerActivity(activity);
        /*In order to dismiss the dialog when click on outside */
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Shown first so the lookups below can find the views of dialog_title_two_btn.
        dialog.show();
        AppCompatImageView mIvIcon = dialog.findViewById(R.id.img_icon);
        AppCompatTextView mTvTitle = dialog.findViewById(R.id.tv_dialog_title_text);

        AppCompatImageButton mImgClose = dialog.findViewById(R.id.img_close);
        final AppCompatButton okButton = dialog.findViewById(R.id.btn_ok);
        final AppCompatButton cancelButton = dialog.findViewById(R.id.btn_cancel);

        // The description is written into the title text view; no separate message view is used
        // here.
        if (mTvTitle != null) {
            mTvTitle.setText(description);
        }

        if (mIvIcon != null && iconDrawable != null) {
            mIvIcon.setImageDrawable(iconDrawable);
        }

        // The close button only dismisses, without calling any listener.
        if (mImgClose != null) {
            mImgClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
        }

        // Positive and negative buttons follow the same rules as showMessageDialog: the listener
        // runs before dismissal, and a null text hides the button.
        if (okButton != null) {
            if (positiveButtonTxt != null) {
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(positiveButtonTxt);
                okButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                okButton.setVisibility(View.GONE);
                okButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        if (cancelButton != null) {
            if (negativeButtonTxt != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeButtonTxt);
                cancelButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
        }

        return dialog;
    }

    /**
     * show message dialog and return message dialog.
     */
    public static AlertDialog showMessageDialog(Activity activity, int getDrawableResId,
            int iconWidth, int iconHeight, int iconTint, Spanned title, int titleTxtClr,
            Spanned description, int descTxtClr, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final String negativeButtonTxt,
            final View.OnClickListener negativeListener, boolean showClose) {
        // Defaults the text gravity to Gravity.CENTER and forwards.
        return showMessageDialog(activity, getDrawableResId, iconWidth, iconHeight, iconTint, title,
                titleTxtClr, description, descTxtClr, positiveButtonTxt, positiveListener,
                negativeButtonTxt, negativeListener, Gravity.CENTER, showClose);
    }

    /**
     * show message dialog and return message dialog.
     */
    public static AlertDialog showMessageDialog(Activity activity, int getDrawableResId,
            int iconWidth, int iconHeight, int iconTint, Spanned title, int titleTxtClr,
            Spanned description, int descTxtClr, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final String negativeButtonTxt,
            final View.OnClickListener negativeListener, int textGravity, boolean showClose) {
        // A drawable id of -1 means no icon; any other id is loaded through ContextCompat. Both
        // button colours are forwarded as -1, so the layout's tints stay.
        Drawable icon = getDrawableResId != -1 ? ContextCompat.getDrawable(activity,
                getDrawableResId) : null;
        return showMessageDialog(activity, icon, iconWidth, iconHeight, iconTint, title, titleTxtClr,
                description, descTxtClr, positiveButtonTxt, positiveListener, -1,
                negativeButtonTxt, negativeListener, -1, textGravity, showClose);
    }

    /**
     * show message dialog and return message dialog.
     */
    public static AlertDialog showMessageDialog(final Activity activity, final Drawable icon,
            int iconWidth, int iconHeight, int iconTint, Spanned title, int titleTxtClr,
            Spanned description, int descTxtClr, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final int positiveButtonColor,
            final String negativeButtonTxt, final View.OnClickListener negativeListener,
            final int negativeButtonColor, int textGravity, boolean showClose) {
        // Tint and colour arguments are colour resource ids, resolved with
        // getResources().getColor, and -1 skips the tint. setTint changes the drawable object that
        // was passed in, so the caller's instance stays tinted afterwards.
        if (icon != null && iconTint != -1)
            icon.setTint(activity.getResources().getColor(iconTint));
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(R.layout.dialog_popup_genric)
                .create();
        dialog.setOwnerActivity(activity);

        /*In order to dismiss the dialog when click on outside */
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the lookups so the generic layout's views exist.
        dialog.show();
        AppCompatImageView mIvIcon = dialog.findViewById(R.id.img_icon);
        AppCompatTextView mTvTitle = dialog.findViewById(R.id.tv_dialog_title_text);
        AppCompatTextView mTvMessage = dialog.findViewById(R.id.tv_message_text);

        AppCompatImageButton mImgClose = dialog.findViewById(R.id.img_close);
        final AppCompatButton okButton = dialog.findViewById(R.id.btn_ok);
        final AppCompatButton cancelButton = dialog.findViewById(R.id.btn_cancel);

        if (mTvTitle != null) {
            mTvTitle.setText(title);
            // A title colour of -1 falls back to gray_600 instead of keeping the layout's colour.
            if (titleTxtClr != -1) {
                mTvTitle.setTextColor(activity.getResources().getColor(titleTxtClr));
            } else {
                mTvTitle.setTextColor(activity.getResources().getColor(R.color.gray_600));
            }
        }

        // Icon sizes are in pixels, and -1 keeps the layout's size on that axis.
        if (mIvIcon != null && icon != null) {
            mIvIcon.setImageDrawable(icon);
            if (iconWidth != -1) {
                mIvIcon.getLayoutParams().width = iconWidth;
            }
            if (iconHeight != -1) {
                mIvIcon.getLayoutParams().height = iconHeight;
            }
        }

        // Gravity is applied to the message only, not the title. A description colour of -1 also
        // falls back to gray_600.
        if (mTvMessage != null) {
            mTvMessage.setGravity(textGravity);
            mTvMessage.setText(description);
            if (descTxtClr != -1) {
                mTvMessage.setTextColor(activity.getResources().getColor(descTxtClr));
            } else {
                mTvMessage.setTextColor(activity.getResources().getColor(R.color.gray_600));
            }
        }

        // showClose only ever makes the close button visible; when it is false, the layout's own
        // visibility stays. The dismiss listener is attached either way.
        if (mImgClose != null) {
            if (showClose) {
                mImgClose.setVisibility(View.VISIBLE);
            }
            mImgClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
        }

        if (okButton != null) {
            if (positiveButtonTxt != null) {
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(positiveButtonTxt);
                okButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                okButton.setVisibility(View.GONE);
                okButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
            // A colour id other than -1 replaces the button's background tint list, even when the
            // button is hidden; -1 keeps the layout's tint.
            if (positiveButtonColor != -1) {
                okButton.setBackgroundTintList(
                        ContextCompat.getColorStateList(activity, positiveButtonColor));
            }
        }

        if (cancelButton != null) {
            if (negativeButtonTxt != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeButtonTxt);
                cancelButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
            // Same tint rule for the negative button.
            if (negativeButtonColor != -1) {
                cancelButton.setBackgroundTintList(
                        ContextCompat.getColorStateList(activity, negativeButtonColor));
            }
        }
        return dialog;
    }

    /**
     * show popup with a clickable (link enabled) message and return the popup dialog.
     */
    public static AlertDialog showSkyscapeLightningPopup(Activity activity, int getDrawableResId,
            int iconWidth, int iconHeight, int iconTint, Spanned title, int titleTxtClr,
            SimpleSpanBuilder description, int descTxtClr, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final String negativeButtonTxt,
            final View.OnClickListener negativeListener, int textGravity, boolean showClose) {
        // Like the Spanned showMessageDialog path, but the message comes from a SimpleSpanBuilder
        // and is shown with clickable links. A drawable id of -1 yields no icon, and both button
        // colours are forwarded as -1.
        Drawable icon = getDrawableResId != -1 ? ContextCompat.getDrawable(activity,
                getDrawableResId) : null;
        return showSkyscapeLightningPopup(activity, icon, iconWidth, iconHeight, iconTint, title,
                titleTxtClr, description, descTxtClr, positiveButtonTxt, positiveListener, -1,
                negativeButtonTxt, negativeListener, -1, textGravity, showClose);
    }

    /**
     * show popup with a clickable (link enabled) message and return the popup dialog.
     * The icon bar is hidden when there is neither an icon nor a close button.
     */
    public static AlertDialog showSkyscapeLightningPopup(final Activity activity, final Drawable icon,
            int iconWidth, int iconHeight, int iconTint, Spanned title, int titleTxtClr,
            SimpleSpanBuilder description, int descTxtClr, final String positiveButtonTxt,
            final View.OnClickListener positiveListener, final int positiveButtonColor,
            final String negativeButtonTxt, final View.OnClickListener negativeListener,
            final int negativeButtonColor, int textGravity, boolean showClose) {
        // Same tinting rule as showMessageDialog. This variant also looks up the icon bar
        // container so it can collapse it.
        if (icon != null && iconTint != -1)
            icon.setTint(activity.getResources().getColor(iconTint));
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(R.layout.dialog_popup_genric)
                .create();
        dialog.setOwnerActivity(activity);

        /*In order to dismiss the dialog when click on outside */
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Container of the icon and close button, used in the collapse check below.
        RelativeLayout mIconBar = dialog.findViewById(R.id.iconBar);
        AppCompatImageView mIvIcon = dialog.findViewById(R.id.img_icon);
        AppCompatTextView mTvTitle = dialog.findViewById(R.id.tv_dialog_title_text);
        AppCompatTextView mTvMessage = dialog.findViewById(R.id.tv_message_text);

        AppCompatImageButton mImgClose = dialog.findViewById(R.id.img_close);
        final AppCompatButton okButton = dialog.findViewById(R.id.btn_ok);
        final AppCompatButton cancelButton = dialog.findViewById(R.id.btn_cancel);

        if (mTvTitle != null) {
            mTvTitle.setText(title);
            if (titleTxtClr != -1) {
                mTvTitle.setTextColor(activity.getResources().getColor(titleTxtClr));
            } else {
                mTvTitle.setTextColor(activity.getResources().getColor(R.color.gray_600));
            }
        }

        // With no icon, the icon view is hidden explicitly, which feeds the icon-bar check further
        // down.
        if (mIvIcon != null) {
            if (icon != null) {
                mIvIcon.setVisibility(View.VISIBLE);
                mIvIcon.setImageDrawable(icon);
                if (iconWidth != -1) {
                    mIvIcon.getLayoutParams().width = iconWidth;
                }
                if (iconHeight != -1) {
                    mIvIcon.getLayoutParams().height = iconHeight;
                }
            } else {
                mIvIcon.setVisibility(View.GONE);
            }
        }

        if (mTvMessage != null) {
            if (descTxtClr != -1) {
                mTvMessage.setTextColor(activity.getResources().getColor(descTxtClr));
            } else {
                mTvMessage.setTextColor(activity.getResources().getColor(R.color.gray_600));
            }
            // Links use colorAccent. The movement method is set after the text so clickable spans
            // in the built description react to taps; without it, links render but do nothing.
            mTvMessage.setLinkTextColor(activity.getResources().getColor(R.color.colorAccent));
            mTvMessage.setGravity(textGravity);
            mTvMessage.setText(description.build());
            mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Here showClose both shows and hides the close button, whereas showMessageDialog only
        // shows it.
        if (mImgClose != null) {
            mImgClose.setOnClickListener(v -> {
                dialog.dismiss();
            });
            if (showClose) {
                mImgClose.setVisibility(View.VISIBLE);
            } else {
                mImgClose.setVisibility(View.GONE);
            }
        }

        // The icon bar collapses only when both the icon and the close button are gone. If either
        // view is missing from the layout, the bar is forced visible. Example: no icon with
        // showClose false hides the bar; no icon with showClose true keeps it for the close
        // button.
        if (mIvIcon != null && mIvIcon.getVisibility() == View.GONE
                && mImgClose != null && mImgClose.getVisibility() == View.GONE) {
            if (mIconBar != null) {
                mIconBar.setVisibility(View.GONE);
            }
        } else if (mIconBar != null) {
            mIconBar.setVisibility(View.VISIBLE);
        }

        // Button text, listener and tint rules are the same as in showMessageDialog.
        if (okButton != null) {
            if (positiveButtonTxt != null) {
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(positiveButtonTxt);
                okButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                okButton.setVisibility(View.GONE);
                okButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
            if (positiveButtonColor != -1) {
                okButton.setBackgroundTintList(
                        ContextCompat.getColorStateList(activity, positiveButtonColor));
            }
        }

        if (cancelButton != null) {
            if (negativeButtonTxt != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeButtonTxt);
                cancelButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            } else {
                cancelButton.setVisibility(View.GONE);
                cancelButton.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }
            if (negativeButtonColor != -1) {
                cancelButton.setBackgroundTintList(
                        ContextCompat.getColorStateList(activity, negativeButtonColor));
            }
        }
        return dialog;
    }

    /**
     * Shows the user's channel intro in a popup with the user's profile picture as icon. If the
     * user has no channel intro but can be configured, the profile screen is opened instead.
     */
    public static void showInfoPopupWithProfilePicture(final BaseActivity activity,
            ImageLoader imageLoader, final User user) {
        // A null user only logs an error and returns, so no popup or profile screen opens.
        if (user == null) {
            LogHelper.error(TAG, "showInfoPopupWithProfilePicture :: ERROR :User is NULL!!!");
            return;
        }
        final Resources resources = activity.getResources();
        // Icon edge length in pixels from the size_72 dimension, used for both width and height.
        final int iconDimensions = resources.getDimensionPixelSize(R.dimen.size_72);
        // getFullName is upper-cased directly, so a non-null user must also have a non-null full
        // name.
        final String title = user.getFullName().toUpperCase();
        final String description = user.getChannelIntro();
        boolean canConfigure = user.canConfigure();
        final String gotIt = activity.getString(R.string.got_it).toUpperCase();
        // Only users that can be configured get a positive CONFIGURE button, which opens their
        // profile. For other users the positive text and handler are null, so that button is
        // hidden.
        final String configure = canConfigure ? "CONFIGURE".toUpperCase() : null;
        final View.OnClickListener configureBtnHandler = canConfigure
                ? (v -> ViewUserProfileActivity.start(activity, user)) : null;
        // The popup needs a channel intro. With one, the thumbnail loads asynchronously and the
        // dialog is shown from the callback. Without one, configurable users go straight to the
        // profile screen and other users see nothing.
        if (!StringHelper.isEmptyOrNull(description)) {
            imageLoader.getBitmap(user.getThumbnail(), new BuzzCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap, String message) {
                    LogHelper.error(TAG, "getBitmap() ::  " + bitmap.getByteCount());
                    // Wraps the loaded bitmap with the activity's resources and shows it as a
                    // 72-size icon, with a blue title, a gray message and blue-tinted buttons.
                    // "Got it" is the negative button with no listener, so it only dismisses. The
                    // message is centred and the close button is not forced visible.
                    BitmapDrawable icon = new BitmapDrawable(resources, bitmap);
                    if (!StringHelper.isEmptyOrNull(title)
                            && !StringHelper.isEmptyOrNull(description)) {
                        UiHelper.showMessageDialog(activity, icon, iconDimensions, iconDimensions,
                                -1, StringHelper.htmlText(title), R.color.blue_400,
                                StringHelper.htmlText(description), R.color.gray_600, configure,
                                configureBtnHandler, R.color.blue_400, gotIt, null,
                                R.color.blue_400, Gravity.CENTER, false).show();
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogHelper.error(TAG, "getBitmap() ::  " + message);
                    // If the thumbnail fails to load, the placeholder user image is used instead,
                    // so the popup still appears with the same texts and buttons.
                    Drawable icon = ContextCompat.getDrawable(activity, R.drawable.img_holder_user);
                    if (!StringHelper.isEmptyOrNull(title)
                            && !StringHelper.isEmptyOrNull(description)) {
                        UiHelper.showMessageDialog(activity, icon, iconDimensions, iconDimensions,
                                -1, StringHelper.htmlText(title), R.color.blue_400,
                                StringHelper.htmlText(description), R.color.gray_600, configure,
                                configureBtnHandler, R.color.blue_400, gotIt, null,
                                R.color.blue_400, Gravity.CENTER, false).show();
                    }
                }
            });
        } else if (canConfigure) {
            ViewUserProfileActivity.start(activity, user);
        }
    }

    /**
     * We need to provide the desired width in percent of current screen. For example, send in
     * 50 to return 50% width of the current screen.
     *
     * @param widthPercent - In %.
     * @return The width in pixels.
     */
    static int widthInPixels(int widthPercent) {
        // Values above 100, exactly 0 and -1 all become 100. Example: 50 on a display 1080 px wide
        // gives 540 px, and 150 gives the full 1080 px.
        if (widthPercent > 100 || widthPercent == 0 || widthPercent == -1) {
            widthPercent = 100; // 100% width.
        }
        // Dividing by 100.f keeps the percentage fractional; integer division would turn 50 / 100
        // into 0.
        int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * (widthPercent / 100.f));
        return width;
    }

    /**
     * This method is to help us create custom dialogs, to be used for our popups. The Resource ID
     * of the layout that is passed in will be used as the dialog.
     *
     * @param activity       - The activity in which our dialog will display.
     * @param customViewResId - The Resource ID of the layout that we want to use as a dialog.
     * @return - The custom dialog that can be show. The client code has the responsibility of
     * displaying it.
     */
    public static AlertDialog customDialog(Activity activity, int customViewResId) {
        // Only creates the dialog. The caller must show it before looking up views from the custom
        // layout.
        return new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(customViewResId)
                .create();
    }

    /**
     * True only for a non-null activity that is neither destroyed nor finishing. Used by the
     * progress methods before they build a dialog.
     */
    private static boolean isActivityAlive(Activity activity) {
        return (activity != null) && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * Public overload of the same check for AppCompatActivity callers.
     */
    public static boolean isActivityAlive(AppCompatActivity activity) {
        return (activity != null) && !activity.isDestroyed() && !activity.isFinishing();
    }

    public static void hideProgress() {
        // Dismisses only a dialog that is still showing. Any exception from dismiss is logged
        // rather than thrown.
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage());
            }
        }
        // The field is cleared in every case, so the next showProgress starts from a clean state.
        mProgressDialog = null;
    }

    public static void dismissKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is accepting text and some view has
        // focus, because the hide call needs that view's window token.
        if ((inputManager != null) && inputManager.isAcceptingText() && (activity.getCurrentFocus()
                != null)) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Uses the application's input method manager and the given view's window token, so no
     * activity reference is needed; the view must be non-null.
     */
    public static void dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) App.getInstance().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first so the forced toggle opens the keyboard for this view.
     */
    public static void openKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) App.getInstance().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }
    }


    /**
     * Returns a plain-text ACTION_SEND intent carrying the app's store link; the caller is
     * responsible for starting it.
     */
    public static Intent startSharingIntent() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String link = "https://play.google.com/store/apps/details?id=com.telbeza.buzz";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
        sharingIntent.setType("text/plain");
        return sharingIntent;
    }

    public static boolean startSMSSharingIntent(Context context, String numberTo,
            String message) {
        // The smsto: URI targets the given number. Html.fromHtml(...).toString() turns the HTML
        // message into plain text for the SMS body. Returns false and logs when no app handles the
        // intent.
        Uri smsUri = Uri.parse("smsto:" + numberTo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        intent.putExtra("sms_body", Html.fromHtml(message).toString());
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogHelper.error(TAG, e.getMessage(), e);
            return false;
        }
    }

    public static void launchAudio(final Activity context, final File newFile) {
        try {
            Uri uri = FileProvider.getUriForFile(App.getInstance(),
                    App.getInstance().getString(R.string.file_provider_authority), newFile);
            LogHelper.error(TAG, "uri>>>>>>" + uri);
            Intent answerIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 28) {
                answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            answerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            answerIntent.setDataAndType(uri, "audio/*");
            // Throws ActivityNotFoundException when no app accepts the intent, which leads to the
            // alert below.
            context.startActivity(answerIntent);
        } catch (ActivityNotFoundException e) {
            // The alert is posted to the UI thread, so this failure path also works when
            // launchAudio runs on a background thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiHelper.showAlertDialog(context, context.getString(R.string.alert_info),
                            context.getString(R.string.ok), null,
                            context.getString(R.string.no_app_found_to_handle_the_file));
                }
            });
            LogHelper.error(TAG, e.getMessage());
        }
    }

    public static void launchVideo(final Activity context, final File newFile) {
        try {
            Uri uri = FileProvider.getUriForFile(App.getInstance(),
                    App.getInstance().getString(R.string.file_provider_authority), newFile);
            LogHelper.error(TAG, "uri>>>>>>" + uri);
            Intent answerIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 28) {
                answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            answerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            answerIntent.setDataAndType(uri, "video/*");
            context.startActivity(answerIntent);
        } catch (ActivityNotFoundException e) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiHelper.showAlertDialog(context, context.getString(R.string.alert_info),
                            context.getString(R.string.ok), null,
                            context.getString(R.string.no_app_found_to_handle_the_file));
                }
            });
            LogHelper.error(TAG, e.getMessage());
        }
    }

    /**
     * Stores a one-time record for opening a message document in a web editor. A missing user or
     * conversation is filled from ProfileManager or ChatRepository. It returns false with a logged
     * error when the message id, user, conversation, stored password, opponent id (one-to-one
     * chats only) or private key is unavailable. True only means the database write was started;
     * the web view opens later from the write's completion callback.
     */
    public static boolean openDocForEdit(BaseActivity activity, User curUser, String messageId,
            String opponentId, String conversationId, Conversation conversation) {

        // The message id is checked first because the record is useless without it.
        if (StringHelper.isEmptyOrNull(messageId)) {
            LogHelper.error(TAG, "Message Id is not available",
                    new IllegalArgumentException("Message Id is not available"));
            return false;
        }

        if (curUser == null) {
            curUser = ProfileManager.getUser();
            if (curUser == null) {
                LogHelper.error(TAG, "Current User is not available",
                        new IllegalArgumentException("Current User is not available"));
                return false;
            }
        }

        // A missing conversation object is looked up by conversationId; if neither is available,
        // the method stops.
        if (conversation == null) {
            conversation = ChatRepository.getInstance().getConversation(conversationId);
            if (conversation == null) {
                LogHelper.error(TAG, "Conversation is not available",
                        new IllegalArgumentException("Conversation is not available"));
                return false;
            }
        }

        User curPasswordUser = curUser;

        // The stored password is part of the record, so its absence stops the method before
        // anything is written.
        String password = ProfileManager.getPassword();
        if (StringHelper.isEmptyOrNull(password)) {
            LogHelper.error(TAG, "Password is not available",
                    new IllegalArgumentException("Password is not available"));
            return false;
        }

        String title = conversation.getDescription();

        boolean isGroup = conversation.getIsGroup();
        // For one-to-one chats without an opponent id, the id is derived from the conversation id
        // through ChatRepository. Group chats skip this and never get a referredBy entry.
        if (!isGroup && StringHelper.isEmptyOrNull(opponentId)) {

            if (!StringHelper.isEmptyOrNull(conversationId)) {
                opponentId = ChatRepository.extractOpponentId(conversationId);
            }

            if (StringHelper.isEmptyOrNull(opponentId)) {
                LogHelper.error(TAG, "Opponent Id is not available",
                        new IllegalArgumentException("Opponent Id is not available"));
                return false;
            }
        }

        String email = curPasswordUser.getEmail();
        String fireid = curPasswordUser.getUserFireId();

        // push() creates a new child with a generated unique key before anything is written. That
        // key names the record and is also the last path segment of the editor URL.
        DatabaseReference ref = FirebaseDatabaseHelper.getBuzzAuthDictionaryReference().push();
        String key = ref.getKey();

        // Record stored under the key. It holds the key, the password, email, conversation and
        // message ids, group flag, conversation title and a server-side timestamp placeholder that
        // the database resolves on write.
        HashMap<String, Object> buzzFlowInfo = new HashMap<>();
        buzzFlowInfo.put("key", key);
        buzzFlowInfo.put("os", 3);
        buzzFlowInfo.put("p", password);
        buzzFlowInfo.put("e", email);
        buzzFlowInfo.put("conversationId", conversationId);
        buzzFlowInfo.put("messageId", messageId);
        buzzFlowInfo.put("isGroup", isGroup);
        buzzFlowInfo.put("title", title);
        buzzFlowInfo.put("date", FirebaseDatabaseHelper.getServerTimeStamp());

        if (!isGroup) {
            buzzFlowInfo.put("referredBy", opponentId);
        }

        // The private key is checked after the map is built but before the write, so without it no
        // record is stored.
        final PrivateKey privateKey = ProfileManager.getPrivateKey(curUser);
        if (privateKey == null) {
            LogHelper.error(TAG, "PrivateKey for current user is not available",
                    new IllegalArgumentException("PrivateKey for current user is not available"));
            return false;
        }

        // Key fields are added only when both email and Firebase id are known. "ck" holds
        // exportPrivateKey(privateKey), and "f" is set to 2. "k" holds the two-argument export,
        // which gets email followed by Firebase id; "k" is left out when that export returns
        // empty.
        if (!StringHelper.isEmptyOrNull(email) && !StringHelper.isEmptyOrNull(fireid)) {
            String res = email + fireid;
            String pk = EncryptionHelper.exportPrivateKey(privateKey);
            buzzFlowInfo.put("f", 2);
            buzzFlowInfo.put("ck", pk);

            String k = EncryptionHelper.exportPrivateKey(privateKey, res);
            if (!StringHelper.isEmptyOrNull(k)) {
                buzzFlowInfo.put("k", k);
            }
        }

        // Builds the editor URL from a base address, "opendoc/" and the pushed key.
        final String buzzServerUrl = String.format("%1sopendoc/%2s", "https://app-server.example/",
                key);
        // Only the key names are logged, never the values.
        LogHelper.error(TAG, "openDocForEdit : buzzFlowInfo keys : " + buzzFlowInfo.keySet());
        final BaseActivity activityFinal = activity;
        // The write is asynchronous. On success the web view is started on the UI thread, because
        // the completion callback is not assumed to run there. On error only a log line is
        // written, after the caller has already received true.
        ref.setValue(buzzFlowInfo, (error, dbReference) -> {
            if (error == null && activityFinal != null) {
                activityFinal.runOnUiThread(() -> {
                    LogHelper.error(TAG, "openDocForEdit : buzzServerUrl : " + buzzServerUrl);
                    WebViewActivity.startWebViewActivity(activityFinal, buzzServerUrl);
                });
            } else {
                if (error != null) {
                    LogHelper.error(TAG, "ERROR : openDocForEdit : " + error.getMessage());
                }
            }
        });
        return true;
    }


    public static void launchDocument(final Activity context, final String extension,
            final File newFile) {
        Intent answerIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 28) {
            answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        answerIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // getUriForFile throws if the file lies outside the paths configured for this authority.
        // That happens before the try block, so such an exception reaches the caller.
        Uri docUri = FileProvider.getUriForFile(App.getInstance(),
                App.getInstance().getString(R.string.file_provider_authority), newFile);
        LogHelper.error(TAG, "uri>>>>>>" + docUri);
        String mimeType = "";
        try {
            // The extension must be non-null and include the dot: "PDF" without a dot misses this
            // table and goes to the MimeTypeMap lookup.
            if (extension.equalsIgnoreCase(".doc")) {
                answerIntent.setDataAndType(docUri, "application/msword");
            } else if (extension.equalsIgnoreCase(".docx")) {
                answerIntent.setDataAndType(docUri,
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            } else if (extension.equalsIgnoreCase(".pdf")) {
                answerIntent.setDataAndType(docUri, "application/pdf");
            } else if (extension.equalsIgnoreCase(".ppt")) {
                answerIntent.setDataAndType(docUri, "application/vnd.ms-powerpoint");
            } else if (extension.equalsIgnoreCase(".pptx")) {
                answerIntent.setDataAndType(docUri,
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            } else if (extension.equalsIgnoreCase(".xls")) {
                answerIntent.setDataAndType(docUri, "application/vnd.ms-excel");
            } else if (extension.equalsIgnoreCase(".xlsx")) {
                answerIntent.setDataAndType(docUri,
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            } else if (extension.equalsIgnoreCase(".rtf")) {
                answerIntent.setDataAndType(docUri, "application/rtf");
            } else if (extension.equalsIgnoreCase(".txt")) {
                answerIntent.setDataAndType(docUri, "text/plain");
            } else if (extension.equalsIgnoreCase(".xml")) {
                answerIntent.setDataAndType(docUri, "text/xml");
            } else if (extension.equalsIgnoreCase(".json")) {
                answerIntent.setDataAndType(docUri, "text/json");
            } else if (extension.equalsIgnoreCase(".zip")) {
                answerIntent.setDataAndType(docUri, "application/zip");
            } else if (extension.equalsIgnoreCase(".key")) {
                answerIntent.setDataAndType(docUri, "application/x-iwork-keynote-sffkey");
            } else if (extension.equalsIgnoreCase(".pages")) {
                answerIntent.setDataAndType(docUri, "application/x-iwork-pages-sffpages");
            } else if (extension.equalsIgnoreCase(".numbers")) {
                answerIntent.setDataAndType(docUri, "application/x-iwork-numbers-sffnumbers");
            } else {
                // Fallback lookup with a leading dot removed, so ".mp3" is queried as "mp3". An
                // unknown extension makes getMimeTypeFromExtension return null, and the intent
                // then carries the URI with a null type.
                mimeType = mimeTypeMap.getMimeTypeFromExtension(
                        extension.startsWith(".") ? extension.substring(1) : extension);
                LogHelper.error(TAG, "extension >>>>>> :" + extension);
                LogHelper.error(TAG, "mimeType >>>>>> :" + mimeType);
                answerIntent.setDataAndType(docUri, mimeType);
            }
            // If no activity matches the chosen type, the catch block below retries with a
            // wildcard type.
            context.startActivity(answerIntent);
        } catch (ActivityNotFoundException e) {
            LogHelper.error(TAG, e.getMessage());
            try {
                // The wildcard type lets any viewer that accepts generic content take the file
                // before the user sees an error.
                answerIntent.setDataAndType(docUri, "*/*");
                context.startActivity(answerIntent);
            } catch (ActivityNotFoundException exception) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiHelper.showAlertDialog(context, context.getString(R.string.alert_info),
                                context.getString(R.string.ok), null,
                                context.getString(R.string.no_app_found_to_handle_the_file));
                    }
                });
                LogHelper.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Delegates to the web service singleton; the result arrives through the callback.
     */
    public static void delayedConferenceAction(String sessionCode,
            BuzzCallback<BaseResponse> buzzCallback) {
        WebServiceManager.Companion.getINSTANCE().delayedConferenceAction(sessionCode, buzzCallback);
    }

    /**
     * Builds a six-character code in the pattern letter, letter, digit, letter, letter, digit,
     * such as "AB3CD7". With 25 letters and 9 digits there are 25^4 × 9^2 = 31,640,625 possible
     * codes. A new SecureRandom is created on each call.
     */
    public static String buildInviteCode() {
        int alphabetLength = VALID_INVITE_LETTERS.length;
        int numberLength = VALID_INVITE_DIGITS.length;
        SecureRandom rand = new SecureRandom();
        String s = "";
        s = s + VALID_INVITE_LETTERS[rand.nextInt(alphabetLength)];
        s = s + VALID_INVITE_LETTERS[rand.nextInt(alphabetLength)];
        s = s + VALID_INVITE_DIGITS[rand.nextInt(numberLength)];
        s = s + VALID_INVITE_LETTERS[rand.nextInt(alphabetLength)];
        s = s + VALID_INVITE_LETTERS[rand.nextInt(alphabetLength)];
        s = s + VALID_INVITE_DIGITS[rand.nextInt(numberLength)];
        return s;
    }

    /**
     * Template data for invite emails under the keys name, email, code, fromName and fromEmail.
     * These are added even when null.
     */
    public static HashMap<Object, Object> getDynamicData(String name,
            String email,
            String inviteCode,
            String fromName,
            String fromEmail,
            String startDate) {
        HashMap<Object, Object> dynamicData = new HashMap<>();
        dynamicData.put("name", name);
        dynamicData.put("email", email);
        dynamicData.put("code", inviteCode);
        dynamicData.put("fromName", fromName);
        dynamicData.put("fromEmail", fromEmail);
        // startDate is added only when non-empty, so templates must cope without that key.
        if (!StringHelper.isEmptyOrNull(startDate)) {
            dynamicData.put("startDate", startDate);
        }
        return dynamicData;
    }

    /**
     * Delegates to WebServiceManager; the outcome comes back through the callback.
     */
    public static void sendEmailWithTemplate(String toEmail,
            String toName,
            String template,
            HashMap<Object, Object> dynamicData,
            String inviteCode, BuzzCallback<BaseResponse> buzzCallback) {
        WebServiceManager.Companion.getINSTANCE()
                .sendEmailWithTemplate(toEmail, toName, template, dynamicData, inviteCode,
                        buzzCallback);
    }

    /**
     * Same delegation for SMS invites; phone number, name, message and invite code are passed
     * through unchanged.
     */
    public static void sendSMS(String phoneNumber,
            String name,
            String msg,
            String inviteCode, BuzzCallback<BaseResponse> buzzCallback) {
        WebServiceManager.Companion.getINSTANCE()
                .sendSMS(phoneNumber, name, msg, inviteCode, buzzCallback);
    }

    /**
     * The mailto: data limits the chooser to mail apps. The recipient goes in as a one-element
     * array, as EXTRA_EMAIL requires. Returns false and logs when no activity can handle the
     * chooser.
     */
    public static boolean prepareEmail(Context context, String emailTo, String emailSub,
            String emailBody) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSub);
        // The body is passed as a Spanned parsed from HTML rather than as a raw string, so mail
        // apps that keep spans can show formatting.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));
        emailIntent.setData(Uri.parse("mailto:"));
        Intent chooser = Intent.createChooser(emailIntent,
                context.getString(R.string.send_email_using));
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            LogHelper.error(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Fills an HTML support template through positional placeholders: %1$s the app version
     * constant, %2$s device name, %3$s OS and %4$s login.
     */
    public static String getSupportMailBody() {
        String deviceName = Helper.getDeviceName();
        String deviceOS = Helper.getDeviceOS();
        String loggedInUser = "N.A";
        // Login reads "N.A" unless the user is signed in and a stored user exists. Otherwise it
        // becomes "Full Name [email]".
        if (FirebaseAuthHelper.isLoggedIn()) {
            User user = ProfileManager.getUser();
            if (user != null) {
                loggedInUser = user.getFullName() + " [" + user.getEmail() + "]";
            }
        }

        String emailBody = "<!DOCTYPE html>\n"
                + "<html>\n"
                + "<body>\n"
                + "\n"
                + "<p>[Please insert your message here]</p>\n"
                + "<i>For support inquiries, please include the following information. These make it easier for us to help you. Thank You!</i>\n"
                + "<p>---------------------------------------------</p>\n"
                + "<b>Support Information</b>\n"
                + "<p>Buzz Version %1$s</p>\n"
                + "<p>%2$s</p>\n"
                + "<p>%3$s</p>\n"
                + "<p>Login: %4$s</p>\n"
                + "<p>---------------------------------------------</p>\n"
                + "</body>\n"
                + "</html>\n";
        return String.format(emailBody, "1.0.20210422.2", deviceName, deviceOS,
                loggedInUser);
    }

    public static void openWebUrl(Context context, String url) {
        // Only non-empty URLs that pass ValidationHelper.isValidWebUrl are opened. Any failure to
        // start the browser is logged, not thrown.
        if (!StringHelper.isEmptyOrNull(url) && ValidationHelper.isValidWebUrl(url)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            try {
                context.startActivity(browserIntent);
            } catch (Exception e) {
                LogHelper.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * From Android 8.0 (API 26), starting a service for foreground work goes through
     * startForegroundService. Older versions use startService.
     */
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The put and get helpers share the extra key "buzz_call_user_details"; renaming it on one
     * side breaks reading on the other. The intent names activityClass explicitly and carries the
     * given action.
     */
    public static Intent putBuzzCallUserParcelableAsIntent(Context context,
            Class<?> activityClass, String action, BuzzCallUser buzzCallUser) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("buzz_call_user_details", buzzCallUser);
        Intent intent = new Intent(context, activityClass);
        intent.setAction(action);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Reads the parcelable from the intent's extras. The intent is expected to carry an extras
     * bundle, and the result is null when no user was stored under the key.
     */
    public static BuzzCallUser getBuzzCallUserFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        BuzzCallUser buzzCallUser = bundle.getParcelable("buzz_call_user_details");
        if (buzzCallUser != null) {
            return buzzCallUser;
        } else {
            return null;
        }
    }

    /**
     * Bundle-only counterpart for callers that attach extras themselves, using the same key.
     */
    public static Bundle putBuzzCallUserParcelableAsBundle(BuzzCallUser buzzCallUser) {
        Bundle extras = new Bundle();
        extras.putParcelable("buzz_call_user_details", buzzCallUser);
        return extras;
    }

    /**
     * Reads the user back from a bundle built with putBuzzCallUserParcelableAsBundle; the bundle
     * must be non-null.
     */
    public static BuzzCallUser getBuzzCallUserFromBundle(Bundle bundle) {
        BuzzCallUser buzzCallUser = bundle.getParcelable("buzz_call_user_details");
        if (buzzCallUser != null) {
            return buzzCallUser;
        } else {
            return null;
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, typically a browser or PDF
     * viewer.
     */
    public static void openRemotePdf(Activity activity, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        activity.startActivity(browserIntent);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // "Support Message" is only the clip's label; the copied content is the given text.
        ClipData clip = ClipData.newPlainText("Support Message", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    public static void copyChatMsgToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(App.getInstance().getString(
                R.string.label_chat_message), text);
        // The confirmation toast appears only when the clipboard service was available and the
        // copy happened.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            toast(App.getInstance().getString(R.string.copied_to_clipboard));
        }
    }

    public static void startLocationSettingActivity(AppCompatActivity activity) {
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(gpsIntent);
    }

    /**
     * All six properties flip together: true turns off focus, clicks, long clicks, the cursor and
     * the enabled state; false turns them back on.
     */
    public static void setReadOnly(TextView editText, boolean value) {
        editText.setFocusable(!value);
        editText.setFocusableInTouchMode(!value);
        editText.setClickable(!value);
        editText.setLongClickable(!value);
        editText.setCursorVisible(!value);
        editText.setEnabled(!value);
    }

    public static boolean isBuzzAppLinkProtocolScheme(Uri uri) {
        /* for URI :
            <data android:scheme="@string/scheme_buzz"/>
        */
        if (uri == null) {
            return false;
        }

        // Only the scheme is compared with scheme_buzz, so any host passes this check. A null or
        // empty scheme returns false.
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!StringHelper.isEmptyOrNull(scheme)) {
            return (scheme.equals(App.getInstance().getString(R.string.scheme_buzz)));
        } else {
            return false;
        }
    }

    public static boolean isBuzzMeInLink(Uri uri) {
        /* for URI :
            <data android:scheme="@string/scheme_buzz"
            android:host="@string/host_buzzmein"/>
        */
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Both scheme and host must match the resources; a missing scheme or host returns false.
        if (!StringHelper.isEmptyOrNull(scheme) && !StringHelper.isEmptyOrNull(host)) {
            return (scheme.equals(App.getInstance().getString(R.string.scheme_buzz))
                    && host.equals(App.getInstance().getString(R.string.host_buzzmein)));
        } else {
            return false;
        }
    }

    public static boolean isOpenChatWithUser(Uri uri) {
        /* for URI :
            <data android:scheme="@string/scheme_buzz"
            android:host="@string/host_openchat"/>
        */
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Same check as isBuzzMeInLink, but the host must equal host_openchat.
        if (!StringHelper.isEmptyOrNull(scheme) && !StringHelper.isEmptyOrNull(host)) {
            return (scheme.equals(App.getInstance().getString(R.string.scheme_buzz))
                    && host.equals(App.getInstance().getString(R.string.host_openchat)));
        } else {
            return false;
        }
    }

    /**
     * Requires a logged-in profile; otherwise it returns without opening anything.
     */
    public static void openChatWithUser(Uri uri, AppCompatActivity activity) {
        if (!ProfileManager.isLoggedIn()) {
            return;
        }

        // the opponent id is the part of the uri after the last "="
        String opponentId = null;
        int pos = uri.toString().lastIndexOf("=");
        if (pos >= 0) {
            opponentId = uri.toString().substring(pos + 1);
        }

        if (!StringHelper.isEmptyOrNull(opponentId)) {
            RecentChatActivity.start(activity, opponentId);
        }
    }

    public static void customToast(String message, AppCompatActivity activity, View view,
            int duration) {
        // The toast content comes from the custom_toast layout, and its text view receives the
        // message.
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                activity.findViewById(R.id.custom_toast_container));

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);

        Rect rect = new Rect();
        // The toast is placed by the parent's visible rectangle in screen coordinates. If the
        // parent is not visible on screen, no toast is shown.
        if (((View) view.getParent()).getGlobalVisibleRect(rect)) {
            int heightHalf = view.getRootView().getBottom() / 2;
            // Offset from the screen centre to the parent's vertical centre. Example: a parent
            // from y 400 to 600 (centre 500) with a root bottom of 1920 (half 960) gives -460.
            // That moves the CENTER-gravity toast up onto the parent's centre line.
            int dropdownY = rect.top + ((rect.bottom - rect.top) / 2) - heightHalf;

            Toast toast = new Toast(App.getInstance());
            toast.setGravity(Gravity.CENTER, 0, dropdownY);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Variant that places the toast only by gravity, with no offsets.
     */
    public static void customToast(String message, AppCompatActivity activity, int gravity,
            int duration) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                activity.findViewById(R.id.custom_toast_container));

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(App.getInstance());
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Get trim text from dialog fields, Validates whether it's not empty.
     */
    public static String getTextAndValidate(AppCompatEditText editText, String errorMessage) {
        // Returns the trimmed text. It returns null when the field is null or its text is empty or
        // only whitespace; in the empty case it also sets the given error, or a default one, and
        // focuses the field.
        if (editText == null) {
            return null;
        }
        String text;
        try {
            // Text that is only spaces trims to "" and is then treated as empty.
            text = editText.getText() != null ? editText.getText().toString().trim() : null;
        } catch (NullPointerException exception) {
            LogHelper.error(TAG, exception.getMessage(), exception);
            return null;
        }
        if (StringHelper.isEmptyOrNull(text)) {
            if (StringHelper.isEmptyOrNull(errorMessage)) {
                editText.setError("Field cannot be empty.");
            } else {
                editText.setError(errorMessage);
            }
            editText.requestFocus();
        } else {
            return text;
        }
        return null;
    }

    /**
     * Get trim text from dialog fields, Validates whether it's not empty.
     */
    public static String getNameAndValidate(AppCompatEditText editText) {
        // Uses a fixed name-specific error message for the empty case.
        return getNameAndValidate(editText, "Name cannot be empty.");
    }

    /**
     * Get trim text from dialog fields, Validates whether it's not empty and a valid name.
     */
    public static String getNameAndValidate(AppCompatEditText editText, String errorMessage) {
        // Same as getTextAndValidate, but a non-empty value must also pass
        // StringHelper.isValidInviteName. A failing name gets an error listing the disallowed
        // characters and yields null.
        if (editText == null) {
            return null;
        }
        String text;
        try {
            text = editText.getText() != null ? editText.getText().toString().trim() : null;
        } catch (NullPointerException exception) {
            LogHelper.error(TAG, exception.getMessage(), exception);
            return null;
        }
        if (StringHelper.isEmptyOrNull(text)) {
            if (StringHelper.isEmptyOrNull(errorMessage)) {
                editText.setError("Field cannot be empty.");
            } else {
                editText.setError(errorMessage);
            }
            editText.requestFocus();
        } else {
            if (!StringHelper.isValidInviteName(text)) {
                editText.setError("The name entered contains one or more characters from this list - \n\"{}|\\^[]`;/?:@&=+$,\".\nPlease remove them and try again.\n");
                editText.requestFocus();
                return null;
            }
            return text;
        }
        return null;
    }

    /**
     * Validate Phone number/Email.
     */
    public static String getEmailOrPhoneAndValidate(Context context, AppCompatEditText emailInput) {
        // Accepts an email as typed, after trimming. Anything else must pass the phone-number
        // check. Empty or invalid input sets an error, focuses the field and returns null.
        if (emailInput == null) {
            return null;
        }
        String emailInputStr;
        try {
            emailInputStr = emailInput.getText() != null ? emailInput.getText().toString().trim() : null;
        } catch (NullPointerException exception) {
            LogHelper.error(TAG, exception.getMessage(), exception);
            return null;
        }
        if (StringHelper.isEmptyOrNull(emailInputStr)) {
            LogHelper.error(TAG, ">>>>>" + emailInputStr);
            emailInput.setError("Valid Email or Phone number is required.");
            emailInput.requestFocus();
            return null;
        }

        // For valid phone numbers, the result of NumberUtils.formatePhoneNumber replaces both the
        // return value and the field's text. The user therefore sees the normalised form.
        if (!StringHelper.isValidEmail(emailInputStr)) {
            boolean phoneNumberValid = NumberUtils.isPhoneNumberValid(context, emailInputStr);
            if (phoneNumberValid) {
                String phoneNumberE164Format = NumberUtils.formatePhoneNumber(context,
                        emailInputStr);
                emailInputStr = phoneNumberE164Format;
                emailInput.setText(emailInputStr);
            } else {
                emailInput.setError("Please enter valid Email or Phone number.");
                emailInput.requestFocus();
                return null;
            }
        }
        return emailInputStr;
    }

    /**
     * Shows the app info popup with the version string as subtitle. It is placed by gravity in the
     * window of pointTo and dismissed after 15 seconds if still showing.
     */
    public static void openBuzzInfoPopup(Context context, View pointTo, int gravity) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_buzz_info, null);
        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        AppCompatTextView txtSubTitle = popupView.findViewById(R.id.txtSubTitle);
        String version = String.format("%s%s", context.getResources().getString(R.string.version_initial), "1.0.20210422.2");
        txtSubTitle.setText(version);

        AppCompatImageView ivPointer = popupView.findViewById(R.id.iv_pointer);
        // The pointer arrow gets the same gravity as the popup placement. The cast requires the
        // arrow to sit inside a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ivPointer.getLayoutParams();
        param.gravity = gravity;
        ivPointer.setLayoutParams(param);

        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // this is to make outside clickable
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Outside-touchable together with a background drawable lets a tap outside dismiss the
        // popup; the background is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(pointTo, gravity, 0, 0);
        // Focus is turned off after showing, and update() applies that change to the window
        // already on screen.
        popupWindow.setFocusable(false);
        popupWindow.update();
        // dismiss the popup automatically after a while
        new Handler().postDelayed(() -> {
            // The isShowing check skips a popup the user already closed. new Handler() binds to
            // the calling thread's looper, so this method must run on a thread that has one,
            // normally the main thread.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }, 15000);
    }

    /**
     * Same popup as openBuzzInfoPopup, filled from a Branding: title, subtitle, blurb, and an
     * optional main icon loaded through ImageLoader with the cup placeholder. branding must be
     * non-null.
     */
    public static void openBrandInfoPopup(Context context, View pointTo, int gravity,
            Branding branding) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_buzz_info, null);
        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        AppCompatTextView txtTitle = popupView.findViewById(R.id.txtTitle);
        txtTitle.setText(branding.getTitle());

        AppCompatTextView txtSubTitle = popupView.findViewById(R.id.txtSubTitle);
        txtSubTitle.setText(branding.getSubtitle());

        if (branding.getMainIcon() != null) {
            AppCompatImageView imgMainIcon = popupView.findViewById(R.id.imgMainIcon);
            ImageLoader.getInstance().loadImage(imgMainIcon, branding.getMainIcon(),
                    R.drawable.img_buzz_cup_primary, ImageLoader.TRANSFORMATION_TYPE.NONE);
        }

        AppCompatTextView txtInfo = popupView.findViewById(R.id.txtInfo);
        txtInfo.setText(branding.getBlurb());

        AppCompatImageView ivPointer = popupView.findViewById(R.id.iv_pointer);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ivPointer.getLayoutParams();
        param.gravity = gravity;
        ivPointer.setLayoutParams(param);

        // The branding duration is in seconds, and 0 keeps the 15-second default. Example: 8 gives
        // 8000 ms.
        int durationMilliseconds = 15000;
        if (branding.getDuration() != 0) {
            durationMilliseconds = branding.getDuration() * 1000;
        }
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // this is to make outside clickable
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(pointTo, gravity, 0, 0);
        popupWindow.setFocusable(false);
        popupWindow.update();
        // dismiss the popup automatically after the branding duration
        new Handler().postDelayed(() -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }, durationMilliseconds);
    }

    /**
     * Requires login. Finds the stored dictation whose audio path equals the intent's attachment
     * extra and opens the chat with it; with no match nothing happens. Each stored item's audio
     * path must be non-null for the equals call.
     */
    public static void sendScheduledDictation(Intent intent, AppCompatActivity activity) {
        if (!ProfileManager.isLoggedIn()) {
            return;
        }

        String audioPath = intent.getStringExtra("EXTRA_KEY_ATTACHMENT_URI");
        DictateItem dictateItem = null;
        List<DictateItem> dictations = ProfileManager.getDictations();
        if (dictations != null) {
            for (DictateItem item : dictations) {
                if (item.getAudioPath().equals(audioPath)) {
                    dictateItem = item;
                    break;
                }
            }
        }

        if (dictateItem != null) {
            // The group flag defaults to false when the intent lacks it, and the opponent id comes
            // from the same intent.
            boolean isGroup = intent.getBooleanExtra("EXTRA_KEY_IS_GROUP", false);
            RecentChatActivity.start(activity,
                    intent.getStringExtra("EXTRA_KEY_OPPONENT_ID"), dictateItem, isGroup);
        }
    }

    /**
     * Forwards three intent extras to RecentChatActivity. Missing booleans default to false, and a
     * missing opponent id is passed on as null.
     */
    public static void openRecentChatScreen(Intent intent, AppCompatActivity activity) {
        boolean isFromPushNotification = intent.getBooleanExtra("EXTRA_KEY_IS_FROM_PUSH_NOTIFICATION", false);
        boolean isGroup = intent.getBooleanExtra("EXTRA_KEY_IS_GROUP", false);
        String opponentId = intent.getStringExtra("EXTRA_KEY_OPPONENT_ID");
        RecentChatActivity.start(activity, isFromPushNotification, isGroup, opponentId);
    }

    /**
     * API 23 added the single-argument setTextAppearance; older versions need the overload that
     * takes a context.
     */
    public static void setTextAppearance(TextView tv, int resId, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAppearance(resId);
        } else {
            tv.setTextAppearance(context, resId);
        }
    }
}
