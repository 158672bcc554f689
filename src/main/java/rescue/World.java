package rescue;

/** The stage being played: the hero, the map, the items and what happens to them. */
class World extends GameConfig {
    static int[] objectWidths = new int[64];
    static int[] objectHeights = new int[64];

    static void enter(int target, int reset) {
    }

    static void update() {
    }

    static void keyPressed(int key) {
    }

    static void keyReleased(int key) {
    }

    static void hurtPlayer(int damage, int facing) {
    }

    static void spawnItem(int kind, int x, int y, int arg) {
    }

    static int tileCode(int col, int row) {
        return 0;
    }

    static void shakeScreen(int frames) {
    }
}
