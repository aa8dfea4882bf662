/*
 * Turns raw touch-down and touch-up events into layout-unit points and passes them to each current
 * subscriber while the interaction is active; it ignores all other input.
 */
package melrefen.sekhontech.com.game.interactions.inputs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.ge.core.interactions.InteractionBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;
import melrefen.sekhontech.com.ge.core.renderer.Point;

/**
 * Hands touches to its subscribers as points in layout units (y up). It consumes none, so every
 * processor of the stage's multiplexer sees each touch.
 */
public class InteractionTouch extends InteractionBase implements InputProcessor
{
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// Each subscriber is cast to InteractionTouchCallbacks, so any other subscriber type
		// throws ClassCastException here.
		if (active)
			for (InteractionCallbacks c : current())
				((InteractionTouchCallbacks) c).onTouchDown(toLayout(screenX, screenY));
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (active)
			for (InteractionCallbacks c : current())
				((InteractionTouchCallbacks) c).onTouchUp(toLayout(screenX, screenY));
		return false;
	}

	private static Point toLayout(int screenX, int screenY)
	{
		// Screen y grows downward, so it is flipped against the screen height before dividing by
		// the ratios; with height 960 and ratioY 2, screenY 100 gives (960 - 100) / 2 = 430.
		return new Point(screenX / Constants.ratioX, (Gdx.graphics.getHeight() - screenY) / Constants.ratioY);
	}

	@Override
	public boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		return false;
	}
}
