/*
 * Platform-neutral contract for scheduling and cancelling local notifications by uid, with
 * userInfo able to carry that uid.
 */
package com.caltebex.space.notification;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface LocalNotifier {
	public void cancelLocalNotification(String uid);

	public void cancelLocalNotification(List<String> uidList);

	public void schedule(Date fireDate, String title, String body);

	public void schedule(Date fireDate, String title, String body, Map<String, String> userInfo);

}
