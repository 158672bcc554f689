package rescue;

/** Stages and dialogs: the enemy templates, starting a stage, and the dialog box. */
class GameScreen2 extends GameConfig {
    static void initEnemyTemplates() {
    }

    static void setStage(int scene, int stage) {
    }

    static void loadDialogText(int id) {
    }

    static void runPhase(int phase) {
    }

    static void drawDialogBox() {
    }

    static boolean advanceDialog(int key) {
        return true;
    }
}
