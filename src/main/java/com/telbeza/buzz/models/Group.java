/*
 * Holds one chat group or organization as a Firebase Realtime Database record, with members,
 * managers, verification state and link details kept in maps keyed by user id. The two factory
 * methods build new records: both put the admin and each listed member into groupMembers (user id
 * to full name), and the organization variant also seeds validatedMembers with the admin and
 * verificationRequested with the other members. After that, addManager and the validation,
 * verification and deletion helpers change these maps in place, while the plain getters and
 * setters let Firebase read and write them. Identity is the groupId alone, so two copies with
 * different members still compare equal.
 */
package com.telbeza.buzz.models;

import android.text.TextUtils;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.utils.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keys in a stored record that have no matching property here are skipped when a snapshot is
 * mapped onto this class.
 */
@IgnoreExtraProperties
public class Group implements Serializable {

    private String groupName;
    private String groupId;
    private String admin;
    /**
     * Ordered list of managers; addManager never adds the admin here and skips an item already
     * present.
     */
    private ArrayList<ManagersItem> managers = new ArrayList<>();
    /**
     * User id to full name; membership checks, the member count and the subtitle all read this one
     * map.
     */
    private HashMap<String, String> groupMembers = new HashMap<>();
    private HashMap<String, String> linkedToOrganization;
    /**
     * Pins the stored key to "isOrganization" on the field and on both accessors, so the
     * isOrganization/setOrganization pair and the field map to one key.
     */
    @PropertyName("isOrganization")
    private boolean isOrganization;
    /**
     * User id to true for members whose verification is done; setValidatedMembers(String) adds an
     * entry and removeValidatedMembers drops it.
     */
    private HashMap<String, Boolean> validatedMembers = new HashMap<>();
    /**
     * User id to the time verification was requested; a member leaves this map as soon as
     * setValidatedMembers(String) marks them validated.
     */
    private HashMap<String, Object> verificationRequested = new HashMap<>();
    private HashMap<String, String> linkedGroups;
    private String info;
    private String marquee;
    private String thumbnail;
    @PropertyName("full_picture")
    private String fullPicture;
    private String picture;
    @PropertyName("subscriptions")
    private Map<String, Map<String, Object>> subscriptions;
    private boolean broadcastGroup;
    private boolean forceReadReceipts;
    @PropertyName("makeOrgManagersGroupManagers")
    private boolean makeOrgManagersGroupManagers;
    /**
     * Kept out of the database record, so the flag lives only on this object.
     */
    @Exclude
    private boolean isFavorite;
    /**
     * Removed user id to the details the caller supplied; getDeletedMembers and setDeletedMembers
     * never leave it null.
     */
    private HashMap<String, HashMap<String, Object>> deletedMembers = new HashMap<>();

    /**
     * Firebase needs a no-argument constructor to build instances from a snapshot.
     */
    public Group() {
    }

    /**
     * A null or empty id leaves groupId null.
     */
    public Group(String groupId) {
        if (!StringHelper.isEmptyOrNull(groupId)) {
            this.groupId = groupId;
        }
    }

    /**
     * The admin goes into groupMembers first and each member after; a member whose id is already
     * present replaces that entry's name, so a later duplicate id wins.
     */
    private Group(String groupId, User adminUser, String groupName, String fullPicture, String picture, String thumbnail, List<User> members) {
        this.groupId = groupId;
        this.admin = adminUser.getId();
        this.groupName = groupName;
        if (!StringHelper.isEmptyOrNull(fullPicture)) {
            this.fullPicture = fullPicture;
        }
        if (!StringHelper.isEmptyOrNull(picture)) {
            this.picture = picture;
        }
        if (!StringHelper.isEmptyOrNull(thumbnail)) {
            this.thumbnail = thumbnail;
        }
        groupMembers.clear();
        groupMembers.put(adminUser.getId(), adminUser.getFullName());
        for (User member : members) {
            groupMembers.put(member.getId(), member.getFullName());
        }
    }

    /**
     * Unlike the plain-group constructor, this one accepts a null member list and skips any member
     * whose id or name is null or empty.
     */
    private Group(String groupId, User adminUser, String groupName, String fullPicture, String picture, String thumbnail, List<User> members, boolean isOrganization) {
        this.groupId = groupId;
        this.admin = adminUser.getId();
        this.groupName = groupName;
        this.isOrganization = isOrganization;
        if (!StringHelper.isEmptyOrNull(fullPicture)) {
            this.fullPicture = fullPicture;
        }
        if (!StringHelper.isEmptyOrNull(picture)) {
            this.picture = picture;
        }
        if (!StringHelper.isEmptyOrNull(thumbnail)) {
            this.thumbnail = thumbnail;
        }
        groupMembers.clear();
        groupMembers.put(adminUser.getId(), adminUser.getFullName());
        validatedMembers.clear();
        // The admin of an organization is validated from the start.
        if (this.isOrganization) {
            validatedMembers.put(adminUser.getId(), true);
        }
        // With a null member list the group ends up holding only the admin.
        verificationRequested.clear();
        if (members != null) {
            for (User member : members) {
                String memberId = member.getId();
                String memberName = member.getFullName();
                if (!StringHelper.isEmptyOrNull(memberId) && !StringHelper.isEmptyOrNull(memberName)) {
                    groupMembers.put(memberId, memberName);
                    // Other organization members have to be verified.
                    if (this.isOrganization && !StringHelper.equals(memberId, admin)) {
                        verificationRequested.put(memberId, FirebaseDatabaseHelper.getServerTimeStamp());
                    }
                }
            }
        }
    }

