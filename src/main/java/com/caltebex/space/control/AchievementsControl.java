/*
 * A table row for one achievement: a full-width stripe, then the icon, the localized description
 * and a claim button, then another stripe. The constructor always shows the inactive look. refresh
 * asks AchievementsManager whether the achievement is unlocked and claimed, then swaps the stripes
 * and updates the button. Clicking the button claims the reward and refreshes the row at once.
 */
package com.caltebex.space.control;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.localization.LanguageResolver;
import com.caltebex.space.manager.AchievementsManager;
import com.caltebex.space.ui.listener.SFXButtonClickListener;
import com.caltebex.space.vo.AchievementVO;

public class AchievementsControl extends Table
{
	private final Skin skin;
	private final AchievementVO achievementVO;
	private final AssetsResolver assetsResolver;
	private final LanguageResolver languageResolver;
	private final AchievementsManager achievementsManager;
	/**
	 * The label font scales are divided by this ratio.
	 */
	private final float adjustRatio;
	private final ClaimButton claimButton;
	private final Image achievementImage;
	private final Image frameImageBottom;
	private final Image frameImageTop;

	public AchievementsControl(AchievementVO achievementVO, Skin skin, float adjustRatio)
	{
		this.achievementVO = achievementVO;
		this.skin = skin;
		this.adjustRatio = adjustRatio;

		assetsResolver = AssetsResolver.getInstance();
		languageResolver = LanguageResolver.getInstance();
		achievementsManager = AchievementsManager.getInstance();

		setBackground(new TextureRegionDrawable(assetsResolver.getTexture("achievements-slot")));

		//top stripe
		frameImageTop = new Image(assetsResolver.getTexture("achievements-separator"));
		// colspan(3) lets the stripe cover the icon, description and button columns below it.
		add(frameImageTop).colspan(3).expandX().fillX();

		row();

		//Achievement image
		achievementImage = new Image(assetsResolver.getTexture(achievementVO.id));
		// Percent values without a target refer to the cell's own actor, so these pads are 20% and
		// 9% of the icon width.
		add(achievementImage).padLeft(Value.percentWidth(0.2f)).padRight(Value.percentWidth(0.2f)).padTop(Value.percentWidth(0.09f)).padBottom(Value.percentWidth(0.09f));

		//Achievement label
		Label titleLabel = new Label(languageResolver.get("achievements.description." + achievementVO.id, achievementVO.value), skin, "default-big");
		titleLabel.setFontScale(0.74f / adjustRatio);
		LanguageResolver.adjustFontScale(titleLabel, achievementImage.getWidth() * 3);
		// The description takes all spare width, and the icon and button keep their computed
		// sizes.
		add(titleLabel).expandX().fillX();

		//claim button
		claimButton = new ClaimButton();
		claimButton.addListener(new ClaimButtonClickListener());
		// The button is sized from the icon: 1.45 times its width, its full height, and 20% of its
		// width as padding on each side.
		add(claimButton).width(Value.percentWidth(1.45f, achievementImage)).height(Value.percentHeight(1, achievementImage)).padLeft(Value.percentWidth(0.2f, achievementImage)).padRight(Value.percentWidth(0.2f, achievementImage));

		row();
		//Bottom stripe
		frameImageBottom = new Image(assetsResolver.getTexture("achievements-separator"));
		add(frameImageBottom).colspan(3).expandX().fillX();
	}

	public void refresh()
	{
		// Both flags come from the manager on each call, so refresh can run at any time to resync
		// the row.
		boolean achievementUnlocked = achievementsManager.isAchievementUnlocked(achievementVO.id);
		boolean achievementClaimed = achievementsManager.isAchievementClaimed(achievementVO.id);

		//borders
		frameImageTop.setDrawable(new TextureRegionDrawable(assetsResolver.getTexture(achievementClaimed ? "achievements-selection" : "achievements-separator")));
		frameImageBottom.setDrawable(new TextureRegionDrawable(assetsResolver.getTexture(achievementClaimed ? "achievements-selection" : "achievements-separator")));

		//button
		claimButton.refresh(achievementUnlocked, achievementClaimed);
	}

	private class ClaimButton extends Table
	{
		private final Image coinImage;

		public ClaimButton()
		{
			pad(0);
			setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch("btn-inactive")));

			Label titleLabel = new Label(languageResolver.get("achievements.button.claim"), skin, "default-big");
			titleLabel.setAlignment(Align.center);
			titleLabel.setFontScale(0.9f / adjustRatio);
			LanguageResolver.adjustFontScale(titleLabel, achievementImage.getWidth() * 1.2f);
			// The title fills the upper row, and the coin and reward amount sit below it.
			add(titleLabel).expandX().fillX().expandY().colspan(2);

			row();
			//coin image
			Table coinsTable = new Table();
			coinImage = new Image(assetsResolver.getTexture("coin-inactive"));

			// The coin is pushed right and the reward label left, so the two meet near the middle
			// of the button.
			coinsTable.add(coinImage).padBottom(Value.percentHeight(0.2f, coinImage)).padRight(Value.percentHeight(0.1f, coinImage)).right().expandX().uniformX();

			Label rewardLabel = new Label(String.valueOf(achievementVO.reward), skin, "default-big");
			rewardLabel.setAlignment(Align.left);
			rewardLabel.setFontScale(1 / adjustRatio);
			coinsTable.add(rewardLabel).padBottom(Value.percentHeight(0.2f, coinImage)).padLeft(Value.percentHeight(0.1f, coinImage)).expandX().left().fillX();
			add(coinsTable).expandX().fillX();
		}

		public void refresh(boolean achievementUnlocked, boolean achievementClaimed)
		{
			// If the achievement is locked, the button is grey and not touchable. If it is
			// unlocked but not claimed, the button is active and clickable. Once claimed, the
			// button is hidden.
			setBackground(new NinePatchDrawable(assetsResolver.getGameAtlas().createPatch(achievementUnlocked ? "btn-active" : "btn-inactive")));
			coinImage.setDrawable(new TextureRegionDrawable(assetsResolver.getTexture(achievementUnlocked ? "coin" : "coin-inactive")));
			setTouchable(achievementUnlocked ? Touchable.enabled : Touchable.disabled);
			setVisible(!achievementClaimed);
		}
	}

	private class ClaimButtonClickListener extends SFXButtonClickListener
	{
		@Override
		public void clicked(InputEvent event, float x, float y)
		{
			super.clicked(event, x, y);
			// Refreshing right after the claim hides the button, which stops a second claim from
			// the same row.
			achievementsManager.claimReward(achievementVO.id);
			refresh();
		}
	}
}
