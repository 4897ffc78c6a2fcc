/*
 * Seeds 120 coins and an owned skin4, opens the store, and follows one spaceship across taps. A
 * 100-coin skin is bought and applied. An unaffordable one sends NOT_ENOUGH_CREDITS and switches
 * to the coins tab. Owned skins are then reselected for free. The explosion texture must still
 * come from a live atlas after these skin changes.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.esotericsoftware.spine.Skeleton;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.observer.NotificationDispatcher;
import com.caltebex.space.screen.GameScreen;
import com.caltebex.space.stage.StoreStage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinStoreTest {

    @Test
    public void skinsAreBoughtWithCoinsOrSendToCoinsTabAndOwnedOnesAreSelectedAgain() {
        SharedPreferences user = Services.preferences("com.caltebex.roll.userPreferences");
        // skin4 is owned up front, so selecting it later must cost nothing.
        user.edit().putInt("coins", 120).putBoolean("skin-skin4", true).commit();
        GameHost host = GameHost.launch(false);
        List<String> notified = new ArrayList<>();
        NotificationDispatcher.getInstance().addObserver(n -> notified.add(n.id));
        // Taken from the menu screen's game stage once, then re-read after each store tap.
        Object spaceship = Services.field(Services.field(SpaceGame.instance.currentScreen, "gameStage"), "spaceship");
        assertNotNull(AssetsResolver.getInstance().getSkinTexture("explosion"));

        host.tap(GameHost.findByListener(host.inputStage(), "StoreButtonClickListener"));
        assertTrue(host.inputStage() instanceof StoreStage);
        StoreStage store = (StoreStage) host.inputStage();

        host.tap(GameHost.findByText(store, "Red Comet"));
        // 120 minus Red Comet's 100 leaves 20.
        assertEquals(20, user.getInt("coins", 0));
        assertTrue(user.getBoolean("skin-skin2", false));
        assertEquals("skin2", user.getString("selectedSkin", ""));
        assertTrue(notified.toString(), notified.contains(UserDataManager.SKIN_PURCHASED));
        Skeleton skeleton = Services.field(spaceship, "skeleton");
        assertEquals("skin2", skeleton.getSkin().getName());
        assertSame(AssetsResolver.getInstance().mainBallSkeletonData, skeleton.getData());
        // skin2 has no move effect, while skin4 below has one.
        assertNull(Services.field(spaceship, "moveEffect"));

        host.tap(GameHost.findByText(store, "Green Arrow"));
        assertEquals(20, user.getInt("coins", 0));
        assertFalse(user.getBoolean("skin-skin3", false));
        // 20 coins are not enough, so nothing is bought or charged.
        assertTrue(notified.contains(GameManager.NOT_ENOUGH_CREDITS));
        assertTrue(GameHost.texts(store), GameHost.texts(store).contains("+100"));
        // The coins tab now shows +100 and the skin list is gone.
        assertNull(GameHost.findByText(store, "Red Comet"));

        // Returns to the skins tab before selecting owned skins.
        host.tap(GameHost.findByText(store, "SKINS"));
        host.tap(GameHost.findByText(store, "Sunrise"));
        assertEquals(20, user.getInt("coins", 0));
        assertEquals("skin4", user.getString("selectedSkin", ""));
        assertEquals("skin4", ((Skeleton) Services.field(spaceship, "skeleton")).getSkin().getName());
        assertNotNull(Services.field(spaceship, "moveEffect"));

        host.tap(GameHost.findByText(store, "Explorer"));
        assertEquals("skin1", user.getString("selectedSkin", ""));
        // Checked after the skin changes, so they did not leave the explosion region on an
        // unloaded texture.
        assertNotEquals("the region is read from a live atlas", 0,
                AssetsResolver.getInstance().getSkinTexture("explosion").getTexture().getTextureObjectHandle());

        host.tap(GameHost.findByListener(store, "BackButtonClickListener"));
        assertTrue(SpaceGame.instance.getScreen() instanceof GameScreen);
    }
}
