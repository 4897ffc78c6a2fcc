/*
 * Callback that receives each notification a dispatcher passes to its observers.
 */
package com.caltebex.space.observer;

public interface NotificationHandler {

    public void notify(Notification notification);
}
