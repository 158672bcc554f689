package rescue;

/**
 * Stages and dialogs: the enemy templates, starting a stage from its map
 * (/map/<stage>.bin), and the dialog box of the ending (/dialog/<id>.txt).
 */
class GameScreen2 extends GameConfig {
    // the dialog's lines, the one shown, and whether the box is up
    static String[] dialogLines = new String[0];
    static int dialogLine;
    static boolean dialogShown;

    /** Reads the values of each enemy kind (/data/enemies.bin) into enemies[kind]. */
    static void initEnemyTemplates() {
        // After the header, each enemy kind takes 9 bytes, in the order read below.
        byte[] data = RescueCanvas.readResource("/data/enemies.bin");
        HeaderReader header = headers[1];
        int pos = header.readHeader(data, 0);
        for (int kind = 0; kind < header.size; kind++, pos += 9) {
            RecordFlags template = enemies[kind];
            template.speed = data[pos];
            template.halfWidth = data[pos + 1];
            template.height = data[pos + 2];
            template.jumpPower = data[pos + 3];
            template.damage = data[pos + 4];
            // The two ranges are read unsigned (0..255); the other values are signed bytes.
            template.roamRange = data[pos + 5] & 0xff;
            template.patrolRange = data[pos + 6] & 0xff;
            template.turnsAtEdge = data[pos + 7];
            template.hp = data[pos + 8];
        }
    }

    /**
     * Starts a stage in a scene (1, play): its map, map objects and enemies, the hero
     * at the map's start. Continuing a saved game from the menu brings back the play record saved with it.
     */
    static void setStage(int scene, int stage) {
        byte[] data = RescueCanvas.readResource("/map/" + stage + ".bin");
        // The play record is restored only when the stage starts from the menu (scene 3), a save
        // exists, and the stage asked is the saved one.
        if (stageIndex == 3 && gameData.saveState != 0 && stage == gameData.savedStage) {
            playRecord.fromBytes(RescueCanvas.loadRecord(1), 0);
        }
        // The stage is set after the restore, so the stage asked always wins.
        playRecord.stage = (byte) stage;
        int pos = headers[2].readHeader(data, 0);
        // The map is cols and rows as unsigned bytes, then one byte per tile, row by row. Tiles
        // are 20 px, so 40 columns make an 800-px map.
        mapCols = data[pos++] & 0xff;
        mapRows = data[pos++] & 0xff;
        mapWidth = mapCols * 20;
        mapHeight = mapRows * 20;
        tiles = new byte[mapCols * mapRows];
        System.arraycopy(data, pos, tiles, 0, tiles.length);
        pos += tiles.length;
        // The start is given in tiles: x is the tile's centre and y its bottom, where the hero's
        // feet go. Tile (3, 5) becomes (70, 120).
        World.placeHero((data[pos] & 0xff) * 20 + 10, (data[pos + 1] & 0xff) * 20 + 20);
        pos += 2;
        mapObjectCount = data[pos++];
        // Three bytes per object: type, column, row; an object's x and y are its top-left corner.
        for (int i = 0; i < mapObjectCount; i++, pos += 3) {
            Settings object = mapObjects[i];
            object.type = data[pos];
            object.x = (data[pos + 1] & 0xff) * 20;
            object.y = (data[pos + 2] & 0xff) * 20;
            object.vy = 0;
            // The door (35) starts closed, and only the crate (36) blocks movement.
            object.active = (byte) (object.type == 35 ? 0 : 1);
            object.solid = (byte) (object.type == 36 ? 1 : 0);
        }
        // Every slot is emptied first, so slots past the map's enemy count stay unused.
        for (int i = 0; i < items.length; i++) {
            items[i].reset();
            items[i].type = -1;
        }
        for (int i = 0; i < doors.length; i++) {
            doors[i].reset();
        }
        int count = data[pos++];
        // Four bytes per enemy: kind, column, row, and the item it drops.
        for (int i = 0; i < count; i++, pos += 4) {
            placeEnemy(items[i], data[pos], (data[pos + 1] & 0xff) * 20 + 10, (data[pos + 2] & 0xff) * 20 + 20, data[pos + 3]);
        }
        World.resume(scene);
    }