    public static Group createGroup(String groupId, User adminUser, String groupName, String fullPicture, String picture, String thumbnail, List<User> members) {
        return new Group(groupId, adminUser, groupName, fullPicture, picture, thumbnail, members);
    }

    /**
     * The flag is passed through, so false builds a non-organization group that still uses the
     * member filtering of the second constructor.
     */
    public static Group createOrganization(String groupId, User adminUser, String groupName, String fullPicture, String picture, String thumbnail, List<User> members, boolean isOrganization) {
        return new Group(groupId, adminUser, groupName, fullPicture, picture, thumbnail, members, isOrganization);
    }

    @PropertyName("subscriptions")
    public Map<String, Map<String, Object>> getSubscriptions() {
        return subscriptions;
    }

    @PropertyName("subscriptions")
    public void setSubscriptions(Map<String, Map<String, Object>> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public boolean isBroadcastGroup() {
        return broadcastGroup;
    }

    public void setBroadcastGroup(boolean broadcastGroup) {
        this.broadcastGroup = broadcastGroup;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @PropertyName("full_picture")
    public void setFullPicture(String fullPicture) {
        this.fullPicture = fullPicture;
    }

    @PropertyName("full_picture")
    public String getFullPicture() {
        return fullPicture;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getAdmin() {
        return admin;
    }

    public void setManagers(ArrayList<ManagersItem> managers) {
        this.managers = managers;
    }

    public ArrayList<ManagersItem> getManagers() {
        return managers;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Returns the live map, so changes made by the caller alter this group.
     */
    public HashMap<String, String> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(HashMap<String, String> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public boolean isForceReadReceipts() {
        return forceReadReceipts;
    }

    public void setForceReadReceipts(boolean forceReadReceipts) {
        this.forceReadReceipts = forceReadReceipts;
    }

    @Override
    public String toString() {
        return
                "Group{" +
                        "groupName = '" + groupName + '\'' +
                        ",groupId = '" + groupId + '\'' +
                        ",admin = '" + admin + '\'' +
                        ",managers = '" + managers + '\'' +
                        ",groupMembers = '" + groupMembers + '\'' +
                        ",linkedToOrganization = '" + linkedToOrganization + '\'' +
                        ",isOrganization = '" + isOrganization + '\'' +
                        ",validatedMembers = '" + validatedMembers + '\'' +
                        ",verificationRequested = '" + verificationRequested + '\'' +
                        ",linkedGroups = '" + linkedGroups + '\'' +
                        ",info = '" + info + '\'' +
                        ",marquee = '" + marquee + '\'' +
                        ",thumbnail = '" + thumbnail + '\'' +
                        ",fullPicture = '" + fullPicture + '\'' +
                        ",picture = '" + picture + '\'' +
                        "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only groupId decides equality; two groups whose ids are both null compare equal.
        if (!(o instanceof Group)) return false;
        Group group = (Group) o;
        return Objects.equals(groupId, group.groupId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(groupId);
    }

    /**
     * Joins member names in HashMap order, e.g. {"u1":"Ann","u2":"Bob"} gives "Ann, Bob" or "Bob,
     * Ann"; the map order is not fixed.
     */
    @Exclude
    public String getSubTitle() {
        return TextUtils.join(", ", groupMembers.values());
    }

    @Exclude
    public void addManager(User user) {
        // A null user is ignored.
        if (user != null)
            addManager(user.getId(), user.getFullName());
    }

    @Exclude
    public void addManager(String uid, String managerName) {
        if (!StringHelper.isEmptyOrNull(uid) && !StringHelper.isEmptyOrNull(managerName)) {
            if (!StringHelper.equals(uid, admin)) {
                ManagersItem managersItem = new ManagersItem(uid, managerName);
                // The list may be null after setManagers(null) or a load from the database, so it
                // is rebuilt before adding.
                managers = getManagers();
                if (managers == null || managers.isEmpty()) {
                    managers = new ArrayList<>();
                    managers.add(managersItem);
                } else {
                    // indexOf relies on ManagersItem.equals, so what counts as a duplicate follows
                    // that method.
                    if (managers.indexOf(managersItem) == -1)
                        managers.add(managersItem);
                }
            }

            // An existing member keeps the name already stored; the manager name does not
            // overwrite it.
            if (!checkMembership(uid)) {
                groupMembers.put(uid, managerName);
            }
        }
    }

    @Exclude
    public int getGroupMembersCount() {
        // Counts keys, so each user is counted once.
        return groupMembers.size();
    }

    @Exclude
    public boolean checkMembership(String uid) {
        // A null or empty map means nobody is a member.
        if (groupMembers == null) {
            return false;
        } else if (groupMembers.isEmpty()) {
            return false;
        } else {
            return groupMembers.containsKey(uid);
        }
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMarquee() {
        return marquee;
    }

    public void setMarquee(String marquee) {
        this.marquee = marquee;
    }

    @PropertyName("isOrganization")
    public boolean isOrganization() {
        return isOrganization;
    }

    @PropertyName("isOrganization")
    public void setOrganization(boolean organization) {
        isOrganization = organization;
    }

    @PropertyName("makeOrgManagersGroupManagers")
    public boolean isMakeOrgManagersGroupManagers() {
        return makeOrgManagersGroupManagers;
    }

    @PropertyName("makeOrgManagersGroupManagers")
    public void setMakeOrgManagersGroupManagers(boolean makeOrgManagersGroupManagers) {
        this.makeOrgManagersGroupManagers = makeOrgManagersGroupManagers;
    }

    public HashMap<String, String> getLinkedGroups() {
        return linkedGroups;
    }

    public void setLinkedGroups(HashMap<String, String> linkedGroups) {
        this.linkedGroups = linkedGroups;
    }

    public HashMap<String, String> getLinkedToOrganization() {
        return linkedToOrganization;
    }

    public void setLinkedToOrganization(HashMap<String, String> linkedToOrganization) {
        this.linkedToOrganization = linkedToOrganization;
    }

    public HashMap<String, Boolean> getValidatedMembers() {
        return validatedMembers;
    }

    public void setValidatedMembers(HashMap<String, Boolean> validatedMembers) {
        this.validatedMembers = validatedMembers;
    }

    /**
     * Excluded overload: marks the member validated and then drops their pending verification
     * request, so the member never sits in both maps.
     */
    @Exclude
    public void setValidatedMembers(String validatedMember) {
        if (!StringHelper.isEmptyOrNull(validatedMember)) {
            validatedMembers.put(validatedMember, true);
            removeVerificationRequested(validatedMember);
        }
    }

    @Exclude
    public void removeValidatedMembers(String removedMember) {
        if (!StringHelper.isEmptyOrNull(removedMember)) {
            validatedMembers.remove(removedMember);
        }
    }

    public HashMap<String, Object> getVerificationRequested() {
        return verificationRequested;
    }

    public void setVerificationRequested(HashMap<String, Object> verificationRequested) {
        this.verificationRequested = verificationRequested;
    }

    @Exclude
    public void setVerificationRequested(String requestedMember, Object invitedTime) {
        if (!StringHelper.isEmptyOrNull(requestedMember)) {
            verificationRequested.put(requestedMember, invitedTime);
        }
    }

    @Exclude
    public void removeVerificationRequested(String requestedMember) {
        if (!StringHelper.isEmptyOrNull(requestedMember)) {
            verificationRequested.remove(requestedMember);
        }
    }

    @PropertyName("deletedMembers")
    public HashMap<String, HashMap<String, Object>> getDeletedMembers() {
        // Created on first read so callers always get a map they can update.
        if (deletedMembers == null) {
            deletedMembers = new HashMap<>();
        }
        return deletedMembers;
    }

    @PropertyName("deletedMembers")
    public void setDeletedMembers(HashMap<String, HashMap<String, Object>> deletedMembers) {
        // A null from the database is replaced with an empty map so the single-member overloads
        // can put and remove without null checks.
        if (deletedMembers == null) {
            this.deletedMembers = new HashMap<>();
        } else {
            this.deletedMembers = deletedMembers;
        }
    }

    @Exclude
    public void setDeletedMembers(String removedMember, HashMap<String, Object> deletedInfo) {
        if (!StringHelper.isEmptyOrNull(removedMember)) {
            deletedMembers.put(removedMember, deletedInfo);
        }
    }

    @Exclude
    public void removeDeletedMembers(String removedMember) {
        if (!StringHelper.isEmptyOrNull(removedMember)) {
            deletedMembers.remove(removedMember);
        }
    }

    @Exclude
    public Boolean isFavorite() {
        return isFavorite;
    }

    @Exclude
    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }

    @Exclude
    public String getLinkedOrganizationId() {
        if (linkedToOrganization != null && !linkedToOrganization.isEmpty()) {
            return linkedToOrganization.get("groupId");
        } else
            return null;
    }

    @Exclude
    public String getLinkedOrganizationName() {
        if (linkedToOrganization != null && !linkedToOrganization.isEmpty()) {
            return linkedToOrganization.get("groupName");
        } else
            return null;
    }

    @Exclude
    public boolean isLinkedToOrganization() {
        return !StringHelper.isEmptyOrNull(getLinkedOrganizationId());
    }
}
