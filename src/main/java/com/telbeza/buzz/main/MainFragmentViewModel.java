/*
 * Backs the main screen with live state. It watches the user's circle list to decide whether to
 * offer an invite, and turns the stored interface style into one-shot list and grid events. It
 * also relays branding and in-app config records from Firebase Realtime Database into LiveData.
 * Each Firebase listener is attached by a set method and detached by the matching reset method,
 * while the circles observer is registered forever in the constructor and removed in onCleared.
 * Separately, it writes a store country, derived from a billing currency, back to the user's
 * database record.
 */
package com.telbeza.buzz.main;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.ConversationEvents;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.ChatRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.models.Branding;
import com.telbeza.buzz.models.Conversation;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.NumberUtils;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class MainFragmentViewModel extends AndroidViewModel {
    /**
     * The invite shows only while a logged-in user has fewer than this many circles: 9 circles
     * posts true, 10 posts false.
     */
    private static final int MIN_CIRCLE_SIZE_TO_SHOW_INVITE = 10;
    private final ChatRepository mChatRepository;
    private String mCurrentStyle;
    private BooleanSingleEvent mShowInvite = new BooleanSingleEvent();
    private BooleanSingleEvent mShowList = new BooleanSingleEvent();
    private BooleanSingleEvent mShowGrid = new BooleanSingleEvent();
    MediatorLiveData<Branding> mBrandingInfo = new MediatorLiveData<>();
    MediatorLiveData<InAppConfig> mInAppConfig = new MediatorLiveData<>();

    private Query mBrandInfoQuery;
    private ValueEventListener mBrandInfoListener;

    private DatabaseReference mInAppConfigDatabaseReference;
    private ValueEventListener mInAppConfigListener;

    private Runnable mRemoveCirclesObserver;

    public MainFragmentViewModel(Application application) {
        super(application);
        mChatRepository = ChatRepository.getInstance();
        // A null list or a logged-out user posts false, so the invite stays hidden.
        observeCirclesForever(UserRepository.getInstance().getCircles(), circleArrayList -> mShowInvite
                .postValue(ProfileManager.isLoggedIn() && circleArrayList != null && circleArrayList.size() < MIN_CIRCLE_SIZE_TO_SHOW_INVITE));
    }

    /**
     * observeForever has no lifecycle owner, so the matching removal is captured as a Runnable for
     * onCleared; the generic T keeps the observer's type tied to the LiveData it watches.
     */
    private <T> void observeCirclesForever(LiveData<T> circles, Observer<T> observer) {
        circles.observeForever(observer);
        mRemoveCirclesObserver = () -> circles.removeObserver(observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this removal, the repository's LiveData would keep holding the observer, and
        // through it this ViewModel, after the ViewModel is cleared.
        if (mRemoveCirclesObserver != null) {
            mRemoveCirclesObserver.run();
            mRemoveCirclesObserver = null;
        }
    }

    void changeInterfaceStyle() {
        // Skips posting when the style matches the last one handled; the first call, with
        // mCurrentStyle still null, always posts.
        if ((mCurrentStyle != null) && (StringHelper.equals(mCurrentStyle, ProfileManager.getInterfaceStyle()))) {
            return;
        }
        boolean switchToList = false;
        boolean switchToGrid = false;
        // A style other than "List" or "Grid" posts false to both events.
        switch (ProfileManager.getInterfaceStyle()) {
            case "List":
                switchToList = true;
                break;
            case "Grid":
                switchToGrid = true;
                break;
            default:
                break;
        }
        mShowList.postValue(switchToList);
        mShowGrid.postValue(switchToGrid);
        // Recorded after posting so the next call can compare against it.
        mCurrentStyle = ProfileManager.getInterfaceStyle();
    }

    LiveData<ArrayList<Conversation>> getChatConversations() {
        return mChatRepository.getChatConversations();
    }

    ConversationEvents getConversationEvents() {
        return mChatRepository.getConversationEvents();
    }

    BooleanSingleEvent showInvite() {
        return mShowInvite;
    }

    BooleanSingleEvent showList() {
        return mShowList;
    }

    BooleanSingleEvent showGrid() {
        return mShowGrid;
    }

    /**
     * Listens to the branding child keyed by brandId and posts each non-null Branding; snapshots
     * that fail to convert are dropped. The fields hold only the latest query and listener, so
     * resetBrandingListener only detaches the most recent one.
     */
    void setBrandingListener(String brandId) {
        DatabaseReference databaseReference = FirebaseDatabaseHelper.getBrandInfoDatabaseReference();
        databaseReference.keepSynced(false);
        mBrandInfoQuery = databaseReference.child(brandId);
        mBrandInfoListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    Branding brandingInfo = snapshot.getValue(Branding.class);
                    if (brandingInfo != null) {
                        mBrandingInfo.postValue(brandingInfo);
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        mBrandInfoQuery.addValueEventListener(mBrandInfoListener);
    }

    public LiveData<Branding> getBranding() {
        return mBrandingInfo;
    }

    /**
     * With nothing attached this only clears the fields, so it may be called before or without
     * setBrandingListener.
     */
    public void resetBrandingListener() {
        if (mBrandInfoQuery != null && mBrandInfoListener != null) {
            mBrandInfoQuery.removeEventListener(mBrandInfoListener);
        }
        mBrandInfoQuery = null;
        mBrandInfoListener = null;
    }

    public LiveData<InAppConfig> getInAppConfig() {
        return mInAppConfig;
    }

    /**
     * Works like the branding listener but on one fixed config node; conversion errors are printed
     * rather than posted.
     */
    public void setInAppConfigListener() {
        mInAppConfigDatabaseReference = FirebaseDatabaseHelper.getInAppConfigDatabaseReference();
        mInAppConfigDatabaseReference.keepSynced(false);
        mInAppConfigListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    InAppConfig inAppConfig = snapshot.getValue(InAppConfig.class);
                    if (inAppConfig != null) {
                        mInAppConfig.postValue(inAppConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        mInAppConfigDatabaseReference.addValueEventListener(mInAppConfigListener);
    }

    public void resetInAppConfigListener() {

        // Only the reference is checked, because setInAppConfigListener assigns the reference and
        // the listener together.
        if (mInAppConfigDatabaseReference != null) {
            mInAppConfigDatabaseReference.removeEventListener(mInAppConfigListener);
        }
        mInAppConfigDatabaseReference = null;
        mInAppConfigListener = null;
    }

    /**
     * Derives the country from the currency of the first entry. The map must be non-empty, since
     * iterator().next() throws NoSuchElementException on an empty map.
     */
    public void checkAndUpdateStoreLocaleInFirebase(Map<String,SkuDetails> skuDetailsMap)
    {
        SkuDetails details= skuDetailsMap.entrySet().iterator().next().getValue();
        String currencyCode=details.getPriceCurrencyCode();
        Locale locale =NumberUtils.getLocale(currencyCode);
        if(locale!=null)
        {
            String countryCode=locale.getCountry();
            User user=ProfileManager.getUser();
            // Writes only when a country is known and either none is stored or it differs from the
            // stored value; for example, stored "US" with derived "US" writes nothing.
            if((user.getStoreLocale()==null && countryCode!=null) ||( user.getStoreLocale()!=null
                    && countryCode!=null
                    && !StringHelper.equals(user.getStoreLocale(), countryCode) ))
            {
                FirebaseDatabaseHelper.getUserDatabaseReferenceOf(ProfileManager.getUserId()).
                        child("storeLocale").
                        setValue(countryCode);
            }

        }
    }
}
