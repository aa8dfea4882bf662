/*
 * Contract for things that take damage, given with a Guard.enumDie source.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

public interface DamagableByThief {

    public void doDamage(float damage, Guard.enumDie sourceWeapon);

}
