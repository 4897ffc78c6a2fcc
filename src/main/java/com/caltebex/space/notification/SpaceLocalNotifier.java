/*
 * Wraps a platform LocalNotifier, passes the four LocalNotifier calls straight through, and adds
 * the game's notification rules on top. Every scheduling method first checks the consent flag in
 * SpaceGame.instance.gamePreferences. Churn-prevention reminders go out at 24, 72 and 165 hours,
 * each moved to noon or 20:00, and a video reminder goes out 15 minutes ahead. init must run
 * before any scheduling, because it fills the languageResolver and gameManager fields those
 * methods read; it also registers this object with NotificationDispatcher, whose callback does
 * nothing.
 */
package com.caltebex.space.notification;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.observer.Notification;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.observer.NotificationHandler;
import com.caltebex.space.vo.StoreItemVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceLocalNotifier implements LocalNotifier, NotificationHandler {
	private static final String ASKING_FOR_NOTIFICATION_PERMISSION_PREFERENCES_KEY = "com.caltebex.roll.asking_for_notification_permission";
	private static final String USER_AGREE_TO_GET_NOTIFICATIONS_PREFERENCES_KEY = "com.caltebex.roll.user_agree_to_get_notifications";
	private static final String TAG = SpaceLocalNotifier.class.getCanonicalName();
	private static final long MINUTES_15 = 15 * 60 * 1000;
	private static final long HOURS_24 = 24 * 60 * 60 * 1000;
	private static final long HOURS_72 = 72 * 60 * 60 * 1000;
	private static final long HOURS_165 = 165 * 60 * 60 * 1000;
	private static final long AN_HOUR = 60 * 60 * 1000;
	
	/**
	 * These numbers double as the uid in userInfo and as the suffix of the localization keys and
	 * of the churn-prevention store ids.
	 */
	public static final int CHURN_PREVENTION_1 = 1; 
	public static final int CHURN_PREVENTION_2 = 2;
	public static final int CHURN_PREVENTION_3 = 3;
	/**
	 * Uid and localization suffix of the video reminder, kept apart from the churn ids.
	 */
	public static final int RETENTION_1 = 0;
			
	/**
	 * String forms of the three churn ids, matching the uid strings given to schedule, so one
	 * cancel call clears all three.
	 */
	public static final List<String> CHURN_PREVENTION_ID_LIST = new ArrayList<String>() {{
		add(String.valueOf(CHURN_PREVENTION_1));
		add(String.valueOf(CHURN_PREVENTION_2));		
		add(String.valueOf(CHURN_PREVENTION_3));		
	}};
	
	private final LocalNotifier localNotifier;
	private LanguageResolver languageResolver;
	private NotificationDispatcher notificationDispatcher;
	private GameManager gameManager;
	
	public SpaceLocalNotifier(LocalNotifier localNotifier) {
		this.localNotifier = localNotifier;
	}

	@Override
	public void cancelLocalNotification(String uid) {
		localNotifier.cancelLocalNotification(uid);
	}

	@Override
	public void cancelLocalNotification(List<String> uidList) {
		localNotifier.cancelLocalNotification(uidList);
	}

	@Override
	public void schedule(Date fireDate, String title, String body) {
		localNotifier.schedule(fireDate, title, body);
	}

	@Override
	public void schedule(Date fireDate, String title, String body, Map<String, String> userInfo) {
		localNotifier.schedule(fireDate, title, body, userInfo);
	}
	
	/**
	 * Trace with the counter defaulting to 1: the first eligible call stores 2 and returns true,
	 * the second stores 3 and returns false, and later calls return false without writing. If
	 * consent is already given or getAppLaunch is below 2, the method returns false and leaves the
	 * counter untouched, so the prompt is offered at most once.
	 */
	public boolean canAskForNotificationPermission() {
		boolean canAskForNotificationPermission = true;
		Preferences gamePreferences = SpaceGame.instance.gamePreferences;
		int askingCount = gamePreferences.getInteger(ASKING_FOR_NOTIFICATION_PERMISSION_PREFERENCES_KEY, 1);
		boolean userAgreeToGetNotifications = gamePreferences.getBoolean(USER_AGREE_TO_GET_NOTIFICATIONS_PREFERENCES_KEY, false);
		if(userAgreeToGetNotifications || SpaceGame.instance.getAppLaunch() < 2 || askingCount > 2) {
			canAskForNotificationPermission = false;
		} else {
			gamePreferences.putInteger(ASKING_FOR_NOTIFICATION_PERMISSION_PREFERENCES_KEY, askingCount+1);
			gamePreferences.flush();
			if(askingCount == 2) {
				canAskForNotificationPermission = false;
			}
		}
		return canAskForNotificationPermission;
	}
	
	public void scheduleChurnPrevention() {
		if(isUserAgreeToGetNotifications()) {
			// Removes any earlier reminders first, so each call restarts all three timers from now
			// instead of leaving older ones pending.
			cancelLocalNotification(CHURN_PREVENTION_ID_LIST);
			Date fireDate = new Date();
			long now = fireDate.getTime();
			// fireDate can be reused because adjustForNoonOrEvening returns a fresh Date, so later
			// setTime calls do not alter dates already handed on.
			fireDate.setTime(HOURS_24 + now);			
			internalScheduleChurnPrevention(adjustForNoonOrEvening(fireDate), CHURN_PREVENTION_1);
			fireDate.setTime(HOURS_72 + now);			
			internalScheduleChurnPrevention(adjustForNoonOrEvening(fireDate), CHURN_PREVENTION_2);
			fireDate.setTime(HOURS_165 + now);			
			internalScheduleChurnPrevention(adjustForNoonOrEvening(fireDate), CHURN_PREVENTION_3);
		}
	}
	
	/**
	 * Moves the hour to 12 or 20, whichever is nearer, and keeps the day, minutes and seconds;
	 * ties go to 20. Examples: 09:30 becomes 12:30, 16:05 becomes 20:05, and 23:10 becomes 20:10
	 * on the same day, which can place the reminder earlier than the raw offset.
	 */
	private Date adjustForNoonOrEvening(Date fireDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fireDate);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int noon = Math.abs(12 - hour);
		int evening = Math.abs(20 - hour);
		if(noon < evening) {
			calendar.set(Calendar.HOUR_OF_DAY, 12);
		} else {
			calendar.set(Calendar.HOUR_OF_DAY, 20);
		}
		return calendar.getTime();
	}

	private void internalScheduleChurnPrevention(Date fireDate, int churnPreventionId) {
		Map<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("uid", String.valueOf(churnPreventionId));
		StoreItemVO storeItemVO = getChurnPreventionVO(churnPreventionId);
		// The body is filled with the matching store item's value, so gameManager's notifications
		// must contain churn-prevention1 to 3. A missing one makes getChurnPreventionVO return
		// null, and this line then throws NullPointerException.
		schedule(fireDate, languageResolver.get("notifications.local.churnPrevention"+churnPreventionId+".title"), languageResolver.get("notifications.local.churnPrevention"+churnPreventionId+".body", storeItemVO.value), userInfo);
		Gdx.app.log(TAG, "internalScheduleChurnPrevention : "+churnPreventionId);
	}
	
	private StoreItemVO getChurnPreventionVO(int churnPreventionId) {
		Array<StoreItemVO> notifications = gameManager.getNotifications();
		for(StoreItemVO vo : notifications) {
			if(vo.id.equals("churn-prevention"+churnPreventionId)) {
				return vo;
			}
		}
		return null;
	}

	public void init() {
		languageResolver = LanguageResolver.getInstance();
		gameManager = GameManager.getInstance();
		notificationDispatcher = NotificationDispatcher.getInstance();
		notificationDispatcher.addObserver(this);
	}
	
	@Override
	public void notify(Notification notification) {
	}

	public void scheduleVideoAvailableNotification() {
		if(isUserAgreeToGetNotifications()) {
			Map<String, String> userInfo = new HashMap<String, String>();
			// Uid 0 gives this reminder its own slot. Unlike the churn reminders it is not
			// cancelled first, so a repeat call relies on the platform notifier replacing the same
			// uid, as the Android one does.
			userInfo.put("uid", String.valueOf(RETENTION_1));			
			Date fireDate = new Date();
			long now = fireDate.getTime();
			// There is no noon or evening adjustment here, unlike the churn reminders.
			fireDate.setTime(MINUTES_15 + now);			
			StoreItemVO storeItemVO = gameManager.getWatchedVideo();
			// As with the churn reminders, the body is formatted with a store item's value, here
			// the watched-video item from gameManager.
			schedule(fireDate, languageResolver.get("notifications.local.retention"+RETENTION_1+".title"), languageResolver.get("notifications.local.retention"+RETENTION_1+".body", storeItemVO.value), userInfo);
			Gdx.app.log(TAG, "scheduleVideoAvailableNotification : "+RETENTION_1);
		}
	}

	public boolean isUserAgreeToGetNotifications() {
		return SpaceGame.instance.gamePreferences.getBoolean(USER_AGREE_TO_GET_NOTIFICATIONS_PREFERENCES_KEY, false);
	}
	
	/**
	 * Flushed immediately; canAskForNotificationPermission and every scheduling method read this
	 * flag.
	 */
	public void setUserAgreeToGetNotifications(boolean userAgreeToGetNotifications) {
		Preferences gamePreferences = SpaceGame.instance.gamePreferences;
		gamePreferences.putBoolean(USER_AGREE_TO_GET_NOTIFICATIONS_PREFERENCES_KEY, userAgreeToGetNotifications);
		gamePreferences.flush();
	}
	
}
