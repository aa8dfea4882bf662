package melrefen.sekhontech.com.ge.core.interactions;

/**
 * What an element implements to subscribe to an interaction.
 */
public interface InteractionCallbacks
{
}
