/*
 * Position, size and a consumable flag, which DiggingBlock uses to centre an item and lock it
 * until dug.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

public interface DiggingBlockConsumable {
    public void setConsumable(boolean consumable);
    public float getHeight();
    public float getWidth();
    public void setY(float d);

    public float getY();
    public void setX(float d);
    public float getX();
}
