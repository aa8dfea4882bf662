package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

/**
 * What the thief does in one state, and how it takes inputs there. Left, right and stop set the
 * walking direction in every state that does not override them.
 */
public abstract class StateThief {
    protected final Thief thief;
    final String imagePath;

    StateThief(Thief thief, String imagePath) {
        this.thief = thief;
        this.imagePath = imagePath;
    }

    void enter(Object arg) {
    }

    abstract void step(long stepTime);

    void handleInput(Thief.enumThiefInputs input) {
        switch (input) {
            case LEFT:
                thief.direction = -1;
                Thief.flippedToRight = false;
                break;
            case RIGHT:
                thief.direction = 1;
                Thief.flippedToRight = true;
                break;
            case STOP:
                thief.direction = 0;
                break;
            default:
                break;
        }
    }
}
