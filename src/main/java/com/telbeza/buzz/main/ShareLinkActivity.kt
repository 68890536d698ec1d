/*
 * Shows an identity card for either a user or a group, chosen by a boolean intent extra. The card
 * has a name, an ID, a profile picture and a blurred background, and it can be flipped to a plain
 * back side. For users it also shows a trust badge. Tapping the badge opens a dialog whose upgrade
 * button starts a chain: camera permission check, system video capture into a FileProvider Uri,
 * upload through an AwsSssHelper subclass with a progress dialog, and finally a profile update
 * through UsersViewModel with the returned video and thumbnail URLs. The companion start methods
 * build the intent whose extras initViews and setUIForUserOrGroup read.
 */
package com.telbeza.buzz.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.telbeza.buzz.App
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityShareLinkBinding
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User
import com.telbeza.buzz.users.UsersViewModel
import com.telbeza.buzz.utils.AwsSssHelper
import com.telbeza.buzz.utils.BlurUtils
import com.telbeza.buzz.utils.FileHelper
import com.telbeza.buzz.utils.ImageLoader
import com.telbeza.buzz.utils.MediaUploadDialog
import com.telbeza.buzz.utils.MenuTint
import com.telbeza.buzz.utils.PeopleManager
import com.telbeza.buzz.utils.PermissionHelper
import com.telbeza.buzz.utils.PermissionHelper.RESULT
import com.telbeza.buzz.utils.UiHelper

class ShareLinkActivity : BaseActivity() {

    /**
     * [mAwsSssHelper] is to help in communicating to AWS SSS [upload selfie video file and
     * get thumb-nail url].
     */
    lateinit var mAwsSssHelper: AwsSssHelper

    /**
     * [mPermissionHelper] is used for checking camera permission for selfie video capture
     */
    lateinit var mPermissionHelper: PermissionHelper

    /**
     * Created in bindViews and used only after a successful selfie upload, to write the new video
     * and thumbnail URLs to the profile.
     */
    lateinit var mUserViewModel: UsersViewModel

    /**
     * [mediaUploadDialog] shows the progress of the selfie video upload
     */
    lateinit var mediaUploadDialog: MediaUploadDialog

    /**
     * Inflated in onCreate before init runs, so every view access below depends on that order.
     */
    private lateinit var binding: ActivityShareLinkBinding

    /**
     * Assigned only when the entity is not a group; the badge, permission and upload paths that
     * read it are wired only in that branch.
     */
    private lateinit var user: User
    /**
     * Read from the intent in initViews. Labels, toolbar colour, menu tint and background choice
     * all depend on it, so it must be set before initToolbar and onCreateOptionsMenu run.
     */
    private var entityIsGroup = false
    private lateinit var group: Group

    /**
     * False means the front side is showing.
     */
    private var mIsCardBack: Boolean = false

