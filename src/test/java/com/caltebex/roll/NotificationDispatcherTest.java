/*
 * Runs without Robolectric. Checks that a handler may dispatch a new notification during another
 * dispatch, and that the second handler hears both.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;

import com.caltebex.space.observer.NotificationDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotificationDispatcherTest {

    @Test
    public void aHandlerMayDispatchAnotherNotificationWhileEveryHandlerHearsBoth() {
        NotificationDispatcher dispatcher = NotificationDispatcher.getInstance();
        List<String> heard = new ArrayList<>();
        dispatcher.addObserver(notification -> {
            if (notification.id.equals("outer")) {
                dispatcher.notifyObservers("inner");
            }
        });
        dispatcher.addObserver(notification -> heard.add(notification.id));

        dispatcher.notifyObservers("outer");

        // Inner comes first because the first handler dispatches it before the outer notification
        // reaches the second handler.
        assertEquals(List.of("inner", "outer"), heard);
    }
}