    /** An enemy of a kind standing at (x, y), with the values of its kind. */
    private static void placeEnemy(SaveData2 enemy, int kind, int x, int y, int dropItem) {
        RecordFlags template = enemies[kind];
        enemy.type = kind;
        enemy.homeX = x;
        enemy.homeY = y;
        enemy.x = x;
        enemy.y = y;
        enemy.speed = template.speed;
        enemy.halfWidth = template.halfWidth;
        enemy.height = (byte) template.height;
        enemy.jumpPower = template.jumpPower;
        enemy.damage = template.damage;
        enemy.roamRange = template.roamRange;
        enemy.patrolRange = template.patrolRange;
        enemy.turnsAtEdge = (byte) template.turnsAtEdge;
        enemy.hp = template.hp;
        enemy.dropItem = (byte) dropItem;
        enemy.animState = -1;
    }

    /** The images and sprite tables that play draws with; again after the in-game menu released them. */
    static void loadStageResources() {
        // 128 flags, as tile codes are read with their top bit masked off.
        boolean[] flags = new boolean[128];
        for (int i = 0; i < tiles.length; i++) {
            flags[tiles[i] & 0x7f] = true;
        }
        // Code 0 is an empty tile, so it has no image to load.
        flags[0] = false;
        AudioPlayer.loadImages(0, flags);
        // Sized stage + 1, so only the current stage's background is loaded.
        boolean[] background = new boolean[playRecord.stage + 1];
        background[playRecord.stage] = true;
        AudioPlayer.loadImages(6, background);
        boolean[] digits = new boolean[14];
        digits[13] = true;
        AudioPlayer.loadImages(1, digits);
        AudioPlayer.loadImages(2, new boolean[] { true, true, true, true, true, true });
        for (int kind = 0; kind < enemySprites.length; kind++) {
            AudioPlayer.loadBlock(kind, enemySprites[kind]);
        }
        for (int kind = 0; kind < bossSprites.length; kind++) {
            // Sprite ids run enemies from 0, bosses from 22, effects from 40, the hero at 50, and
            // items from 96. itemSprites[0] is not loaded.
            AudioPlayer.loadBlock(22 + kind, bossSprites[kind]);
        }
        for (int i = 0; i < effectSprites.length; i++) {
            AudioPlayer.loadBlock(40 + i, effectSprites[i]);
        }
        AudioPlayer.loadBlock(50, hero);
        for (int i = 1; i < itemSprites.length; i++) {
            AudioPlayer.loadBlock(95 + i, itemSprites[i]);
        }
    }

    /** Reads dialog id: one line of /dialog/<id>.txt (UTF-8) for each box, '|' separating its lines. */
    static void loadDialogText(int id) {
        byte[] data = RescueCanvas.readResource("/dialog/" + id + ".txt");
        String text = bytesToString(data, 0, data.length, "UTF-8");
        // A final newline is added so the last line is counted like the others. An empty file
        // gives no lines.
        if (text.length() > 0 && !text.endsWith("\n")) {
            text = text + "\n";
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        dialogLines = new String[count];
        for (int i = 0, start = 0; i < count; i++) {
            int end = text.indexOf('\n', start);
            dialogLines[i] = text.substring(start, end);
            start = end + 1;
        }
        dialogShown = false;
    }

    /** The steps of opening a dialog: 4 goes to its first line, 5 puts the box up. */
    static void runPhase(int phase) {
        if (phase == 4) {
            dialogLine = 0;
        } else if (phase == 5) {
            dialogShown = true;
        }
    }

    /** The box at the bottom of the screen (/talk/19.png, which group 4 loads into titleImages) with the line shown. */
    static void drawDialogBox() {
        if (!dialogShown || dialogLine >= dialogLines.length) {
            return;
        }
        int y = screenHeight - 90;
        AudioPlayer.drawImage(titleImages[19], 0, y);
        AudioPlayer.drawTextLines(dialogLines[dialogLine], 12, y + 10, RescueCanvas.currentFont.getHeight() + 2, 0xffffff, 0);
    }

    /** OK or 5 shows the next line, '#' skips the rest; true once the last line has been read. */
    static boolean advanceDialog(int key) {
        // '#' jumps past the last line, so the box closes at once.
        if (key == KEY_POUND) {
            dialogLine = dialogLines.length;
        } else if (key == KEY_OK || key == KEY_NUM5) {
            dialogLine++;
        }
        if (dialogLine < dialogLines.length) {
            return false;
        }
        dialogShown = false;
        return true;
    }
}
