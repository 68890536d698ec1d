/*
 * Runs the softphone side of the app as an Android service: it registers a SIP account with the
 * softphone library, tracks at most one call, and turns library call events into incoming-call
 * screens or notifications, local broadcasts and call-log rows. Control comes from two directions:
 * library listener callbacks (registered in onCreate) and local broadcasts handled by
 * IntentReceiver, which answer, dial, hold, mute and switch audio routes. Account details and
 * registration state live in static fields, so the static registerUser and the instance methods
 * share them across service instances. onStartCommand keeps the service in the foreground only for
 * START_ACTION; every other start stops it.
 */
package com.telbeza.buzz.voice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telbeza.buzz.App;
import com.telbeza.buzz.R;
import com.telbeza.buzz.callbacks.BuzzCallback;
import com.telbeza.buzz.data.providers.UserRepository;
import com.telbeza.buzz.main.MainActivity;
import com.telbeza.buzz.models.TelintaUser;
import com.telbeza.buzz.models.User;
import com.telbeza.buzz.notification.NotificationHelper;
import com.telbeza.buzz.parcelable.BuzzCallUser;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.UiHelper;
import com.telbeza.buzz.voice.calllog.CallDBHelper;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;

/**
 * The listener interfaces receive events only while this instance is registered with
 * App.mListeners, from onCreate until onDestroy.
 */
