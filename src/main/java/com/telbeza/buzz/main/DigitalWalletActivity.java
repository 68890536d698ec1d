/*
 * Lists the signed-in user's wallet entries, such as vouchers, points and balances. onCreate
 * inflates the layout, then init sets up the toolbar before bindView. bindView first renders the
 * cached profile user from ProfileManager, then observes UsersViewModel's self user and re-renders
 * on each non-null update. Rendering takes the values of the user's wallet map, sorts them by
 * title and hands them to the adapter; a missing or empty wallet clears the list. The lifecycle
 * overrides only add debug logging around the super calls.
 */
package com.telbeza.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.R;
import com.telbeza.buzz.chat.UserChatActivity;
import com.telbeza.buzz.databinding.ActivityDigitalWalletBinding;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.users.UsersViewModel;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DigitalWalletActivity
extends BaseActivity
{
  /**
   * While true, every lifecycle and menu callback logs its entry and exit.
   */
  private static final boolean DEBUG = true;
  private static final String TAG = "DigitalWalletActivity";

  private ActivityDigitalWalletBinding binding;

  private UsersViewModel mUserViewModel;
  private User mSelf;
  private DigitalWalletListAdapter mAdapter;
  /**
   * Only the map's values are shown. The outer keys play no part in display or sort order.
   */
  private Map<String, Map<String, Object>> mWalletItemsMap;

  public static void start(Context context) {

    context.startActivity(new Intent(context, DigitalWalletActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    if (DEBUG) {

      LogHelper.error(TAG, "XX onCreate(): start");
    }
    super.onCreate(savedInstanceState);
    binding = ActivityDigitalWalletBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    init();

    if (DEBUG) {

      LogHelper.error(TAG, "XX onCreate(): end");
    }
  }

  @Override
  protected void onStart() {

    if (DEBUG) {

      LogHelper.debug(TAG, "XX onStart(): start");
    }
    super.onStart();

    if (DEBUG) {

      LogHelper.debug(TAG, "XX onStart(): end");
    }
  }

  @Override
  protected void onResume() {

    if (DEBUG) {

      LogHelper.debug(TAG, "XX onResume(): start");
    }
    super.onResume();

    if (DEBUG) {

      LogHelper.debug(TAG, "XX onResume(): end");
    }
  }

  @Override
  protected void onPause() {

    if (DEBUG) {

      LogHelper.debug(TAG, "XX onPause(): start");
    }
    super.onPause();
    if (DEBUG) {

      LogHelper.debug(TAG, "XX onPause(): end");
    }
  }

  @Override
  public void onDestroy() {
    if (DEBUG) {

      LogHelper.debug(TAG, "XX onDestroy(): start");
    }
    super.onDestroy();

    if (DEBUG) {

      LogHelper.debug(TAG, "XX onDestroy(): end");
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    if (DEBUG) {

      LogHelper.error(TAG, "XX onCreateOptionsMenu(): start");
    }

    if (DEBUG) {

      LogHelper.error(TAG, "XX onCreateOptionsMenu(): end");
    }
    // Returning true shows the options menu, but nothing is inflated into it here.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (DEBUG) {

      LogHelper.error(TAG, "XX onOptionsItemSelected(): start");
    }
    boolean ret = super.onOptionsItemSelected(item);

    if (DEBUG) {

      LogHelper.error(TAG, "XX onOptionsItemSelected(): end");
    }
    return ret;
  }

  private void init() {

    initToolbar();
    bindView();
  }

  private void initToolbar() {

    binding.toolbarDigitalWallet.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    setUpToolbar(binding.toolbarDigitalWallet.toolbar, R.color.colorPrimary);
    setToolbarTitle(getString(R.string.skyscape_perks), R.color.colorPrimary);
    AppCompatImageView imgToolbarHeader = binding.toolbarDigitalWallet.imgToolbarHeader;
    // The null checks let this run with a toolbar layout that lacks either image view.
    if (imgToolbarHeader != null) {

      imgToolbarHeader.setImageResource(R.drawable.ic_trophy);
      imgToolbarHeader.setVisibility(View.VISIBLE);
    }
    AppCompatImageView imgToolbarEnd = binding.toolbarDigitalWallet.imgToolbarEnd;
    if (imgToolbarEnd != null) {

      imgToolbarEnd.setImageResource(R.drawable.ic_hand_holding_usd);
      imgToolbarEnd.setVisibility(View.VISIBLE);
      imgToolbarEnd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          // The wallet screen finishes before the chat opens, so going back from the chat does not
          // return here.
          finish();
          UserChatActivity.start(getBaseActivity(), "02AV1nTvw6ZyiWTUpnlWAeGNC3t1");
        }
      });
    }
  }

  /**
   * Initialize views and start observing the logged-in user's details
   */
  private void bindView() {

    mAdapter = new DigitalWalletListAdapter(this, R.drawable.ic_video);
    binding.rcvWalletItems.setAdapter(mAdapter);

    // The cached profile is shown at once, so the list fills before the LiveData delivers its
    // first value.
    mSelf = ProfileManager.getUser();
    renderUserDetails(mSelf);
    mUserViewModel = new ViewModelProvider(this).get(UsersViewModel.class);
    mUserViewModel.getSelf().observe(this, new Observer<User>() {
      @Override
      public void onChanged(User user) {

        // A null update keeps the previous mSelf and leaves the current list as it is.
        if (user == null) {

          // Weren't able to obtain the logged-in user from our data store.  Bail.
          return;
        }

        // We have the user details for the logged-in user.
        mSelf = user;
        renderUserDetails(user);
      }
    });
  }

  /**
   * Reads the wallet from mSelf, not from the argument, so callers must set mSelf first. When
   * mSelf is null the adapter is left untouched.
   */
  private void renderUserDetails(User user) {

    if (mSelf != null) {

      mWalletItemsMap = mSelf.getWallet();

      if (mWalletItemsMap != null && !mWalletItemsMap.isEmpty()) {

        List<Map<String, Object>> sortedWalletList = sortedList(mWalletItemsMap);
        mAdapter.setItems(sortedWalletList);
      }
      else {

        // An empty list, rather than skipping the call, clears any rows from an earlier render.
        List<Map<String, Object>> emptyList = new ArrayList<>();
        mAdapter.setItems(emptyList);
      }
    }
  }

  /**
   * Collator.compare(Object, Object) casts both arguments to String. Every wallet entry therefore
   * needs a String "title".
   */
  private final Comparator<Map<String,Object>> comparator = new Comparator<Map<String,Object>>() {
    // The US collator orders titles by letter before case. "apple" sorts before "Banana", whereas
    // String.compareTo would put "Banana" first.
    final Collator usCollator = Collator.getInstance(Locale.US);
    public int compare(Map<String,Object> lhs, Map<String,Object> rhs) {

      Object checkObjectL = lhs.get("title");
      Object checkObjectR = rhs.get("title");
      return usCollator.compare(checkObjectL, checkObjectR);
    }
  };

  /**
   * Returns a new list of the map's values ordered by title using the comparator. Changing the list
   * does not change the map.
   */
  private synchronized List<Map<String,Object>> sortedList(Map<String,Map<String,Object>> walletMap)
  {
    if (DEBUG) {

      LogHelper.error(TAG, "XX sortedList(): start");
    }
    List<Map<String,Object>> retList = new ArrayList<>(walletMap.values());
    // Collections.sort is stable, so entries with equal titles keep the order in which the map's
    // values() iterated them.
    Collections.sort(retList, comparator);
    if (DEBUG) {

      LogHelper.error(TAG, "XX sortedList(): start");
    }
    return retList;
  }

}
