/*
 * Robolectric tests that write entitlement data into the registered user's database node, call
 * TestUsers.idle, then read the node back, map it to a User and assert which features it reports.
 * Each test starts by resetting TestUsers and registering and signing in a fresh user, whose uid
 * is kept in mUid. Every read and write goes through me(). plan() builds subscription maps with
 * dates in epoch seconds relative to the current time. tearDown puts back an empty in-app config,
 * so free features set by one test are not seen by the next.
 */
package com.telbeza.buzz.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DatabaseReference;
import com.telbeza.buzz.TestUsers;
import com.telbeza.buzz.data.FirebaseDatabaseHelper;
import com.telbeza.buzz.data.providers.OrganizationRepository;
import com.telbeza.buzz.inapp.models.InAppConfig;
import com.telbeza.buzz.inapp.utils.InAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The entitlement rules of User.getCurrentValidSubscriptions, as the app reads the user's record:
 * admin flags from buzzSubscriptions, paid plans from subscriptions (dates in seconds, renewing
 * plans counting past their dates), the plans of the user's organisations, and the free features
 * of the in-app config.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEntitlementsTest {
    /**
     * One day in seconds, 86,400, to match the seconds-based plan dates: now - DAY is yesterday,
     * and now + 30 * DAY is a month ahead.
     */
    private static final long DAY = 24 * 60 * 60;
    /**
     * Uid of the user registered in setUp. Every path in the tests is built from it.
     */
    private String mUid;

    @Before
    public void setUp() throws Exception {
        TestUsers.reset();
        String email = TestUsers.email("erin");
        mUid = TestUsers.register("Erin Entitled", email);
        TestUsers.signIn(email);
    }

    @After
    public void tearDown() {
        // The in-app config is held by a shared singleton, and one test sets free features on it.
        // Resetting it to an empty config after every test keeps later tests from inheriting those
        // features.
        InAppUtils.INSTANCE.setInAppConfig(new InAppConfig());
    }

    private DatabaseReference me() {
        // All writes and reads in the tests go to this node, so the assertions always concern the
        // registered user.
        return FirebaseDatabaseHelper.getUserDatabaseReferenceOf(mUid);
    }

    /** The user's record as the app maps it. */
    private User user() {
        // Each call reads a fresh snapshot, so a User taken before a write keeps the old values.
        // That is why the tests call user() again after every change.
        return TestUsers.read(me()).getValue(User.class);
    }

    /**
     * Builds one subscription entry: the feature set to true, the optional start and end dates,
     * and the renewal flag. A null date leaves its key out entirely, which is how the undated plan
     * in paidPlansCountWhileCurrentOrRenewing is made.
     */
    private static Map<String, Object> plan(String feature, Long start, Long end, boolean willRenew) {
        Map<String, Object> plan = new HashMap<>();
        plan.put(feature, true);
        if (start != null) {
            plan.put("startDate", start);
        }
        if (end != null) {
            plan.put("endDate", end);
        }
        plan.put("willRenew", willRenew);
        return plan;
    }

    @Test
    public void adminFlagsComeFromBuzzSubscriptionsOnly() {
        // This read happens before any flags exist, so a fresh record must grant none of them.
        User none = user();
        assertFalse(none.isAdminOfOrganization());
        assertFalse(none.isBuzzVideoAllowed());
        assertFalse(none.isBuzzFlowCollaborateAllowed());

        Map<String, Object> flags = new HashMap<>();
        flags.put("adminOrganization", true);
        flags.put("buzzVideo", true);
        // buzzFlow is a nested map, and only its full flag is set here.
        flags.put("buzzFlow", java.util.Collections.singletonMap("full", true));
        me().child("buzzSubscriptions").setValue(flags);
        // Plan dates are epoch seconds, so the milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // A current paid plan that also sets isValidatedMD, so that the last assertion can show a
        // paid plan does not grant that flag.
        me().child("subscriptions").child("pro").setValue(plan("isValidatedMD", now - DAY, now + DAY, false));
        // Lets both writes land before the record is read again.
        TestUsers.idle();

        User flagged = user();
        assertTrue(flagged.isAdminOfOrganization());
        assertTrue(flagged.isBuzzVideoAllowed());
        // Full document rights include collaborating.
        assertTrue(flagged.isBuzzFlowCollaborateAllowed());
        // A paid plan can't validate an MD: that flag is the admins' alone.
        assertFalse(flagged.getValueOfCurrentSubscription("isValidatedMD"));
    }

    @Test
    public void paidPlansCountWhileCurrentOrRenewing() {
        long now = System.currentTimeMillis() / 1000;
        DatabaseReference plans = me().child("subscriptions");
        // Started yesterday and ends tomorrow, so it falls inside its dates and counts.
        plans.child("current").setValue(plan("buzzDictation", now - DAY, now + DAY, false));
        // Ended yesterday and will not renew, so it has lapsed.
        plans.child("lapsed").setValue(plan("buzzNearby", now - 30 * DAY, now - DAY, false));
        // Starts tomorrow, so it is not yet valid.
        plans.child("notYet").setValue(plan("buzzAttachments", now + DAY, now + 30 * DAY, false));
        // Has the same past dates as the lapsed plan but willRenew is true. Because that flag is
        // the only difference, this plan shows that renewal alone keeps a feature.
        plans.child("renewing").setValue(plan("buzzGroup", now - 30 * DAY, now - DAY, true));
        // A plan with no dates that also carries buzzDictation set to false, to test how features
        // from several plans combine.
        Map<String, Object> without = plan("buzzLink", null, null, false);
        without.put("buzzDictation", false);
        plans.child("other").setValue(without);
        TestUsers.idle();

        User user = user();
        // Features are OR-ed: the other plan's false doesn't take dictation away.
        assertTrue(user.getValueOfCurrentSubscription("buzzDictation"));
        assertFalse(user.getValueOfCurrentSubscription("buzzNearby"));
        assertFalse(user.getValueOfCurrentSubscription("buzzAttachments"));
        assertTrue(user.getValueOfCurrentSubscription("buzzGroup"));
        // A plan without dates counts.
        assertTrue(user.isBuzzLinkAllowed());
    }

    @Test
    public void anOrganisationsPlanCountsForItsMembersAndFreeFeaturesForAll() {
        long now = System.currentTimeMillis() / 1000;
        // A group node with its own subscriptions map, holding one plan that is currently in its
        // dates.
        Map<String, Object> org = new HashMap<>();
        org.put("groupId", "acme");
        org.put("groupName", "Acme");
        org.put("subscriptions", java.util.Collections.singletonMap("team", plan("buzzAttachments", now - DAY, now + DAY, false)));
        FirebaseDatabaseHelper.getGroupsDatabaseReference("acme").setValue(org);
        // Membership is a true flag under the user's organisations. Removing it further down
        // withdraws the group's plan.
        FirebaseDatabaseHelper.getUserOrganizationsDBRef(mUid).child("acme").setValue(true);
        // The repository is initialised only after the group and the membership have been written.
        OrganizationRepository.getInstance().initialize();
        TestUsers.idle();
        assertTrue(user().getValueOfCurrentSubscription("buzzAttachments"));

        FirebaseDatabaseHelper.getUserOrganizationsDBRef(mUid).child("acme").removeValue();
        TestUsers.idle();
        // Same plan but no membership, so the feature falls back to false.
        assertFalse(user().getValueOfCurrentSubscription("buzzAttachments"));

        // Free features: the user's store locale picks its own list over the default one.
        HashMap<String, HashMap<String, Boolean>> free = new HashMap<>();
        // The default list grants buzzNearby.
        free.put("default", new HashMap<>(java.util.Collections.singletonMap("buzzNearby", true)));
        // The de list grants only buzzGroup.
        free.put("de", new HashMap<>(java.util.Collections.singletonMap("buzzGroup", true)));
        // Only the fourth argument, the free-features map, is given; the other config fields are
        // null.
        InAppUtils.INSTANCE.setInAppConfig(new InAppConfig(null, null, null, free, null));
        // No storeLocale has been written yet, so the default list applies.
        assertTrue(user().getValueOfCurrentSubscription("buzzNearby"));
        me().child("storeLocale").setValue("de");
        TestUsers.idle();
        User german = user();
        assertTrue(german.getValueOfCurrentSubscription("buzzGroup"));
        // Once the locale is set, the default list no longer applies, even for features the
        // locale's list does not mention.
        assertFalse(german.getValueOfCurrentSubscription("buzzNearby"));
    }
}
