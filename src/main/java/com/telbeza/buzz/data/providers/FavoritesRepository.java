/*
 * Keeps the signed-in user's favorite users and groups in memory, mirrored from two Firebase child
 * lists, and publishes them through LiveData. initialize attaches one ChildEventListener to both
 * the user and the group favorites reference. Each add, change or removal is queued on a
 * single-thread executor, resolved into a FavoriteItem through the user or group repository, and
 * merged into mFavorites. Every merge posts a FavoriteEvent and then a rebuilt display list, which
 * holds the fixed menu entries plus all favorites when no query is set, or only the matching
 * favorites otherwise. switchFavorite writes a value under the id's child, and the listener
 * carries that change back into the list.
 */
package com.telbeza.buzz.data.providers;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.FavoriteEvent;
import com.telbeza.buzz.FavoriteEvents;
import com.telbeza.buzz.R;
import com.telbeza.buzz.auth.FirebaseAuthHelper;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.models.FavoriteItem;
import com.telbeza.buzz.models.Group;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.SingleThreadExecutor;
import com.telbeza.buzz.utils.StringHelper;

import java.util.ArrayList;

public class FavoritesRepository {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final FavoritesRepository INSTANCE = new FavoritesRepository();

    /**
     * Full, unfiltered favorites; getFavorites hands out this same object, so callers see later
     * additions and removals.
     */
    private ArrayList<FavoriteItem> mFavorites = new ArrayList<>();
    private FavoriteEvents mFavoriteEvents = new FavoriteEvents();
    /**
     * Null or empty means no search filter is applied.
     */
    private String mQuery;

    private MediatorLiveData<ArrayList<FavoriteItem>> mFavoritesLiveData = new MediatorLiveData<>();
    private final SingleThreadExecutor mSingleThreadExecutor = new SingleThreadExecutor();

    private FavoritesRepository() {
    }

