/*
 * Plain holder of thirteen int and four byte fields, with no methods or behavior.
 */
package rescue;

class Settings {
    int type;
    int vy;
    int difficulty;
    int musicOn;
    int soundOn;
    int vibrate;
    int language;
    int x;
    int y;
    int slot2;
    int slot3;
    int slot4;
    int slot5;
    byte active;
    byte solid;
    byte flagC;
    byte flagD;
}
