package rescue;

class GameState2 {
    int x;
    int y;
    int jumpState;
    int lastY;
    int energy;
    int kills;
    int nullCount;
    int velocityY;
    int voidCount;
    int longValue;
    int quota;
    int elseState;
    int hurtTimer;
    int mana;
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
