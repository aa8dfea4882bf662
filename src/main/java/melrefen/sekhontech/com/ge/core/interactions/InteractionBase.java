package melrefen.sekhontech.com.ge.core.interactions;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers one kind of event to its subscribers. An inactive interaction delivers nothing; a
 * stage deactivates its interactions while paused.
 */
public abstract class InteractionBase
{
	protected final List<InteractionCallbacks> subscribers = new ArrayList<InteractionCallbacks>();
	protected boolean active = true;

	public void subscribe(InteractionCallbacks callbacks)
	{
		subscribers.add(callbacks);
	}

	public void unSubscribe(InteractionCallbacks callbacks)
	{
		subscribers.remove(callbacks);
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Subscribers as they are now, so a callback may subscribe or unsubscribe.
	 */
	protected List<InteractionCallbacks> current()
	{
		return new ArrayList<InteractionCallbacks>(subscribers);
	}

	public void step(long stepTime)
	{
	}
}
