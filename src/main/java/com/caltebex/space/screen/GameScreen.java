/*
 * Runs play with two stages: introStage is current first, and startGameStage switches state,
 * starts gameStage and routes input to it. On show, timers try a startup interstitial and, when a
 * notification id is set, open a reward popup. showRevive chooses between a revive popup and
 * ending the game.
 */
package com.caltebex.space.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;
import com.caltebex.space.manager.UserDataManager;
import com.caltebex.space.popup.RevivePopup;
import com.caltebex.space.popup.RewardPopup;
import com.caltebex.space.stage.GameStage;
import com.caltebex.space.stage.IntroStage;
import com.caltebex.space.utils.ResolutionDescriptor;
import com.caltebex.space.vo.StoreItemVO;

public class GameScreen extends SpaceScreen {

	private static final int INTRO_STATE = 2;
	private static final int GAME_STATE = 1;

	private final GameManager gameManager;
	private final IntroStage introStage;
	private final GameStage gameStage;
	private final SpaceGame game;

	private int state;

	private final StartupInterstitialTask startupInterstitial;
	private final RewardPopupTask rewardPopupTask;

	private final StoreItemVO reviveItemVO;

	public GameScreen(Skin skin, SpaceGame g) {
		super(skin);
		game = g;
		gameManager = GameManager.getInstance();
		reviveItemVO = gameManager.getRevive();

		// start with intro stage
		state = INTRO_STATE;
		ResolutionDescriptor descriptor = game.resolutionDescriptor;
		int width = descriptor.getWidth();
		int height = descriptor.getHeight();

		// intro and game stage
		introStage = new IntroStage(new ExtendViewport(
				width, height),
				skin,
				this
		);	

		gameStage = new GameStage(new ExtendViewport(
				width, height),
				skin
		);		

		// This order sets the draw order in the base render, so gameStage is drawn first and
		// introStage on top of it.
		addStage(gameStage);
		addStage(introStage);

		// create intersitial
		startupInterstitial = new StartupInterstitialTask();
		rewardPopupTask = new RewardPopupTask();
	}

	@Override
	public void show() {
		super.show();

		// show interstitial
		startupInterstitial.cancel();
		// First try after 1 s, then every 0.5 s for 5 repeats, so there are at most 6 tries.
		Timer.schedule(startupInterstitial, 1f, 0.5f, 5);


		if (SpaceGame.instance.getNotificationId() != null) {
			// show reward ads
			Timer.schedule(rewardPopupTask, 0.1f);
		}
	}		

	@Override
	public void hide() {
		super.hide();
	}


	@Override
	protected void createStage() {
		// There is no default branch, so any other state leaves currentStage unchanged.
		switch (state) {
		case GAME_STATE:
			currentStage = gameStage;			
			gameStage.start();
			break;
		case INTRO_STATE:
			currentStage = introStage;
			introStage.refresh();
			break;
		}
	}	

	@Override
	public void dispose() {
		super.dispose();
		System.out.println("dispose");
	}

	public void startGameStage() {
		// start game screen
		state = GAME_STATE;
		createStage();
		Gdx.input.setInputProcessor(currentStage);
	}

	public void tweenSpaceship() {
		gameStage.tweenSpaceship();
	}

	/**
	 * show revive popup
	 */
	public void showRevive() {
		// If a popup opens below, showPopup moves input to the popup stage anyway; introStage
		// keeps input only when the game is completed directly.
		Gdx.input.setInputProcessor(introStage);
		RevivePopup popup;
		
		// add timestamp
		long timeStamp = gameManager.getReviveVideoTimestamp();
		// In seconds, the unit of the difference that is tested against TIMER_DURATION.
		long currentTimeStamp = TimeUtils.millis()/1000;
		
		// Revive is offered when coins cover the price, or else when more than TIMER_DURATION has
		// elapsed and a rewarded video is ready. For example, coins below the price and no video
		// ready ends the game.
		if (	UserDataManager.getInstance().getCoins() >= reviveItemVO.price // check coins are enough
				// check timestamp
				// check video is available
				|| (currentTimeStamp - timeStamp > GameManager.TIMER_DURATION && SpaceGame.instance.heyzapAdController.isRewardedVideoAvailable())
		) {
			// show popup			
			popup = new RevivePopup(skin);
			popup.setGameStage(gameStage);
			SpaceGame.instance.currentScreen.showPopup(popup);	
		} else {			
			gameStage.completeGame();
		}
	}

	/**
	 * show startup interstitial task
	 */
	private class StartupInterstitialTask extends Timer.Task {
		@Override
		public void run() {
			if (SpaceGame.instance.heyzapAdController.isInterstitialAdAvailable()) {
				SpaceGame.instance.heyzapAdController.showStartupInterstitial();
				// Stops the remaining repeats once the ad has been shown.
				startupInterstitial.cancel();
			}
		}
	}

	/**
	 * show reward popup task
	 */
	private class RewardPopupTask extends Timer.Task {
		@Override
		public void run() {
			// show reward
			RewardPopup rewardPopup = new RewardPopup(skin);
			// If another popup is already open, showPopup returns false and this one is not shown.
			SpaceGame.instance.currentScreen.showPopup(rewardPopup);
		}
	}
}
