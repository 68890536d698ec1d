/*
 * Hosts the phone screen: it picks a child fragment from the host activity's launch action and
 * gives the child this fragment's arguments. On resume it rebroadcasts that action with the
 * arguments locally so listeners can react. The DIALPAD action selects DialerFragment; any other
 * action, or none, selects InCallFragment. Activity results are passed on to the chosen child.
 */
package com.telbeza.buzz.voice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telbeza.buzz.BaseFragment;
import com.telbeza.buzz.R;
import com.telbeza.buzz.utils.LogHelper;

public class PhoneRootFragment extends BaseFragment {

  private static final String TAG = "PhoneRootFragment";
  
  private Fragment mActiveFragment;
  private LocalBroadcastManager mBroadcastManager;
  private FragmentActivity mActivity;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    LogHelper.error(TAG, "XX onCreateView(): start");
    mActivity = requireActivity();
    mBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
    View view = inflater.inflate(R.layout.fragment_phone_root, container, false);
    // The transaction runs on the parent fragment manager rather than the child manager.
    FragmentTransaction t = getParentFragmentManager().beginTransaction();
    
    Bundle args = getArguments();
    Intent i = mActivity.getIntent();
    String action = i != null ? i.getAction() : null;
  
    LogHelper.error(TAG, "XX intent:" + i);
    
    mActiveFragment = null;
    // For example, a launch with DIALPAD shows the dialer, while ANSWER_CALL or a null action
    // shows the in-call screen.
    if ("com.telbeza.buzz.DIALPAD".equals(action)) {
      LogHelper.error(TAG, "XX DIALPAD action:" + action);
      mActiveFragment = new DialerFragment();
    } else {
      LogHelper.error(TAG, "XX action:" + action);
      mActiveFragment = new InCallFragment();
    }
    
    // The child gets the same bundle, which may be null.
    mActiveFragment.setArguments(args);
    t.replace(R.id.phone_root_frame, mActiveFragment);
    t.commit();
    LogHelper.error(TAG, "XXXXX onCreateView(): end");
    return view;
  }
  
  @Override
  public void onResume() {
    LogHelper.error(TAG, "XXXXX onResume(): start");
    Intent i = mActivity.getIntent();
  
    if (i != null) {
      LogHelper.error(TAG, "XXXXX intent:" + i.toString());
      String action = i.getAction();
      Bundle incomingBundle = getArguments();
      
      // The broadcast goes out only when arguments exist; its action may be null if the launch
      // intent had none.
      if (incomingBundle != null) {
  
        // Forward the launch action and arguments to the active child fragment
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(incomingBundle);
    
        if (mBroadcastManager != null) {
          mBroadcastManager.sendBroadcast(intent);
        }
        
      }
    }
    // Clearing the activity intent makes later resumes find no intent, so the same launch is not
    // broadcast twice.
    mActivity.setIntent(null);
    super.onResume();
    LogHelper.error(TAG, "XXXXX onResume(): end");
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogHelper.error(TAG, "XX onActivityResult(): start");
    // Results go to the child chosen in onCreateView; before that, the base class handles them.
    if (mActiveFragment != null) {
      LogHelper.error(TAG, "XX onActivityResult(): requestCode:" + requestCode + ", resultCode:" + resultCode);
      mActiveFragment.onActivityResult(requestCode, resultCode, data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
    LogHelper.error(TAG, "XX onActivityResult(): end");
  }
  
}
