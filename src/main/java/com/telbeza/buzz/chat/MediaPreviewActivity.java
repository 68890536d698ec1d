/*
 * Shows a preview of one picked media file, or a horizontal album of several, lets the user write
 * a caption, and returns the choice to the activity that launched it. The two start overloads put
 * either a single URI or a URI list in the intent. init picks the mode by checking for the list
 * extra, and sendMediaFilesBack reads the same mode flag to send back the matching extra. The
 * caption starts from the conversation's saved draft and can be replaced from a template dialog. A
 * collaboration switch, shown only when the signed-in profile allows it, sets a flag that is
 * returned with the result.
 */
package com.telbeza.buzz.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.databinding.ActivityMediaPreviewBinding;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.Objects;

public class MediaPreviewActivity extends BaseActivity {
    private static final String TAG = "MediaPreviewActivity";

    ActivityMediaPreviewBinding binding;
    /**
     * Only one of mMediaUri and mMediaUris is set, depending on mIsMultipleImages; the other stays
     * null.
     */
    private String mMediaUri;
    private ArrayList<String> mMediaUris;
    private String mConversationId;
    private boolean mIsMultipleImages;
    private User mSelf;
    /**
     * Read once in onCreate from the signed-in profile and false when there is no profile; only
     * album mode uses it, while single-file mode asks the profile for each extension.
     */
    private boolean isBuzzFlowCollaborateAllowed = false;
    /**
     * Stays false unless the user touches the switch, so the result carries false whenever the
     * switch is hidden.
     */
    private boolean mRequestCollaborate = false;

