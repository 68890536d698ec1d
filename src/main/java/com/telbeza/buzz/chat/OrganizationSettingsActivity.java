/*
 * Shows one organization's name, picture, info text, members and linked groups, and offers edits
 * based on the current user's role in it. The Group passed in the intent only supplies the id:
 * init observes the repository's list of all organizations, picks the entry with that id, stores
 * it in mCurrentOrg and calls bindViews, which sets controls by role, loads images, resolves
 * member ids to users and fetches linked groups into a live list. Edits go back through
 * OrganizationRepository: picture through pick, square crop, upload and updateDB; info text from
 * onDestroy when typed; name through a dialog; roles and removal through the members adapter's
 * swipe actions. Permission and activity results are forwarded to the helpers created in init, so
 * init must run before any of those results arrive.
 */
package com.telbeza.buzz.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MediatorLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityOrganizationSettingsBinding;
import com.telbeza.buzz.main.LinkedGroupsAdapter;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.ViewUserProfileActivity;
import com.telbeza.buzz.utils.AwsSssHelper;
import com.telbeza.buzz.utils.BlurUtils;
import com.telbeza.buzz.utils.Constants;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.ImageLoader;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;
import com.squareup.picasso.Callback;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class OrganizationSettingsActivity extends BaseActivity {

    /**
     * Extra key for the Group opened by this screen; init reads it back with getSerializableExtra
     * and casts it to Group.
     */
    private static final String EXTRA_KEY_GROUP = "EXTRA_KEY_GROUP";
    private static final String TAG = "OrganizationSettingsActivity";
    /**
     * Inflated in onCreate before init runs; every view lookup in this class goes through it.
     */
    private ActivityOrganizationSettingsBinding binding;

    private OrganizationRepository mOrgRepo;
    private LinkedGroupsAdapter mLinkedGroupsAdapter;
    /**
     * Holds the sorted linked groups; the observer attached in bindViews feeds the adapter and
     * toggles the empty state, and its current value is handed to updateOrganizationName so a
     * rename can reach the linked groups.
     */
    private MediatorLiveData<ArrayList<Group>> mLinkedGroupsLiveData = new MediatorLiveData<>();
    /**
     * Linked groups keyed by group id, filled as fetchLinkedGroups responses arrive; keying by id
     * means a repeated response replaces an entry instead of duplicating it. Member removal and
     * deletion read it as the set of linked groups.
     */
    private HashMap<String, Group> mLinkedGroupsMap;
    /**
     * Id used to find this organization again each time the repository's organization list
     * changes.
     */
    private String mCurrentOrgId;
    private AwsSssHelper mAwsSssHelper;
    private PermissionHelper mPermissionHelper;
    private FileHelper mFileHelper;
    /**
     * First the cropped local image, then replaced by the uploaded full-picture URL. While
     * non-null, every successful updateDB copies it together with mNormalUri and mThumbUri into
     * mCurrentOrg.
     */
    private Uri mSelectedDisplayPicture = null;
    private String mNormalUri, mThumbUri;
    private Group mCurrentOrg;
    private ChatViewModel mChatViewModel;
    private ImageLoader mImageLoader;
    private GroupMembersAdapter mOrgMembersAdapter;
    /**
     * Set by the info text watcher when the user types; onDestroy saves the info only when this is
     * true.
     */
    private boolean isEdit;
    /**
     * Kept so the watcher is attached only once, because bindViews runs again on every change to
     * the organization list.
     */
    private TextWatcher mOrgInfoWatcher;

    /*
     * Method to start an activity
     * */
    public static void start(Context context, Group organization) {
        // The Group is stored as an extra, so init can later read it back with
        // getSerializableExtra.
        Intent intent = new Intent(context, OrganizationSettingsActivity.class);
        intent.putExtra(EXTRA_KEY_GROUP, organization);
        context.startActivity(intent);
    }

    /**
     * Looks the organization up by id first and opens the screen only when a non-null Group comes
     * back; a failed lookup is only logged, so the user sees nothing happen.
     */
    public static void start(Context context, String organizationId) {
        Intent intent = new Intent(context, OrganizationSettingsActivity.class);
        OrganizationRepository.getInstance().getOrganization(organizationId, new BuzzCallback<Group>() {

            @Override
            public void onSuccess(Group data, String message) {
                if (data != null) {
                    intent.putExtra(EXTRA_KEY_GROUP, data);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(String message) {
                LogHelper.error(TAG, message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The repository is fetched before any other setup because init uses it to observe the
        // organization list.
        mOrgRepo = OrganizationRepository.getInstance();
        super.onCreate(savedInstanceState);
        binding = ActivityOrganizationSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Any exception thrown while setting up is logged, shown as a general failure toast, and
        // closes the screen instead of crashing it.
        try {
            init();
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage());
            toast(R.string.general_failure);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.error(TAG, ">>>>>onDestroy>>>>" + isEdit);
        // Saves the info text on the way out, but only for a non-member role, a field that is
        // non-empty after trimming, and a field the user actually typed into.
        Constants.GROUP_ROLE role = ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId());
        if (role != Constants.GROUP_ROLE.MEMBER) {
            if (Objects.requireNonNull(binding.edtOrgInformation.getText()).toString().trim().length() > 0 && isEdit) {
                updateOrgInfo();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_group_settings, menu);
        // Inflates the settings menu and tints its icons black so they show on the white toolbar.
        MenuTint.colorIcons(this, menu,
                            ContextCompat.getColor(this, R.color.black_100)
        );
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help only shows a coming soon toast; every other item is left to the superclass.
        if (item.getItemId() == R.id.action_help) {
            toast(R.string.coming_soon);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper turns the raw result into a RESULT and calls permissionsResult, defined
        // in initPermissionHelper.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FileHelper uses this to run its pick and crop steps, which end in onPickImage and
        // onCropped in initFileHelper.
        mFileHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Helpers are created before anything can forward results to them, the linked group map exists
     * before bindViews can fill it, and both adapters exist before the organization observer can
     * call bindViews.
     */
    private void init() throws Exception {
        mImageLoader = ImageLoader.getInstance();
        /*
         * Init toolbar
         * */
        initToolbar();
        /*
         * Init helper classes
         * */
        initPermissionHelper();
        initFileHelper();
        mLinkedGroupsMap = new HashMap<>();

        /*
         * Hide all profile modification options
         * */
        binding.imgEditOrgImage.setVisibility(View.GONE);
        binding.layoutAddMember.lytRoot.setVisibility(View.GONE);
        binding.imgEditOrgName.setVisibility(View.GONE);
        binding.tvRoleLabel.setVisibility(View.GONE);
        /*
         * Init Linked Groups
         * */
        mLinkedGroupsAdapter = new LinkedGroupsAdapter(this) {
            @Override
            protected void onItemClick(int position, Group data) {
                GroupSettingsActivity.start(OrganizationSettingsActivity.this, data);
            }
        };
        binding.rcvLinkedGroups.setAdapter(mLinkedGroupsAdapter);
        mOrgMembersAdapter = new GroupMembersAdapter(this) {
            @Override
            protected void onItemClick(int position, User data) {
                // Tapping a member opens their profile, except on the current user's own row.
                if (data != null && !StringHelper.equals(data.getId(), getSelfUserId())) {
                    ViewUserProfileActivity.start(
                        OrganizationSettingsActivity.this,
                        data
                    );
                }
            }

            @Override
            protected void performSwipeAction(String action, User user) {
                // Action strings come from the members adapter's swipe menu. Make Admin asks
                // before transferring the admin role, Make Manager and User grant or revoke
                // manager rights at once, and Remove asks before removing; any other string is
                // ignored.
                switch (action) {

                    case "Make Admin":
                        transferOrgAdminPrivileges(user);
                        break;

                    case "Make Manager":
                        addOrRemoveManagerPrivileges(true, user);
                        break;

                    case "User":
                        addOrRemoveManagerPrivileges(false, user);
                        break;

                    case "Remove":
                        removeUserFromOrganization(user);
                        break;
                }
            }
        };

        binding.rcvOrgMembers.setAdapter(mOrgMembersAdapter);
        // Without a Group extra nothing is observed, and the screen stays with every edit control
        // hidden.
        if (getIntent().getSerializableExtra(EXTRA_KEY_GROUP) != null) {
            mCurrentOrg = (Group) getIntent().getSerializableExtra(EXTRA_KEY_GROUP);
            if (mCurrentOrg == null || StringHelper.isEmptyOrNull(mCurrentOrg.getGroupId())) {
                LogHelper.error(TAG, "init : ORGANIZATION IS NULL");
                finish();
            }
            mCurrentOrgId = mCurrentOrg.getGroupId();
            // On every emission the current organization is looked up by id and, when found,
            // replaces mCurrentOrg and the whole screen is bound again, so changes to name,
            // members or roles show up here.
            mOrgRepo.getAllOrganizationsLiveData().observe(this, orgList -> {

                LogHelper.error(
                    TAG,
                    "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX ORG SETTING DATA CHANGE START"
                );
                if (orgList == null) {
                    LogHelper.error(
                        TAG,
                        "init::observe: ALL LIST OF ORGANIZATIONS IS NULL"
                    );
                    return;
                }
                Group organization = null;
                // An index of -1 means the organization is not in the list; the observer then
                // returns and the screen keeps the data it last bound.
                final int index = ValidationHelper.indexOfArray(
                    mCurrentOrgId,
                    orgList
                );
                if (index != -1) {
                    organization = orgList.get(index);
                }
                if (organization == null) {
                    LogHelper.error(
                        TAG,
                        "init::observe: ORGANIZATION IS NULL"
                    );
                    return;
                }
                mCurrentOrg = organization;
                mCurrentOrgId = organization.getGroupId();
                bindViews();
                final String orgName = mCurrentOrg.getGroupName();
                LogHelper.error(TAG, "Organization Details :: " + organization);
                LogHelper.error(
                    TAG,
                    "initCircles::observe: orgName=" + orgName + " , orgId=" + mCurrentOrgId
                );
                LogHelper.error(
                    TAG,
                    "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX ORG SETTING DATA CHANGE END"
                );

            });
        }

        /*
         * Add members to the organization
         * */
        binding.layoutAddMember.lytRoot.setOnClickListener(view -> {
            // Each click handler checks the user's role again at click time, against the latest
            // mCurrentOrg, before it acts.
            if (ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId()) != Constants.GROUP_ROLE.MEMBER)
                UserCirclesActivity.start(
                    OrganizationSettingsActivity.this,
                    mCurrentOrg
                );
        });
        /*
         * Edit image button
         * */
        binding.imgEditOrgImage.setOnClickListener(view -> {
            // The permission outcome arrives later through permissionsResult and
            // handleDisplayPicturesPermissionCallbacks, which opens the image picker.
            if (ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId()) != Constants.GROUP_ROLE.MEMBER)
                mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_PICTURES);
        });
        /*
         * Edit organization name button
         * */
        binding.tvOrgName.setOnClickListener(view -> {
            // Tapping the name text opens the same rename dialog as the edit icon beside it.
            if (ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId()) != Constants.GROUP_ROLE.MEMBER)
                updateOrganizationNameDialog();
        });
        /*
         * Edit organization name button
         * */
        binding.imgEditOrgName.setOnClickListener(view -> {
            if (ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId()) != Constants.GROUP_ROLE.MEMBER)
                updateOrganizationNameDialog();
        });
        /*
         * Delete organization
         * */
        binding.btnDeleteOrg.setOnClickListener(view -> {
            // Only the admin can delete. With more than one member, for example 3, the user is
            // told to remove the others first; with a count of 1 or less, a confirmation dialog
            // leads to deleteOrganization.
            if (ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId()) == Constants.GROUP_ROLE.ADMIN) if (mCurrentOrg.getGroupMembersCount() > 1) {
                showRemoveAllUsersPopup();
            } else {
                confirmDeleteOrganizationPopup();
            }
        });
    }

    private void initToolbar() {
        // White toolbar with black icons and an uppercase title.
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setUpToolbar(
            binding.toolbarBuzz.toolbar,
            R.color.black_100
        );
        setToolbarTitle(
            getString(R.string.organization_details).toUpperCase(),
            R.color.black_100
        );
    }

    private void initPermissionHelper() {
        // Only REQUEST_DISPLAY_PICTURES is handled; results for any other request code are
        // ignored.
        mPermissionHelper = new PermissionHelper(this) {

            @Override
            protected void permissionsResult(final int requestCode, RESULT response) {
                /*
                 * based on request code handle callbacks
                 * */
                if (requestCode == PermissionHelper.REQUEST_DISPLAY_PICTURES) {
                    handleDisplayPicturesPermissionCallbacks(
                        requestCode,
                        response
                    );
                }
            }

        };
    }

    private void initFileHelper() {
        // Upload progress is ignored; a failure shows the exception message and hides the progress
        // indicator.
        mAwsSssHelper = new AwsSssHelper(this) {

            @Override
            protected void uploadProgress(int progress) {
            }

            @Override
            protected void uploadFailed(Exception exception) {
                OrganizationSettingsActivity.this.toast(exception.getMessage());
                OrganizationSettingsActivity.this.hideProgress();
            }

            @Override
            protected void uploadDisplayGroupPictureSuccess(
                String key, String fullPicture, String picture, String thumbnail) {
                // The uploaded full picture URL replaces the local cropped URI, so updateDB copies
                // the remote address into mCurrentOrg after the database write succeeds.
                mSelectedDisplayPicture = Uri.parse(fullPicture);
                mThumbUri = thumbnail;
                mNormalUri = picture;
                updateOrgPicture(
                    mSelectedDisplayPicture.toString(),
                    mNormalUri,
                    mThumbUri
                );
            }

        };
        // Picture chain: a picked image is cropped to a square, and the crop is uploaded for this
        // organization.
        mFileHelper = new FileHelper(this) {

            @Override
            protected void onPickImage(Uri imageUri) {
                cropImageToSquare(imageUri);
            }

            @Override
            protected void onCropped(Uri croppedImageUri) {
                mSelectedDisplayPicture = croppedImageUri;
                // Nothing is uploaded when the cropped URI has no file path.
                if (mSelectedDisplayPicture.getPath() != null) {
                    mAwsSssHelper.uploadGroupFullPicture(
                        mCurrentOrg.getGroupId(),
                        new File(mSelectedDisplayPicture.getPath()),
                        System.currentTimeMillis()
                    );
                }
            }

            @Override
            protected void onCancelled(String message) {
                OrganizationSettingsActivity.this.toast(message);
            }
        };
    }

    /**
     * Runs on every organization update; the info field is made read-only first, and only the
     * admin and manager branches below make it editable again.
     */
    private void bindViews() {
        binding.edtOrgInformation.setFocusable(false);
        // The null check means only one watcher is ever attached, even though bindViews runs many
        // times.
        if (mOrgInfoWatcher == null) binding.edtOrgInformation.addTextChangedListener(mOrgInfoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts a change as an edit only when the length changes by exactly one. Typing a
                // character gives before 0, count 1; deleting one gives before 1, count 0. Pasting
                // five characters gives 5, and replacing a character with another gives 0, so
                // neither sets isEdit.
                if (Math.abs(count - before) == 1) {
                    isEdit = true;
                    binding.tvOrgInformation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /*
         * For Admin : Provide edit access to organization name and organization's members
         * */
        if (ValidationHelper.WhoIam(mCurrentOrg, getSelfUser().getId()) == Constants.GROUP_ROLE.ADMIN) {
            binding.imgEditOrgImage.setVisibility(View.VISIBLE);
            binding.tvRoleLabel.setVisibility(View.VISIBLE);
            binding.tvRoleLabel.setText(R.string.admin);
            binding.imgEditOrgName.setVisibility(View.VISIBLE);
            binding.edtOrgInformation.setFocusable(true);
            binding.edtOrgInformation.setFocusableInTouchMode(true);
            binding.btnDeleteOrg.setVisibility(View.VISIBLE);
            binding.layoutAddMember.lytRoot.setVisibility(View.VISIBLE);
        }
        else if (ValidationHelper.WhoIam(
            mCurrentOrg,
            getSelfUser().getId()
        ) == Constants.GROUP_ROLE.MANAGER) {
            binding.imgEditOrgImage.setVisibility(View.VISIBLE);
            binding.tvRoleLabel.setVisibility(View.VISIBLE);
            binding.tvRoleLabel.setText(R.string.manager);
            binding.imgEditOrgName.setVisibility(View.VISIBLE);
            binding.edtOrgInformation.setFocusable(true);
            binding.edtOrgInformation.setFocusableInTouchMode(true);
            binding.btnDeleteOrg.setVisibility(View.GONE);
            binding.layoutAddMember.lytRoot.setVisibility(View.VISIBLE);
        }
        else {
            binding.imgEditOrgImage.setVisibility(View.GONE);
            binding.tvRoleLabel.setVisibility(View.GONE);
            binding.imgEditOrgName.setVisibility(View.GONE);
            binding.edtOrgInformation.setFocusable(false);
            binding.edtOrgInformation.setFocusableInTouchMode(false);
            binding.btnDeleteOrg.setVisibility(View.GONE);
            binding.layoutAddMember.lytRoot.setVisibility(View.GONE);
        }
        if (!StringHelper.isEmptyOrNull(mCurrentOrg.getInfo())) {
            // setText replaces the whole text, so the watcher can set isEdit: replacing "abc" with
            // "abcd" gives before 3, count 4, a difference of 1. Saving and restoring the flag
            // keeps this refresh from counting as a user edit.
            final boolean wasEdit = isEdit;
            binding.edtOrgInformation.setText(mCurrentOrg.getInfo());
            isEdit = wasEdit;
            binding.tvOrgInformation.setVisibility(View.VISIBLE);
        } else {
            // The info label is shown whether or not the organization has info.
            binding.tvOrgInformation.setVisibility(View.VISIBLE);
        }
        binding.tvOrgName.setText(mCurrentOrg.getGroupName());
        // Thumbnail in a hexagon frame, with a blank group placeholder while it loads or when it
        // is missing.
        mImageLoader.loadImage(
            binding.imgOrgImage,
            mCurrentOrg.getThumbnail(),
            R.drawable.ic_blank_group_yellow,
            ImageLoader.TRANSFORMATION_TYPE.HEXAGON
        );
        // The same thumbnail is loaded as the background; once it loads, its drawable is read as a
        // BitmapDrawable, blurred with radius 7.5 and center-cropped.
        mImageLoader.loadImage(
            binding.imgBkgOrg,
            mCurrentOrg.getThumbnail(),
            R.drawable.img_group_people,
            ImageLoader.TRANSFORMATION_TYPE.NONE,
            new Callback() {
                @Override
                public void onSuccess() {
                    if (binding.imgBkgOrg.getDrawable() != null) {
                        final Bitmap bkgBitmap = ((BitmapDrawable) binding.imgBkgOrg.getDrawable()).getBitmap();
                        final Bitmap blurredBitmap = new BlurUtils().blur(
                            OrganizationSettingsActivity.this,
                            bkgBitmap,
                            7.5f
                        );
                        binding.imgBkgOrg.setAdjustViewBounds(true);
                        binding.imgBkgOrg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        binding.imgBkgOrg.setImageBitmap(blurredBitmap);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            }
        );
        // Members are resolved again from their ids on every update, so role changes and removals
        // are reflected.
        bindMembers(mCurrentOrg.getGroupMembers());
        // Removing the earlier observer first keeps exactly one observer, even though bindViews
        // runs on every change.
        mLinkedGroupsLiveData.removeObservers(this);
        mLinkedGroupsLiveData.observe(this, list -> {
            mLinkedGroupsAdapter.setItems(list);
            // An empty or null list, including the null that fetchLinkedGroups posts first, shows
            // the no-linked-groups layout.
            if (list == null || list.isEmpty()) {
                binding.rcvLinkedGroups.setVisibility(View.GONE);
                binding.lytNoLinkedGroups.setVisibility(View.VISIBLE);
            } else {
                binding.rcvLinkedGroups.setVisibility(View.VISIBLE);
                binding.lytNoLinkedGroups.setVisibility(View.GONE);
            }
        });
        fetchLinkedGroups();
    }

    /**
     * Clears the old results, posts null so the empty state shows, then requests each linked group
     * id. Each success adds to the map and posts the whole map again sorted by name, so the list
     * grows as answers arrive; failed lookups are left out. An organization without linked groups
     * stops after clearing.
     */
    private void fetchLinkedGroups() {
        mLinkedGroupsAdapter.clear();
        mLinkedGroupsMap.clear();
        mLinkedGroupsLiveData.postValue(null);
        HashMap<String, String> linkedGroups = mCurrentOrg.getLinkedGroups();
        if (linkedGroups == null || linkedGroups.isEmpty()) {
            return;
        }
        for (String linkedGroupId : linkedGroups.keySet()) {
            GroupRepository.getInstance().getGroup(linkedGroupId, new BuzzCallback<Group>() {
                @Override
                public void onSuccess(Group result, String message) {
                    if (result != null && mLinkedGroupsMap != null) {
                        mLinkedGroupsMap.put(result.getGroupId(), result);
                        ArrayList<Group> list = new ArrayList<>(mLinkedGroupsMap.values());
                        // Sorted with a US collator. If "beta" answers before "Alpha", the posts
                        // are [beta] and then [Alpha, beta].
                        Collections.sort(
                            list,
                            (o1, o2) -> {
                                final Collator collator = Collator.getInstance(Locale.US);
                                return collator.compare(
                                    o1.getGroupName(),
                                    o2.getGroupName()
                                );
                            }
                        );
                        // postValue hands the list to the main thread; when several posts arrive
                        // before it runs, LiveData delivers only the latest, and that one is
                        // complete.
                        mLinkedGroupsLiveData.postValue(list);
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    private void bindMembers(HashMap<String, String> membersMap) {
        // The adapter is cleared and given the role data first, so the rows render with the right
        // roles once the users arrive.
        mOrgMembersAdapter.clear();
        mOrgMembersAdapter.setIsOrganization(mCurrentOrg.isOrganization());
        mOrgMembersAdapter.setAdmin(mCurrentOrg.getAdmin());
        mOrgMembersAdapter.setManagers(mCurrentOrg.getManagers());
        // The adapter is filled only when at least one user resolves. With none resolved the list
        // stays cleared and the count text keeps its old value; an empty id map never produces a
        // callback at all.
        getOrgUsersByOrgMembersId(membersMap, new BuzzCallback<ArrayList<User>>() {
            @Override
            public void onSuccess(ArrayList<User> orgUsers, String message) {
                Collections.sort(
                    orgUsers,
                    (userA, userB) -> userA.getFullName().compareToIgnoreCase(userB.getFullName())
                );
                LogHelper.error(
                    TAG,
                    "inside bindMembers>>>orgUsers>>>>> " + orgUsers.size()
                );
                if (orgUsers.size() > 0) {
                    mOrgMembersAdapter.setItems(orgUsers);
                    mOrgMembersAdapter.setIsOrganization(mCurrentOrg.isOrganization());
                    mOrgMembersAdapter.setAdmin(mCurrentOrg.getAdmin());
                    mOrgMembersAdapter.setManagers(mCurrentOrg.getManagers());
                    binding.tvOrgMembersCount.setText(getString(
                        R.string.members_x,
                        orgUsers.size()
                    ));
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void handleDisplayPicturesPermissionCallbacks(final int requestCode, PermissionHelper.RESULT result) {
        // A null result does nothing. JUST_GRANTED and ALREADY_GRANTED open the picker,
        // ALREADY_DENIED asks again, and any other result does nothing.
        if (result == null) {
            return;
        }
        switch (result) {
            case JUST_GRANTED:
            case ALREADY_GRANTED:
                mFileHelper.pickImage();
                break;

            case ALREADY_DENIED:
                mPermissionHelper.requestPicturePermission(requestCode);
                break;
        }
    }

    /**
     * Changes the manager list on the local copy, refreshes the adapter's role data, then sends
     * the whole organization through updateOrganization. The result is only logged, so a failed
     * write leaves the local change in place.
     */
    private void addOrRemoveManagerPrivileges(final boolean shouldGrant, User user) {
        if (user == null) {
            return;
        }
        if (mCurrentOrg == null) {
            return;
        }
        if (StringHelper.isEmptyOrNull(mCurrentOrg.getGroupId())) {
            return;
        }

        if (shouldGrant) {
            mCurrentOrg.addManager(user);
        } else {
            // Revoking looks up the user's id in the managers list; when it is absent nothing is
            // removed, but the update is still sent.
            int index = ValidationHelper.indexOfArray(
                mCurrentOrg.getManagers(),
                user.getId()
            );
            if (-1 != index) {
                mCurrentOrg.getManagers().remove(index);
            }
        }
        if (mOrgMembersAdapter != null) {
            mOrgMembersAdapter.setAdmin(mCurrentOrg.getAdmin());
            mOrgMembersAdapter.setManagers(mCurrentOrg.getManagers());
            mOrgMembersAdapter.setIsOrganization(mCurrentOrg.isOrganization());
        }
        mOrgRepo.updateOrganization(mCurrentOrg, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                LogHelper.error(TAG, "--onSuccess---");
            }

            @Override
            public void onFailure(String message) {
                LogHelper.error(TAG, "--error---");
            }
        });
    }

    /**
     * Asks for confirmation, then reloads every linked group to find the ones the user belongs to
     * and the ones the user administers, before anything is removed.
     */
    private void removeUserFromOrganization(User user) {
        if (user == null) {
            return;
        }
        if (mCurrentOrg == null) {
            return;
        }
        if (StringHelper.isEmptyOrNull(mCurrentOrg.getGroupId())) {
            return;
        }
        final String id = user.getId();
        final String name = user.getFullName();
        if (StringHelper.isEmptyOrNull(id)) {
            return;
        }
        final View.OnClickListener listener = v -> {
            final int btnId = v.getId();
            // Only the confirm button continues; any other button just closes the dialog.
            if (btnId != R.id.btn_ok) {
                return;
            }
            final ArrayList<Group> memberGroups = new ArrayList<>();
            final ArrayList<Group> adminGroups = new ArrayList<>();
            // One request per linked group. The one-element arrays let the callbacks count down
            // and record a failure from inside the lambda.
            final int length = mLinkedGroupsMap.size();
            final int[] remaining = {length};
            final boolean[] failed = {false};
            for (Group linkedGroup : mLinkedGroupsMap.values()) {
                GroupRepository.getInstance().getGroup(linkedGroup.getGroupId(), new BuzzCallback<Group>() {
                    @Override
                    public void onSuccess(Group group, String message) {
                        if (group.checkMembership(id)) {
                            memberGroups.add(group);
                        }
                        if (StringHelper.equals(id, group.getAdmin())) {
                            adminGroups.add(group);
                        }
                        // The outcome is decided once every linked group has answered, and not at
                        // all if a request failed. If the user is admin of any linked group, removal
                        // is blocked and the dialog offers ChangeAdminActivity for those groups.
                        // Otherwise the user is removed along with every linked group they belong
                        // to.
                        if (--remaining[0] == 0 && !failed[0]) {
                            if (adminGroups.size() > 0) {
                                final String title = getString(R.string.not_so_fast).toUpperCase();
                                final String message1 = getString(
                                    R.string.cannot_remove_user_from_org_due_to_admin_of_linked_group,
                                    name,
                                    name
                                );
                                final String confirm = getString(R.string.got_it).toUpperCase();
                                final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
                                // The acknowledgement button opens ChangeAdminActivity with the
                                // groups this user administers and the user's id.
                                final View.OnClickListener listener0 = v -> ChangeAdminActivity.start(
                                    OrganizationSettingsActivity.this,
                                    adminGroups,
                                    id
                                );
                                UiHelper.showMessageDialog(
                                    OrganizationSettingsActivity.this,
                                    R.drawable.ic_alert,
                                    size,
                                    size,
                                    R.color.yellow_800,
                                    StringHelper.htmlText(title),
                                    R.color.blue_400,
                                    StringHelper.htmlText(message1),
                                    R.color.gray_600,
                                    confirm,
                                    listener0,
                                    null,
                                    null,
                                    false
                                );
                            } else {
                                /*
                                 * User is not admin of any groups just go on and remove the member
                                 * */
                                removeMemberFromOrg(id, memberGroups);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        LogHelper.error(TAG, message);
                        // Only the first failure shows a toast; the toast is posted to the UI
                        // thread.
                        if (!failed[0]) {
                            runOnUiThread(() -> toast(R.string.general_failure));
                        }
                        failed[0] = true;
                    }
                });
            }
            // With no linked groups no request is made, so the member is removed right away with
            // an empty group list.
            if (length == 0) {
                /*
                 * User is not admin of any groups just go on and remove the member
                 * */
                removeMemberFromOrg(id, memberGroups);
            }
        };
        final String title = getString(R.string.remove_user);
        final String message = getString(
            R.string.remove_user_from_org_warning,
            name,
            name
        );
        final String confirm = getString(R.string.do_it).toUpperCase();
        final String cancel = getString(R.string.not_now).toUpperCase();
        final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
        UiHelper.showMessageDialog(
            this,
            R.drawable.ic_alert,
            size,
            size,
            R.color.yellow_800,
            StringHelper.htmlText(title),
            R.color.blue_400,
            StringHelper.htmlText(message),
            R.color.gray_600,
            confirm,
            listener,
            cancel,
            null,
            false
        );
    }

    /**
     * The repository removes the member from the organization and from the given groups; after a
     * true result the adapter gets the admin, manager and organization data again.
     */
    final void removeMemberFromOrg(final String id, ArrayList<Group> groups) {
        mOrgRepo.removeMember(mCurrentOrg, id, groups, new BuzzCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean memberRemoved, String message) {
                LogHelper.error(TAG, "--onSuccess---");
                if (memberRemoved && mOrgMembersAdapter != null) {
                    mOrgMembersAdapter.setAdmin(mCurrentOrg.getAdmin());
                    mOrgMembersAdapter.setManagers(mCurrentOrg.getManagers());
                    mOrgMembersAdapter.setIsOrganization(mCurrentOrg.isOrganization());
                }
            }

            @Override
            public void onFailure(String message) {
                LogHelper.error(TAG, "--onFailure---" + message);
            }
        });
    }

    /**
     * After confirmation the local copy makes the user admin, marks them validated and drops their
     * verification request, updates the adapter, then asks the repository to set the admin. An
     * empty id is only checked after the confirm button.
     */
    private void transferOrgAdminPrivileges(User user) {
        if (user == null) {
            return;
        }
        if (mCurrentOrg == null) {
            return;
        }
        final String id = user.getId();
        final String name = user.getFullName();
        final View.OnClickListener onClickListener = v -> {
            final int btnId = v.getId();
            if (btnId != R.id.btn_ok) {
                return;
            }
            if (StringHelper.isEmptyOrNull(id)) {
                return;
            }
            /*
             * Change the Admin
             * */
            /*
             * Remove the New Admin from other roles
             * */
            mCurrentOrg.setAdmin(id);
            mCurrentOrg.setValidatedMembers(id);
            mCurrentOrg.removeVerificationRequested(id);
            if (mOrgMembersAdapter != null) {
                mOrgMembersAdapter.setIsOrganization(mCurrentOrg.isOrganization());
                mOrgMembersAdapter.setAdmin(id);
                mOrgMembersAdapter.setManagers(mCurrentOrg.getManagers());
            }
            mOrgRepo.setAdmin(mCurrentOrg, id, mCurrentOrg.getGroupId());
        };
        final String title = getString(R.string.change_admin);
        // The message reads the user's name and the literal word Organization into the shared
        // change-admin text.
        final String message = getString(
            R.string.change_admin_msg,
            name,
            "Organization"
        );
        final String confirm = getString(R.string.do_it).toUpperCase();
        final String cancel = getString(R.string.not_now).toUpperCase();
        final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
        UiHelper.showMessageDialog(
            this,
            R.drawable.ic_alert,
            size,
            size,
            R.color.yellow_800,
            StringHelper.htmlText(title),
            R.color.blue_400,
            StringHelper.htmlText(message),
            R.color.gray_600,
            confirm,
            onClickListener,
            cancel,
            null,
            false
        );
    }

    private void getOrgUsersByOrgMembersId(
        HashMap<String, String> membersMap,
        final BuzzCallback<ArrayList<User>> buzzCallback) {
        // One request per id. Failed lookups are left out of the list, yet still count toward
        // completion, so the caller always gets onSuccess with whatever resolved. With 3 ids and 1
        // failure, the caller gets 2 users after the third answer.
        final ArrayList<User> orgUsers = new ArrayList<>();
        // An empty map starts no request, so the callback is never called.
        int size = membersMap.size();
        final int[] finished = {0};
        for (String memberId : membersMap.keySet()) {
            UserRepository.getInstance().getUser(memberId, new BuzzCallback<User>() {

                @Override
                public void onSuccess(User user, String message) {
                    orgUsers.add(user);
                    // The caller is told once, when every lookup has finished, successfully or
                    // not. With 4 ids, that is when the fourth response arrives, whatever order the
                    // responses come in.
                    if (++finished[0] == size) {
                        /*
                         * We have All Organization Members, Lets now pass this list to the caller
                         * */
                        if (buzzCallback != null) {
                            buzzCallback.onSuccess(
                                orgUsers,
                                null
                            );
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (++finished[0] == size) {
                        /*
                         * We have All Organization Members, Lets now pass this list to the caller
                         * */
                        if (buzzCallback != null) {
                            buzzCallback.onSuccess(
                                orgUsers,
                                null
                            );
                        }
                    }
                }

            });
        }
    }

    /**
     * Writes the three picture URLs under the keys full_picture, picture and thumbnail;
     * mCurrentOrg itself is only changed once the write succeeds.
     */
    private void updateOrgPicture(String full, String normal, String thumb) {
        final HashMap<String, Object> mapToUpdate = new HashMap<>();
        mapToUpdate.put(
            "full_picture",
            full
        );
        mapToUpdate.put(
            "picture",
            normal
        );
        mapToUpdate.put(
            "thumbnail",
            thumb
        );
        updateDB(
            mCurrentOrg,
            mapToUpdate
        );
    }

    private void updateOrgInfo() {
        final HashMap<String, Object> mapToUpdate = new HashMap<>();
        // Info is included only when the field's tag equals the organization information string;
        // otherwise an empty map is sent to the repository.
        if (StringHelper.equals(
            binding.edtOrgInformation.getTag().toString(),
            getString(R.string.organization_information)
        )) {
            mapToUpdate.put(
                "info",
                Objects.requireNonNull(binding.edtOrgInformation.getText()).toString().trim()
            );
        }
        updateDB(
            mCurrentOrg,
            mapToUpdate
        );
    }

    private void updateDB(Group orgToUpdate, HashMap<String, Object> orgDetails) {
        // On success the local copy is brought in line: the picture fields only when a picture was
        // picked on this screen, and info only when the field has text, stored trimmed. A failure
        // is only logged.
        mOrgRepo.updateOrganizationInformation(orgToUpdate, orgDetails, new BuzzCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                LogHelper.error(TAG, ">>" + "success" + ">>");
                if (mSelectedDisplayPicture != null) {
                    mCurrentOrg.setFullPicture(mSelectedDisplayPicture.toString());
                    mCurrentOrg.setPicture(mNormalUri);
                    mCurrentOrg.setThumbnail(mThumbUri);
                }

                if (binding.edtOrgInformation.getText() != null) {
                    String orgInfo = binding.edtOrgInformation.getText().toString();
                    if (!StringHelper.isEmptyOrNull(orgInfo)) {
                        mCurrentOrg.setInfo(orgInfo.trim());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                LogHelper.error(TAG, ">>" + "error" + ">>");
            }

        });
    }

    /**
     * Checks again, against the stored profile id, that the current user is the admin, then passes
     * the linked groups so the repository can handle them together with the organization. Success
     * shows the message and leaves the screen; failure shows the message, or a general failure
     * text when it is empty.
     */
    private void deleteOrganization() {
        if (StringHelper.equals(
            mCurrentOrg.getAdmin(),
            ProfileManager.getUserId()
        )) {
            mOrgRepo.deleteOrganization(
                mCurrentOrg,
                mLinkedGroupsMap.values(),
                this,
                new BuzzCallback<Void>() {
                    @Override
                    public void onSuccess(Void result, String message) {
                        runOnUiThread(() -> {
                            toast(message);
                            onBackPressed();
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        LogHelper.error(TAG, ">>error" + ">>");
                        runOnUiThread(() -> toast(StringHelper.isEmptyOrNull(message) ? getString(R.string.general_failure) : message));
                    }
                }
            );
        } else {
            // Non-admins get an informational dialog only, with no action on its button.
            String title = getString(R.string.not_so_fast).toUpperCase();
            String message = "You are not the admin of the group. Only the admin can delete the group.";
            String ok = getString(R.string.got_it).toUpperCase();

            final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
            UiHelper.showMessageDialog(
                this,
                R.drawable.ic_alert,
                size,
                size,
                R.color.yellow_800,
                StringHelper.htmlText(title),
                R.color.blue_400,
                StringHelper.htmlText(message),
                R.color.gray_600,
                ok,
                null,
                null,
                null,
                false
            );
        }
    }

    private void confirmDeleteOrganizationPopup() {
        // Only the confirm button deletes; any other button closes the dialog without changes.
        final View.OnClickListener onClickListener = v -> {
            if (v.getId() != R.id.btn_ok) {
                return;
            }
            deleteOrganization();
        };

        final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
        String title = getResources().getString(R.string.delete_organization).toUpperCase();
        String message = getString(R.string.confirm_delete_organization);
        String confirm = getString(R.string.do_it).toUpperCase();
        String cancel = getString(R.string.not_now).toUpperCase();

        UiHelper.showMessageDialog(
            this,
            R.drawable.ic_alert,
            size,
            size,
            R.color.yellow_800,
            StringHelper.htmlText(title),
            R.color.blue_400,
            StringHelper.htmlText(message),
            R.color.gray_600,
            confirm,
            onClickListener,
            cancel,
            null,
            false
        );
    }

    /**
     * Information only: its button has no listener, so nothing is deleted or removed.
     */
    private void showRemoveAllUsersPopup() {
        String title = getResources().getString(R.string.not_so_fast).toUpperCase();
        String message = getString(R.string.remove_all_users_to_delete_organization);
        String confirm = getString(R.string.got_it).toUpperCase();

        final int size = getResources().getDimensionPixelSize(R.dimen.size_48);
        UiHelper.showMessageDialog(
            this,
            R.drawable.ic_alert,
            size,
            size,
            R.color.yellow_800,
            StringHelper.htmlText(title),
            R.color.blue_400,
            StringHelper.htmlText(message),
            R.color.gray_600,
            confirm,
            null,
            null,
            null,
            false
        );
    }

    /**
     * Both helpers read the logged-in profile from ProfileManager; the role checks compare that id
     * with the organization.
     */
    private String getSelfUserId() {
        return ProfileManager.getUserId();
    }

    private User getSelfUser() {
        return ProfileManager.getUser();
    }

    /**
     * The dialog is shown before its views are looked up, so the views of the inflated layout can
     * be found. Each view is null-checked and skipped when absent.
     */
    private void updateOrganizationNameDialog() {
        /*
         * Init alert dialog
         * */
        AlertDialog dialog = new AlertDialog.Builder(
            this,
            R.style.Theme_AppCompat_Dialog
        ).setCancelable(true).setView(R.layout.dialog_update_group_name).create();
        dialog.setOwnerActivity(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final AppCompatTextView title = (AppCompatTextView) dialog.findViewById(R.id.tv_dialog_title_text);
        final AppCompatTextView message = (AppCompatTextView) dialog.findViewById(R.id.tv_message_text);
        final TextInputLayout lytName = (TextInputLayout) dialog.findViewById(R.id.tiplyt_group_name);
        final AppCompatEditText edtName = (AppCompatEditText) dialog.findViewById(R.id.edt_group_name);
        final AppCompatEditText edtMarquee = (AppCompatEditText) dialog.findViewById(R.id.edt_group_marquee);
        final AppCompatImageButton btnClose = (AppCompatImageButton) dialog.findViewById(R.id.img_close);
        final AppCompatButton btnOK = (AppCompatButton) dialog.findViewById(R.id.btn_ok);
        final AppCompatButton btnCancel = (AppCompatButton) dialog.findViewById(R.id.btn_cancel);
        if (title != null) {
            title.setText(R.string.change_organization_name);
        }
        if (message != null) {
            message.setText(R.string.change_organization_name_msg);
        }
        if (lytName != null) {
            lytName.setHint(getString(R.string.organization_name));
        }
        if (edtName != null) {
            edtName.setText(mCurrentOrg.getGroupName());
        }
        if (edtMarquee != null) {
            edtMarquee.setText(mCurrentOrg.getMarquee());
        }
        if (btnClose != null) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(v -> dialog.dismiss());
        }
        if (btnOK != null) {
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setText(R.string.update_information);
            // The marquee and name are trimmed. An empty name shows an error and keeps the dialog
            // open; otherwise the rename goes to the repository with the current linked groups,
            // and the dialog closes at once without waiting for the result, which is only logged.
            btnOK.setOnClickListener(v -> {
                String newMarquee = null;
                if (edtMarquee != null) {
                    Editable marquee = edtMarquee.getText();
                    if (marquee != null) {
                        try {
                            newMarquee = marquee.toString();
                            newMarquee = newMarquee.trim();
                        } catch (NullPointerException e) {
                            LogHelper.error(
                                TAG,
                                e.getMessage(),
                                e
                            );
                        }
                    }
                }
                String newName = null;
                if (edtName != null) {
                    Editable name = edtName.getText();
                    if (name != null) {
                        try {
                            newName = name.toString();
                            newName = newName.trim();
                        } catch (NullPointerException e) {
                            LogHelper.error(
                                TAG,
                                e.getMessage(),
                                e
                            );
                        }
                    }
                    // The update runs only inside the name field's null check, so when that field
                    // is missing the button does nothing.
                    if (StringHelper.isEmptyOrNull(newName)) {
                        LogHelper.error(TAG, ">>>>>" + newName);
                        edtName.setError("Organization name cannot be empty");
                        return;
                    }
                    mOrgRepo.updateOrganizationName(
                        mCurrentOrg,
                        getSelfUserId(),
                        newName,
                        newMarquee,
                        mLinkedGroupsLiveData.getValue(),
                        new BuzzCallback<Void>() {

                            @Override
                            public void onSuccess(Void result, String message) {
                                LogHelper.error(TAG, "success>>>>>" + message);
                            }

                            @Override
                            public void onFailure(String message) {
                                LogHelper.error(TAG, "error>>>>>" + message);
                            }

                        }
                    );
                    dialog.dismiss();
                }
            });
        }
        if (btnCancel != null) {
            // The cancel button stays hidden; the close icon, back and an outside touch are the
            // ways to dismiss.
            btnCancel.setVisibility(View.GONE);
            btnCancel.setText(R.string.cancel);
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }
    }

}
