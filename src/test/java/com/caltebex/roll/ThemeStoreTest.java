/*
 * Opens the store with 250 coins and works through the themes. Tapping Red Giant leaves the coins
 * and ownership unchanged and shows "+100 coins". Buying Purple Nebula takes 200 coins, marks the
 * theme as owned, selects it and swaps the game stage's background. Switching between owned themes
 * costs nothing. A run started afterwards draws its stones with the selected theme's skin.
 */
package com.caltebex.roll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.components.StaticStoneItem;
import com.esotericsoftware.spine.Skeleton;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.stage.StoreStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Test
    public void themesAreBoughtWithCoinsSelectedAndTheNextRunIsPlayedInThem() {
        // The starting coins are seeded before launch; 250 is enough for Purple Nebula (200) but
        // leaves 50 afterwards.
        SharedPreferences user = Services.preferences("com.caltebex.roll.userPreferences");
        user.edit().putInt("coins", 250).commit();
        GameHost host = GameHost.launch(false);
        // The game stage is captured before the store opens, so it can be compared by identity
        // once play starts.
        GameStage gameStage = Services.field(SpaceGame.instance.currentScreen, "gameStage");
        host.tap(GameHost.findByListener(host.inputStage(), "StoreButtonClickListener"));
        StoreStage store = (StoreStage) host.inputStage();

        host.tap(GameHost.findByText(store, "THEMES"));
        host.tap(GameHost.findByText(store, "Red Giant"));
        // Tapping Red Giant neither spends coins nor grants theme4.
        assertEquals(250, user.getInt("coins", 0));
        assertFalse(user.getBoolean("theme-theme4", false));
        // The joined label texts are the failure message, so a failed check shows what the store
        // displayed.
        assertTrue(GameHost.texts(store), GameHost.texts(store).contains("+100 coins"));

        host.tap(GameHost.findByText(store, "THEMES"));
        // The old background actor is kept so the check below can show it was replaced by a new
        // Image, not changed in place.
        Image background = Services.field(gameStage, "bg1");
        host.tap(GameHost.findByText(store, "Purple Nebula"));
        // 250 - 200 = 50: the purchase is charged once, and the theme is owned and selected in one
        // tap.
        assertEquals(50, user.getInt("coins", 0));
        assertTrue(user.getBoolean("theme-theme2", false));
        assertEquals("theme2", user.getString("selectedTheme", ""));
        assertNotSame(background, Services.field(gameStage, "bg1"));
        assertEquals("bg-theme2", backgroundRegion(gameStage));

        // Deep Space is already owned, so tapping it only changes the selection to theme1 and the
        // background to bg-theme1.
        host.tap(GameHost.findByText(store, "Deep Space"));
        assertEquals("theme1", user.getString("selectedTheme", ""));
        assertEquals("bg-theme1", backgroundRegion(gameStage));
        host.tap(GameHost.findByText(store, "Purple Nebula"));
        assertEquals("theme2", user.getString("selectedTheme", ""));
        // Selecting an owned theme again leaves the coins at 50.
        assertEquals(50, user.getInt("coins", 0));

        host.tap(GameHost.findByListener(store, "BackButtonClickListener"));
        Services.useRows(new float[] {1, 0, 1, 1, 1});
        Services.play(host);
        // Play resumes on the same GameStage instance that was captured before the store opened.
        assertTrue(host.inputStage() == gameStage);
        // Frames are served for up to 5 seconds until a stone appears anywhere in the stage's
        // actor tree.
        assertTrue(host.runUntil(() -> stone(gameStage.getRoot()) != null, 5));
        Skeleton stone = Services.field(stone(gameStage.getRoot()), "skeleton");
        assertEquals("theme2", stone.getSkin().getName());
        assertSame(AssetsResolver.getInstance().staticStoneSkeletonData, stone.getData());
    }

    /**
     * Depth-first search in child order that returns the first StaticStoneItem, or null when the
     * tree has none.
     */
    private static StaticStoneItem stone(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof StaticStoneItem) return (StaticStoneItem) actor;
            if (actor instanceof Group && stone((Group) actor) != null) return stone((Group) actor);
        }
        return null;
    }

    /**
     * Returns the atlas region name drawn by bg1, such as "bg-theme2"; the casts throw
     * ClassCastException if bg1 is drawn any other way.
     */
    private static String backgroundRegion(GameStage gameStage) {
        Image background = Services.field(gameStage, "bg1");
        return ((AtlasRegion) ((TextureRegionDrawable) background.getDrawable()).getRegion()).name;
    }
}
