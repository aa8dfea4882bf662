/*
 * Drives the game for libGDX: each frame turns elapsed time into a capped step in ms, lets a
 * requested stage take over, updates the current stage, then clears the screen and draws it in one
 * batch. Stages are only requested through loadStageWithoutLoadingScreen and swapped in
 * switchStage, so a request made mid-update never replaces a running stage.
 */
package melrefen.sekhontech.com.ge.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import melrefen.sekhontech.com.StartupInfo;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Renderer;
import melrefen.sekhontech.com.ge.core.stage.StageBase;

/**
 * The game's ApplicationListener: runs the current stage once a frame and switches stages between
 * frames. The camera spans the screen in pixels.
 */
public class GameEngine implements ApplicationListener
{
	/**
	 * Length of the current step in ms, at most MAX_STEP.
	 */
	public long stepTime;
	/**
	 * A slow frame of 0.2 s would give 200 ms; the cap cuts it to 50, so one step moves elements
	 * at most as far as 50 ms would.
	 */
	private static final long MAX_STEP = 50;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Renderer renderer;
	private Preferences prefs;
	private StageBase currentStage;
	private StageBase nextStage;

	@Override
	public void create()
	{
		// Set first, since stages and elements reach the engine through GlobalVars.ge.
		GlobalVars.ge = this;
		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		renderer = new Renderer(batch);
		prefs = Gdx.app.getPreferences(StartupInfo.GAME_NAME);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		loadStageWithoutLoadingScreen(StartupInfo.getStartupStage());
		// Switches at once so currentStage is set before the first render call uses it.
		switchStage();
	}

	@Override
	public void resize(int width, int height)
	{
		camera.setToOrtho(false, width, height);
		batch.setProjectionMatrix(camera.combined);
	}

	@Override
	public void render()
	{
		stepTime = Math.min((long) (Gdx.graphics.getDeltaTime() * 1000), MAX_STEP);
		switchStage();
		currentStage.update(stepTime);
		// A stage requested during update is loaded here and drawn this frame, before its first
		// update.
		switchStage();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		currentStage.render();
		batch.end();
	}

	/**
	 * The stage takes over at the start of the next frame; the current one finishes first.
	 */
	public void loadStageWithoutLoadingScreen(StageBase stage)
	{
		nextStage = stage;
	}

	private void switchStage()
	{
		if (nextStage != null)
		{
			StageBase stage = nextStage;
			// Cleared before finish and load, so a stage requested from either is kept for the
			// next switch.
			nextStage = null;
			if (currentStage != null)
				currentStage.finish();
			currentStage = stage;
			stage.load();
		}
	}

	public StageBase getCurrentStage()
	{
		return currentStage;
	}

	public GameEngine getScreen()
	{
		return this;
	}

	public SpriteBatch getBatch()
	{
		return batch;
	}

	public Renderer getRenderer()
	{
		return renderer;
	}

	public Preferences getPrefs()
	{
		return prefs;
	}

	@Override
	public void pause()
	{
		prefs.flush();
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose()
	{
		batch.dispose();
	}
}
