/*
 * Backs the users screen's UI state. It exposes repository LiveData for users, circles, groups,
 * organizations, favorites and phone contacts, and keeps its own show/hide flags for four sections
 * plus a list of search hits. Searches go to two search indexes through asynchronous callbacks,
 * which parse each JSON response with Gson into UserSearchHit objects and post the result list,
 * posting an empty list on any error. Circle add/remove calls post the new membership flag and the
 * repository's message on success. Contact filtering sends one filter string to the user, group
 * and organization repositories, and null clears it.
 */
package com.telbeza.buzz.users;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;
import com.google.gson.Gson;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.UserAddedToCircleEvent;
import com.telbeza.buzz.VisibilityStatus;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.FavoritesRepository;
import com.telbeza.buzz.data.providers.GroupRepository;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.models.UserSearchHit;
import com.telbeza.buzz.roomdb.UserPhone;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersViewModel extends AndroidViewModel {
    private static final String TAG = "UsersViewModel";
    /**
     * Membership flag for the currently selected user. setSelectedUser sets it from isInCircle,
     * and it is forced to true or false when a circle add or remove succeeds.
     */
    private BooleanSingleEvent mSelectedUserCircleStatus = new BooleanSingleEvent();
    /**
     * One show/hide flag per section: circles, favorites, contacts and groups. Each starts with no
     * value, which the toggle methods treat as shown and the init methods turn into true.
     */
    private VisibilityStatus mCircleVisibilityStatus = new VisibilityStatus();
    private VisibilityStatus mFavoriteVisibilityStatus = new VisibilityStatus();
    private VisibilityStatus mContactVisibilityStatus = new VisibilityStatus();
    private VisibilityStatus mGroupVisibilityStatus = new VisibilityStatus();
    /**
     * Search results for the UI. They are written only through postValue, from removeFilter and
     * the two search methods, and every path posts a list rather than null.
     */
    private MediatorLiveData<ArrayList<UserSearchHit>> mFilteredUserHits = new MediatorLiveData<>();

    /**
     * Repositories are obtained as shared instances via getInstance, and most getters below pass
     * their LiveData straight through.
     */
    private UserRepository mUserRepository = UserRepository.getInstance();
    private FavoritesRepository mFavoritesRepository = FavoritesRepository.getInstance();
    private GroupRepository mGroupRepository = GroupRepository.getInstance();
    private OrganizationRepository mOrgRepository = OrganizationRepository.getInstance();
    /**
     * Read once at construction, so getUserAddedToCircle returns this same event object for the
     * view model's lifetime.
     */
    private final UserAddedToCircleEvent mUserAddedToCircle = mUserRepository.getUserAddedToCircle();

    private ToastMessage mToastMessage;

    /**
     * mUserIndex serves name search and the first pass of phone/email search. mAnonymousIndex is
     * queried only as a fallback when that first pass yields no hit.
     */
    private Index mUserIndex;
    private Index mAnonymousIndex;


    public UsersViewModel(Application application) {
        super(application);

        // The client is kept only as a local; the search methods use the two index handles built
        // from it.
        Client mClient = new Client("YOUR_ALGOLIA_APP_ID", "YOUR_ALGOLIA_API_KEY");
        mUserIndex = mClient.getIndex("buzz_users");
        mAnonymousIndex = mClient.getIndex("buzz_users_ANONYMOUS");

        mToastMessage = new ToastMessage();
    }

    ToastMessage getToastMessage() {
        return mToastMessage;
    }

    BooleanSingleEvent getLoadingStatus() {
        // The loading flag is owned by the user repository, not by this view model.
        return mUserRepository.getLoadingStatus();
    }

    VisibilityStatus getCircleVisibilityStatus() {
        return mCircleVisibilityStatus;
    }

    VisibilityStatus getFavoriteVisibilityStatus() {
        return mFavoriteVisibilityStatus;
    }


    VisibilityStatus getContactVisibilityStatus() {
        return mContactVisibilityStatus;
    }

    VisibilityStatus getGroupVisibilityStatus() {
        return mGroupVisibilityStatus;
    }

    public LiveData<ArrayList<User>> getUsers() {
        return mUserRepository.getUsersLiveData();
    }

    public LiveData<ArrayList<User>> getCircles() {
        return mUserRepository.getCircles();
    }

    public LiveData<ArrayList<Group>> getGroups() {
        return mGroupRepository.getAllGroupsLiveData();
    }

    public LiveData<ArrayList<Group>> getCommonGroups() {
        return mGroupRepository.getCommonGroupsLiveData();
    }

    // Organizations
    public LiveData<ArrayList<Group>> getAllOrganizationsLiveData() {
        return mOrgRepository.getAllOrganizationsLiveData();
    }

    public LiveData<HashMap<String, HashMap<String, String>>> getOrgMembersLiveData() {
        return mOrgRepository.getOrgMembersLiveData();
    }

    /**
     * Asynchronous lookup of one organization. The result arrives through the callback, not
     * through the LiveData getters above.
     */
    public void getOrganizations(String orgId, BuzzCallback<Group> callback) {
        mOrgRepository.getOrganization(orgId, callback);
    }
    // End Organizations

    UserAddedToCircleEvent getUserAddedToCircle() {
        return mUserAddedToCircle;
    }

    BooleanSingleEvent getSelectedUserCircleStatus() {
        return mSelectedUserCircleStatus;
    }

    LiveData<ArrayList<FavoriteItem>> getFavorites() {
        return mFavoritesRepository.getFavoritesLiveData();
    }

    LiveData<ArrayList<UserSearchHit>> getFilteredUserHits() {
        return mFilteredUserHits;
    }

    void setSelectedUser(String userId) {
        // Membership is read synchronously from the repository and then posted to the
        // selected-user flag.
        mSelectedUserCircleStatus.postValue(mUserRepository.isInCircle(userId));
    }

    /**
     * Only the success path posts anything: the flag becomes true and the repository's message
     * becomes a toast. On failure, neither value changes.
     */
    void addToCircle(final User user) {
        mUserRepository.addUserToCircle(user, new BuzzCallback<String>() {
            @Override
            public void onSuccess(String id, String message) {
                mSelectedUserCircleStatus.postValue(true);
                mToastMessage.postValue(message);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    void removeFromCircle(final User user) {
        mUserRepository.removeUserFromCircle(user, new BuzzCallback<String>() {
            @Override
            public void onSuccess(String id, String message) {
                mSelectedUserCircleStatus.postValue(false);
                mToastMessage.postValue(message);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Same success handling as addToCircle, but it passes a user id and uid, plus false for the
     * repository's boolean argument.
     */
    void addUserToCircle(String userId, String uid) {
        mUserRepository.addUserToCircle(userId, uid, false, new BuzzCallback<String>() {
            @Override
            public void onSuccess(String id, String message) {
                mSelectedUserCircleStatus.postValue(true);
                mToastMessage.postValue(message);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Clears the results by posting an empty list rather than null.
     */
    void removeFilter() {
        mFilteredUserHits.postValue(new ArrayList<>());
    }

    /**
     * An empty or null filter clears the results at once, without a network call.
     */
    void filterUserByName(final String filter) {
        if (StringHelper.isEmptyOrNull(filter)) {
            mFilteredUserHits.postValue(new ArrayList<>());
            return;
        }

        // Runs when the user-index search completes. It turns the response's "hits" array into
        // UserSearchHit objects and always ends by posting a list, which is empty on error, null
        // content, a mismatched query or a JSON parse failure.
        CompletionHandler completionHandler = (JSONObject content, AlgoliaException error) -> {
            LogHelper.error(TAG, "filterContacts :: content : " + content);
            LogHelper.error(TAG, "filterContacts :: error : " + error);
            ArrayList<UserSearchHit> hits = new ArrayList<>();

            if (error != null) {
                hits.clear();
                mFilteredUserHits.postValue(hits);
                return;
            }

            if (content != null) {
                try {
                    JSONArray hitsJsonArray = content.getJSONArray("hits");
                    String query = content.getString("query");

                    // Ignore responses that belong to an outdated query
                    if (!StringHelper.isEmptyOrNull(filter) && StringHelper.equals(filter, query)) {
                        UserSearchHit userSearchHit;

                        // Hits are kept in response order. Each JSON object is turned back into a
                        // string and parsed by a new Gson instance.
                        for (int i = 0; i < hitsJsonArray.length(); i++) {
                            userSearchHit = new Gson().fromJson(hitsJsonArray.getJSONObject(i).toString(), UserSearchHit.class);
                            hits.add(userSearchHit);
                        }
                    } else {
                        // For example, a filter of "ann" with an echoed query of "anne" gives an
                        // empty list, not the hits for "anne".
                        hits.clear();
                    }
                } catch (JSONException exception) {
                    // A parse failure partway through discards the hits already added, so partial
                    // results are never posted.
                    hits.clear();
                    LogHelper.error(TAG, exception.getMessage());
                }

            }

            mFilteredUserHits.postValue(hits);
        };

        // The query text is exactly the filter string, and the lambda above handles the response.
        mUserIndex.searchAsync(new Query(filter), completionHandler);
    }

    /**
     * filter is the phone number or email to match exactly. fullName must be non-null, because
     * advanceSearchFilter trims it without a check whenever a hit's phone or email matches.
     */
    void filterUserByCellOrEmail(final String filter, final String fullName, final boolean isByEmail) {
        if (StringHelper.isEmptyOrNull(filter)) {
            mFilteredUserHits.postValue(new ArrayList<>());
            return;
        }

        // Search the user index first and fall back to the anonymous index when nothing matches
        CompletionHandler completionHandler = new CompletionHandler() {
            @Override
            public void requestCompleted(JSONObject content, AlgoliaException error) {
                LogHelper.error(TAG, "userIndex :: filterContacts :: content : " + content);
                LogHelper.error(TAG, "userIndex :: filterContacts :: error : " + error);
                // Index errors produce an empty list here, so they also trigger the
                // anonymous-index fallback instead of being posted directly.
                ArrayList<UserSearchHit> hits = advanceSearchFilter(content, error, filter, fullName, isByEmail);

                if (hits.size() > 0) {
                    mFilteredUserHits.postValue(hits);
                } else {
                    // Fallback search with the same filter. Whatever it produces, including an
                    // empty list, is posted as the final result.
                    mAnonymousIndex.searchAsync(new Query(filter), new CompletionHandler() {
                        @Override
                        public void requestCompleted(JSONObject content, AlgoliaException error) {
                            LogHelper.error(TAG, "userAnonymousIndex :: filterContacts :: content : " + content);
                            LogHelper.error(TAG, "userAnonymousIndex :: filterContacts :: error : " + error);
                            ArrayList<UserSearchHit> hits = advanceSearchFilter(content, error, filter, fullName, isByEmail);
                            mFilteredUserHits.postValue(hits);
                        }
                    });

                }
            }
        };

        mUserIndex.searchAsync(new Query(filter), completionHandler);
    }

    /**
     * Keeps only hits whose phone or email equals the filter and whose full name
     * contains every word of the given full name.
     */
    private ArrayList<UserSearchHit> advanceSearchFilter(JSONObject content, AlgoliaException error, final String filter,
                                                        final String fullName, final boolean isByEmail) {
        // Applies the same response checks as filterUserByName, plus two filters per hit. It
        // returns a new list, which is empty on error, null content, a query mismatch or a JSON
        // failure.
        ArrayList<UserSearchHit> hits = new ArrayList<>();

        if (error != null) {
            hits.clear();
            return hits;
        }

        if (content != null) {
            try {
                JSONArray hitsJsonArray = content.getJSONArray("hits");
                String query = content.getString("query");

                if (!StringHelper.isEmptyOrNull(filter) && StringHelper.equals(filter, query)) {
                    UserSearchHit userSearchHit;

                    for (int i = 0; i < hitsJsonArray.length(); i++) {
                        userSearchHit = new Gson().fromJson(hitsJsonArray.getJSONObject(i).toString(), UserSearchHit.class);

                        boolean applyFilter = filter.equals(userSearchHit.getPhone()) || filter.equals(userSearchHit.getEmail());

                        if (applyFilter) {
                            String uFullName = userSearchHit.getFullname();

                           // Hits with an empty or null full name are dropped, even when the phone
                           // or email matched.
                           if (!StringHelper.isEmptyOrNull(uFullName)) {
                               boolean isMatch = true;
                               uFullName = uFullName.trim().toLowerCase();

                               // Name check: a fullName of " Ann  Lee " becomes ["ann", "lee"].
                               // The hit is kept only if StringHelper.containsWordIgnoreCase
                               // accepts each part against the lowercased hit name, and the first
                               // failing part ends the loop.
                               for (String fullNamePartOfUserText : fullName.trim().toLowerCase().split("\\s+")) {
                                   if (!StringHelper.containsWordIgnoreCase(uFullName, fullNamePartOfUserText)) {
                                       isMatch = false;
                                       break;
                                   }
                               }

                               if (isMatch) {
                                   hits.add(userSearchHit);
                               }
                           }
                        }
                    }
                } else {
                    hits.clear();
                }
            } catch (JSONException exception) {
                hits.clear();
                LogHelper.error(TAG, exception.getMessage());
            }
        }

        return hits;
    }

    /**
     * Null counts as currently shown, so the first toggle before any value hides the section.
     * After that, the flag flips on each call.
     */
    void toggleVisibilityBuzzCircle() {
        if (mCircleVisibilityStatus.getValue() == null || mCircleVisibilityStatus.getValue()) {
            mCircleVisibilityStatus.postValue(false);
        } else {
            mCircleVisibilityStatus.postValue(true);
        }
    }

    void initVisibilityBuzzCircle(){
        // Sets the flag to true only when it is unset; otherwise it posts the existing value back
        // unchanged.
        mCircleVisibilityStatus.postValue((mCircleVisibilityStatus.getValue() == null) ? true : mCircleVisibilityStatus.getValue());
    }

    /**
     * Same null-as-shown rule as toggleVisibilityBuzzCircle, applied to the favorites section.
     */
    void toggleVisibilityFavorites() {
        if (mFavoriteVisibilityStatus.getValue() == null || mFavoriteVisibilityStatus.getValue()) {
            mFavoriteVisibilityStatus.postValue(false);
        } else {
            mFavoriteVisibilityStatus.postValue(true);
        }
    }

    /**
     * Same default-to-true rule as initVisibilityBuzzCircle, applied to favorites.
     */
    void initVisibilityFavorites(){
        mFavoriteVisibilityStatus.postValue((mFavoriteVisibilityStatus.getValue() == null) ? true : mFavoriteVisibilityStatus.getValue());
    }

    /**
     * Same null-as-shown rule as toggleVisibilityBuzzCircle, applied to the contacts section.
     */
    void toggleVisibilityContacts() {
        if (mContactVisibilityStatus.getValue() == null || mContactVisibilityStatus.getValue()) {
            mContactVisibilityStatus.postValue(false);
        } else {
            mContactVisibilityStatus.postValue(true);
        }
    }

    void initVisibilityContacts(){
        mContactVisibilityStatus.postValue((mContactVisibilityStatus.getValue() == null) ? true : mContactVisibilityStatus.getValue());
    }

    /**
     * Sets the contacts flag directly, without the null-as-shown rule the toggle uses.
     */
    void setContactVisibilityStatus(boolean status) { mContactVisibilityStatus.postValue(status); }

    /**
     * Same null-as-shown rule as toggleVisibilityBuzzCircle, applied to the groups section.
     */
    void toggleVisibilityGroups() {
        if (mGroupVisibilityStatus.getValue() == null || mGroupVisibilityStatus.getValue()) {
            mGroupVisibilityStatus.postValue(false);
        } else {
            mGroupVisibilityStatus.postValue(true);
        }
    }

    void initVisibilityGroups(){
        mGroupVisibilityStatus.postValue((mGroupVisibilityStatus.getValue() == null) ? true : mGroupVisibilityStatus.getValue());
    }

    LiveData<List<UserPhone>> getAllPhones() {
        return mUserRepository.getAllPhoneNumbers();
    }

    LiveData<List<UserPhone>> getNativeFilteredAllPhones() {
        // Passes null as the filter, the same value removeContactFilter uses to clear it.
        return mUserRepository.getFilteredPhoneNumbers(null);
    }

    /**
     * Applies one filter string to circles, groups, phone numbers and organizations.
     * getFilteredPhoneNumbers is called here only for its effect on the repository, and the
     * LiveData it returns is ignored.
     */
    void filterContacts(String filter) {
        mUserRepository.filterCircles(filter);
        mGroupRepository.filterGroups(filter);
        mUserRepository.getFilteredPhoneNumbers(filter);
        mOrgRepository.filterOrganizations(filter);
    }

    /**
     * Clears all four filters by passing null to the same repository calls.
     */
    void removeContactFilter() {
        mUserRepository.filterCircles(null);
        mGroupRepository.filterGroups(null);
        mUserRepository.getFilteredPhoneNumbers(null);
        mOrgRepository.filterOrganizations(null);
    }

    public LiveData<User> getSelf() {
        return mUserRepository.getSelf();
    }

    public void updateProfile(final HashMap<String, Object> userProfile, BuzzCallback<Void> callback){
        mUserRepository.updateUserProfile(userProfile, callback);
    }

    public boolean isInCircle(String userId) {
        return mUserRepository.isInCircle(userId);
    }

    /**
     * Wraps the single boolean as property to value, so ("muted", true) becomes {muted=true}, and
     * sends it to the repository with oderId and targetId.
     */
    public void updateUserProfile(String property, String oderId, String targetId, boolean value, BuzzCallback<Void> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put(property, value);
        mUserRepository.updateUserProfile(oderId, targetId, data, callback);
    }

    /**
     * Builds the same one-entry map as updateUserProfile, but with a String value.
     */
    public void updateNotificationSound(String property, String oderId, String targetId, String value, BuzzCallback<Void> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put(property, value);
        mUserRepository.updateUserProfile(oderId, targetId, data, callback);
    }

    public void getUsersByGroupMembers(HashMap<String, String> members, BuzzCallback<ArrayList<User>> callback){
        mUserRepository.getUsersByGroupMembers(members, callback);
    }

    /**
     * Passes null for the repository's second argument. The overload below also passes null for
     * the user.
     */
    public void resetSnooze(User user, User target, BuzzCallback<String> callback){
        mUserRepository.resetSnooze(user, null, target, callback);
    }

    public void resetSnooze(User target, BuzzCallback<String> callback){
        mUserRepository.resetSnooze(null, null, target, callback);
    }

    /**
     * Starts the lookup and returns nothing. The no-argument getCommonGroups exposes the
     * repository's common-groups LiveData.
     */
    public void getCommonGroups(User sender, User target){
        mGroupRepository.getCommonGroups(sender, target);
    }

}
