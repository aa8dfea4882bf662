/*
 * Plays one looping music track and on-demand sound effects, each gated by its own flag. Both
 * flags start false, so nothing is heard until set_music_active or set_sound_active switches them
 * on. Switching music on resumes a track already loaded, while playGameMusic swaps in a new track
 * and starts it only if music is on.
 */
package melrefen.sekhontech.com.ge.pw.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.EnumMap;
import java.util.Map;

/**
 * Plays the game's music and sounds; each can be switched off.
 */
public class SoundHandler
{
	public enum musicType
	{
		MUSIC_MENU("sounds/menu.wav");

		final String path;

		musicType(String path)
		{
			this.path = path;
		}
	}

	public enum soundType
	{
		click1("sounds/click1.wav"), click2("sounds/click2.wav"), smallEnemeyKilled("sounds/enemy_killed.wav");

		final String path;

		soundType(String path)
		{
			this.path = path;
		}
	}

	private boolean musicActive;
	private boolean soundActive;
	private Music music;
	/**
	 * Each sound is loaded on its first play and then kept here for reuse, keyed by its soundType
	 * constant.
	 */
	private final Map<soundType, Sound> sounds = new EnumMap<soundType, Sound>(soundType.class);

	public void set_music_active(boolean active)
	{
		musicActive = active;
		if (music != null)
		{
			if (active)
				music.play();
			else
				music.pause();
		}
	}

	public void set_sound_active(boolean active)
	{
		soundActive = active;
	}

	public boolean is_music_active()
	{
		return musicActive;
	}

	public boolean is_sound_active()
	{
		return soundActive;
	}

	/**
	 * Loops the music; it plays while music is switched on.
	 */
	public void playGameMusic(musicType type)
	{
		// Disposing the old track before creating the next keeps at most one Music instance open.
		if (music != null)
			music.dispose();
		music = Gdx.audio.newMusic(Gdx.files.internal(type.path));
		music.setLooping(true);
		if (musicActive)
			music.play();
	}

	public void playSound(soundType type)
	{
		// With sound off, the call returns before loading anything, so a sound that was never
		// played while sound was on is never loaded.
		if (!soundActive)
			return;
		Sound sound = sounds.get(type);
		if (sound == null)
		{
			sound = Gdx.audio.newSound(Gdx.files.internal(type.path));
			sounds.put(type, sound);
		}
		sound.play();
	}
}
