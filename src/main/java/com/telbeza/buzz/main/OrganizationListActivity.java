/*
 * Shows the signed-in user's organizations in a list and lets them start creating a new one.
 * onCreate fetches the repository singleton, inflates the binding and runs init, which sets up the
 * toolbar, subscribes to the repository's organization LiveData and wires the add button. Each
 * emission either shows the empty-state panel (for a null or empty list) or builds a fresh adapter
 * whose item taps open the organization settings screen, and onResume asks the repository to push
 * the data again. The menu action and the add-button dialog both lead to actionCreateOrganization.
 * It checks the profile's admin flag and either opens the create screen or starts a chain of
 * dialogs that ends in a support chat with a prepared message.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.chat.OrganizationSettingsActivity;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.databinding.ActivityOrganizationsListBinding;
import com.telbeza.buzz.group.CreateOrganizationActivity;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.MenuTint;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;

public class OrganizationListActivity extends BaseActivity {

    /**
     * Log tag for the lifecycle and data-change traces written through LogHelper.error.
     */
    private static final String TAG = "OrganizationListActivity";

    /**
     * Assigned in onCreate just before init runs, so every method that reads views through it must
     * run after setContentView.
     */
    private ActivityOrganizationsListBinding binding;
    /**
     * Repository singleton set at the start of onCreate; bindView subscribes to its LiveData and
     * both bindView and onResume ask it to re-emit.
     */
    private OrganizationRepository mOrgRepo;
    /**
     * Replaced by a new instance on every non-empty emission, so it only ever holds the adapter
     * for the latest list.
     */
    private GroupMembershipAdapter groupMembershipAdapter;

    /**
     * Launches with no extras, because the list comes entirely from the repository rather than
     * from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrganizationListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.error(TAG, "XX onCreate(): start");
        // bindView, called through init, dereferences this without a null check, so it has to be
        // set before init.
        mOrgRepo = OrganizationRepository.getInstance();

        super.onCreate(savedInstanceState);
        binding = ActivityOrganizationsListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // init reads views through binding, so it must follow setContentView.
        init();
        LogHelper.error(TAG, "XX onCreate(): end");

    }

    @Override
    protected void onStart() {
        LogHelper.error(TAG, "XX onStart(): start");

        super.onStart();
        LogHelper.error(TAG, "XX onStart(): end");

    }

    @Override
    protected void onResume() {
        LogHelper.error(TAG, "XX onResume(): start");

        super.onResume();
        // On the first launch bindView has already requested an update, so this second call can
        // make the observer run twice and rebuild the adapter twice.
        if (mOrgRepo != null) {
            // Forces a re-emission each time the screen returns to the foreground, so the observer
            // in bindView redraws the list from whatever the repository now holds.
            mOrgRepo.forceUpdateAllOrganizationLiveData(true);
        }
        LogHelper.error(TAG, "XX onResume(): end");

    }

    @Override
    protected void onPause() {
        LogHelper.error(TAG, "XX onPause(): start");

        super.onPause();
        LogHelper.error(TAG, "XX onPause(): end");

    }

    @Override
    public void onDestroy() {
        LogHelper.error(TAG, "XX onDestroy(): start");

        super.onDestroy();
        LogHelper.error(TAG, "XX onDestroy(): end");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true below makes the inflated menu visible, and its icons are tinted with the
        // primary colour to match the toolbar title.
        getMenuInflater().inflate(R.menu.new_org, menu);
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.colorPrimary));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The menu action skips the intro dialog that the add button shows and goes straight to
        // the admin check. Its boolean becomes the handled flag, which is false only when there is
        // no profile user.
        if (itemId == R.id.action_new_org) {
            return actionCreateOrganization();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: the toolbar is configured first, then the LiveData observer is registered,
     * then the button listener is attached.
     */
    private void init() {
        initToolbar();
        bindView();
        setClickListeners();
    }

    private void setClickListeners() {
        // The method reference works because onBtnAddOrganizationClicked takes a single View
        // parameter.
        binding.btnAddOrg.setOnClickListener(this::onBtnAddOrganizationClicked);
    }

    private void bindView() {
        // The observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed. It is registered once per onCreate.
        mOrgRepo
                .getAllOrganizationsLiveData()
                .observe(OrganizationListActivity.this, groups -> {
                    LogHelper.error(TAG, "XXXXX ORG DATA CHANGED SO UPDATING IT XXXXX");
                    // A null list and an empty list are handled the same way: the empty-state
                    // panel is shown and the RecyclerView is hidden.
                    if (groups == null) {
                        binding.rlyNoOrgPresent.setVisibility(View.VISIBLE);
                        binding.rcvOrgNames.setVisibility(View.GONE);
                        LogHelper.error(TAG, "ORG LIST IS NULL FOR CURRENT USER");
                        return;
                    }

                    if (groups.isEmpty()) {
                        binding.rlyNoOrgPresent.setVisibility(View.VISIBLE);
                        binding.rcvOrgNames.setVisibility(View.GONE);
                        LogHelper.error(TAG, "ORG LIST IS EMPTY FOR CURRENT USER");
                        return;
                    }

                    binding.rcvOrgNames.setVisibility(View.VISIBLE);
                    binding.rlyNoOrgPresent.setVisibility(View.GONE);
                    LogHelper.error(TAG, "ORG LIST IS AVAILABLE FOR CURRENT USER");
                    // A new adapter is created for each emission rather than the old one being
                    // refilled, so no rows from a previous list carry over. A tapped row opens the
                    // settings screen for that Group.
                    groupMembershipAdapter = new GroupMembershipAdapter(OrganizationListActivity.this, 0) {
                        @Override
                        protected void onItemClick(int position, Group groupData) {
                            OrganizationSettingsActivity.start(OrganizationListActivity.this, groupData);
                        }
                    };

                    groupMembershipAdapter.setViewType(0);
                    binding.rcvOrgNames.setAdapter(groupMembershipAdapter);
                    // The rows are added after the adapter is attached to the RecyclerView.
                    groupMembershipAdapter.addAll(groups);
                });

        // Requests an immediate emission so the observer registered above fills the list without
        // waiting for the repository to change.
        mOrgRepo.forceUpdateAllOrganizationLiveData(true);
    }

    private void initToolbar() {
        // The toolbar background is set to white, and the title and icons use the primary colour
        // passed to the two calls below.
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary);
        setToolbarTitle(getString(R.string.label_organizations), R.color.colorPrimary);
    }

    /**
     * Public with a View parameter so it fits View.OnClickListener. It only shows an intro dialog;
     * organization creation starts from its OK button.
     */
    public void onBtnAddOrganizationClicked(View view) {
        // Show small dialog with brief on Organizations
        String title = getString(R.string.label_organizations).toUpperCase();
        String descriptionText = "You can create Organizations to enable you to control users and groups conversations in the context of a care organization such as clinic, hospital, etc.";
        String yesText = getString(R.string.create).toUpperCase();
        String cancelText = getString(R.string.not_now).toUpperCase();

        int iconSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        // Only btn_ok triggers anything; the cancel slot gets a null listener.
        View.OnClickListener clickListener = clickedView -> {
            if (clickedView.getId() == R.id.btn_ok) {
                // create org
                actionCreateOrganization();
            }
        };
        UiHelper.showMessageDialog(this,
                R.drawable.ic_organization,
                iconSize,
                iconSize,
                R.color.gray_800,
                StringHelper.htmlText(title),
                R.color.blue_400,
                StringHelper.htmlText(descriptionText),
                R.color.gray_600,
                yesText,
                clickListener,
                cancelText,
                null,
                false

        );
    }

    /**
     * Returns false only when ProfileManager has no user. A non-admin gets the explanation dialog
     * and true, and an admin gets the create screen and true.
     */
    private boolean actionCreateOrganization() {

        User currentUser = ProfileManager.getUser();

        if (currentUser == null) {
            return false;
        }
        // Held in a local so the dialog lambda below can capture it and pass it on, where it
        // selects the prepared support message.
        boolean isAdminOfOrganization = currentUser.isAdminOfOrganization();
        if (!isAdminOfOrganization) {
            String title = getString(R.string.admin_privileges).toUpperCase();
            String descriptionText = "This feature is reserved for Administering Organizations and Institutions that desire more secure protocols.  In order to enable this feature, please send a note to Support requesting this feature.";
            String yesText = getString(R.string.request_feature).toUpperCase();
            String cancelText = getString(R.string.got_it).toUpperCase();

            int iconSize = getResources().getDimensionPixelSize(R.dimen.size_48);
            // Choosing the request button opens a second dialog that offers a support chat.
            View.OnClickListener clickListener = clickedView -> {
                if (clickedView.getId() == R.id.btn_ok) {
                    // offer a support chat to request the feature
                    showChatWithSupportDialog(currentUser, isAdminOfOrganization);
                }
            };
            UiHelper.showMessageDialog(this,
                    R.drawable.ic_key_round,
                    iconSize,
                    iconSize,
                    R.color.yellow_800,
                    StringHelper.htmlText(title),
                    R.color.blue_400,
                    StringHelper.htmlText(descriptionText),
                    R.color.gray_600,
                    yesText,
                    clickListener,
                    cancelText,
                    null,
                    false

            );
            return true;
        }

        // Reached only when the user is an organization admin.
        CreateOrganizationActivity.start(this);
        return true;
    }

    /**
     * Unlike the other dialogs, this one puts the chat-with-support string in the heading
     * position. The got_it_smile string goes in the slot the other dialogs use for their confirm
     * label, together with the listener, and both cancel slots are null.
     */
    private void showChatWithSupportDialog(User currentUser, boolean isAdminOfOrganization) {
        String cancelText = getString(R.string.got_it_smile);
        String descriptionText = getString(R.string.description_chat_support);
        String yesText = getString(R.string.chat_with_support);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.size_48);
        View.OnClickListener clickListener = clickedView -> {
            if (clickedView.getId() == R.id.btn_ok) {
                // open a support chat with a prepared request message
                String preWrittenMessage;
                // The flag chooses between the two prepared texts: one asks for help with admin
                // features already enabled, the other asks for organizations to be enabled.
                if (isAdminOfOrganization) {
                    preWrittenMessage = "My Admin features have been enabled - I would like to request help to implement it in my organization.";
                } else {
                    preWrittenMessage = "Hi, Please enable Organizations for my account as I am interested in Administering Organizations: Here are the details.";
                }
                // Opens a support chat pre-filled with the chosen text; this method is not defined
                // in this class.
                startSkyscapeSupportChatWithPreWrittenMessage(preWrittenMessage);
            }
        };
        UiHelper.showMessageDialog(this,
                R.drawable.ic_checkmark_ring,
                iconSize,
                iconSize,
                R.color.green_500,
                StringHelper.htmlText(yesText),
                R.color.blue_400,
                StringHelper.htmlText(descriptionText),
                R.color.gray_600,
                cancelText,
                clickListener,
                null,
                null,
                false
        );
    }
}
