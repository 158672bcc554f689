/*
 * Plain holder of ten integer fields, with no methods or behavior.
 */
package rescue;

class RecordFlags {
    int speed;
    int halfWidth;
    int height;
    int jumpPower;
    int damage;
    int roamRange;
    int patrolRange;
    int turnsAtEdge;
    int hp;
    int slot9;
}
