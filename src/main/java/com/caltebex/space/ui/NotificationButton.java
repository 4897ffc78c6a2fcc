/*
 * Places an image button and a small "!" badge side by side in one table row; the badge starts
 * hidden, and showBadge only toggles its visibility.
 */
package com.caltebex.space.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

public class NotificationButton extends Table {

	private final TextButton badge;

	public NotificationButton(Skin skin, String buttonStyle){
		add(new ImageButton(skin, buttonStyle));

		badge = new TextButton("!", skin, "new-skin");
		badge.getLabel().setFontScale(.5f);
		// Negative padding of half and a quarter of the badge's own width pulls it left and up so
		// it overlaps the button's corner.
		add(badge).top().padLeft(Value.percentWidth(-.5f)).padTop(Value.percentWidth(-.25f));
		showBadge(false);
	}

	public void showBadge(boolean show){
		badge.setVisible(show);
	}
}
