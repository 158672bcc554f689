package rescue;

/** A short animation on the stage: a sprite frame run at a place for a while. */
class Effect {
    int x;
    int y;
    int frame;
    int life;
}
