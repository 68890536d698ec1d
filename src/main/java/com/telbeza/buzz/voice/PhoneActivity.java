/*
 * Hosts the phone screen: a two-tab ViewPager with call history at position 0 and a
 * PhoneRootFragment at position 1, which is selected on start. onCreate requires a launching
 * intent carrying a BuzzCallUser and otherwise finishes before any layout is set. Later intents
 * arrive through onNewIntent and handleIntent. handleIntent clears the incoming-call notification,
 * forwards the action and extras as a local broadcast, and swaps a dialer or in-call fragment into
 * phone_root_frame. A CallDBHelper for the current profile user is opened in onCreate and closed
 * in onDestroy.
 */
package com.telbeza.buzz.voice;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.notification.NotificationHelper;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.calllog.CallDBHelper;
import com.telbeza.buzz.voice.fragment.CallListFragment;
import com.telbeza.buzz.voice.fragment.DialerFragment;
import com.telbeza.buzz.voice.fragment.InCallFragment;
import com.telbeza.buzz.voice.fragment.PhoneRootFragment;

import java.util.ArrayList;
import java.util.List;

public class PhoneActivity extends BaseActivity {
  private static final String TAG = "PhoneActivity";
  private ViewPager mViewPager;
  private TabLayout mTabLayout;

  /**
   * Set from the launching or newest intent; onCreate and handleIntent finish the activity when it
   * comes back null.
   */
  private BuzzCallUser mBuzzCallUser;
  /**
   * Opened in onCreate for ProfileManager.getUserId() and released in onDestroy.
   */
  private CallDBHelper mDbHelper;

