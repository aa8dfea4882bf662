/*
 * Lazily builds the startup stage. The first call to getStartupStage creates the shared
 * SoundHandler, turns music and sound on, starts the menu music and creates the splash screen
 * stage. Later calls return that same stage without touching the sound again.
 */
package melrefen.sekhontech.com;

import melrefen.sekhontech.com.game.jewelcollector.StageSplashScreen;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.sound.SoundHandler;

public class StartupInfo
{
	private static StageBase startupStage;
	public static SoundHandler sound_handler;// ### SOUND HANDLER
	public static int debugLevel = 0;
	public static String GAME_NAME = "JewelerCollector";

	public static StageBase getStartupStage()
	{
		if (startupStage == null)
		{
			sound_handler = new SoundHandler();
			sound_handler.set_music_active(true);
			sound_handler.set_sound_active(true);
			sound_handler.playGameMusic(SoundHandler.musicType.MUSIC_MENU);
			startupStage = new StageSplashScreen();
		}
		return startupStage;
	}

}
