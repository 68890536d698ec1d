/*
 * Shows the device's contacts in a searchable list and, when one is tapped, either hands that
 * contact back to the calling screen or opens an invitation dialog for it. onCreate reads the
 * launch extras and whether a caller is waiting for a result, then init sets up the toolbar and
 * view model, and initContacts wires the adapter, the permission check, the search box and two
 * LiveData observers. The full list in userPhoneArrayList is shared state. It is filled by the
 * phones observer and pushed back into the adapter by the search reset, the visibility observer
 * and the permission callback. Permission answers come through onRequestPermissionsResult to
 * mPermissionHelper, which calls handleDisplayContactsPermissionCallbacks.
 */
package com.telbeza.buzz.users;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.VisibilityStatus;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.databinding.ActivityInviteContactsBinding;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.InvitationDialog;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.PermissionHelper;
import com.telbeza.buzz.utils.SearchTextWatcher;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class InviteContactActivity extends BaseActivity {
    private static final String TAG = "InviteContactActivity";
    /**
     * Read from the launch extra; when started for a result it picks the branch that returns the
     * contact, and it is passed on to InvitationDialog.
     */
    private boolean mIsVideoInvite = false;
    /**
     * True only when a caller launched this screen with startActivityForResult, because only then
     * is getCallingActivity non-null.
     */
    private boolean mIsForResult = false;
    private ActivityInviteContactsBinding binding;
    private PermissionHelper mPermissionHelper;
    private ContactAdapter mContactAdapter;
    private UsersViewModel mViewModel;
    /**
     * Last non-null list from getAllPhones; it is the unfiltered source that filter reads and that
     * closeSearch restores.
     */
    private List<UserPhone> userPhoneArrayList;
    /**
     * When set and started for a result, a tap returns the contact's first phone number and always
     * finishes the screen.
     */
    private boolean mUserPhoneSelectionMode = false;

    /**
     * Helper method to start activity
     *
     * @param baseActivity activity object
     * @param isVideoInvite if true invitation mode is set to video call
     */
    public static void start(BaseActivity baseActivity, boolean isVideoInvite) {
        // The extra key must match the one read back in onCreate; a missing activity is logged
        // instead of crashing the caller.
        Intent intent = new Intent(baseActivity, InviteContactActivity.class);
        intent.putExtra("EXTRA_KEY_IS_VIDEO_INVITE", isVideoInvite);
        try {
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogHelper.error(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Helper method to start activity for result from callee
     *
     * @param baseActivity activity object
     * @param isVideoInvite if true invitation mode is set to video call
     * @param requestCode request code
     */
    public static void startForResult(BaseActivity baseActivity, boolean isVideoInvite, int requestCode) {
        // Same extras as start, but the request code makes getCallingActivity non-null, so
        // mIsForResult becomes true.
        Intent intent = new Intent(baseActivity, InviteContactActivity.class);
        intent.putExtra("EXTRA_KEY_IS_VIDEO_INVITE", isVideoInvite);
        //add the extras and start the intent for result
        try {
            baseActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            LogHelper.error(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInviteContactsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // set flag if this activity is started for result
        mIsForResult = getCallingActivity() != null;

        //retrieve data from extras
        Bundle contactBundle = getIntent().getExtras();
        // Without extras both flags keep their false defaults, so a tap falls through to the
        // invitation dialog path.
        if (contactBundle != null) {
            mIsVideoInvite = contactBundle.getBoolean("EXTRA_KEY_IS_VIDEO_INVITE", false);
            // The same key name is reused as the result extra that carries the formatted phone
            // number.
            mUserPhoneSelectionMode = getIntent().getExtras().getBoolean("EXTRA_KEY_USER_PHONE", false);
        }
        init();
    }

    private void init() {
        initToolbar();
        // The view model must exist before initContacts, which observes its LiveData.
        mViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
        initContacts();
    }

    private void initToolbar() {

        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorAccent);
        setToolbarTitle(getString(R.string.contacts), R.color.colorAccent);
    }

    private void initContacts() {
        binding.tvInfo.setText(R.string.contacts_on_device);

        mContactAdapter = new ContactAdapter(this) {
            @Override
            protected void onItemClick(int position, UserPhone item) {
                // open dialog to send invitation to the user
                if (mIsForResult) {
                    // There are three outcomes: in selection mode the first phone is returned; in
                    // video mode name, email and phone are returned; otherwise the invitation
                    // dialog opens if the device is online.
                    if (mUserPhoneSelectionMode) {
                        Intent intent = new Intent();
                        if (item == null) {
                            InviteContactActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                        } else {
                            if (item.getNumber() == null || item.getNumber().isEmpty()) {
                                InviteContactActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                            } else {
                                // Only the first number is tried; for numbers ["", "555"] the
                                // phone is empty, so the result is RESULT_CANCELED and "555" is
                                // never used.
                                String phone = item.getNumber().get(0);
                                if (!StringHelper.isEmptyOrNull(phone)) {
                                    String formattedPhone = NumberUtils.formatePhoneNumber(InviteContactActivity.this, phone);

                                    intent.putExtra("EXTRA_KEY_USER_DEVICE_CONTACT_ID", item.getId());
                                    intent.putExtra("EXTRA_KEY_TITLE", item.getName());
                                    if (item.getEmail() != null && !item.getEmail().isEmpty()) {
                                        intent.putExtra("EXTRA_KEY_EMAIL", item.getEmail().get(0));
                                    }
                                    intent.putExtra("EXTRA_KEY_USER_PHONE", formattedPhone);
                                    InviteContactActivity.this.setResult(Activity.RESULT_OK, intent);
                                } else {
                                    InviteContactActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                                }
                            }
                        }
                        // Reached on every branch above, so the caller always gets either
                        // RESULT_OK or RESULT_CANCELED.
                        InviteContactActivity.this.finish();
                    } else {
                        // Unlike selection mode, a contact with no numbers still returns RESULT_OK
                        // with only the title and maybe the email; finish is called only in the
                        // non-null branch.
                        if (mIsVideoInvite) {
                            Intent intent = new Intent();
                            if (item == null) {
                                InviteContactActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                            } else {
                                intent.putExtra("EXTRA_KEY_TITLE", item.getName());
                                if (item.getEmail() != null && !item.getEmail().isEmpty()) {
                                    intent.putExtra("EXTRA_KEY_EMAIL", item.getEmail().get(0));
                                }
                                if (item.getNumber() != null && !item.getNumber().isEmpty()) {
                                    String phone = item.getNumber().get(0);
                                    phone = NumberUtils.formatePhoneNumber(InviteContactActivity.this, phone);
                                    intent.putExtra("EXTRA_KEY_USER_PHONE", phone);
                                }
                                InviteContactActivity.this.setResult(Activity.RESULT_OK, intent);
                                InviteContactActivity.this.finish();
                            }
                        } else {
                            // Started for a result but in neither mode, so the tap behaves like a
                            // normal launch.
                            if (isInternetConnected()) {
                                InvitationDialog dialog = new InvitationDialog(getBaseActivity(), item, mIsVideoInvite);
                                dialog.show();
                            }
                        }
                    }
                } else {
                    if (isInternetConnected()) {
                        InvitationDialog dialog = new InvitationDialog(getBaseActivity(), item, mIsVideoInvite);
                        dialog.show();
                    }
                }
            }
        };

        // The adapter is attached before any data arrives; the observers below fill it later.
        binding.rcvContacts.setAdapter(mContactAdapter);
        // The permission check runs first; on grant it asks UserRepository to load contacts, which
        // then reach the getAllPhones observer.
        initPermissionHelper();
        initSearch();
        mViewModel.getAllPhones().observe(this, result -> {

            // A null emission keeps the previous list, so the adapter shows old data instead of
            // being cleared.
            if (result != null) {
                this.userPhoneArrayList = result;
            }
            if (mContactAdapter != null) {
                mContactAdapter.setItems(this.userPhoneArrayList);
            }
            binding.rcvContacts.setAdapter(mContactAdapter);
        });
        // The emitted value is not used; each emission re-checks READ_CONTACTS and switches the
        // header between the normal and the "Access Denied" label.
        mViewModel.getContactVisibilityStatus().observe(this, (VisibilityStatus.VisibilityObserver) visibility -> {
            if (!PermissionHelper.checkIfPermissionGranted(this, android.Manifest.permission.READ_CONTACTS)) {
                binding.tvInfo.setText(String.format("%s %s", getString(R.string.contacts_on_device), "( Access Denied )"));
                if (mContactAdapter != null) {
                    mContactAdapter.setItems(userPhoneArrayList);
                }
                binding.rcvContacts.setAdapter(mContactAdapter);
            }
            else {
                binding.tvInfo.setText(R.string.contacts_on_device);
                if (mContactAdapter != null) {
                    mContactAdapter.setItems(userPhoneArrayList);
                }
                binding.rcvContacts.setAdapter(mContactAdapter);
            }
        });
        mViewModel.initVisibilityContacts();
    }

    /**
     * startSearch shows the clear button and filters, and closeSearch hides it and restores the
     * full list; the clear button only empties the text field.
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
                if (mContactAdapter != null) {
                    mContactAdapter.setItems(userPhoneArrayList);
                }
                binding.rcvContacts.setAdapter(mContactAdapter);
            }
        });

        binding.filter.imgClearSearchQuery.setOnClickListener(view -> binding.filter.edtFilter.getText().clear());
    }

    /**
     * Names match case-insensitively as substrings, but the email and number lists use
     * List.contains, which needs an entry equal to the query; "ann" matches the name "Joanne", and
     * "555" matches ["555"] but not ["5551234"].
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        List<UserPhone> filterResult = new ArrayList<>();

        //looping through existing elements
        for (UserPhone s : userPhoneArrayList) {
            //if the existing elements contains the search input
            if (s.getName().toLowerCase().contains(text.toLowerCase())
                    || (s.getEmail() != null && s.getEmail().contains(text))
                    || (s.getNumber() != null && s.getNumber().contains(text))) {
                //adding the element to filtered list
                filterResult.add(s);
            }
        }
        //calling a method of the adapter class and passing the filtered list
        if (mContactAdapter != null) {
            // Only the adapter gets the filtered list; userPhoneArrayList stays whole so that
            // closing the search can restore it.
            mContactAdapter.setItems(filterResult);
        }
        binding.rcvContacts.setAdapter(mContactAdapter);

    }

    /**
     * Method to create permission request callback for Read Contacts
     */
    private void initPermissionHelper() {
        //initialize mPermissionHelper
        //check if the request permission already approved
        mPermissionHelper = new PermissionHelper(this) {
            // Only results for REQUEST_READ_CONTACTS are handled; any other request code is
            // ignored.
            @Override
            protected void permissionsResult(int requestCode, PermissionHelper.RESULT result) {
                //response to the permission request
                if (requestCode == PermissionHelper.REQUEST_READ_CONTACTS)
                    handleDisplayContactsPermissionCallbacks(requestCode, result);
            }


        };
        mPermissionHelper.checkContactPermission(PermissionHelper.REQUEST_READ_CONTACTS);
    }

    /**
     * Method to handle Read Contacts Permission Request Callback
     *
     * @param requestCode public permission request code
     * @param result      status code
     */
    private void handleDisplayContactsPermissionCallbacks(int requestCode, PermissionHelper.RESULT result) {

        // On grant the repository load is started, and the list arrives later through the
        // getAllPhones observer rather than here.
        if (result == PermissionHelper.RESULT.ALREADY_GRANTED || result == PermissionHelper.RESULT.JUST_GRANTED) {
            UserRepository.getInstance().loadUserContacts();
            binding.tvInfo.setText(R.string.contacts_on_device);
            if (mContactAdapter != null) {
                mContactAdapter.setItems(userPhoneArrayList);
            }
            binding.rcvContacts.setAdapter(mContactAdapter);
        } else {
            binding.tvInfo.setText(String.format("%s %s", getString(R.string.contacts_on_device), "( Access Denied )"));
            if (mContactAdapter != null) {
                mContactAdapter.setItems(userPhoneArrayList);
            }
            binding.rcvContacts.setAdapter(mContactAdapter);

            // ALREADY_DENIED triggers a fresh permission request; any other denial result is only
            // logged.
            if (result == PermissionHelper.RESULT.ALREADY_DENIED) {
                mPermissionHelper.requestContactPermission(requestCode);
            } else {
                LogHelper.error(TAG, "In else, implement what to do when user denied the permission for first time");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without this forwarding the helper never turns the system answer into a RESULT, and
        // permissionsResult is never called.
        mPermissionHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
