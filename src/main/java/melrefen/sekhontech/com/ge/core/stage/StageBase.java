package melrefen.sekhontech.com.ge.core.stage;

import java.util.ArrayList;
import java.util.List;

import melrefen.sekhontech.com.ge.core.controller.FontController;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

/**
 * One screen of the game. load() runs loadElements, loads every texture the stage and its elements
 * name, then inits the elements. Each frame steps the interactions, elements and tick, then renders
 * the elements in zIndex order. A paused stage stops stepping and its interactions, but not its
 * gameControlInteractions.
 */
public abstract class StageBase
{
	public final List<InteractionBase> interactions = new ArrayList<InteractionBase>();
	public final List<InteractionBase> gameControlInteractions = new ArrayList<InteractionBase>();
	public final List<ElementBase> elements = new ArrayList<ElementBase>();
	public final FontController fontController = new FontController();
	private final List<ElementBase> destroyed = new ArrayList<ElementBase>();
	private boolean loaded;
	private boolean paused;

	public abstract void loadElements();

	public abstract void tick(long stepTime);

	public abstract AssetPack getAssets(AssetPack assetPack);

	public void load()
	{
		loadElements();
		AssetPack assetPack = getAssets(new AssetPack());
		List<ElementBase> all = new ArrayList<ElementBase>(elements);
		for (ElementBase element : all)
			element.getAssets(assetPack);
		sortElements();
		loaded = true;
		for (ElementBase element : all)
			element.init();
	}

	public void update(long stepTime)
	{
		for (InteractionBase interaction : new ArrayList<InteractionBase>(gameControlInteractions))
			interaction.step(stepTime);
		if (!paused)
		{
			for (InteractionBase interaction : new ArrayList<InteractionBase>(interactions))
				interaction.step(stepTime);
			for (ElementBase element : new ArrayList<ElementBase>(elements))
				element.step(stepTime);
			tick(stepTime);
		}
		elements.removeAll(destroyed);
		destroyed.clear();
	}

	public void render()
	{
		for (ElementBase element : new ArrayList<ElementBase>(elements))
			element.render();
	}

	/**
	 * Adds the element after every element of its zIndex or lower. Once the stage is loaded, the
	 * element gets its textures and init at once.
	 */
	public void addElementZSorted(ElementBase element)
	{
		int i = 0;
		while (i < elements.size() && elements.get(i).getZIndex() <= element.getZIndex())
			i++;
		elements.add(i, element);
		if (loaded)
		{
			element.getAssets(new AssetPack());
			element.init();
		}
	}

	/**
	 * The element leaves the stage at the end of the current step.
	 */
	public void postDestroyed(ElementBase element)
	{
		destroyed.add(element);
	}

	/**
	 * Subscribes the element to this stage's interaction of the given class, a game control one
	 * first.
	 */
	public void subscribeToControllingInteraction(InteractionCallbacks element, Class<? extends InteractionBase> type)
	{
		for (InteractionBase interaction : gameControlInteractions)
			if (type.isInstance(interaction))
			{
				interaction.subscribe(element);
				return;
			}
		for (InteractionBase interaction : interactions)
			if (type.isInstance(interaction))
			{
				interaction.subscribe(element);
				return;
			}
	}

	public void pause()
	{
		paused = true;
		for (InteractionBase interaction : interactions)
			interaction.setActive(false);
	}

	public void resume()
	{
		paused = false;
		for (InteractionBase interaction : interactions)
			interaction.setActive(true);
	}

	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * Called when the engine leaves this stage.
	 */
	public void finish()
	{
	}

	private void sortElements()
	{
		List<ElementBase> sorted = new ArrayList<ElementBase>(elements);
		elements.clear();
		for (ElementBase element : sorted)
		{
			int i = elements.size();
			while (i > 0 && elements.get(i - 1).getZIndex() > element.getZIndex())
				i--;
			elements.add(i, element);
		}
	}
}