    public static FavoritesRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Works on a copy and walks it backwards so that a removal never shifts an index still to be
     * visited. Every menu item is dropped, except that the safebox entry survives when
     * filterSafebox is false. Example: [newChat, safebox, Alice] gives [safebox, Alice] with false
     * and [Alice] with true.
     */
    public static ArrayList<FavoriteItem> filterMenuItems(ArrayList<FavoriteItem> input,
                                                          boolean filterSafebox) {
        if (input == null) {
            return new ArrayList<>();
        }

        ArrayList<FavoriteItem> list = new ArrayList<>(input);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (StringHelper.equals(list.get(i).getId(), FavoriteItem.ID_SAFEBOX) && !filterSafebox) {
                continue;
            }
            if (list.get(i).isMenu()) {
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * Drops only menu items whose id is listed in menuItemsVisibility; non-menu items are always
     * kept, whatever the list holds.
     */
    public static ArrayList<FavoriteItem> filterMenuItems(ArrayList<FavoriteItem> input,
                                                          ArrayList<String> menuItemsVisibility) {
        if (input == null) {
            return new ArrayList<>();
        }

        ArrayList<FavoriteItem> list = new ArrayList<>(input);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isMenu() && menuItemsVisibility.contains(list.get(i).getId())) {
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * Does nothing until a user is signed in, because initFavorites returns early when there is no
     * user id.
     */
    void initialize() {
        initFavorites();
    }

    public LiveData<ArrayList<FavoriteItem>> getFavoritesLiveData() {
        return mFavoritesLiveData;
    }

    public ArrayList<FavoriteItem> getFavorites() {
        return mFavorites;
    }

    public FavoriteEvents getFavoriteEvents() {
        return mFavoriteEvents;
    }

    /**
     * Order is new chat, then safebox, then the no-favorites placeholder, which is added only
     * while mFavorites is empty.
     */
    private ArrayList<FavoriteItem> getStaticItems() {
        ArrayList<FavoriteItem> temp = new ArrayList<>();
        FavoriteItem noFavorites = FavoriteItem
                .newInstanceForMenu(FavoriteItem.ID_NOFAVORITE, R.drawable.ic_favorite_outline);
        FavoriteItem newChat = FavoriteItem
                .newInstanceForMenu(FavoriteItem.ID_NEW_CHAT_BTN, R.drawable.ic_lock_one_chat);
        FavoriteItem safebox = FavoriteItem
                .newInstanceForMenu(FavoriteItem.ID_SAFEBOX, R.drawable.ic_safebox);

        temp.add(newChat);
        temp.add(safebox);

        if (mFavorites.isEmpty()) {
            temp.add(noFavorites);
        }

        return temp;
    }

    private void initFavorites() {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) {
            return;
        }
        // Posting before any listener fires lets observers show the menu entries even before
        // Firebase delivers data.
        mFavorites = new ArrayList<>();
        filterAndPost();

        DatabaseReference userFavoritesRef =
                FirebaseDatabaseHelper.getFavoriteUsersDatabaseReference(uid);
        DatabaseReference groupFavoritesRef =
                FirebaseDatabaseHelper.getFavoriteGroupsDatabaseReference(uid);
        // One listener serves both references, so each callback tells groups from users by
        // checking whether the snapshot's path contains the group reference's path, ignoring case.
        ChildEventListener eventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                // The executor makes snapshots start processing one at a time, in arrival order.
                mSingleThreadExecutor.execute(() -> {
                    // Stored values are cast straight to Boolean, so each child is expected to
                    // hold true or false.
                    boolean isFavorite = (Boolean) dataSnapshot.getValue();
                    boolean isGroup = StringHelper
                            .containsIgnoreCase(dataSnapshot.getRef().toString(),
                                    groupFavoritesRef.toString());
                    buildFavoriteItemAndUpdate(dataSnapshot.getKey(), isFavorite, isGroup);
                });
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                mSingleThreadExecutor.execute(() -> {
                    boolean isFavorite = (Boolean) dataSnapshot.getValue();
                    boolean isGroup = StringHelper
                            .containsIgnoreCase(dataSnapshot.getRef().toString(),
                                    groupFavoritesRef.toString());
                    buildFavoriteItemAndUpdate(dataSnapshot.getKey(), isFavorite, isGroup);
                });
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                mSingleThreadExecutor.execute(() -> {
                    // A removed child counts as unfavorited, which is how a null written by
                    // switchFavorite arrives here.
                    boolean isFavorite = false;
                    boolean isGroup = StringHelper
                            .containsIgnoreCase(dataSnapshot.getRef().toString(),
                                    groupFavoritesRef.toString());
                    buildFavoriteItemAndUpdate(dataSnapshot.getKey(), isFavorite, isGroup);
                });

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        userFavoritesRef.addChildEventListener(eventListener);
        groupFavoritesRef.addChildEventListener(eventListener);
    }

    private void updateFavorites(FavoriteItem favoriteItem, boolean isFavorite) {
        if (isFavorite) {
            // The contains check keeps a repeated add or change event from creating a duplicate
            // entry.
            if (favoriteItem != null && !mFavorites.contains(favoriteItem)) {
                mFavorites.add(favoriteItem);
            }
        } else {
            mFavorites.remove(favoriteItem);
        }
        // The event is posted even when the list did not change, for example when removing an item
        // that was never present.
        mFavoriteEvents.postValue(new FavoriteEvent(favoriteItem, isFavorite));
        filterAndPost();
    }

    /**
     * First copies the flag onto the chat entry, keyed by the group id for groups or by the
     * conversation id built from the other user's id and the own id. It then looks up the user or
     * group to build the item; on failure neither the list nor the events are touched.
     */
    private void buildFavoriteItemAndUpdate(String userOrGroupId, boolean favoriteValue,
                                            boolean isGroup) {
        ChatRepository.getInstance()
                .setFavoriteProperty(
                        (isGroup ? userOrGroupId :
                                MessageProvider
                                        .getConversationId(userOrGroupId, ProfileManager.getUserId())),
                        favoriteValue);

        if (!isGroup) {
            UserRepository.getInstance().getUser(userOrGroupId, new BuzzCallback<User>() {
                @Override
                public void onSuccess(User user, String message) {
                    FavoriteItem favoriteItem = FavoriteItem
                            .newInstance(user.getId(), user.getFullName(), user.getThumbnail(),
                                    false);
                    updateFavorites(favoriteItem, favoriteValue);
                }

                @Override
                public void onFailure(String errorCode) {

                }
            });
        } else {
            GroupRepository.getInstance().getGroup(userOrGroupId, new BuzzCallback<Group>() {
                @Override
                public void onSuccess(Group group, String message) {
                    FavoriteItem favoriteItem = FavoriteItem
                            .newInstance(group.getGroupId(), group.getGroupName(),
                                    group.getThumbnail(), true);
                    updateFavorites(favoriteItem, favoriteValue);
                }

                @Override
                public void onFailure(String errorCode) {

                }
            });
        }
    }


    private void filterAndPost() {
        ArrayList<FavoriteItem> temp = new ArrayList<>();
        // With a query, the menu entries are left out and only favorites remain.
        if (StringHelper.isEmptyOrNull(mQuery)) {
            temp.addAll(getStaticItems());
            temp.addAll(mFavorites);
        } else {
            for (FavoriteItem fav : mFavorites) {
                // Case-insensitive substring match on the title: query "an" keeps "Dana" and
                // "ANNA".
                if (fav.getTitle().toLowerCase().contains(mQuery.toLowerCase())) {
                    temp.add(fav);
                }
            }
        }
        mFavoritesLiveData.postValue(temp);
    }

    public void switchFavorite(String userOrGroupId, boolean isGroup,
                               BuzzCallback<Boolean> callback) {
        // Reads the full favorites list, unaffected by the current query.
        ArrayList<FavoriteItem> value = mFavorites;
        // True when the id is not yet a favorite; otherwise it turns into null at the call below.
        Boolean favoriteValue = !(value != null && // Not null
                value.contains(new FavoriteItem(userOrGroupId)));
        // Writing null deletes the child in Firebase, so toggling off removes the entry instead of
        // storing false.
        switchFavorite(userOrGroupId, isGroup, (favoriteValue) ? true : null, callback);
    }

    public void switchFavorite(String userOrGroupId, boolean isGroup, Boolean favoriteValue,
                               BuzzCallback<Boolean> callback) {
        String uid = FirebaseAuthHelper.getUserId();
        if (uid == null) {
            return;
        }

        // Unlike the two-argument overload, this reads the posted display list, which under an
        // active query holds only the matching favorites.
        ArrayList<FavoriteItem> value = mFavoritesLiveData.getValue();
        boolean favorite = (value != null && value.contains(new FavoriteItem(userOrGroupId)));
        // Asking to favorite an id that is already shown as a favorite reports success at once and
        // writes nothing.
        if (favorite && favoriteValue != null && favoriteValue) {
            if (callback != null) {
                callback.onSuccess(true, null);
            }
            return;
        }

        // The flag is written under the group or user favorites node of the current user,
        // depending on isGroup.
        DatabaseReference reference = isGroup ?
                FirebaseDatabaseHelper.getFavoriteGroupsDatabaseReference(uid) :
                FirebaseDatabaseHelper.getFavoriteUsersDatabaseReference(uid);
        reference.child(userOrGroupId).setValue(favoriteValue, (e, reference1) -> {
            if (e == null) {
                if (callback != null) {
                    // A null write, which is a removal, is reported to the callback as false.
                    callback.onSuccess(favoriteValue == null ? false : favoriteValue, null);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    public void filterFavorites(String query) {
        // Only the filter changes; mFavorites stays whole, and the new display list is posted at
        // once.
        mQuery = query;
        filterAndPost();
    }

    public boolean isFavorite(String userOrGroupId) {
        // Checks the full list, so the result does not depend on the current query.
        return mFavorites.contains(new FavoriteItem(userOrGroupId));
    }
}
