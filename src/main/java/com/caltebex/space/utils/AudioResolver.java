package com.caltebex.space.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.caltebex.space.AssetsResolver;
import com.caltebex.space.SpaceGame;
import com.caltebex.space.manager.GameManager;

/**
 * The {@code AudioResolver} is the object who is responsible for the audio management.
 * <p>
 * It encapsulates the playing sound methods
 */

public class AudioResolver {

	private static AudioResolver instance = null;

	/**
	 * Creates the instance of the {@code AudioResolver}, if any, it returns the existent one.
	 *
	 * @return The {@code AudioResolver} instance
	 */
	public static synchronized AudioResolver getInstance()
	{
		if (instance == null) {
			instance = new AudioResolver();
		}
		return instance;
	}

	private final AssetsResolver assetsResolver = AssetsResolver.getInstance();

	private final Preferences gamePreferences;
	private boolean muteSFX;
	private boolean muteMusic;

	public AudioResolver()
	{
		// Needs SpaceGame.instance and its preferences to exist before the first getInstance call;
		// missing keys read as false, so sound starts unmuted.
		gamePreferences = SpaceGame.instance.gamePreferences;
		muteSFX = gamePreferences.getBoolean("muteSFX");
		muteMusic = gamePreferences.getBoolean("muteMusic");
	}

	/**
	 * Plays the in-game music
	 */
	public void playIngameMusic()
	{
		if (!muteMusic) {
			assetsResolver.getIngameMusic().setLooping(true);
			assetsResolver.getIngameMusic().play();
		}
	}

	public void stopIngameMusic()
	{
		// Stops the menu loop too, so either music track is silenced through this call.
		assetsResolver.getIngameMusic().stop();
		assetsResolver.getMenuLoop().stop();
	}

	public void playMenuLoop()
	{
		if (!muteMusic) {
			assetsResolver.getMenuLoop().setLooping(true);
			assetsResolver.getMenuLoop().play();
		}
	}

	public void stopMenuLoop()
	{
		assetsResolver.getMenuLoop().stop();
	}


	public void playSfx(final String sfxName)
	{
		// Arguments are volume 1, pitch 0.7, pan 0, so this overload plays at a lowered pitch,
		// unlike the pitch overload, which uses volume 0.7.
		playSfx(sfxName, 1f, .7f, 0);
	}
	/**
	 * Plays the specific sound with the given pitch.
	 *
	 * @param sfxName The sound name to be played
	 *
	 * @param pitch The pitch of the sound to play
	 */
	public void playSfx(final String sfxName, float pitch)
	{
		playSfx(sfxName, .7f, pitch, 0);
	}

	/**
	 * Plays the specific looping sound.
	 *
	 * @param sfxName The sound name to be played
	 */
	public void playLoopSfx(final String sfxName)
	{
		// No null check here, unlike playSfx, so an unknown name fails on the loop call.
		if (!muteSFX) {
			assetsResolver.getSound(sfxName).loop();
		}
	}

	public void stopSound(final String sfxName) {
		assetsResolver.getSound(sfxName).stop();
	}

	/**
	 * If the sfx wasn't set to be muted, plays the specific sound with the given volume level.
	 *
	 * @param sfxName The sound name to be played
	 *
	 * @param volume The volume level according to the sound to play
	 */
	public void playSfx(final String sfxName, float volume, float pitch, float pan)
	{
		if (!muteSFX) {

			Sound sfx = assetsResolver.getSound(sfxName);
			// An unknown sound name is skipped silently.
			if (sfx != null) {
				sfx.play(volume, pitch, pan);
			}
		}
	}



	public void toggleMuteSfx()
	{
		muteSFX = !muteSFX;
		gamePreferences.putBoolean("muteSFX", muteSFX);
		// Flushed at once so the choice survives a restart.
		gamePreferences.flush();
	}

	public void toggleMuteMusic()
	{
		muteMusic = !muteMusic;
		if (muteMusic) {
			stopMenuLoop();
			stopIngameMusic();
		} else {
			// Unmuting resumes whichever track fits the game phase: in-game music after the intro,
			// the menu loop before it.
			if (GameManager.getInstance().getIsIntroPassed()) {
				playIngameMusic();
			} else {
				playMenuLoop();
			}
		}
		gamePreferences.putBoolean("muteMusic", muteMusic);
		gamePreferences.flush();
	}

	/**
	 * Stops music without changing the saved mute flag, so unMuteMusic can resume it later.
	 */
	public void muteMusic()
	{
		stopMenuLoop();
		stopIngameMusic();
	}

	public void unMuteMusic()
	{
		// Does nothing when the user has muted music, keeping the preference in force.
		if (!muteMusic) {
			if (GameManager.getInstance().getIsIntroPassed()) {
				playIngameMusic();
			} else {
				playMenuLoop();
			}
		}
	}

	public boolean isMuteSFX()
	{
		return muteSFX;
	}

	public boolean isMuteMusic()
	{
		return muteMusic;
	}

	public void stopLoopSfx(String sfxName)
	{
		assetsResolver.getSound(sfxName).stop();
	}
}
