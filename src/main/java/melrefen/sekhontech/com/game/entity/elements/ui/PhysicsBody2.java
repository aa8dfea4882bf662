package melrefen.sekhontech.com.game.entity.elements.ui;

import com.badlogic.gdx.physics.box2d.Body;

import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;

/**
 * An element backed by a Box2D body, with the values its fixture is built from.
 */
public abstract class PhysicsBody2 extends ElementBase
{
	protected String id;
	protected float density = 1f;
	protected float friction = 0.5f;
	protected short groupIndex = 0;
	protected short categoryBits = 1;
	protected short maskBits = -1;

	public PhysicsBody2(float x, float y, float width, float height, int zIndex, String id)
	{
		super(x, y, width, height, zIndex);
		this.id = id;
	}

	public abstract Body getBody();
}
