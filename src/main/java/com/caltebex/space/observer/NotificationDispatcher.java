package com.caltebex.space.observer;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

/**
 * Single dispatcher shared by the game; getInstance is not synchronized, so first use is expected
 * from one thread.
 */
public final class NotificationDispatcher {

    private static NotificationDispatcher instance;

    private Array<NotificationHandler> observers = new Array<NotificationHandler>();

    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            instance = new NotificationDispatcher();
        }
        return instance;
    }

    public void addObserver(NotificationHandler notificationHandler) {
        observers.add(notificationHandler);
    }

    public void removeObserver(NotificationHandler notificationHandler) {
        observers.removeValue(notificationHandler, true);
    }

    /**
     * Handlers run in registration order; each dispatch has its own iterator, so a handler may
     * dispatch another notification. Adding or removing observers from inside a handler changes
     * the array while it is being iterated.
     */
    public void notifyObservers(Notification notification) {
        for (NotificationHandler notificationHandler : new Array.ArrayIterator<NotificationHandler>(observers)) {
            notificationHandler.notify(notification);
        }
    }

    /**
     * The notification is returned to the pool right after dispatch, so handlers must not keep a
     * reference to it beyond notify.
     */
    public void notifyObservers(String id, Object data) {
        Notification notification = Pools.obtain(Notification.class);
        notification.id = id;
        notification.data = data;

        notifyObservers(notification);

        Pools.free(notification);
    }

    public void notifyObservers(String id) {
        notifyObservers(id, null);
    }
}
