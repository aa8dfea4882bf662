/*
 * Wraps a Box2D body shaped as a box and makes it an element that can be positioned and drawn. The
 * constructors store the rectangle's centre; init loads the image, calls the initPhysicsProperties
 * hook and then builds the body in the given world. Until the body exists, the position and edge
 * getters answer from the stored centre, and afterwards from the body. render reads the body, so
 * init must run first.
 */
package melrefen.sekhontech.com.game.entity.elements.physics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.entity.elements.ui.PhysicsBody2;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class PBRectangle extends PhysicsBody2 {
    protected Body body;
    private float rstitution;
    private Sprite s;
    float pad = 0;
    private BodyDef.BodyType bodyType = BodyDef.BodyType.StaticBody;
    private World world;
    protected String imagePath;

    @Override
    public Body getBody() {
        return this.body;
    }

    public PBRectangle(World world, float x, float y, float width, float height, int zIndex, String id, float rotateAngle, TextureRegion image, BodyDef.BodyType bodyType) {
        super(x, y, width, height, zIndex, id);

        this.world = world;
        this.width = width;
        this.height = height;
        // x and y arrive as the lower-left corner and are kept as the centre: x 100 with width 40
        // is stored as 120, and the body is later placed at that centre.
        this.x = x + width / 2;
        this.y = y + height / 2;
        this.zIndex = zIndex;
        this.rotateAngle = rotateAngle;
        this.image = image;
        this.bodyType = bodyType;

    }

    public PBRectangle(World world, float x, float y, float width, float height, int zIndex, String id, float rotateAngle, String imagepath,BodyDef.BodyType bodyType) {
        super(x, y, width, height, zIndex, id);

        this.world = world;
        this.width = width;
        this.height = height;
        this.x = x + width / 2;
        this.y = y + height / 2;
        this.zIndex = zIndex;
        this.rotateAngle = rotateAngle;
        this.imagePath = imagepath;
        this.bodyType = bodyType;
    }

    @Override
    public float getLeft() {
        // Once the body exists, its position is converted back with p2w and scaled by the screen
        // ratio. Either way it is the centre, so the edges lie half the size from it.
        return body == null ? (x - width / 2) * Constants.ratioX : ((Helper.p2w(body.getPosition().x) - width / 2) * Constants.ratioX);
    }

    @Override
    public float getRight() {
        return body == null ? (x + width / 2) * Constants.ratioX : ((Helper.p2w(body.getPosition().x) + width / 2) * Constants.ratioX);

    }

    @Override
    public float getTop() {
        return body == null ? (y + height / 2) * Constants.ratioY : ((Helper.p2w(body.getPosition().y) + height / 2) * Constants.ratioY);
    }

    @Override
    public float getBottom() {
        return body == null ? (y - height / 2) * Constants.ratioY : ((Helper.p2w(body.getPosition().y) - height / 2) * Constants.ratioY);
    }

    @Override
    public float getX() {
        return body == null ? x * Constants.ratioX : (Helper.p2w(body.getPosition().x) * Constants.ratioX);
    }

    @Override
    public float getY() {
        return body == null ? y * Constants.ratioY : (Helper.p2w(body.getPosition().y) * Constants.ratioY);
    }

    @Override
    public void init() {
        // Loading by path needs the texture registered through getAssets and loaded beforehand; a
        // region passed to the constructor is kept when no path was given.
        if (imagePath != null)
            image = Helper.getImageFromAssets(imagePath);
        // The hook runs before the body is made, so a subclass can set density, friction or filter
        // bits there and have them used by the fixture.
        initPhysicsProperties();
        createPlatform();
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        if (imagePath != null)
            assetPack.addTexture(imagePath);
    }

    @Override
    public void step(long stepTime) {

    }

    @Override
    public void render() {
        // Passes height as the drawn width and width as the drawn height, with the origin at half
        // of each, and adds 90 degrees to the body's angle; after that quarter turn about the
        // centre, the quad covers the body's width by height.
        GlobalVars.ge.getRenderer().render(image, (Helper.p2w(body.getPosition().x) * Constants.ratioX) - height / 2 * Constants.ratioY,
                (Helper.p2w(body.getPosition().y) * Constants.ratioY) - width / 2 * Constants.ratioX, height * Constants.ratioY,
                width * Constants.ratioX, height / 2 * Constants.ratioY, width / 2 * Constants.ratioX, 90 + MathUtils.radiansToDegrees * body.getAngle(), 1, 1);

    }

    public void initPhysicsProperties() {

    }

    public void createPlatform() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        // With pad 0, the body sits at the stored centre, converted to physics units by w2p.
        bodyDef.position.set(Helper.w2p(x + pad * Constants.ratioX), Helper.w2p(y + pad * Constants.ratioY));
        // Fixed rotation keeps collisions from turning the box, so the only rotation is the one
        // set once below from rotateAngle.
        bodyDef.fixedRotation = true;
        Body body = world.createBody(bodyDef);

        PolygonShape platformShape = new PolygonShape();
        // setAsBox takes half-extents, hence the division by two.
        platformShape.setAsBox(Helper.w2p((width - pad * Constants.ratioX) / 2), Helper.w2p((height - pad * Constants.ratioY) / 2));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = platformShape;
        fixtureDef.density = density;
        fixtureDef.friction = friction;
        fixtureDef.restitution = rstitution;
        fixtureDef.filter.groupIndex = groupIndex;
        fixtureDef.filter.categoryBits = categoryBits;
        fixtureDef.filter.maskBits = maskBits;
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the native shape can be freed right away.
        platformShape.dispose();
        // Storing this element as user data lets code that only holds the body get back to the
        // element.
        body.setUserData(this);
        this.body = body;

        if (this.rotateAngle != 0) {
            body.setTransform(body.getPosition(), MathUtils.degreesToRadians * this.rotateAngle);
        }
    }

    public void destroyPlatform() {

    }
}
