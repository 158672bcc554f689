package rescue;

class Settings {
    int mode;
    int volume;
    int difficulty;
    int musicOn;
    int soundOn;
    int vibrate;
    int language;
    int slot0;
    int slot1;
    int slot2;
    int slot3;
    int slot4;
    int slot5;
    byte flagA;
    byte flagB;
    byte flagC;
    byte flagD;
}
