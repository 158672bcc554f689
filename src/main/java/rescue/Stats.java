/*
 * Mutable record of position, motion and animation counters for one object; reset returns it to
 * its freshly constructed all-zero state so the same instance can be used again.
 */
package rescue;

class Stats {
    int type;
    int state;
    int x;
    int y;
    int speed;
    int life;
    int bounces;
    int variant;
    int vy;
    int vyDir;
    int angle;
    int animState;
    int animTick;
    int frameBase;
    int frameCount;
    int frameIndex;
    int frame;
    int nullValue;
    byte dir;
    
    /**
     * Zeroes all nineteen fields, matching a new instance's defaults; any field not listed here
     * would keep its old value across a reset.
     */
    public void reset() {
        this.bounces = 0;
        this.life = 0;
        this.speed = 0;
        this.y = 0;
        this.x = 0;
        this.state = 0;
        this.type = 0;
        this.frameBase = 0;
        this.animTick = 0;
        this.animState = 0;
        this.angle = 0;
        this.vyDir = 0;
        this.vy = 0;
        this.variant = 0;
        this.nullValue = 0;
        this.frame = 0;
        this.frameIndex = 0;
        this.frameCount = 0;
        this.dir = 0;
    }
}
