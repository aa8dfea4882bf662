/*
 * Collects game-wide numbers as static fields: screen scale ratios, score values, damage and
 * health amounts, layer numbers, sizes for blocks, characters, items and buttons, and a few
 * timings. Most of them are non-final, so any code can change them at run time. ratioX and ratioY
 * read Gdx.graphics when the class is first loaded, so the class must not be touched before libGDX
 * has set Gdx.graphics.
 */
package melrefen.sekhontech.com;

import com.badlogic.gdx.Gdx;

public class Constants
{
	public static final int ONEDAY = 24 * 60 * 60 * 1000; // 24h * 60m * 60s * 1000ms

	/**
	 * Scale of the current screen against 800 by 480, computed in float. A 1600 by 960 screen
	 * gives 2.0 and 2.0.
	 */
	public static float ratioX = Gdx.graphics.getWidth() / 800.0f;
	public static float ratioY = Gdx.graphics.getHeight() / 480.0f;

	/**
	 * These stay 1.0 unless other code changes them; setRatioToOne does not touch them.
	 */
	public static float ratioX2 = 1.0f;
	public static float ratioY2 = 1.0f;

	/**
	 * Passing true forces unit ratios; passing false recomputes them from the current screen width
	 * and height.
	 */
	public static void setRatioToOne(boolean one)
	{
		if (one)
		{
			ratioX = 1.0f;
			ratioY = 1.0f;
		} else
		{
			ratioX = Gdx.graphics.getWidth() / 800.0f;
			ratioY = Gdx.graphics.getHeight() / 480.0f;
		}
	}

	public static int scroeNecklace = 500;
	public static int scroeGoldenCoins = 100;
	public static int scroeSilverCoins = 5;
	public static int scroeCash = 500;
	public static int scroeGuardKill = 200;

	/**
	 * Evaluates to 0.025.
	 */
	public static float damageEnemey = (1.0f / 40.0f);
	public static float damageGuard = 100.0f;
	public static float damageSword = 5.0f;
	public static float damageSmokeToGuard = (0.5f);
	public static float guardHealth = 100.0f;
	public static int layer_background = 0;
	public static int layer_blocks = 1;
	public static int layer_score = 2;

	public static int layer_Thief = 3;
	public static int layerContainer = 4;
	public static int layerButtons = 5;
	/**
	 * layerPauseDialog is 7 while layerPauseDialogBox is 6, so their values do not follow
	 * declaration order.
	 */
	public static int layerPauseDialog = 7;
	public static int layerPauseDialogBox = 6;

	// Block Sizes
	public static float block_width = 30.0f;
	public static float block_height = 30.0f;
	public static float water_block_width = 30.0f;
	public static float water_block_height = 30.0f;

	public static float dig_block_width = 50.0f;
	public static float dig_block_height = 50.0f;
	public static float dig_block_width_small = 30.0f;
	public static float dig_block_height_small = 30.0f;

	public static float player_width = 30.0f;
	public static float player_height = 40.0f;

	public static float player_dig_width = 35.0f;
	public static float player_dig_height = 40.0f;

	public static float player_sword_width = 70.0f;
	public static float player_sword_height = 40.0f;

	public static float fallRate = 4.0f;
	public static float thief_health = 100.0f;

	public static float player_rope_width = 35.0f;
	public static float player_rope_height = 40.0f;

	public static float player_rope_action_width = 45.0f;
	public static float player_rope_action_height = 40.0f;
	public static float player_snorking_width = 40.0f;
	public static float player_snorking_height = 40.0f;

	public static float jewel_width = 25.0f;
	public static float jewel_height = 25.0f;
	public static float itemWidth = 25.0f;
	public static float itemHeight = 25.0f;

	public static float golden_coins_width = 50.0f;
	public static float golden_coins_height = 50.0f;

	public static float cash_width = 25.0f;
	public static float cash_height = 25.0f;

	public static float keyDoorWidth = 18.0f;
	public static float keyDoorHeight = 58.0f;

	public static float guard_width = 35.0f;
	public static float guard_height = 60.0f;

	public static float skel_width = 47.0f;
	public static float skel_height = 70.0f;

	public static float door_width = 50.0f;
	public static float door_height = 50.0f;

	public static float oil_split_width = 30.0f;
	public static float oil_split_height = 40.0f;
	public static long oil_split_disappear_time = 5000;

	public static float bulletWidth = 15.0f;
	public static float bulletHeight = 10.0f;

	public static float health_width = 100.0f;
	public static float health_height = 20.0f;

	public static float button_width_big = 50.0f;
	public static float button_height_big = 50.0f;
	public static float button_width = 40.0f;
	public static float button_height = 40.0f;

	public static float containerWidth = 200.0f;
	public static float containerHeight = 50.0f;

	public static float containerItemWidth = 25.0f;
	public static float containerItemHeight = 25.0f;

	public static float ropeWidth = 15.0f;
	public static float ropeHeight = 50.0f;

	public static float ladderWidth = 25.0f;
	public static float ladderHeight = 140.0f;

	public static float jetWidth = 50.0f;
	public static float jetHeight = 50.0f;
	/**
	 * Equals the 480 height that ratioY divides by.
	 */
	public static float maxJetHeight = 480.0f;

	public static long timeOver = 60;

	/**
	 * These evaluate to 10000.0 and 3000.0.
	 */
	public static float buttonActivationTime = 10 * 1000.0f;
	public static float jetDeActivationTime = 3 * 1000.0f;

	public static float ropeHeadWidth = 25.0f;
	public static float ropeHeadHeight = 25.0f;

	public static float snorkelWidth = 30.0f;
	public static float snorkelHeight = 30.0f;

	public static float bubbleWidth = 15.0f;
	public static float bubbleHeight = 15.0f;

	/**
	 * Computed once from ratioX at class load, giving for example 240.0 on a screen 1600 pixels
	 * wide. Later setRatioToOne calls do not update it.
	 */
	public static float lifeTextRightX = 120.0f * ratioX;
	public static float lifeTextBottomY = 13.0f;

	public static float pButtonWidth = 238.0f;
	public static float pButtonHeight = 100.0f;
	public static float pBoxWidth = 517.0f;
	public static float pBoxHeight = 299.0f;

}