  /**
   * The intent carries no action or extras. onCreate still needs
   * UiHelper.getBuzzCallUserFromIntent to return a user for it, or the activity finishes.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, PhoneActivity.class);
    context.startActivity(intent);
  }

  private void setupTabIcons() {
    // Icon order matches the adapter's page order: index 0 is history, index 1 is the call page.
    // getTabAt returns null for a missing index, hence the checks.
    int[] icons = {
        R.drawable.ic_callhistory,
        R.drawable.ic_dialpad_black_24dp,
    };

    TabLayout.Tab tab = mTabLayout.getTabAt(0);
    if (tab != null) {
      tab.setIcon(icons[0]);
    }

    tab = mTabLayout.getTabAt(1);
    if (tab != null) {
      tab.setIcon(icons[1]);
    }
  }

  private void setupViewPager(ViewPager viewPager, Intent intent) {
    // The launching intent's extras become the call page's arguments; a null intent leaves the
    // page without arguments.
    PhoneRootFragment dialerFragment = new PhoneRootFragment();
    if (intent != null) {
      dialerFragment.setArguments(intent.getExtras());
    }
    // Pages are added in tab order: position 0 is CallListFragment and position 1 is the
    // PhoneRootFragment. This matches setupTabIcons and setCurrentItem(1).
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
    adapter.addFrag(new CallListFragment(), "History");
    adapter.addFrag(dialerFragment, "Call");
    viewPager.setAdapter(adapter);
  }

  public void goToFragment(@NonNull Fragment nextFragment) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // Replaces whatever sits in phone_root_frame and records the transaction on the back stack, so
    // a back press pops it and restores the previous fragment.
    fragmentTransaction.replace(R.id.phone_root_frame, nextFragment);
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Backed by two parallel lists filled by addFrag, where an index in one matches the same index
   * in the other. getItem returns the stored instance rather than creating a new one.
   */
  class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public Fragment getItem(int position) {
      // Positions past the list would throw IndexOutOfBoundsException; the pager asks only for 0
      // to getCount()-1.
      return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
      mFragmentList.add(fragment);
      mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Tabs show icons only, no titles
      return null;
    }
  }

  /**
   * Handles an intent delivered to the running activity. It re-checks the BuzzCallUser and
   * finishes on null, broadcasts the action and extras when extras exist, then shows a fragment
   * chosen by action. Example: action com.telbeza.buzz.DIALPAD yields a DialerFragment, while any
   * other action, including null, yields an InCallFragment.
   */
  private void handleIntent(@Nullable Intent intent) {
    // Clear the incoming call notification if any
    NotificationHelper.clearIncomingCallNotification();

    if (intent == null) {
      LogHelper.error(TAG, "XX handleIntent(): intent is NULL");
      finish();
      return;
    }

    // Overwrites the user taken in onCreate with the one from the newest intent.
    mBuzzCallUser = UiHelper.getBuzzCallUserFromIntent(intent);
    if (mBuzzCallUser == null) {
      LogHelper.error(TAG, "XX handleIntent(): Buzz call user is NULL");
      finish();
      return;
    }

    Bundle bundle = intent.getExtras();
    String action = intent.getAction();
    if (bundle != null) {
      // With no extras nothing is broadcast, but the fragment switch below still happens. The
      // intent names CallService as its component and keeps the original action.
      Intent newIntent = new Intent(this, CallService.class);
      newIntent.setAction(action);
      newIntent.putExtras(bundle);
      LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
    }

    // Show the dialer for the dialpad action, otherwise the in-call screen
    BaseFragment fragment;
    if ("com.telbeza.buzz.DIALPAD".equals(action)) {
      LogHelper.error(TAG, "XX DIALPAD action:" + action);
      fragment = new DialerFragment();
    } else {
      LogHelper.error(TAG, "XX action:" + action);
      fragment = new InCallFragment();
    }
    goToFragment(fragment);
  }

  /**
   * We need the Window flags to make the activity open when the device is in lock mode
   */
  private void setWindowFlags() {
    // Same flag logic as the other call screens. API 27+ uses setShowWhenLocked and
    // setTurnScreenOn, older levels use the matching flags, and KEEP_SCREEN_ON is added on every
    // level. The keyguard is dismissed via requestDismissKeyguard from API 26, else via
    // FLAG_DISMISS_KEYGUARD.
    int flags;

    final Window window = getWindow();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      // setShowWhenLocked was introduced in API level 27 (Android O, MR1)
      setShowWhenLocked(true);
      setTurnScreenOn(true);

      flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    } else {
      flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
          WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    flags = flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
      if (mKeyguardManager != null) {
        mKeyguardManager.requestDismissKeyguard(this, null);
      }
    } else {
      flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    }

    window.addFlags(flags);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    LogHelper.error(TAG, "XX onCreate(): start");
    // Clear the incoming call notification if any
    NotificationHelper.clearIncomingCallNotification();

    // The notification is cleared before super.onCreate and before the intent checks, so it goes
    // away even if the activity finishes at once.
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent == null) {
      LogHelper.error(TAG, "XX onCreate(): intent is NULL");
      finish();
      return;
    }

    // Both early exits happen before setContentView, so no views, pager or database exist when the
    // activity finishes here. The null check on mDbHelper in onDestroy covers that case.
    mBuzzCallUser = UiHelper.getBuzzCallUserFromIntent(intent);
    if (mBuzzCallUser == null) {
      LogHelper.error(TAG, "XX handleIntent(): Buzz call user is NULL");
      finish();
      return;
    }

    setContentView(R.layout.activity_phone);

    // Set window flags according to build version
    setWindowFlags();

    mViewPager = findViewById(R.id.viewpager);
    setupViewPager(mViewPager, intent);

    mTabLayout = findViewById(R.id.tabs);
    // setupWithViewPager creates the tabs from the adapter's pages, so setupTabIcons must run
    // after it; before it, getTabAt would find no tabs.
    mTabLayout.setupWithViewPager(mViewPager);
    setupTabIcons();

    // Show the dialer tab by default
    mViewPager.setCurrentItem(1);

    // Create/open the DB
    mDbHelper = new CallDBHelper(this, ProfileManager.getUserId());

    LogHelper.error(TAG, "XX onCreate(): end");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    LogHelper.error(TAG, "XX onNewIntent(): start");
    super.onNewIntent(intent);
    // The running instance is reused for the new launch. getIntent() still returns the original
    // intent, since setIntent is not called here.
    handleIntent(intent);
    LogHelper.error(TAG, "XX onNewIntent(): end");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only logs the request and result codes, then hands the result to super unchanged.
    LogHelper.error(TAG, "XX onActivityResult(): start : requestCode:" + requestCode + ", resultCode:" + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
    LogHelper.error(TAG, "XX onActivityResult(): end");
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
    LogHelper.error(TAG, "XX onResume(): end");
  }

  @Override
  protected void onPause() {
    LogHelper.error(TAG, "XX onPause(): start");
    super.onPause();
    LogHelper.error(TAG, "XX onPause(): end");
  }

  @Override
  protected void onStop() {
    LogHelper.error(TAG, "XX onStop(): start");
    super.onStop();
    LogHelper.error(TAG, "XX onStop(): end");
  }

  @Override
  protected void onRestart() {
    LogHelper.error(TAG, "XX onRestart(): start");
    super.onRestart();
    LogHelper.error(TAG, "XX onRestart(): end");
  }

  @Override
  protected void onDestroy() {
    LogHelper.error(TAG, "XX onDestroy(): start");

    // Closed before super.onDestroy and then nulled, so a repeated pass skips it. The field is
    // also null here when onCreate finished early.
    if (mDbHelper != null) {
      mDbHelper.close();
      mDbHelper = null;
    }

    super.onDestroy();
    LogHelper.error(TAG, "XX onDestroy(): end");
  }

  @Override
  public void onBackPressed() {
    // Back reaches the default handler only when phone_root_frame is empty or holds a
    // DialerFragment. With any other fragment there, such as an InCallFragment, the press is
    // ignored.
    Fragment frag = getSupportFragmentManager().findFragmentById(R.id.phone_root_frame);
    if (frag == null) {
      super.onBackPressed();
    } else if (frag instanceof DialerFragment) {
      super.onBackPressed();
    }
  }
}
