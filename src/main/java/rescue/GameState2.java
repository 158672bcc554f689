/*
 * Plain mutable data holder with no methods: every int and byte field starts at zero, and each
 * instance allocates its own pair of three-element int arrays.
 */
package rescue;

class GameState2 {
    int x;
    int y;
    int jumpState;
    int lastY;
    int walk;
    int running;
    int tapKey;
    int velocityY;
    int tapTimer;
    int buttTimer;
    int buttKind;
    int elseState;
    int hurtTimer;
    int deathTimer;
    int itemCount;
    int byteBuffer[] = new int[3];
    int newBuffer[] = new int[3];
    int damage;
    int amount;
    int force;
    int limit;
    int rate;
    int health;
    int armor;
    int charges;
    int offset;
    int bonus;
    int power;
    int doCount;
    int gotoState;
    byte facing;
    byte intFlag;
}
