package rescue;

class GameState2 {
    int tryCount;
    int caseIndex;
    int jumpTarget;
    int ifState;
    int energy;
    int kills;
    int nullCount;
    int forLimit;
    int voidCount;
    int longValue;
    int quota;
    int elseState;
    int charCode;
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
    byte flagG;
    byte intFlag;
}
