/*
 * Paths under assets/ that elements and stages use both to fetch images and fonts and to add them
 * to asset packs, so each path is written once. Single files are full paths; frame folders are
 * completed by appending a number and ".png".
 */
package melrefen.sekhontech.com;

/**
 * Paths of the game's files under assets/. A folder constant is followed by a frame number and
 * ".png".
 */
public class AssetConstants
{
	public static final String FONT_CANDARAB = "fonts/candarab.ttf";
	public static final String FONT_IMAGICA = "fonts/imagica.ttf";
	/**
	 * Not a file path but a font name: StageGameView registers the Imagica file under it, and Text
	 * looks fonts up by this name.
	 */
	public static final String FONT_NEON = "neon";

	public static final String splash = "images/splash.png";

	public static final String mainBg = "images/menu/main_bg.png";
	public static final String mainPlay = "images/menu/main_play.png";
	public static final String mainSound = "images/menu/main_sound.png";
	public static final String mainQuit = "images/menu/main_quit.png";

	public static final String quitBg = "images/menu/quit_bg.png";
	public static final String quitYes = "images/menu/quit_yes.png";
	public static final String quitNo = "images/menu/quit_no.png";

	public static final String againBg = "images/menu/again_bg.png";
	public static final String againYes = "images/menu/again_yes.png";
	public static final String againNo = "images/menu/again_no.png";

	public static final String levelBGTop = "images/levelmenu/bg.png";
	public static final String levelBackward = "images/levelmenu/backward.png";
	public static final String levelForward = "images/levelmenu/forward.png";
	public static final String levelBack = "images/levelmenu/back.png";
	public static final String levelYiqibi = "images/levelmenu/wallet.png";
	public static final String levelLock = "images/levelmenu/lock.png";
	public static final String levelStar = "images/levelmenu/star.png";
	/**
	 * Unlike the game folders it has no trailing slash, so the number joins the file name, as in
	 * images/levelmenu/level3.png.
	 */
	public static final String levelFolder = "images/levelmenu/level";

	/**
	 * Sky drawn behind a level; StageGameView shows it across the full 800x480 layout at the
	 * background layer.
	 */
	public static final String gameBackground = "images/game/sky.png";
	/**
	 * Deep water, also the look of a water region.
	 */
	public static final String background = "images/game/background.png";
	/**
	 * Block images used by StageGameView for the stone, dig and water lines of a level file.
	 */
	public static final String blockStone = "images/game/stone.png";
	public static final String digBlock = "images/game/dig.png";
	public static final String waterBlock = "images/game/water.png";
	/**
	 * No element adds this image itself; StageGameView's asset pack adds it together with
	 * background.
	 */
	public static final String bubble = "images/game/bubble.png";
	public static final String bullet = "images/game/bullet.png";
	public static final String rope = "images/game/rope.png";
	public static final String jewel = "images/game/jewel.png";
	public static final String guard = "images/game/guard.png";
	/**
	 * Images of the thief's actions; each StateThief holds one path as its imagePath.
	 */
	public static final String thiefWalk = "images/game/thief_walk.png";
	public static final String thiefJump = "images/game/thief_jump.png";
	public static final String thiefDig = "images/game/thief_dig.png";
	public static final String thiefSnorkel = "images/game/thief_snorkel.png";
	/**
	 * Control buttons that StageGameView places on the row at y 420, at x 10, 70 and 130.
	 */
	public static final String buttonLeft = "images/game/left.png";
	public static final String buttonRight = "images/game/right.png";
	public static final String buttonJump = "images/game/jump.png";
	/**
	 * The pause image, its resume face and the paused label all go to one ButtonPause at (740,
	 * 420).
	 */
	public static final String buttonPause = "images/game/pause.png";
	public static final String buttonResume = "images/game/resume.png";
	public static final String labelPaused = "images/game/paused.png";

	/**
	 * Frame folders: append a frame number and ".png" to get a file.
	 */
	public static final String folderStar = "images/game/star/";
	public static final String folder_dig_stone = "images/game/dig/";
	public static final String folder_enemey_alliegator = "images/game/alligator/";
	public static final String folder_enemey_crab = "images/game/crab/";
	public static final String folder_enemey_lobster = "images/game/lobster/";
	public static final String folder_enemey_spider = "images/game/spider/";
	public static final String folder_enemey_snake = "images/game/snake/";
	public static final String folder_enemey_shark = "images/game/shark/";
}
