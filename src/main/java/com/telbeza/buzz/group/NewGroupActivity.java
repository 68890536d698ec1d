/*
 * Runs the screen for choosing users and creating a group chat. Users from two view-model streams
 * (circles and organisation users) are merged into one sorted, filterable list, and each tap goes
 * back to the view model, which owns the selection and returns it to both lists. Done starts a
 * chain of steps: naming the group, offering a picture, checking whether a group with the same
 * members already exists, and then creating it directly or after a picture upload. The chain
 * shares state in mName, mId and the picture URI fields, and getNewGroupObj reads all of them.
 * Picking a group to clone through the Clone button or mIsChatWithMultipleUsers mode skips some of
 * these steps.
 */
package com.telbeza.buzz.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.telbeza.buzz.App;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.R;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.VisibilityStatus;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.chat.GroupChatActivity;
import com.telbeza.buzz.databinding.ActivityNewGroupBinding;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.FavoritesAdapter;
import com.telbeza.buzz.utils.AwsSssHelper;
import com.telbeza.buzz.utils.FileHelper;
import com.telbeza.buzz.utils.GroupProfilePicUploadDialog;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.utils.ValidationHelper;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NewGroupActivity extends BaseActivity {

    private ActivityNewGroupBinding binding;
    private final String TAG = this.getClass().getSimpleName();

    private GroupViewModel mGroupViewModel;
    private FileHelper mFileHelper;
    private AwsSssHelper mAwsSssHelper;
    private PermissionHelper mPermissionHelper;

    /**
     * Holds the cropped local image first; after a successful upload it is replaced with the
     * uploaded full-size URI. Cleared on any failure so a later plain create carries no picture.
     */
    private Uri mSelectedDisplayPicture = null;
    private String mNormalUri;
    private String mThumbUri;
    private UserNewGroupAdapter mCirclesAdapter;
    private FavoritesAdapter mSelectedCircles;
    /**
     * mId is the group id returned by createGroupKey or createGroup and is reused when building
     * the Group object. mName is the chosen or suggested name that getNewGroupObj requires.
     */
    private String mId, mName;
    private ArrayList<User> mSelectedUserArrayList, mCircleUsers = new ArrayList<>();
    /**
     * Stays null until getMyGroups first emits; checkGroupExist treats null as no existing groups.
     */
    private ArrayList<Group> mGroupArrayList;
    private ArrayList<User> mOrgUsers = new ArrayList<>();
    /**
     * The merged circle and organisation list that filter() searches and closeSearch() restores.
     */
    private ArrayList<User> mUserArrayList = new ArrayList<>();
    private GroupProfilePicUploadDialog profilePicUploadDialog;
    /**
     * When true, Done skips the naming and picture dialogs and opens any existing group with the
     * same members instead of asking.
     */
    private boolean mIsChatWithMultipleUsers = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, NewGroupActivity.class);
        starter.putExtra("EXTRA_KEY_CHAT_WITH_MULTIPLE_USERS",false);
        context.startActivity(starter);
    }
    /**
     * Both starters always put the multiple-users extra, so onCreate can read getExtras() without
     * a null bundle.
     */
    public static void start(Context context, boolean chatWithMultipleUsers) {
        Intent starter = new Intent(context, NewGroupActivity.class);
        starter.putExtra("EXTRA_KEY_CHAT_WITH_MULTIPLE_USERS",chatWithMultipleUsers);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewGroupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Read before init() so every later Done press sees the mode.
        mIsChatWithMultipleUsers = getIntent().getExtras().getBoolean(
                "EXTRA_KEY_CHAT_WITH_MULTIPLE_USERS", false);
        init();
    }

    /**
     * Order matters: the helpers and the view model must exist before initCircles registers
     * adapters and observers that call into them.
     */
    private void init() {
        initToolbar();
        initPermissionHelper();
        initFileHelper();
        mGroupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        mGroupViewModel.removeSearchFilter();
        mGroupViewModel.getToastMessage().observe(this, new ToastMessage.ToastObserver() {
            @Override
            public void onNewMessage(String message) {
                if (!StringHelper.isEmptyOrNull(message)) {
                    toast(message);
                }
            }
        });
        mGroupViewModel.getLoadingStatus().observe(this, new BooleanSingleEvent.LoadingObserver() {
            @Override
            public void onNewStatus(Boolean isLoading) {
                // A true status shows the progress view and a false one hides it.
                if (isLoading) showProgress(false);
                else hideProgress();
            }
        });
        mGroupViewModel.getSelectionEmpty().observe(this, new VisibilityStatus.VisibilityObserver() {
            @Override
            public void changeVisibility(Boolean isEmpty) {
                binding.lytNoSelection.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.rcvSelected.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        initCircles();
        // Kept only for the duplicate-members check in checkIfExist.
        mGroupViewModel.getMyGroups().observe(this, new Observer<ArrayList<Group>>() {
            @Override
            public void onChanged(ArrayList<Group> groups) {
                mGroupArrayList = groups;
                LogHelper.error(TAG, ">>>>mGroupArrayList>>>>>>>" + Objects.requireNonNull(mGroupArrayList).size());
            }

        });

        initSearch();
        // Setting the text goes through the watcher added by initSearch just above, so an incoming
        // query filters the list straight away.
        if (!StringHelper.isEmptyOrNull(getIntent().getStringExtra(
                "EXTRA_KEY_SEARCH_QUERY"))) {
            binding.filter.edtFilter.setText(getIntent().getStringExtra(
                    "EXTRA_KEY_SEARCH_QUERY"));
        }
        // Request code 1022 is the value onActivityResult matches to start the clone flow.
        binding.btnClone.setOnClickListener(v -> CloneGroupActivity.startForResult(
                NewGroupActivity.this, 1022));
        binding.filter.imgClearSearchQuery.setOnClickListener(view -> {
            if (binding.filter.edtFilter.getText() != null) {
                binding.filter.edtFilter.getText().clear();
            }
        });
    }

    /**
     * startSearch filters and shows the clear button. closeSearch hides the button and puts the
     * full merged list back, with the empty message if that list has no users.
     */
    private void initSearch() {
        binding.filter.edtFilter.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void startSearch(String query) {
                binding.filter.imgClearSearchQuery.setVisibility(View.VISIBLE);
                filter(query);
            }

            @Override
            public void closeSearch() {
                binding.filter.imgClearSearchQuery.setVisibility(View.GONE);
                mCirclesAdapter.setItems(mUserArrayList);
                if (mUserArrayList.isEmpty()) {
                    binding.txtNoSearchResultAvailable.setText(
                            "No users available");
                    binding.txtNoSearchResultAvailable.setVisibility(View.VISIBLE);
                } else binding.txtNoSearchResultAvailable.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Matching is a case-insensitive substring test on full names. For example, the query "an"
     * keeps "Ann Lee" and "Dan Ito" but drops "Bo Kim". An empty or null query leaves the list as
     * it is.
     */
    private void filter(String query) {
        if (StringHelper.isEmptyOrNull(query)) return;
        // creating a new array list to filter our data.
        List<User> filteredList = new ArrayList<>();

        // running a for loop to compare elements.
        for (User item : mUserArrayList) {
            // checking if the entered string matched with any item of our recycler-view.
            if (item.getFullName().toLowerCase().contains(query.toLowerCase())) {
                // if the item is matched we are adding it to our filtered list.
                filteredList.add(item);
            }
        }
        // at last we are passing that filtered list to our adapter class.
        mCirclesAdapter.setItems(filteredList);
        // Uses a different message from the "No users available" text that appears when the
        // unfiltered list itself is empty.
        if (filteredList.isEmpty()) {
            binding.txtNoSearchResultAvailable.setText(getString(R.string.no_matching_search_result_available));
            binding.txtNoSearchResultAvailable.setVisibility(View.VISIBLE);
        } else
            binding.txtNoSearchResultAvailable.setVisibility(View.GONE);
    }

    private void initCircles() {
        binding.rcvSelected.setNestedScrollingEnabled(false);
        binding.rcvUsers.setNestedScrollingEnabled(false);

        // A tap in either list calls selectUser with the user's id. Neither adapter changes
        // selection itself; both update when getSelectedCircles emits.
        mCirclesAdapter = new UserNewGroupAdapter(NewGroupActivity.this) {
            @Override
            protected void onItemClick(int position, User user) {
                mGroupViewModel.selectUser(user.getId());
            }
        };
        binding.rcvUsers.setAdapter(mCirclesAdapter);

        mSelectedCircles = new FavoritesAdapter(NewGroupActivity.this) {
            @Override
            protected void onItemClick(int position, FavoriteItem item) {
                mGroupViewModel.selectUser(item.getId());
            }
        };
        binding.rcvSelected.setAdapter(mSelectedCircles);

        mGroupViewModel.getCircles().observe(NewGroupActivity.this, new Observer<ArrayList<User>>() {
            @Override
            public void onChanged(ArrayList<User> users) {
                if (users != null) {
                    mCircleUsers = users;
                    // Circles and organisation users arrive separately, so each update merges with
                    // the latest copy of the other list.
                    updateAdapter(mCircleUsers, mOrgUsers);
                }

            }
        });
        mGroupViewModel.getOrgUsers().observe(NewGroupActivity.this, new Observer<ArrayList<User>>() {
            @Override
            public void onChanged(ArrayList<User> users) {
                if (users != null) {
                    mOrgUsers = users;

                    updateAdapter(mCircleUsers, mOrgUsers);
                }

            }
        });
        mGroupViewModel.getSelectedCircles().observe(NewGroupActivity.this,
                new Observer<ArrayList<User>>() {
                    @Override
                    public void onChanged(ArrayList<User> selectedCircles) {
                        // A null emission is treated as an empty selection so the adapters are
                        // cleared rather than skipped.
                        if (selectedCircles == null) selectedCircles = new ArrayList<>();

                        // remove keyboard on user select
                        UiHelper.dismissKeyboard(binding.filter.edtFilter);
                        // Sorts the selected users by full name using a US-locale collator before
                        // handing them to the chip list and to the main list's selection marks.
                        Collections.sort(selectedCircles,
                                (o1, o2) -> Collator.getInstance(Locale.US)
                                        .compare(o1.getFullName(),
                                                o2.getFullName()));
                        mSelectedCircles.addAll(selectedCircles);
                        mCirclesAdapter.changeSelection(selectedCircles);
                    }
                });
        mGroupViewModel.getGroupCreated().observe(this, new Observer<Group>() {
            @Override
            public void onChanged(Group group) {
                // Any created-group emission closes this screen.
                finish();
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names. Circle users come first, then
     * organisation users that are not already present by equals(), and the result is sorted by
     * name ignoring case. For example, circles [Bob, Amy] and org [Amy, Carl] give [Amy, Bob,
     * Carl]. The merged list also becomes the base list for filtering.
     */
    private void updateAdapter(ArrayList<User> mCircleUsers, ArrayList<User> mOrgUsers) {
        if (mCirclesAdapter != null) {
            ArrayList<User> allUsers = new ArrayList<>(mCircleUsers);
            for (User orgUsers : mOrgUsers) {
                if (!allUsers.contains(orgUsers)) {
                    allUsers.add(orgUsers);
                }
            }
            Collections.sort(allUsers, (o1, o2) ->
                    o1.getFullName().compareToIgnoreCase(o2.getFullName()));
            mCirclesAdapter.setItems(allUsers);
            this.mUserArrayList = allUsers;
            if (allUsers.isEmpty()) {
                binding.txtNoSearchResultAvailable.setText("No users available");
                binding.txtNoSearchResultAvailable.setVisibility(View.VISIBLE);
            } else binding.txtNoSearchResultAvailable.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(
                ContextCompat.getColor(NewGroupActivity.this, R.color.white));
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.yellow_700);
        setToolbarTitle(getString(R.string.new_group), R.color.yellow_700);
    }

    private void initPermissionHelper() {
        mPermissionHelper = new PermissionHelper(this) {
            @Override
            protected void permissionsResult(int requestCode, RESULT result) {
                if (requestCode == PermissionHelper.REQUEST_DISPLAY_PICTURES) {
                    handleDisplayPicturesPermissionCallbacks(requestCode, result);
                }
            }
        };
    }

    /**
     * Granted results open the image picker and ALREADY_DENIED asks again. Any other result does
     * nothing, so the picture step stops quietly.
     */
    private void handleDisplayPicturesPermissionCallbacks(int requestCode,
                                                          PermissionHelper.RESULT result) {
        if (result == PermissionHelper.RESULT.ALREADY_GRANTED ||
                result == PermissionHelper.RESULT.JUST_GRANTED) {
            mFileHelper.pickImage();
        } else if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
            mPermissionHelper.requestPicturePermission(requestCode);
        }
    }

    private void initFileHelper() {
        // Last link of the picture path. The upload callback stores the returned URIs and id, then
        // creates the group directly with proceedForCreate false.
        mAwsSssHelper = new AwsSssHelper(this) {
            @Override
            protected void uploadDisplayGroupPictureSuccess(String mGroupId, String fullUri,
                                                            String normalUri, String thumbUri) {
                mSelectedDisplayPicture = Uri.parse(fullUri);
                mThumbUri = thumbUri;
                mNormalUri = normalUri;
                mId = mGroupId;
                Group newGroupObj = null;
                try {
                    newGroupObj = getNewGroupObj();
                } catch (IllegalStateException e) {
                    toast(e.getMessage());
                    LogHelper.error(TAG, e.getMessage(), e);
                }
                if (newGroupObj != null) {
                    createOrUpdateGroup(newGroupObj, false);
                }
            }

            @Override
            protected void uploadFailed(Exception exp) {
                // Clearing the picture keeps a failed upload's local path out of any later Group
                // object.
                mSelectedDisplayPicture = null;
                toast(exp.getMessage());
                hideProgress();
            }

            @Override
            protected void uploadProgress(int progress) {
            }
        };

        mFileHelper = new FileHelper(this) {
            @Override
            protected void onCropped(Uri resultUri) {
                mSelectedDisplayPicture = resultUri;
                if (mSelectedDisplayPicture.getPath() != null) {
                    showProgress(true);
                    Group newGroup = null;
                    try {
                        newGroup = getNewGroupObj();
                    } catch (IllegalStateException e) {
                        // If the name, user or selection is missing, the picture is dropped and
                        // progress is hidden, so nothing is uploaded.
                        mSelectedDisplayPicture = null;
                        hideProgress();
                        LogHelper.error(TAG, e.getMessage(), e);
                    }
                    if (newGroup != null) {
                        mGroupViewModel.createGroupKey(newGroup, new BuzzCallback<Void>() {
                            @Override
                            public void onSuccess(Void data, String groupId) {
                                if (!StringHelper.isEmptyOrNull(groupId)) {
                                    mId = groupId;
                                    // The current time is passed with the file so each upload call
                                    // carries its own timestamp value.
                                    mAwsSssHelper.uploadGroupFullPicture(mId,
                                            new File(mSelectedDisplayPicture.getPath()),
                                            System.currentTimeMillis());
                                } else {
                                    mSelectedDisplayPicture = null;
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                mSelectedDisplayPicture = null;
                                hideProgress();
                            }
                        });
                    }
                }
            }

            @Override
            protected void onPickImage(Uri uri) {
                // Every picked image goes through a square crop, which comes back through
                // onCropped.
                cropImageToSquare(uri);
            }

            @Override
            protected void onCancelled(String errorMsg) {
                toast(errorMsg);
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == R.id.action_done) {
            try {
                // mName is cleared so each Done press asks for a name again; in normal mode a
                // non-empty selection always reaches the name dialog.
                mName = null;
                mSelectedUserArrayList = mGroupViewModel.getSelectedCircles().getValue();
                // Multiple-users mode names the group automatically and goes straight to the
                // duplicate check without offering a picture.
                if (mIsChatWithMultipleUsers) {
                    if (mSelectedUserArrayList == null || mSelectedUserArrayList.isEmpty()) {
                        showErrorDlg(getString(R.string.select_one_user));
                    } else {
                        mName = suggestedGroupName(mSelectedUserArrayList);
                        checkIfExist(profilePicUploadDialog, false);
                    }
                } else {
                    if (mSelectedUserArrayList == null || mSelectedUserArrayList.isEmpty()) {
                        // The selection is empty here, so the message always includes the
                        // select-a-user text.
                        showErrorDlg(isValid(true));
                    } else if (StringHelper.isEmptyOrNull(mName)) {
                        showGroupNameDialog(suggestedGroupName(mSelectedUserArrayList));

                    } else if (!StringHelper.isEmptyOrNull(mName)) {
                        openDialog("", "GROUP_NO_PIC",
                                "", "");
                    } else {
                        showErrorDlg(isValid(true));
                    }
                }
            } catch (Exception e) {
                LogHelper.error(TAG, ">>>Exception>>>>>>>" + e.getMessage());
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void showErrorDlg(String newgroupname_name_group_name_msg) {
        final String dialogTitle = getString(R.string.error).toUpperCase();
        final String btnOkText = getString(R.string.ok).toUpperCase();
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        UiHelper.showMessageDialog(this,
                R.drawable.ic_calllog_rejected, iconSize, iconSize, R.color.red,
                StringHelper.htmlText(dialogTitle), R.color.blue_400,
                StringHelper.htmlText(newgroupname_name_group_name_msg), R.color.gray_600,
                btnOkText, null, null, null, false);
    }

    /**
     * The dialog's meaning depends on reqType. In GROUP_NO_PIC, SURE runs the duplicate check and
     * then the picture path, and NOT_NOW runs it and creates without a picture. In
     * GROUP_ALREADY_EXIST, SURE opens the existing chat and NOT_NOW creates a new group anyway. In
     * GROUP_CLONE, SURE starts the picture path and NOT_NOW creates directly. In GROUP_EMPTY_NAME,
     * SURE dismisses and NOT_NOW falls back to the suggested name.
     */
    private void openDialog(final String gId, final String reqType, final String message1,
                            final String message2) {
        profilePicUploadDialog = new GroupProfilePicUploadDialog(NewGroupActivity.this,
                reqType, message1, message2, false) {
            @Override
            protected void onClick(OPTION option) {
                switch (option) {
                    case SURE:
                        if (reqType.equalsIgnoreCase("GROUP_EMPTY_NAME")) {
                            dismiss();
                        } else if (reqType.equalsIgnoreCase("GROUP_NO_PIC")) {
                            checkIfExist(profilePicUploadDialog, true);
                        } else if (reqType.equalsIgnoreCase("GROUP_ALREADY_EXIST")) {
                            if (!StringHelper.isEmptyOrNull(gId)) {
                                openGroupChatWindow(gId);
                            }
                        } else if (reqType.equalsIgnoreCase("GROUP_CLONE")) {
                            Group newGroupObj = null;
                            try {
                                newGroupObj = getNewGroupObj();
                            } catch (IllegalStateException e) {
                                toast(e.getMessage());
                                LogHelper.error(TAG, e.getMessage(), e);
                            }
                            if (newGroupObj != null) {
                                createOrUpdateGroup(newGroupObj, true);
                            }
                        }
                        break;
                    case NOT_NOW:
                        if (reqType.equalsIgnoreCase("GROUP_EMPTY_NAME")) {
                            mName = suggestedGroupName(mSelectedUserArrayList);
                            // The new dialog replaces the profilePicUploadDialog field, while the
                            // dismiss() at the end still closes this one.
                            openDialog("", "GROUP_NO_PIC", "", "");
                        } else if (reqType.equalsIgnoreCase("GROUP_NO_PIC")) {
                            checkIfExist(profilePicUploadDialog, false);
                        } else if (reqType.equalsIgnoreCase("GROUP_ALREADY_EXIST")
                                || reqType.equalsIgnoreCase("GROUP_CLONE")) {
                            Group newGroupObj = null;
                            try {
                                newGroupObj = getNewGroupObj();
                            } catch (IllegalStateException e) {
                                toast(e.getMessage());
                                LogHelper.error(TAG, e.getMessage(), e);
                            }
                            if (newGroupObj != null) {
                                createOrUpdateGroup(newGroupObj, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every option, so the dialog closes even when a branch has already
                // dismissed it.
                dismiss();
            }
        };
        profilePicUploadDialog.show();
    }

    /**
     * The chat is started from this activity's context even though finish() was called first; the
     * new screen still opens because finishing does not invalidate the context.
     */
    private void openGroupChatWindow(String gId) {
        finish();
        GroupChatActivity.start(NewGroupActivity.this, gId);
    }

    /**
     * Only member maps are compared (flag false), so a group with the same people but another name
     * still counts as existing. The open picture dialog is dismissed before the next step replaces
     * it.
     */
    private void checkIfExist(GroupProfilePicUploadDialog dialog, boolean proceedForCreate) {
        Group newGroup;
        try {
            newGroup = getNewGroupObj();
        } catch (IllegalStateException e) {
            toast(e.getMessage());
            LogHelper.error(TAG, e.getMessage(), e);
            newGroup = null;
        }
        if (newGroup != null) {
            Group flag = checkGroupExist(mGroupArrayList, newGroup, false);
            if (flag != null) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mIsChatWithMultipleUsers) {
                    openGroupChatWindow(flag.getGroupId());
                } else {
                    String alreadyExistsMessage = App.getInstance().getString(R.string.group_already_exist_message,
                            flag.getGroupName());
                    String createAnotherMessage = App.getInstance().getString(R.string.want_to_create_group);
                    openDialog(flag.getGroupId(),
                            "GROUP_ALREADY_EXIST", alreadyExistsMessage, createAnotherMessage);
                }
            } else {
                // proceedForCreate decides whether this leads to the picture path (true) or to
                // creating the group right away (false).
                createOrUpdateGroup(newGroup, proceedForCreate);
            }
        }
    }

    /**
     * With proceedForCreate true nothing is created yet; the permission check starts the pick,
     * crop and upload chain, which creates the group at its end. Otherwise the group is created
     * now, and a returned id opens its chat while an empty id just closes the screen.
     */
    private void createOrUpdateGroup(Group newGroup, boolean proceedForCreate) {
        if (proceedForCreate)
            showPictureUploadDialog(mId);
        else {
            showProgress(true);
            mGroupViewModel.createGroup(newGroup, new BuzzCallback<Void>() {
                @Override
                public void onSuccess(Void data, String groupId) {
                    hideProgress();
                    mId = groupId;
                    if (!StringHelper.isEmptyOrNull(mId)) {
                        openGroupChatWindow(mId);
                    } else {
                        finish();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    hideProgress();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_group, menu);
        MenuTint.colorIcons(NewGroupActivity.this, menu, ContextCompat.getColor(
                NewGroupActivity.this, R.color.yellow_700));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful clone pick is handled here; all other results go to FileHelper, which
        // handles the picker and crop results.
        if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
            Group group = (Group) intent.getSerializableExtra("EXTRA_KEY_GROUP");
            if (group == null) return;

            CloneGroupDialog cloneDlg = new CloneGroupDialog(NewGroupActivity.this, group) {
                @Override
                public void onCreateGroupClick(String name) {
                    dismiss();

                    mName = name;
                    // The cloned group's members are looked up as users, then the current user is
                    // removed by equals() so the selection holds only the other members before the
                    // GROUP_CLONE dialog. An empty lookup or a failure leaves the screen
                    // unchanged.
                    mGroupViewModel.getUsersByGroupMembers(group.getGroupMembers(),
                            new BuzzCallback<ArrayList<User>>() {
                                @Override
                                public void onSuccess(ArrayList<User> data, String msg) {
                                    if (data != null && !data.isEmpty()) {
                                        data.remove(ProfileManager.getUser());
                                        mGroupViewModel.setSelectedCircles(data);
                                        openDialog("",
                                                "GROUP_CLONE",
                                                "", "");
                                    }
                                }

                                @Override
                                public void onFailure(String errorMsg) {

                                }
                            });
                }
            };
            cloneDlg.show();
            // Clearing these window flags lets the clone dialog's text field take focus and
            // receive the soft keyboard, and the next call asks for the keyboard to be shown.
            Objects.requireNonNull(cloneDlg.getWindow()).clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Objects.requireNonNull(cloneDlg.getWindow()).setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return;
        }
        mFileHelper.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Despite its name, this only stores the id and starts the permission check; the permission
     * callback opens the picker.
     */
    private void showPictureUploadDialog(String id) {
        mId = id;
        mPermissionHelper.checkPicturePermission(PermissionHelper.REQUEST_DISPLAY_PICTURES);
    }

    /**
     * Returns the first group whose member map equals the new one. With flag true the names must
     * also match, but the loop still stops at the first member match, so a name mismatch there
     * returns null. Null groups or any exception also give null.
     */
    private Group checkGroupExist(ArrayList<Group> groups, Group newGroup, boolean flag) {
        if (groups == null) return null;
        String newGroupName = newGroup.getGroupName();
        HashMap<String, String> newGroupMembers = newGroup.getGroupMembers();
        Group tempGroup = null;

        try {
            for (Group group : groups) {
                if (group != null) {
                    HashMap<String, String> tempMembers = group.getGroupMembers();
                    if (tempMembers.equals(newGroupMembers)) {
                        if (flag) {
                            if (group.getGroupName().equals(newGroupName)) {
                                tempGroup = group;
                            }
                        } else {
                            tempGroup = group;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error(TAG, e.getMessage(), e);
        }
        return tempGroup;
    }

    /**
     * Checks run in this order: logged-in user, then name, then a non-empty selection. The
     * selection is re-read from the view model each time. The thrown messages are what callers
     * show as toasts.
     */
    private Group getNewGroupObj() throws IllegalStateException {
        User currentUser = ProfileManager.getUser();
        if (currentUser == null) {
            throw new IllegalStateException("Current logged in user is not available");
        } else if (StringHelper.isEmptyOrNull(mName)) {
            throw new IllegalStateException(getString(R.string.enter_group_name));
        }
        mSelectedUserArrayList = mGroupViewModel.getSelectedCircles().getValue();
        if (mSelectedUserArrayList == null || mSelectedUserArrayList.isEmpty()) {
            throw new IllegalStateException(getString(R.string.select_one_user));
        }
        // A missing picture is passed as an empty string, while the normal and thumbnail URIs stay
        // as they are, possibly null.
        return Group.createGroup(mId, currentUser, mName,
                mSelectedDisplayPicture != null ? mSelectedDisplayPicture.toString() : "",
                mNormalUri, mThumbUri, mSelectedUserArrayList);
    }

    /**
     * Each selected user's initials are stored under their id, ordered through sortByValues,
     * joined with "+", and prefixed by the current user's short name. For example, if the short
     * name is Sam and the initials come back as AL and BK, the result is "Sam+AL+BK".
     */
    private String suggestedGroupName(ArrayList<User> userArrayList) {
        User myUser = ProfileManager.getUser();
        HashMap<String, String> unsortNameMap = new HashMap<>();
        for (User user : userArrayList) {
            unsortNameMap.put(user.getId(), StringHelper.getInitialsOfName(user.getFullName()));
        }
        String initials = TextUtils.join("+",
                ValidationHelper.sortByValues(unsortNameMap).values());
        String name = myUser.getShortName() + "+" + initials;

        LogHelper.error(TAG, ">>>>>>>>>>" + name);
        return name;
    }

    /**
     * Joins the missing-name and missing-selection messages, separated by an HTML or plain blank
     * line. With no name and no users, the html form is the name message, then "<br/><br/>", then
     * the select message.
     */
    private String isValid(boolean html) {
        String errorText = "";
        if (StringHelper.isEmptyOrNull(mName)) {
            errorText = errorText + getString(R.string.enter_group_name);
            if (html) {
                errorText = errorText + "<br/><br/>";
            } else {
                errorText = errorText + "\n\n";
            }
        }
        ArrayList<User> userArrayList = mSelectedUserArrayList;
        if (userArrayList == null || userArrayList.isEmpty()) {
            errorText = errorText + getString(R.string.select_one_user);
        }
        return errorText;
    }

    /**
     * This dialog is used to show group name alert dialog
     */
    private void showGroupNameDialog(String groupName) {

        // The layout is attached through setView, so its views can only be found after show();
        // that is why every findViewById below follows show() and is null-checked.
        AlertDialog groupNameDialog = new AlertDialog.Builder(NewGroupActivity.this,
                R.style.Theme_AppCompat_Dialog).setCancelable(true)
                .setView(R.layout.dialog_new_group_or_org_name).create();
        groupNameDialog.setOwnerActivity(NewGroupActivity.this);
        groupNameDialog.setCanceledOnTouchOutside(true);
        // Cancelling, like the close button, clears mName so the next Done starts without a name.
        groupNameDialog.setOnCancelListener(dialog -> {
            mName = null;
            dialog.dismiss();
        });
        groupNameDialog.show();
        AppCompatTextView tvDlgTitle = groupNameDialog.findViewById(R.id.tv_dialog_title_text);
        AppCompatTextView tvMsg = groupNameDialog.findViewById(R.id.tv_message_text);
        TextInputLayout tiplyGroupName = groupNameDialog.findViewById(R.id.tiplyt_group_name);
        AppCompatEditText edtGroupName = groupNameDialog.findViewById(R.id.edt_group_name);
        AppCompatImageButton imgClose = groupNameDialog.findViewById(R.id.img_close);
        AppCompatButton btnOk = groupNameDialog.findViewById(R.id.btn_ok);

        if (tvDlgTitle != null)
            tvDlgTitle.setText(R.string.group_name);
        if (tvMsg != null)
            tvMsg.setText(R.string.new_group_name_message);
        if (tiplyGroupName != null)
            tiplyGroupName.setHint(getString(R.string.group_name));
        if (edtGroupName != null)
            edtGroupName.setText(groupName);
        if (imgClose != null) {
            imgClose.setVisibility(View.VISIBLE);
            imgClose.setOnClickListener(v -> {
                mName = null;
                groupNameDialog.dismiss();
            });
        }
        if (btnOk != null) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(getString(R.string.continue_label).toUpperCase());
            // Input is trimmed before the empty check. For example, "  Team  " becomes "Team",
            // while all-space input shows the field error and keeps the dialog open.
            btnOk.setOnClickListener(v -> {
                if (edtGroupName != null) {
                    String input = null;
                    Editable editable = edtGroupName.getText();
                    try {
                        if (editable != null) {
                            input = editable.toString();
                            input = input.trim();
                        }
                    } catch (NullPointerException ex) {
                        LogHelper.error(TAG, ex.getMessage(), ex);
                    }
                    if (StringHelper.isEmptyOrNull(input)) {
                        LogHelper.error(TAG, ">>>>>" + input);
                        edtGroupName.setError("Group name cannot be empty!!");
                        mName = null;
                    } else {
                        mName = input;
                        groupNameDialog.dismiss();
                        openDialog("", "GROUP_NO_PIC",
                                "", "");
                    }
                }
            });
        }
    }
}
