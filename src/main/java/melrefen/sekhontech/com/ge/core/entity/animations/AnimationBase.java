/*
 * Base for per-element animations: subclasses set up in init, advance by stepTime in step, and
 * define what pause and reset do.
 */
package melrefen.sekhontech.com.ge.core.entity.animations;

import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;

/**
 * Changes an element over its steps.
 */
public abstract class AnimationBase
{
	protected ElementBase element;

	public AnimationBase(ElementBase element)
	{
		this.element = element;
	}

	public ElementBase getElement()
	{
		return element;
	}

	public abstract void init();

	public abstract void step(long stepTime);

	public abstract void pause();

	public abstract void reset();
}