    /**
     * Keeps the FileProvider Uri handed to the camera app, so the upload can fall back to it when
     * the result intent carries no data Uri.
     */
    private var mCapturedVideoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityShareLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
    }

    private fun init() {
        // initViews must run first because it sets entityIsGroup, which getColorForToolbar reads
        // in initToolbar.
        initViews()
        initToolbar()
        bindViews()
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.apply {
            imgRotateCard.setOnClickListener { switchCardSide() }
            // Copying the link only shows a coming-soon toast.
            tvCopyLink.setOnClickListener { toast(R.string.coming_soon) }
        }
    }

    /**
     * [switchCardSide] is used for turning entity card front to back and viceversa
     */
    private fun switchCardSide() {
        // Example: from the front (false), one tap sets true, shows the back layout, hides the
        // front and paints the background gray_900. A second tap returns to the front and reloads
        // the blurred image.
        mIsCardBack = !mIsCardBack
        binding.lytCardBack.visibility = if (mIsCardBack) View.VISIBLE else View.GONE
        binding.lytCardFront.visibility = if (mIsCardBack) View.GONE else View.VISIBLE
        loadBackgroundImage(mIsCardBack)
    }

    private fun initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(
            ContextCompat.getColor(this, R.color.white)
        )
        setUpToolbar(binding.toolbarBuzz.toolbar, getColorForToolbar())

        setToolbarTitle(getString(R.string.label_my_buzz_id), getColorForToolbar())
    }

    /**
     * Groups get yellow_500 and users get gray_dark; the toolbar, its title and the menu icon tint
     * all use this so they match.
     */
    private fun getColorForToolbar(): Int {
        return if (entityIsGroup)
            R.color.yellow_500
        else
            R.color.gray_dark
    }

    private fun bindViews() {
        // initialize ViewModel
        mUserViewModel = ViewModelProvider(this)[UsersViewModel::class.java]
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share, menu)

        // tint menu icons
        MenuTint.colorIcons(
            this,
            menu,
            ContextCompat.getColor(this, getColorForToolbar())
        )

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Event Triggered on selecting the menu in the Toolbar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_copy -> toast(R.string.coming_soon)
            R.id.action_share -> toast(R.string.coming_soon)
        }
        // Returns true for every item id, including ones not listed, so no item is passed on to
        // the superclass handler.
        return true
    }

    private fun initViews() {
        entityIsGroup = intent.getBooleanExtra("EXTRA_KEY_IS_GROUP", false)
        setUIForUserOrGroup()
    }

    private fun setUIForUserOrGroup() {
        if (entityIsGroup) {
            // for group
            binding.tvLabelName.text = resources.getString(R.string.group_name)
            binding.tvLabelID.text = resources.getString(R.string.group_id)

            // This cast needs a Group extra whenever the group flag is true; the companion start
            // overload for groups puts both.
            group = intent.getSerializableExtra("EXTRA_KEY_GROUP") as Group

            binding.tvName.text = group.groupName
            binding.tvId.text = group.groupId

            // set profile image
            val url = group.fullPicture
            ImageLoader.getInstance().loadImage(
                binding.imgProfile, url, R.drawable.img_group_people,
                ImageLoader.TRANSFORMATION_TYPE.ROUNDED_CORNER
            )
        } else {
            // for user
            binding.tvLabelName.text = resources.getString(R.string.name)
            binding.tvLabelID.text = resources.getString(R.string.user_id)

            user = intent.getSerializableExtra("EXTRA_KEY_USER") as User

            binding.tvName.text = user.fullName
            // The ID row shows the user's email.
            binding.tvId.text = user.email

            // set profile image
            val url = user.fullPicture
            ImageLoader.getInstance().loadImage(
                binding.imgProfile, url, R.drawable.img_holder_user,
                ImageLoader.TRANSFORMATION_TYPE.DIAMOND
            )
        }

        // The card starts on its front side, so the blurred front background is loaded here.
        loadBackgroundImage(false)

        setBadgeImage()
    }

    /**
     * [setBadgeImage] is used for
     * 1) setup visibility of image
     * 2) setting badge image resource (trust badge)
     * 3) setting click event on badge
     */
    private fun setBadgeImage() {
        // setup visibility of image
        if (entityIsGroup) {
            // for group
            binding.imgBadge.visibility = View.GONE
            binding.imgBadgeCircle.visibility = View.GONE
        } else {
            // for user
            binding.imgBadge.visibility = View.VISIBLE
            binding.imgBadgeCircle.visibility = View.VISIBLE

            // get trust badge level
            val credentialType = PeopleManager.getUserCredentialType(user)
            val tag = PeopleManager.getCredentialName(credentialType)
            // getIdentifier returns 0 when no drawable has the name PeopleManager returns. A
            // credential type of 0 leaves the badge with the image the layout gives it.
            val drawableID = resources.getIdentifier(tag, "drawable", packageName)
            if (credentialType != 0)
                binding.imgBadge.setImageResource(drawableID)

            // Both helpers are created only in the user branch, since only the user badge leads to
            // video capture and upload.
            initFileHelper()
            initPermissionHelper()

            binding.imgBadge.setOnClickListener {
                onBadgeClicked(credentialType, drawableID)
            }
        }
    }

    private fun onBadgeClicked(credentialType: Int, drawableID: Int) {
        val trustTitle = PeopleManager.getCredentialTitle(credentialType)
        val trustDescription = PeopleManager.getCredentialDescription(credentialType)
        val fullName = user.fullName
        val bodyMsg = resources.getString(
            R.string.msg_self_trust_verification,
            trustTitle, trustDescription, fullName
        )

        val positiveBtnTitle = resources.getString(R.string.upgrade)
        val positiveBtnListener = View.OnClickListener {
            // Request code 6 matches the case in the permissionsResult override in
            // initPermissionHelper, which routes it to handleCameraPicturesPermissionCallbacks.
            mPermissionHelper.checkCameraPermission(6)
        }

        val negativeBtnTitle = resources.getString(R.string.got_it)
        // No listener is given for the "got it" button.
        val negativeBtnListener = null

        val size = resources.getDimension(R.dimen.size_48).toInt()
        val dialog = UiHelper.showMessageDialog(
            this,
            drawableID, size, size,
            "TRUST VERIFICATION", bodyMsg,
            positiveBtnTitle, positiveBtnListener,
            negativeBtnTitle, negativeBtnListener
        )
        dialog.show()
    }


    /**
     * [initFileHelper] is setup for uploading the selfie video into AWS S3 bucket.
     */
    private fun initFileHelper() {
        // Each of the three callbacks uses mediaUploadDialog, which uploadSelfieVideoToS3 creates
        // before starting the upload.
        mAwsSssHelper = object : AwsSssHelper(this) {

            /**
             * Callback is received for self video upload
             */
            override fun uploadSelfieVideoSuccess(userId: String, videoUrl: String, thumbUrl: String) {
                mediaUploadDialog.dismiss()

                // UPDATE SELFIE VIDEO IN DB
                val hashMapUpdateUser = HashMap<String, Any>()
                // These keys name the profile fields sent through updateDataToDB to
                // UsersViewModel.updateProfile.
                hashMapUpdateUser["selfieVideo"] = videoUrl
                hashMapUpdateUser["selfieThumbnail"] = thumbUrl

                updateDataToDB(hashMapUpdateUser)
            }

            override fun uploadFailed(exception: Exception) {
                mediaUploadDialog.dismiss()

                // something went wrong while uploading selfie video
                toast(exception.message)
            }

            override fun uploadProgress(progressPercentage: Int) {
                // update on Media Upload Dialog
                mediaUploadDialog.onUploadProgress(null, progressPercentage)
            }
        }
    }

    /**
     * [updateDataToDB] is used for updating the user profile in the db
     *
     * @param hashMapUpdateUser HashMap of profile fields and their new values
     */
    private fun updateDataToDB(hashMapUpdateUser: HashMap<String, Any>) {
        // In this activity, only the upload success callback calls this.
        mUserViewModel.updateProfile(hashMapUpdateUser, null)
    }

    /**
     * Permission Helper init
     */
    private fun initPermissionHelper() {
        // init permission helper
        mPermissionHelper = object : PermissionHelper(this) {
            override fun permissionsResult(requestCode: Int, result: RESULT) {
                when (requestCode) {
                    6 ->
                        handleCameraPicturesPermissionCallbacks(requestCode, result)

                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the platform permission result to mPermissionHelper after the superclass has
        // seen it.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * [handleCameraPicturesPermissionCallbacks] is used to handle permission results for capturing
     * video using Camera Intent
     */
    private fun handleCameraPicturesPermissionCallbacks(
        requestCode: Int,
        result: RESULT?
    ) {
        // Capture starts when permission is granted, whether before or just now. ALREADY_DENIED
        // asks again with the same request code, and any other result, including null, does
        // nothing.
        when (result) {
            // already granted
            RESULT.ALREADY_GRANTED,
            // just granted
            RESULT.JUST_GRANTED -> captureVideo()

            // for already denied
            RESULT.ALREADY_DENIED -> mPermissionHelper.requestCameraPermission(requestCode)
            else -> {}
        }
    }

    /**
     * [captureVideo] launches the system video capture into a temporary file
     */
    private fun captureVideo() {
        val takeSelfie = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val temporaryVideoFile = FileHelper.getTemporaryVideoFile()
        // When no temporary file can be made, nothing is launched and no message is shown.
        if (temporaryVideoFile != null) {
            val capturedImgUri = FileProvider.getUriForFile(
                App.getInstance(),
                App.getInstance().getString(R.string.file_provider_authority),
                temporaryVideoFile
            )
            takeSelfie.putExtra(MediaStore.EXTRA_OUTPUT, capturedImgUri)
            // Stored before launching so uploadSelfieVideoToS3 can still find the output if the
            // camera returns no data Uri.
            mCapturedVideoUri = capturedImgUri

            startActivityForResult(takeSelfie, VIDEO_CAPTURE_REQUEST_CODE)
        }
    }

    /**
     * [onActivityResult] handles the result of the selfie video capture
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for other request codes are left to the superclass call above.
        if (requestCode == VIDEO_CAPTURE_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> uploadSelfieVideoToS3(data)
                Activity.RESULT_CANCELED -> toast(getString(R.string.msg_video_recording_cancelled))
                else -> toast(getString(R.string.msg_failed_to_record_video))
            }
        }
    }

    private fun uploadSelfieVideoToS3(data: Intent?) {
        // Without a returned Uri, the output Uri passed to the camera app is used.
        val uri = (data?.data ?: mCapturedVideoUri).toString()
        // SHOW PROGRESS DIALOG
        mediaUploadDialog = MediaUploadDialog(this)
        mediaUploadDialog.show()

        // Passes the user id, the video Uri as a string and the current time in milliseconds.
        mAwsSssHelper.uploadSelfieVideo(user.id, uri, System.currentTimeMillis())
    }

    private fun loadBackgroundImage(isBack: Boolean) {
        if (isBack) {
            // The back side uses a flat colour rather than a blurred image.
            binding.imgBackEntityCard.setImageResource(R.color.gray_900)
            return
        }

        val selectedBg = if (entityIsGroup)
            R.drawable.img_skyscape_galaxy_bg
        else
            R.drawable.img_skyscape_galaxy_alt_bg

        // If the drawable cannot be turned into a bitmap, the view keeps its previous image.
        val bitmap: Bitmap? = FileHelper.getBitmap(ContextCompat.getDrawable(this, selectedBg))
        bitmap?.let {
            val newImg = BlurUtils().blur(this, bitmap, 25f)
            binding.imgBackEntityCard.adjustViewBounds = true
            binding.imgBackEntityCard.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.imgBackEntityCard.setImageDrawable(BitmapDrawable(resources, newImg))
        }
    }

    companion object {
        const val VIDEO_CAPTURE_REQUEST_CODE = 101
        val TAG: String? = ShareLinkActivity::class.simpleName

        @JvmStatic
        fun start(context: Context, entityIsGroup: Boolean, group: Group) {
            val starter = Intent(context, ShareLinkActivity::class.java)
            starter.putExtra("EXTRA_KEY_IS_GROUP", entityIsGroup)
            starter.putExtra("EXTRA_KEY_GROUP", group)

            context.startActivity(starter)
        }

        @JvmStatic
        fun start(context: Context, entityIsGroup: Boolean, user: User) {
            val starter = Intent(context, ShareLinkActivity::class.java)
            starter.putExtra("EXTRA_KEY_IS_GROUP", entityIsGroup)
            starter.putExtra("EXTRA_KEY_USER", user)

            context.startActivity(starter)
        }
    }
}