    /**
     * Single-file launch; the caller gets the result in onActivityResult with request code 1015
     * and the EXTRA_URI_MEDIA extra.
     */
    public static void start(Activity activity, String mediaUri, String conversationId) {
        Intent starter = new Intent(activity, MediaPreviewActivity.class);
        starter.putExtra("EXTRA_URI_MEDIA", mediaUri);
        starter.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId);
        activity.startActivityForResult(starter, 1015);
    }

    /**
     * Album launch; its own request code, 1180, lets the caller tell an album result from a
     * single-file one.
     */
    public static void start(Activity activity, ArrayList<String> mediaUris, String conversationId) {
        Intent starter = new Intent(activity, MediaPreviewActivity.class);
        starter.putStringArrayListExtra("EXTRA_URI_MEDIA_LIST", mediaUris);
        starter.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId);
        activity.startActivityForResult(starter, 1180);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMediaPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // mSelf has to be read before init, because init uses it to decide whether the
        // collaboration switch appears.
        mSelf = ProfileManager.getUser();
        isBuzzFlowCollaborateAllowed = mSelf != null && mSelf.isBuzzFlowCollaborateAllowed();
        init();
    }

    private void init() {
        setUpToolbar(binding.toolbarBuzz.toolbar, -1);

        Intent intent = getIntent();
        // The conversation id is read before setDraft, which looks up the draft by this id.
        mConversationId = intent.getStringExtra("EXTRA_KEY_CONVERSATION_ID");
        setDraft();

        binding.btnSendMediaMessage.setOnClickListener(view -> sendMediaFilesBack());
        // Picking a template overwrites the whole caption, including any draft text.
        binding.icMessageTemplate.setOnClickListener(view -> new TemplatesDialog(this, mConversationId, false) {
            @Override
            protected void onTextSelected(String text) {
                binding.edtMediaCaption.setText(text);
            }
        }.show());

        // The mode depends only on whether the list extra is present, so a list intent ignores any
        // EXTRA_URI_MEDIA it might also carry.
        if (intent.hasExtra("EXTRA_URI_MEDIA_LIST")) {
            mIsMultipleImages = true;
            mMediaUris = intent.getStringArrayListExtra("EXTRA_URI_MEDIA_LIST");
            binding.imgSelectedImage.setVisibility(View.GONE);
            binding.rcvAlbum.setVisibility(View.VISIBLE);

            ImageHorizontalAdapter imageHorizontalAdapter = new ImageHorizontalAdapter(this);
            binding.rcvAlbum.setAdapter(imageHorizontalAdapter);
            // The adapter is given the same list object that is later returned in the result.
            imageHorizontalAdapter.addAll(mMediaUris);
            if (isBuzzFlowCollaborateAllowed) {
                binding.lytBuzzFlowCollaboration.setVisibility(View.VISIBLE);
                binding.switchBuzzFlowCollaboration.setVisibility(View.VISIBLE);
                binding.switchBuzzFlowCollaboration.setOnCheckedChangeListener((compoundButton, b) -> {
                    // isPressed ignores changes not made by touch. The flag follows the user's
                    // latest choice on the switch.
                    if (compoundButton.isPressed()) {
                        mRequestCollaborate = b;
                    }
                });
            } else {
                binding.lytBuzzFlowCollaboration.setVisibility(View.GONE);
                binding.switchBuzzFlowCollaboration.setVisibility(View.GONE);
            }
        } else {
            mMediaUri = intent.getStringExtra("EXTRA_URI_MEDIA");
            LogHelper.error(TAG, ">>>>> init :: mMediaUrl : " + mMediaUri);

            // The extension drives both the collaboration check and the choice of preview below.
            String fileExtension = FileHelper.getExtension(this, Uri.parse(mMediaUri));
            LogHelper.error(TAG, ">>>>> init :: fileExtension : " + fileExtension);
            String mediaType = FileHelper.getMediaType(fileExtension);
            LogHelper.error(TAG, ">>>>> init :: mediaType : " + mediaType);
            // Unlike album mode, this check passes the extension, so the switch can appear for
            // some file types and not for others.
            if (mSelf != null && mSelf.isBuzzFlowCollaborateAllowed(fileExtension)) {
                binding.lytBuzzFlowCollaboration.setVisibility(View.VISIBLE);
                binding.switchBuzzFlowCollaboration.setVisibility(View.VISIBLE);
                // Same touch-only rule as the album switch above.
                binding.switchBuzzFlowCollaboration.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (compoundButton.isPressed()) {
                        mRequestCollaborate = b;
                    }
                });
            } else {
                binding.lytBuzzFlowCollaboration.setVisibility(View.GONE);
                binding.switchBuzzFlowCollaboration.setVisibility(View.GONE);
            }

            // Documents get a fixed icon and no play overlay; other files are matched by
            // extension, and the cases include the leading dot, e.g. ".mp3".
            if (StringHelper.equals(mediaType, "document")) {
                binding.imgSelectedImage.setImageResource(R.drawable.ic_document);
                binding.impPlayThumbnailPreview.setVisibility(View.GONE);
            } else {
                switch (fileExtension) {
                    // Audio files show a tinted mic icon in place of content, with no play
                    // overlay.
                    case ".wav":
                    case ".mp3":
                        binding.impPlayThumbnailPreview.setVisibility(View.GONE);
                        binding.imgSelectedImage.setImageResource(R.drawable.ic_mic);
                        binding.imgSelectedImage.setColorFilter(ContextCompat.getColor(this, R.color.blue_400), PorterDuff.Mode.SRC_IN);
                        break;
                    case ".m4a":
                        binding.imgSelectedImage.setImageResource(R.drawable.ic_mic);
                        binding.impPlayThumbnailPreview.setVisibility(View.GONE);
                        binding.imgSelectedImage.setColorFilter(ContextCompat.getColor(this, R.color.blue_400), PorterDuff.Mode.SRC_IN);
                        break;
                    // A thumbnail needs a real file path; if getPath returns null or throws, no
                    // thumbnail is made, but the play overlay is still shown.
                    case ".mp4":
                        try {
                            String filePath = FileHelper.getPath(this, Uri.parse(mMediaUri));
                            if (filePath != null) {
                                FileHelper.createThumbnailAsync(filePath, new BuzzCallback<Bitmap>() {
                                    @Override
                                    public void onSuccess(Bitmap result, String message) {
                                        // createThumbnailAsync reports back through a callback, so
                                        // the bitmap is set through runOnUiThread, which works
                                        // whether or not the callback runs on the main thread.
                                        runOnUiThread(() -> binding.imgSelectedImage.setImageBitmap(result));
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogHelper.error(TAG, "Video MP4 :: " + e.getMessage());
                        }
                        binding.impPlayThumbnailPreview.setVisibility(View.VISIBLE);
                        break;
                    // Any other extension is loaded from the URI as an image; an empty or null URI
                    // skips the load.
                    default:
                        if (!StringHelper.isEmptyOrNull(mMediaUri)) {
                            ImageLoader.getInstance().loadImage(binding.imgSelectedImage, mMediaUri, R.drawable.ic_document, ImageLoader.TRANSFORMATION_TYPE.NONE);
                        }
                }
            }
        }
    }

    private void setDraft() {
        // post queues the setText to run on the UI thread after the current work instead of during
        // init; the draft is fetched by the conversation id read in init.
        binding.edtMediaCaption.post(() -> binding.edtMediaCaption.setText(ChatRepository.getInstance().getDraft(mConversationId)));
    }

    private void sendMediaFilesBack() {
        Intent result = new Intent();
        // requireNonNull throws if the caption field has no Editable; an empty caption is sent as
        // an empty string.
        result.putExtra("EXTRA_KEY_MESSAGE", Objects.requireNonNull(binding.edtMediaCaption.getText()).toString());
        result.putExtra("EXTRA_URI_MEDIA_REQUEST_COLLABORATE", mRequestCollaborate);
        // Only the extra that matches the launch mode is added, mirroring what the start overloads
        // wrote.
        if (mIsMultipleImages) {
            result.putStringArrayListExtra("EXTRA_URI_MEDIA_LIST", mMediaUris);
        } else {
            result.putExtra("EXTRA_URI_MEDIA", mMediaUri);
        }
        // RESULT_OK is set before finish so the launcher receives it; leaving any other way gives
        // the default canceled result.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the close menu and tints its icons in the accent color.
        getMenuInflater().inflate(R.menu.close, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorAccent));
        return super.onCreateOptionsMenu(menu);
    }
}
