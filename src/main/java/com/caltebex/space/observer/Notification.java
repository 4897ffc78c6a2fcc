/*
 * Poolable message holding an id and a payload; reset clears both before reuse.
 */
package com.caltebex.space.observer;

import com.badlogic.gdx.utils.Pool;

public class Notification implements Pool.Poolable {

    public String id;
    public Object data;

    @Override
    public void reset() {
        id = null;
        data = null;
    }
}