public class CallService extends Service
		implements Listeners.OnAudioRouteChanged, Listeners.OnCallHoldStateChanged,
		Listeners.OnRegistrationErrorMessage, Listeners.OnCallStateChanged,
		Listeners.OnNewCall, Listeners.OnRegistrationStateChanged {

	/**
	 * Id under which startForeground posts the ongoing notification built by createNotification.
	 */
	public static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 404942406;

	private static final String TAG = "CallService";

	/**
	 * Shared by the static registerUser and the instance methods; set by registerUser and cleared
	 * by deregister. mAccountXml is also reset in onCreate and onDestroy, so the next makeCall in
	 * a new service instance runs registerUser again.
	 */
	private static Xml mAccountXml = null;
	private static String mUserId = null;
	private static String mPassword = null;
	private static String mAccountId = null;
	private static String mDomain = null;
	/**
	 * Starts as NotRegistered and is overwritten by onRegistrationStateChanged, registerUser and
	 * deregister; each of those also broadcasts the new value.
	 */
	private static RegistrationState registrationState = RegistrationState.NotRegistered;

	private IntentReceiver intentReceiver;
	/**
	 * The route in use and the route the next toggleSpeaker moves to; getNextRoute keeps the
	 * second one step ahead of the first. Both initial values are replaced by resetRoute in
	 * onCreate.
	 */
	private AudioRoute mAudioRoute = AudioRoute.Receiver;
	private AudioRoute mNextAudioRoute = AudioRoute.Speaker;

	/**
	 * The single tracked call. It is cleared on a terminal state, when the library does not handle
	 * an answer, decline or hangup, when makeCall fails, or before makeCall dials again.
	 */
	private CallEvent mCurrentCall;

	private int count = 0;

	private PendingIntent mNotificationPendingIntent;
	private NotificationCompat.Builder mNotificationBuilder;

	/**
	 * Actions understood by onStartCommand; MAIN_ACTION is also the action of the notification's
	 * tap intent that opens MainActivity.
	 */
	public static final class ACTION {
		public static final String MAIN_ACTION = "call.test.action.main";
		public static final String START_ACTION = "call.test.action.start";
		public static final String STOP_ACTION = "call.test.action.stop";
	}

	private Notification prepareNotification() {
		mNotificationBuilder.setContentText(String.format("%s", "Buzz is running"));
		Notification notification = mNotificationBuilder.build();
		Instance.Notifications.update(notification);
		return notification;
	}

	/**
	 * Builds the ongoing foreground notification and keeps its builder and pending intent in
	 * fields. The result is also passed to Instance.Notifications.update before it is returned for
	 * startForeground.
	 */
	private Notification createNotification() {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction(ACTION.MAIN_ACTION);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Notification channels exist from API 26, so the channel constructor is used only there;
		// older versions take the channel-less constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationBuilder = new NotificationCompat.Builder(this, Instance.Notifications.CHANNEL_ID);
		} else {
			mNotificationBuilder = new NotificationCompat.Builder(this);
		}
		mNotificationBuilder.setOngoing(true)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setCategory(Notification.CATEGORY_SERVICE)
				.setContentIntent(mNotificationPendingIntent)
				.setContentText(String.format("%s", "Buzz is running"));
		// Public visibility, set from API 21, lets the notification show in full on the lock
		// screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mNotificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		Notification notification = mNotificationBuilder.build();
		Instance.Notifications.update(notification);
		return notification;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		LogHelper.error(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		LogHelper.error(TAG, "onCreate(): start");
		mAccountXml = null;

		App.mListeners.register(this);
		super.onCreate();

		resetRoute();

		if (null == intentReceiver) {
			intentReceiver = new IntentReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.telbeza.buzz.ANSWER_CALL");
			filter.addAction("com.telbeza.buzz.DECLINE_CALL");
			filter.addAction("com.telbeza.buzz.END_CALL");
			filter.addAction("com.telbeza.buzz.PHONE_CALL");
			filter.addAction("com.telbeza.buzz.MAKE_CALL");
			filter.addAction("com.telbeza.buzz.HOLD");
			filter.addAction("com.telbeza.buzz.UNHOLD");
			filter.addAction("com.telbeza.buzz.MUTE");
			filter.addAction("com.telbeza.buzz.UNMUTE");
			filter.addAction("com.telbeza.buzz.SPEAKER");
			filter.addAction("com.telbeza.buzz.EARPIECE");
			filter.addAction("com.telbeza.buzz.RENEW_REGISTRATION");
			filter.addAction("com.telbeza.buzz.DEREGISTER");
			// Registered with LocalBroadcastManager, so only broadcasts sent through that manager
			// in this process reach the receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(intentReceiver, filter);
		}

		LogHelper.error(TAG, "onCreate(): end");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogHelper.error(TAG, "onStartCommand(): start");

		if (intent == null) {
			LogHelper.error(TAG, "In Intent == null case, Received intent with flags:" + flags);
			stopForeground(true);
			stopSelf();
			return Service.START_NOT_STICKY;
		}
		LogHelper.error(TAG, "onStartCommand with intent:" + intent.toString() + ", flags:" + flags + ", and startId:"
				+ startId);

		String action = intent.getAction();

		if (StringHelper.isEmptyOrNull(action)) {
			LogHelper.error(TAG, "onStartCommand(): ACTION is NULL, action:" + action);
			LogHelper.error(TAG, "onStartCommand(): DEFAULT ACTION : stopping Foreground service");
			stopForeground(true);
			stopSelf();
			return Service.START_NOT_STICKY;
		}

		// -1 marks a start with no call id extra.
		long callId = intent.getLongExtra("EXTRA_NEW_CALL_EVENT_ID", -1);

		switch (action) {
			case ACTION.START_ACTION:
				LogHelper.error(TAG, "onStartCommand(): Received user START_ACTION : starting Foreground service");
				// startForeground uses the notification from createNotification. If a call id came
				// with the intent, the call's current state is replayed through
				// onCallStateChanged. When no call is tracked yet, an IncomingRinging state is
				// handed on to onNewCall from there.
				startForeground(NOTIFICATION_ID_FOREGROUND_SERVICE, createNotification());
				if (callId != -1) {
					CallEvent callEvent = CallUtil.getCallById(callId);
					if (callEvent != null) {
						// query call state and trigger onCallStateChanged manually
						final Call.State currentState = Instance.Calls.getState(callEvent);
						this.onCallStateChanged(callEvent, currentState);
					}
				}
				break;
			case ACTION.STOP_ACTION:
			// MAIN_ACTION falls through to the same stop as STOP_ACTION.
			case ACTION.MAIN_ACTION:
				LogHelper.error(TAG, "onStartCommand(): Received user STOP_ACTION : stopping Foreground service");
				stopForeground(true);
				stopSelf();
				break;
			default:
				LogHelper.error(TAG, "onStartCommand(): DEFAULT ACTION, action:" + action);
				LogHelper.error(TAG, "onStartCommand(): DEFAULT ACTION : stopping Foreground service");
				stopForeground(true);
				stopSelf();
		}

		LogHelper.error(TAG, "onStartCommand(): end");

		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LogHelper.error(TAG, "XX onDestroy(): start");
		mAccountXml = null;

		if (intentReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(intentReceiver);
		intentReceiver = null;

		App.mListeners.unregister(this);
		super.onDestroy();
		LogHelper.error(TAG, "XX onDestroy(): end");
	}

	@Override
	public void onNewCall(final CallEvent callEvent) {
		LogHelper.error(TAG, "XX onNewCall() [ call state:" + Instance.Calls.getState(callEvent));

		if (mCurrentCall != null) {
			if (!Instance.Calls.rejectIncomingEverywhere(callEvent)) {
				Instance.Calls.close(callEvent);
			}
			return;
		}
		mCurrentCall = callEvent;
		Call.State currentState = Instance.Calls.getState(callEvent);
		switch (currentState) {
			case IncomingRinging: {
				final RemoteUser remoteUser = callEvent.getRemoteUser();
				String displayName = null;
				String phonenumber = null;
				if (remoteUser != null) {
					phonenumber = remoteUser.getTransportUri();
					displayName = remoteUser.getDisplayName();
				}
				LogHelper.error(TAG, "onNewCall(): RemoteUser phonenumber:" + phonenumber + " ,displayName:"
						+ displayName);
				final String finalDisplayName = displayName;
				final String finalPhonenumber = phonenumber;
				// The caller fields describe the signed-in user and the callee fields the remote
				// party. Each TelintaUser field falls back to the matching User field when it is
				// empty; for example, an empty caller name gives the user's full name.
				final BuzzCallUser newCallUser = new BuzzCallUser(null, null, 0, null, null, null, null, false, true,
						finalPhonenumber, null, finalDisplayName, 2);
				final User user = UserRepository.getInstance().getSelf().getValue();
				TelintaUser telintaUser = null;
				if (user != null) {
					if (StringHelper.isEmptyOrNull(user.getBuzzPhone())) {
						newCallUser.setBuzzPhoneNo(null);
					} else {
						newCallUser.setBuzzPhoneNo(user.getBuzzPhone());
					}
					// A missing caller-id list counts as 0.
					newCallUser.setCallerIdCount(user.getBuzzCallerIds() == null ? 0 : user.getBuzzCallerIds().size());
					telintaUser = user.getTelintaUser();
					if (telintaUser != null) {
						newCallUser.setCallerName(StringHelper.isEmptyOrNull(telintaUser.getCallerName()) ?
								user.getFullName() : telintaUser.getCallerName());
						newCallUser.setCallerId(StringHelper.isEmptyOrNull(telintaUser.getCallerId()) ?
								user.getBuzzPhone() : telintaUser.getCallerId());
						newCallUser.setEmail(StringHelper.isEmptyOrNull(telintaUser.getEmail()) ?
								user.getEmail() : telintaUser.getEmail());
						newCallUser.setUsername(StringHelper.isEmptyOrNull(telintaUser.getUsername()) ?
								user.getId() : telintaUser.getUsername());
						newCallUser.setPassword(StringHelper.isEmptyOrNull(telintaUser.getPassword()) ?
								null : telintaUser.getPassword());
						LogHelper.error(TAG, "onNewCall(): user BuzzPhone:" + user.getBuzzPhone() + " ," + telintaUser.toString());
					} else {
						newCallUser.setCallerId(null);
						newCallUser.setCallerName(user.getFullName());
						newCallUser.setEmail(user.getEmail());
						newCallUser.setUsername(user.getId());
						newCallUser.setPassword(null);
					}
				}
				// A transport URI of 28 or more characters is treated as an on-net id and looked
				// up as a user before the UI appears. A shorter URI, such as a plain phone number,
				// takes the else branch and shows at once.
				if (finalPhonenumber != null && finalPhonenumber.length() >= 28) {
					newCallUser.setCalleeBuzzId(finalPhonenumber);
					newCallUser.setOnnetBuzzCall(true);
					// The lookup is asynchronous and the incoming UI appears once it returns, if the
					// call is still the tracked one. On failure the UI is shown without the profile.
					UserRepository.getInstance().getUser(finalPhonenumber, new BuzzCallback<User>() {
						@Override
						public void onSuccess(User user, String message) {
							// The lookup can finish after the call has ended or been replaced, so
							// the UI is shown only if this call is still mCurrentCall.
							if (!callEvent.equals(mCurrentCall)) {
								return;
							}
							TelintaUser receiver = user == null ? null : user.getTelintaUser();
							// A display name from the signalling wins. Without one, the profile's
							// caller name is used, then the full name; with no profile, the
							// unknown-number label is used.
							if (finalDisplayName == null) {
								if (user != null && receiver != null) {
									newCallUser.setCalleeName(StringHelper.isEmptyOrNull(receiver.getCallerName()) ?
											user.getFullName() : receiver.getCallerName());
									newCallUser.setCalleePhoneNo(StringHelper.isEmptyOrNull(receiver.getCallerId()) ?
											user.getBuzzPhone() : receiver.getCallerId());
								} else {
									newCallUser.setCalleeName(getString(R.string.unknown_number));
									newCallUser.setCalleePhoneNo(null);
								}
							} else {
								newCallUser.setCalleeName(finalDisplayName);
								newCallUser.setCalleePhoneNo(null);
							}
							LogHelper.error(TAG, "XX onNewCall() ] call state:" + Instance.Calls.getState(callEvent));
							startIncomingCallActivity(finalPhonenumber, newCallUser);
						}

						@Override
						public void onFailure(String message) {
							LogHelper.error(TAG, "onNewCall : " + message);
							if (!callEvent.equals(mCurrentCall)) {
								return;
							}
							newCallUser.setCalleeName(finalDisplayName == null ?
									getString(R.string.unknown_number) : finalDisplayName);
							newCallUser.setCalleePhoneNo(null);
							startIncomingCallActivity(finalPhonenumber, newCallUser);
						}
					});

				} else {
					// Off-net call: the URI becomes the callee phone number and no user lookup is
					// made.
					newCallUser.setCalleeName(finalDisplayName);
					newCallUser.setCalleePhoneNo(finalPhonenumber);
					newCallUser.setCalleeBuzzId(null);
					newCallUser.setOnnetBuzzCall(false);
					LogHelper.error(TAG, "XX onNewCall() ] call state:" + Instance.Calls.getState(callEvent));
					startIncomingCallActivity(finalPhonenumber, newCallUser);
				}
				break;
			}
		}
	}

	/**
	 * Chooses between a notification and a direct activity start: from API 21 a notification is
	 * used while the app is not in the foreground. Otherwise IncomingCallActivity is started with
	 * the call user in the intent.
	 */
	private void startIncomingCallActivity(String finalPhonenumber, BuzzCallUser newCallUser) {
		LogHelper.error(TAG, "XXXXX startIncomingCallActivity(): start");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !App.isForeground()) {
			LogHelper.error(TAG, "XXXXX startIncomingCallActivity():Notification created");
			newCallUser.setCallType(2);
			NotificationHelper.placeIncomingCallNotification(getBaseContext(), newCallUser);
		} else {
			LogHelper.error(TAG, "XXXXX startIncomingCallActivity():Notification created: Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP");
			newCallUser.setCallType(2);
			final Intent incomingCallIntent = UiHelper.putBuzzCallUserParcelableAsIntent(getBaseContext(),
					IncomingCallActivity.class,
					"com.telbeza.buzz.INCOMING_CALL", newCallUser);
			incomingCallIntent.putExtra("com.telbeza.buzz.INCOMING_CALL",
					finalPhonenumber);
			incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task to start the
			// activity in. SINGLE_TOP and REORDER_TO_FRONT reuse an existing instance, and
			// EXCLUDE_FROM_RECENTS keeps the screen out of the recents list.
			incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			incomingCallIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
			incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(incomingCallIntent);
		}
		LogHelper.error(TAG, "XXXXX startIncomingCallActivity(): end");
	}

	@Override
	public void onAudioRouteChanged(AudioRoute audioRoute) {
		LogHelper.error(TAG, "XX onAudioRouteChanged(): Audio Route:" + audioRoute.name());
	}

	@Override
	public void onRegistrationStateChanged(String account, RegistrationState registrationState) {
		CallService.registrationState = registrationState;
		broadcastRegistrationState(this);
	}


	@Override
	public void onCallStateChanged(CallEvent callEvent, Call.State newState) {

		RemoteUser remoteUser = callEvent.getRemoteUser();

		String name = null;
		String phonenumber = null;
		// The fallback name stays when the remote user shows no display name.
		name = getString(R.string.unknown_number);
		if (remoteUser != null) {
			phonenumber = remoteUser.getTransportUri();
			if (!StringHelper.isEmptyOrNull(remoteUser.getDisplayName())) {
				name = remoteUser.getDisplayName();
			}
		}
		LogHelper.error(TAG, String.format("XX onCallStateChanged(): start: call state [%s]", newState.getLabel()));
		LogHelper.error(TAG, String.format("XX onCallStateChanged() caller name [%s], phone [%s]", name, phonenumber));

		if (mCurrentCall == null && newState == Call.State.IncomingRinging) {
			LogHelper.error(TAG, "XX onCallStateChanged(): current call is null & CALL STATE is IncomingRinging, create a NEW CALL");
			onNewCall(callEvent);
			return;
		}
		// With no tracked call, events are not filtered and pass on to the broadcast below.
		if (mCurrentCall != null && !mCurrentCall.equals(callEvent)) {
			LogHelper.error(TAG, "XX onCallStateChanged(): call is not equal to current call");
			return;
		}

		boolean isTerminated = newState.isTerminal();
		// The remote hold state is only logged here; the broadcast does not carry it.
		if (!isTerminated && mCurrentCall != null) {
			Call.HoldStates isHeld = Instance.Calls.isHeld(mCurrentCall);
			if (isHeld.remote == Call.HoldState.Held) {
				LogHelper.error(TAG, "XX onCallStateChanged(): call is on hold on the other side");
			}
		}
		LogHelper.error(TAG, String.format(">>>>>>>>>> onCallStateChanged(): call state [%s]", newState.getLabel()));
		LogHelper.error(TAG, String.format(">>>>>>>>>> onCallStateChanged() name [%s], phone [%s]", name, phonenumber));

		boolean isBuzzCall = false;

		// Same 28-character rule as onNewCall; it sets the broadcast's call-type extra and picks
		// the call-log column below.
		if (phonenumber != null && phonenumber.length() >= 28) {
			isBuzzCall = true;
		}
		// The broadcast goes out for every passing state, terminal ones included, before the
		// switch below.
		final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
		final Intent intent = new Intent("com.telbeza.buzz.CALL_STATE");
		intent.putExtra("com.telbeza.buzz.CALL_STATE", newState);
		intent.putExtra("buzz_call_remote_user_display_name", name);
		intent.putExtra("buzz_call_remote_user_phone_number", phonenumber);
		intent.putExtra("buzz_call_type", isBuzzCall);
		instance.sendBroadcast(intent);

		switch (newState) {
			case IncomingRinging: {
				LogHelper.error(TAG, "XX onCallStateChanged(): call state is IncomingRinging");
				break;
			}
			case Trying: {
				LogHelper.error(TAG, "XX onCallStateChanged(): call state is Trying");
				break;
			}
			case Ringing: {
				LogHelper.error(TAG, "XX onCallStateChanged(): call state is Ringing");
				break;
			}
			case Established: {
				LogHelper.error(TAG, "XX onCallStateChanged(): call state is Established");
				// Reapplies the stored route once the call is up.
				Instance.Audio.setCallAudioRoute(mAudioRoute);
				break;
			}
			case IncomingMissed: {
				LogHelper.error(TAG, "XX onCallStateChanged(): call state is IncomingMissed");
				// Logs a missed call as type 3 for the current user. The URI goes into the third
				// argument for on-net calls and the fourth otherwise, with the other left null;
				// the time is now and the last value is 0.0.
				CallDBHelper db = new CallDBHelper(getBaseContext(), ProfileManager.getUserId());
				db.insertData(3, name,
						isBuzzCall ? phonenumber : null, isBuzzCall ? null : phonenumber, isBuzzCall,
						System.currentTimeMillis(), 0.0);
				break;
			}
			default:
				break;
		}

		LogHelper.error(TAG, String.format("XX onCallStateChanged(): end: call state [%s]", newState.getLabel()));

		// A terminal state removes the incoming notification and resets the route, so the next
		// call starts on Bluetooth or the receiver. Clearing mCurrentCall lets onNewCall accept
		// the next call.
		if (isTerminated) {
			NotificationHelper.clearIncomingCallNotification();
			LogHelper.error(TAG, "XX onCallStateChanged(): call state is terminal / closed");
			resetRoute();
			mCurrentCall = null;
		} else {
			if (newState.isTerminal()) {
				endCall();
			}
		}
	}

	@Override
	public void onCallHoldStateChanged(CallEvent callEvent, Call.HoldStates newState) {
		LogHelper.error(TAG, "XX onCallHoldStateChanged(): start");
		if (!callEvent.equals(mCurrentCall)) // If not the call I am interested in do nothing
			return;

		isCallHeld(mCurrentCall);
		LogHelper.error(TAG, "XX onCallHoldStateChanged(): end");
	}

	@Override
	public void onRegistrationErrorMessage(final String domain, String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
		LogHelper.error(TAG, "XX onRegistrationErrorMessage(): message: " + message);
	}

	/**
	 * Service has no permission-result callback, so this runs only when some other code calls it;
	 * it forwards the result to the library's Permission helper.
	 */
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
	                                       final int[] grantResults) {
		LogHelper.error(TAG, "XX onRequestPermissionsResult(): permissions: " + permissions);
		Permission.onRequestPermissionResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * Maps each local broadcast action onto a service method. LocalBroadcastManager delivers on
	 * the main thread, so these handlers run there.
	 */
	private class IntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			switch (action) {
				case "com.telbeza.buzz.ANSWER_CALL": {

					answerIncomingCall();
					break;
				}
				case "com.telbeza.buzz.DECLINE_CALL": {

					declineIncomingCall();
					break;
				}
				case "com.telbeza.buzz.END_CALL": {
					endCall();
					break;
				}
				case "com.telbeza.buzz.PHONE_CALL":
				// Both actions dial using the call user carried in the intent's extras.
				case "com.telbeza.buzz.MAKE_CALL": {
					makeCall(intent);
					break;
				}
				case "com.telbeza.buzz.HOLD": {
					// Hold and unhold do nothing while no call is tracked.
					if (mCurrentCall != null) {
						LogHelper.error(TAG, "User requested to HOLD the call");
						Instance.Calls.setHeld(mCurrentCall, true);
					}
					break;
				}
				case "com.telbeza.buzz.UNHOLD": {
					if (mCurrentCall != null) {
						LogHelper.error(TAG, "User requested to UNHOLD the call");
						Instance.Calls.setHeld(mCurrentCall, false);
					}
					break;
				}
				// Mute applies to the library's audio as a whole, whether or not a call is
				// tracked.
				case "com.telbeza.buzz.MUTE": {
					LogHelper.error(TAG, "User requested to MUTE the call");
					Instance.Audio.setMuted(true);
					break;
				}
				case "com.telbeza.buzz.UNMUTE": {
					LogHelper.error(TAG, "User requested to UNMUTE the call");
					Instance.Audio.setMuted(false);
					break;
				}
				// SPEAKER and EARPIECE both advance the route by one step, so the result depends
				// on the current route. For example, without Bluetooth and starting from Receiver,
				// either action gives Speaker, and the next one gives Receiver.
				case "com.telbeza.buzz.SPEAKER": {
					LogHelper.error(TAG, "User requested SPEAKER for the call");
					toggleSpeaker();
					break;
				}
				case "com.telbeza.buzz.EARPIECE": {
					LogHelper.error(TAG, "User requested EARPIECE for the call");
					toggleSpeaker();
					break;
				}
				case "com.telbeza.buzz.RENEW_REGISTRATION": {
					renewRegistration();
					break;
				}
				case "com.telbeza.buzz.DEREGISTER": {
					deregister();
					break;
				}
			}
		}
	}

	/**
	 * Static so that the static registerUser can call it; it sends whatever registrationState
	 * holds at that moment.
	 */
	private static void broadcastRegistrationState(Context context) {
		final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
		final Intent intent = new Intent("com.telbeza.buzz.REGISTRATION");
		intent.putExtra("com.telbeza.buzz.REGISTRATION", registrationState);
		instance.sendBroadcast(intent);
	}

	/**
	 * A null user falls back to the repository's self user, and the method returns early without a
	 * TelintaUser. The account id is domain and username joined by a colon; for example, domain d
	 * and username u give "d:u". An account the library already holds is reused; otherwise a new
	 * one is built and saved.
	 */
	public static void registerUser(Context context, User user) {
		LogHelper.error(TAG, "XX registerUser(): start");
		final User selfUser = user == null ? UserRepository.getInstance().getSelf().getValue() : user;
		TelintaUser telintaUser = null;
		if (selfUser != null) {
			telintaUser = selfUser.getTelintaUser();
		}
		if (selfUser == null || telintaUser == null) {
			LogHelper.error(TAG, "XX registerUser(): end");
			return;
		}

		LogHelper.error(TAG, "registerUser(): user BuzzPhone:" + selfUser.getBuzzPhone() + " ," + telintaUser.toString());
		mDomain = telintaUser.getDomain();
		mUserId = telintaUser.getUsername();
		mPassword = telintaUser.getPassword();
		mAccountId = mDomain + ":" + mUserId;
		String callerString = StringHelper.isEmptyOrNull(telintaUser.getCallerId()) ?
				selfUser.getBuzzPhone() : telintaUser.getCallerId();


		LogHelper.error(TAG, "XX registerUser(): Account Id:" + mAccountId + " user id:" + mUserId
				+ ", mDomain:" + mDomain);

		// A NullPointerException during the lookup is treated the same as no saved account.
		try {
			AccountXml account = Instance.Registration.getAccount(mAccountId);
			if (account != null) {
				mAccountXml = account.getXml();
				LogHelper.error(TAG, "XX registerUser(): USER Already Registred");
			} else {
				mAccountXml = null;
			}
		} catch (NullPointerException e) {
			mAccountXml = null;
			LogHelper.error(TAG, e.getMessage(), e);
		}
		// Only a new account gets this XML: the host is the domain with port 5070, the transport
		// is TLS, and ZRTP is enabled both ways.
		if (mAccountXml == null) {
			mAccountXml = new cz.dorvezo.ali.Xml("account");
			LogHelper.error(TAG, "XX registerUser(): Registration was not done, so doing now");
			mAccountXml.setAttribute("id", mAccountId);
			mAccountXml.setChildValue("username", mUserId);
			mAccountXml.setChildValue("password", mPassword);
			mAccountXml.setChildValue("host", mDomain + ":5070");
			mAccountXml.setChildValue("zrtpIncoming", "enabled");
			mAccountXml.setChildValue("zrtpOutgoing", "enabled");

			mAccountXml.setChildValue("transport", "tls+sip:");
			mAccountXml.setChildValue("volumeBoostMicrophone", "4");
			mAccountXml.setChildValue("volumeBoostPlayback", "4");
			mAccountXml.setChildValue("tryingTone", "periodic(sine(2000ms,2500,440Hz,480Hz),silence(4000ms))");
			mAccountXml.setChildValue("ringingTone", "periodic(sine(2000ms,2500,440Hz,480Hz),silence(4000ms))");
			mAccountXml.setChildValue("zrtpHandshakeTone", "periodic(sine(2000ms,2500,440Hz,480Hz),silence(4000ms))");
			mAccountXml.setChildValue("busyTone", "periodic(sine(500ms,2000,480Hz,620Hz),silence(500ms))");
			mAccountXml.setChildValue("dtmfOrder", "rfc2833,audio");

			Instance.Registration.saveAccount(new AccountXml(mAccountXml, MergeableNodeAttributes.gui()));

			// The state read right after saving is what gets broadcast; later changes arrive
			// through onRegistrationStateChanged.
			registrationState = Instance.Registration.getRegistrationState(mAccountId);
			broadcastRegistrationState(context);

			// Unmuting happens only when a new account was saved, not when an existing one is
			// reused.
			boolean isAudioMuted = Instance.Audio.isMuted();
			LogHelper.error(TAG, "XXXXXXXX registerUser() :Audio is muted:" + isAudioMuted);
			if (isAudioMuted) {
				Instance.Audio.setMuted(false);
				LogHelper.error(TAG, "XXXXXXXX registerUser() :Unmuting the Audio:" + Instance.Audio.isMuted());
			}
		}
		LogHelper.error(TAG, "XX registerUser(): end");
	}

	/**
	 * Registers first if this instance has no account XML, and closes any tracked call so that
	 * only one call exists. The target is the callee id for on-net calls and the phone number
	 * otherwise; an empty target returns null with no call tracked. The remote party is matched to
	 * mAccountId, so the call goes out through the registered account.
	 */
	private CallEvent makeCall(Intent phoneCallIntent) {
		LogHelper.error(TAG, "XX makeCall() [ :phoneCallIntent:" + phoneCallIntent.toString());
		if (mAccountXml == null) {
			registerUser(this, UserRepository.getInstance().getSelf().getValue());
		}

		try {
			if (mCurrentCall != null) {
				Instance.Calls.close(mCurrentCall);
			}
		} catch (Exception e) {
			LogHelper.error(TAG, e.getMessage(), e);
		}
		// Cleared even when close threw, so a failed close cannot keep the old call tracked.
		mCurrentCall = null;

		boolean isAudioMuted = Instance.Audio.isMuted();
		LogHelper.error(TAG, "XXXXXXXX makeCall() :Audio is muted:" + isAudioMuted);
		if (isAudioMuted) {
			Instance.Audio.setMuted(false);
			LogHelper.error(TAG, "XXXXXXXX makeCall() :Unmuting the Audio:" + Instance.Audio.isMuted());
		}
		BuzzCallUser newCallUser = UiHelper.getBuzzCallUserFromIntent(phoneCallIntent);
		boolean isBuzzCall = newCallUser.isOnnetBuzzCall();
		final String phoneNumber = isBuzzCall ? newCallUser.getCalleeBuzzId() : newCallUser.getCalleePhoneNo();


		LogHelper.error(TAG, "XX makeCall() :phoneNumber:" + phoneNumber + ", onnetBuzzCall:" + newCallUser.isOnnetBuzzCall());
		if (StringHelper.isEmptyOrNull(phoneNumber)) {
			return null;
		}
		LogHelper.error(TAG,
				"XX makeCall() :phoneNumber:" + phoneNumber + ", AccountId:" + mAccountId);

		StreamParty party = new StreamParty(phoneNumber).match(mAccountId);
		RemoteUser remoteUser = party.toRemoteUser();
		mCurrentCall = new CallEvent(remoteUser);

		// The dialAction transient marks the posted event as a voice call.
		mCurrentCall.transients.put("dialAction", DialAction.VOICE_CALL.id);

		// A nonzero result from posting the event means the call did not start; the error is shown
		// in a toast and tracking is dropped.
		int result = Instance.Events.post(mCurrentCall);
		if (result != 0) {
			LogHelper.error(TAG, "XX makeCall() :Call failed: %d:" + result + ", mCurrentCall:" + mCurrentCall);
			AndroidUtil.toast(false, "Call failed: %d", result);
			mCurrentCall = null;
			return null;
		} else {
			LogHelper.error(TAG, "XX makeCall() ] : Call SUCCESSFUL");
		}

		return mCurrentCall;
	}

	/**
	 * Acts only on a tracked call that is still ringing, and answers with voice only. If the
	 * library reports the answer as not handled, the call is closed and forgotten.
	 */
	private void answerIncomingCall() {
		if (mCurrentCall == null) {
			return;
		}

		Call.State state = Instance.Calls.getState(mCurrentCall);
		if (state != Call.State.IncomingRinging) {
			return;
		}

		boolean handled = Instance.Calls.answerIncoming(mCurrentCall, Call.DesiredMedia.voiceOnly());
		if (!handled) {
			try {
				if (mCurrentCall != null) {
					Instance.Calls.close(mCurrentCall);
				}
			} catch (Exception e) {
				LogHelper.error(TAG, e.getMessage(), e);
			}
			mCurrentCall = null;
		}
	}

	/**
	 * Same guards as answerIncomingCall. A rejected call stays tracked until its terminal state
	 * reaches onCallStateChanged.
	 */
	private void declineIncomingCall() {
		if (mCurrentCall == null) {
			return;
		}

		Call.State state = Instance.Calls.getState(mCurrentCall);
		if (state != Call.State.IncomingRinging) {
			return;
		}

		boolean handled = Instance.Calls.rejectIncomingEverywhere(mCurrentCall);
		if (!handled) {
			try {
				if (mCurrentCall != null) {
					Instance.Calls.close(mCurrentCall);
				}
			} catch (Exception e) {
				LogHelper.error(TAG, e.getMessage(), e);
			}
			mCurrentCall = null;
		}
	}

	/**
	 * After a handled hangup, mCurrentCall stays set until the terminal state arrives in
	 * onCallStateChanged. Only an unhandled hangup closes and clears it here.
	 */
	private void endCall() {
		if (mCurrentCall == null) {
			return;
		}

		boolean handled = Instance.Calls.hangup(mCurrentCall);
		if (!handled) {
			try {
				if (mCurrentCall != null) {
					Instance.Calls.close(mCurrentCall);
				}
			} catch (Exception e) {
				LogHelper.error(TAG, e.getMessage(), e);
			}
			mCurrentCall = null;
		}
	}

	private void hangup() {
		if (mCurrentCall == null) {
			return;
		}

		boolean handled = Instance.Calls.hangup(mCurrentCall);
		if (!handled) {
			try {
				if (mCurrentCall != null) {
					Instance.Calls.close(mCurrentCall);
				}
			} catch (Exception e) {
				LogHelper.error(TAG, e.getMessage(), e);
			}
			mCurrentCall = null;
		}
	}

	/**
	 * deregister clears mAccountXml first, so registerUser then builds and saves a fresh account
	 * rather than reusing one.
	 */
	private void renewRegistration() {
		deregister();
		registerUser(this, UserRepository.getInstance().getSelf().getValue());
	}

	/**
	 * Does nothing while no account id is known, which is the case before registerUser has run in
	 * this process.
	 */
	private void deregister() {
		if (mAccountId != null) {
			Instance.Registration.deleteAccount(mAccountId);
			mAccountXml = null;
			mAccountId = null;
			mUserId = null;
			mPassword = null;
			mDomain = null;
			registrationState = RegistrationState.NotRegistered;
			broadcastRegistrationState(this);
		}
	}

	/**
	 * Reports NotRegistered until some registration event or registerUser has run in the process.
	 */
	public static RegistrationState getRegistrationState() {
		return registrationState;
	}

	/**
	 * True when either side has put the call on hold.
	 */
	public boolean isCallHeld(CallEvent callEvent) {
		Call.HoldStates holdStates = Instance.Calls.isHeld(callEvent);
		return holdStates.local == Call.HoldState.Held || holdStates.remote == Call.HoldState.Held;
	}

	/**
	 * Prefers BluetoothSCO when the library lists it, otherwise Receiver, and precomputes the next
	 * route. For example, with Bluetooth present the route becomes BluetoothSCO and the next one
	 * Speaker.
	 */
	private void resetRoute() {
		LogHelper.error(TAG, "resetRoute(): start:");
		if (AndroidUtil.contains(Instance.Audio.getAvailableCallAudioRoutes(), AudioRoute.BluetoothSCO)) {
			mAudioRoute = AudioRoute.BluetoothSCO;
		} else {
			mAudioRoute = AudioRoute.Receiver;
		}

		Instance.Audio.setCallAudioRoute(mAudioRoute);
		mNextAudioRoute = getNextRoute(mAudioRoute);
		LogHelper.error(TAG, "Audio Route:" + mAudioRoute.name());
		LogHelper.error(TAG, "Next Audio Route:" + mNextAudioRoute.name());
		onAudioRouteChanged(Instance.Audio.getCallAudioRoute());
		LogHelper.error(TAG, "resetRoute(): end:");
	}

	/**
	 * Defines the toggle cycle. Without Bluetooth it runs Receiver, Speaker, Receiver; with
	 * Bluetooth it runs Receiver, BluetoothSCO, Speaker, Receiver. Any route not listed maps to
	 * itself.
	 */
	private AudioRoute getNextRoute(AudioRoute route) {
		switch (route) {
			case Receiver:
			case Headset: {
				if (AndroidUtil.contains(Instance.Audio.getAvailableCallAudioRoutes(), AudioRoute.BluetoothSCO)) {
					return AudioRoute.BluetoothSCO;
				} else {
					return AudioRoute.Speaker;
				}
			}
			case BluetoothSCO:
			case BluetoothA2DP: {
				return AudioRoute.Speaker;
			}
			case Speaker: {
				return AudioRoute.Receiver;
			}
			default:
				return route;
		}
	}

	private void toggleMute() {
		Instance.Audio.setMuted(!Instance.Audio.isMuted());
	}

	/**
	 * Moves to the precomputed route and works out the following one before applying it. Bluetooth
	 * availability is checked again at each toggle.
	 */
	private void toggleSpeaker() {
		LogHelper.error(TAG, "toggleSpeaker(): start:");
		LogHelper.error(TAG, "Current Audio Route:" + mAudioRoute.name());
		LogHelper.error(TAG, "Current Next Audio Route:" + mNextAudioRoute.name());
		mAudioRoute = mNextAudioRoute;
		mNextAudioRoute = getNextRoute(mAudioRoute);
		Instance.Audio.setCallAudioRoute(mAudioRoute);
		LogHelper.error(TAG, "New Audio Route:" + mAudioRoute.name());
		LogHelper.error(TAG, "New Next Audio Route:" + mNextAudioRoute.name());
		onAudioRouteChanged(Instance.Audio.getCallAudioRoute());

		LogHelper.error(TAG, "toggleSpeaker(): end:");
	}

	private void toggleHold() {
		if (mCurrentCall == null) {
			return;
		}
		Call.HoldStates holdStates = Instance.Calls.isHeld(mCurrentCall);
		boolean newState = holdStates.local != Call.HoldState.Held;
		Instance.Calls.setHeld(mCurrentCall, newState);
	}
}
