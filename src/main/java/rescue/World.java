/*
 * Runs the play scene. Each frame moves the hero through the tile map, lets EnemyAi move the
 * enemies, drops and collects items, then draws the map, objects, enemies, hero, HUD and any
 * prompt. The hero's position is kept in fixed point through toFixed/toTile, while the map,
 * objects and enemies use pixels, and tiles are 20 pixels square. Key presses only set hero
 * fields, which moveHero and buttHits read on the next frame. An open prompt freezes the
 * simulation until it is answered, and its answers lead to setStage, toMainMenu or a new scene
 * index.
 */
package rescue;

/**
 * The stage being played (scene 1): the hero moved by the keys against the map,
 * the enemies run by EnemyAi, the items, the prompts, and drawing it all.
 */
class World extends GameConfig {
    // sizes of the map objects by type: items 1 coin, 2 life, 8 CD; 35 the door, 36 a crate
    static int[] objectWidths = { 0, 14, 16, 0, 0, 0, 0, 0, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 40, 20 };
    static int[] objectHeights = { 0, 14, 16, 0, 0, 0, 0, 0, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 60, 20 };

    static final int LIVES = 10;
    /**
     * Vertical speeds are in player.y's fixed-point units, and positive means upward. Gravity is
     * taken off before each move, so a JUMP of 11500 rises for 12 frames (11500 - 12*900 = 700)
     * before the hero starts to fall.
     */
    private static final int GRAVITY = 900;
    private static final int JUMP = 11500;
    /**
     * The hero's box is 16 pixels wide and 28 tall, measured from the centre of its feet.
     */
    private static final int HALF_WIDTH = 8;
    private static final int HEIGHT = 28;

    // the message asked (an index of messageTexts, -1 none), and whether it wants yes or no
    static int prompt = -1;
    static boolean promptYesNo;

    /**
     * Where a menu transition leads: 8 back to play, 2 a new game, 101 a new game as there
     * is no save to continue (back to play where the menu was opened from play); reset starts a fresh play record.
     */
    static void enter(int target, int reset) {
        // && binds before ||, so target 8 always resumes play. Target 101 resumes only when
        // resumeScene was set by toMainMenu(3).
        if (target == 8 || target == 101 && gameData.resumeScene != 0) {
            resume(1);
            return;
        }
        // Only a reset gives a fresh play record starting with LIVES; otherwise the current score,
        // CDs and health carry on.
        if (reset != 0) {
            playRecord.reset();
            playRecord.health = LIVES;
        }
        // The prompt must be set after setStage, because setStage calls placeHero, which clears
        // any prompt.
        GameScreen2.setStage(1, 1);
        if (target == 101) {
            ask(7, false);
        }
    }

    /** Play goes on in a scene (1) with the stage as it is: from a new stage, or back from the in-game menu. */
    static void resume(int scene) {
        // The stage images are loaded again because the menu released them. stopMusic(true) also
        // drops the music kept for resuming.
        GameMenu.resetSprites();
        GameScreen2.loadStageResources();
        gameData.resumeScene = 0;
        GameMenu.mode = 0;
        // From the next frame on, AudioPlayer.update sends this scene to World.update.
        stageIndex = scene;
        AudioPlayer.stopMusic(true);
    }

    /**
     * x and y are the feet in pixels; setStage passes the centre of the start tile and that tile's
     * bottom edge. Every motion state is cleared and any prompt is closed.
     */
    static void placeHero(int x, int y) {
        player.x = toFixed(x);
        player.y = toFixed(y);
        player.lastY = player.y;
        player.velocityY = 0;
        player.jumpState = 0;
        player.facing = 1;
        player.hurtTimer = 0;
        player.walk = 0;
        player.running = 0;
        player.buttTimer = 0;
        player.deathTimer = 0;
        prompt = -1;
    }

    static void ask(int message, boolean yesNo) {
        prompt = message;
        promptYesNo = yesNo;
    }

    static void keyPressed(int key) {
        // While a prompt is open it takes every key. A hero with no health ignores the keys while
        // its death countdown runs.
        if (prompt >= 0) {
            answer(key);
            return;
        }
        if (playRecord.health <= 0) {
            return;
        }
        switch (key) {
        // Mode 3 opens the in-game menu, which can come back to this moment of play.
        case KEY_RIGHT_SOFT:
            toMainMenu(3);
            break;
        case KEY_NUM4:
        case KEY_LEFT:
            walk(-1, key);
            break;
        case KEY_NUM6:
        case KEY_RIGHT:
            walk(1, key);
            break;
        case KEY_NUM1:
            jump(-1);
            break;
        case KEY_NUM2:
        case KEY_UP:
            jump(0);
            break;
        case KEY_NUM3:
            jump(1);
            break;
        case KEY_NUM5:
        case KEY_OK:
            // A press on the ground in front of an open door leaves the stage; anywhere else it is
            // a head butt.
            if (player.jumpState == 0 && atOpenDoor()) {
                clearStage();
            } else {
                butt();
            }
            break;
        }
    }

    static void keyReleased(int key) {
        // Only releasing the key that started the walk stops it. Because jump clears tapKey,
        // releasing a jump key leaves the sideways drift going until the hero lands.
        if (key == player.tapKey) {
            player.walk = 0;
        }
    }

    /** 4/6 walk; the same key twice in a row runs. */
    private static void walk(int dir, int key) {
        // update lowers tapTimer once per frame. So pressing the same key again within 6 frames
        // moves the hero 6 pixels a frame instead of 3.
        player.running = (key == player.tapKey && player.tapTimer > 0) ? 1 : 0;
        player.tapKey = key;
        player.tapTimer = 6;
        player.walk = dir;
        player.facing = (byte) dir;
    }

    /** 1/2/3 jump left/up/right; a jump key again in the air jumps once more. */
    private static void jump(int dir) {
        // jumpState is 0 on the ground, 1 after the first jump and 2 after the air jump; any
        // further press is ignored. moveHero also sets 1 when the hero walks off a ledge, which
        // leaves one air jump.
        if (player.jumpState == 2) {
            return;
        }
        player.jumpState = player.jumpState == 0 ? 1 : 2;
        player.velocityY = JUMP;
        player.walk = dir;
        player.tapKey = 0;
        if (dir != 0) {
            player.facing = (byte) dir;
        }
    }

    /** 5 butts with the head: forward on the ground, upward in a jump, downward when pressed again. */
    private static void butt() {
        // buttKind 2, 3 and 4 pick buttHits' box and the animation variant 0 to 2. Kind 4 needs a
        // kind 3 butt still running within its 8 frames, and it drives the hero down at -JUMP
        // until landing ends it.
        if (player.jumpState == 0) {
            player.buttKind = 2;
        } else if (player.buttKind == 3 && player.buttTimer > 0) {
            player.buttKind = 4;
            player.velocityY = -JUMP;
        } else {
            player.buttKind = 3;
        }
        player.buttTimer = 8;
    }

    private static void answer(int key) {
        if (!promptYesNo) {
            // A plain message closes on OK, 5 or either soft key.
            if (key == KEY_OK || key == KEY_NUM5 || key == KEY_LEFT_SOFT || key == KEY_RIGHT_SOFT) {
                prompt = -1;
            }
            return;
        }
        if (key != KEY_LEFT_SOFT && key != KEY_RIGHT_SOFT) {
            return;
        }
        // The left soft key means yes and the right one no, matching where draw puts the two
        // labels.
        boolean yes = key == KEY_LEFT_SOFT;
        int message = prompt;
        prompt = -1;
        // Message 6 is the death prompt from update. Yes refills health to LIVES and restarts the
        // same stage; no goes to the menu in mode 0, which cannot resume.
        if (message == 6) {
            if (yes) {
                playRecord.health = LIVES;
                GameScreen2.setStage(1, playRecord.stage);
            } else {
                toMainMenu(0);
            }
        } else if (message == 3) {
            if (yes && playRecord.keys >= 3) {
                playRecord.keys -= 3;
                gameData.saveState = 1;
                gameData.savedStage = (byte) (playRecord.stage + 1);
                RescueCanvas.saveRecord(1, playRecord.toBytes());
                AudioPlayer.saveGameData();
                nextStage(4);
            } else {
                nextStage(yes ? 5 : -1);
            }
        }
    }

    /** To the main menu: mode 3 is the in-game menu, which can go back to this moment of play. */
    static void toMainMenu(int mode) {
        GameMenu.mode = mode;
        // enter reads resumeScene to decide whether to come back to play. On the menu scene's
        // first frame, AudioPlayer passes nextState to GameMenu.enterState.
        gameData.resumeScene = (byte) (mode == 3 ? 1 : 0);
        nextState = 100;
        stageIndex = 3;
    }

    private static boolean atOpenDoor() {
        for (int i = 0; i < mapObjectCount; i++) {
            Settings door = mapObjects[i];
            // The point tested is one pixel above the hero's feet, against the door's 40x60 box.
            // setStage places doors with active 0, so a door cannot be used until something sets
            // it active.
            if (door.type == 35 && door.active != 0
                    && GameUtil.pointInRect(door.x, door.y, objectWidths[35], objectHeights[35], toTile(player.x), toTile(player.y) - 1)) {
                return true;
            }
        }
        return false;
    }

    /** The door of a stage: offers saving, then the next stage; after the last one, the ending. */
    private static void clearStage() {
        // The next map is read only to see whether it exists. A null result means this was the
        // last stage, and scene 4, the ending, follows.
        if (RescueCanvas.readResource("/map/" + (playRecord.stage + 1) + ".bin") == null) {
            stageIndex = 4;
        } else {
            ask(3, true);
        }
    }

    private static void nextStage(int message) {
        GameScreen2.setStage(1, playRecord.stage + 1);
        if (message >= 0) {
            ask(message, false);
        }
    }

    /** Hurts the hero unless it is still safe from the last hurt; with no life left it dies. */
    static void hurtPlayer(int damage, int facing) {
        // After a hurt, the hero is safe for 30 frames. Health stops at 0, and reaching 0 starts a
        // 25-frame countdown, after which update asks message 6.
        if (player.hurtTimer > 0 || playRecord.health <= 0) {
            return;
        }
        playRecord.health = (byte) Math.max(0, playRecord.health - damage);
        player.hurtTimer = 30;
        if (playRecord.health == 0) {
            player.deathTimer = 25;
            player.walk = 0;
        }
    }

    /** An item (1 coin, 2 life, 8 CD; 107 the kind given as arg) falls from (x, y). */
    static void spawnItem(int kind, int x, int y, int arg) {
        // The item is appended after the map's objects, centred on x with its bottom at y. For
        // example, spawnItem(107, 100, 200, 2) places a 16x16 life item at (92, 184).
        Settings item = mapObjects[mapObjectCount++];
        item.type = kind == 107 ? arg : kind;
        item.x = x - objectWidths[item.type] / 2;
        item.y = y - objectHeights[item.type];
        item.vy = 0;
        item.active = 1;
        item.solid = 0;
    }

    static int tileCode(int col, int row) {
        // Turns a tile column and row into the pixel of that tile's top-left corner.
        return EnemyAi.tileAt(col * 20, row * 20);
    }

    static void shakeScreen(int frames) {
        shakeTime = frames;
    }

    private static boolean solid(int x, int y) {
        int code = EnemyAi.tileAt(x, y);
        // Codes 1 to 40 and 51 to 60 block from every side. Codes 41 to 50 are platforms, handled
        // in floor. Active objects with the solid flag, which setStage gives only to type 36,
        // block as well.
        if (code > 0 && code <= 40 || code > 50 && code < 61) {
            return true;
        }
        for (int i = 0; i < mapObjectCount; i++) {
            Settings object = mapObjects[i];
            if (object.active != 0 && object.solid != 0 && GameUtil.pointInRect(object.x, object.y, objectWidths[object.type], objectHeights[object.type], x, y)) {
                return true;
            }
        }
        return false;
    }

    /** The hero's step: walking against walls, falling onto floors and platforms, stopped by ceilings. */
    static void moveHero() {
        int x = toTile(player.x);
        int y = toTile(player.y);
        int speed = player.running != 0 ? 6 : 3;
        // The clamp keeps the hero's whole width inside the map.
        int nx = Math.max(HALF_WIDTH, Math.min(mapWidth - HALF_WIDTH, x + player.walk * speed));
        int edge = nx + player.walk * HALF_WIDTH;
        // The wall is tested at the feet, the middle and the head. A hit moves the hero against
        // the tile's side: walking right with nx 45 gives edge 53, and nx becomes 40 - 8 - 1 = 31.
        if (player.walk != 0 && (solid(edge, y - 1) || solid(edge, y - HEIGHT / 2) || solid(edge, y - HEIGHT + 1))) {
            nx = player.walk > 0 ? edge / 20 * 20 - HALF_WIDTH - 1 : edge / 20 * 20 + 20 + HALF_WIDTH;
        }
        player.lastY = player.y;
        // Falling speed is capped at 12000 fixed-point units a frame.
        player.velocityY = Math.max(player.velocityY - GRAVITY, -12000);
        int ny = toTile(player.y - player.velocityY);
        if (player.velocityY > 0) {
            // The head's corners are tested one pixel inside the sides. On a ceiling hit, ny - 28
            // = 47 becomes 60 + 28 = 88, putting the head at the bottom of the tile row that
            // starts at 40.
            if (solid(nx - HALF_WIDTH + 1, ny - HEIGHT) || solid(nx + HALF_WIDTH - 1, ny - HEIGHT)) {
                ny = (ny - HEIGHT) / 20 * 20 + 20 + HEIGHT;
                player.velocityY = 0;
            }
        } else {
            // Gravity makes velocityY negative even when standing, so this branch also keeps the
            // hero on the ground. It scans every row between the old and new feet, so a fast fall
            // cannot pass through a floor, and the first row hit is where the hero lands.
            for (int row = y / 20; row <= ny / 20; row++) {
                if (floor(nx - HALF_WIDTH + 1, row, y) || floor(nx + HALF_WIDTH - 1, row, y)) {
                    ny = row * 20;
                    player.velocityY = 0;
                    player.jumpState = 0;
                    // After landing, the walk carries on only if a walk key is still held.
                    if (player.tapKey == 0) {
                        player.walk = 0;
                    }
                    if (player.buttKind == 4) {
                        player.buttTimer = 0;
                    }
                    break;
                }
            }
        }
        player.x = toFixed(nx);
        player.y = toFixed(ny);
        int code = EnemyAi.tileAt(nx, ny - 1);
        // Falling below the map, or touching codes 62 to 64 just above the feet, kills the hero.
        // hurtTimer is zeroed so the safe time cannot block it, and the damage equals all
        // remaining health.
        if (ny >= mapHeight || code >= 62 && code <= 64) {
            player.hurtTimer = 0;
            hurtPlayer(playRecord.health, player.facing);
        }
        // Walking off a ledge leaves velocityY negative with no landing, so it counts as the first
        // jump.
        if (player.jumpState == 0 && player.velocityY < 0) {
            player.jumpState = 1;
        }
    }

    /** Whether the top of a row stops a hero falling from y: solid tiles, or a platform from above. */
    private static boolean floor(int x, int row, int fromY) {
        int code = EnemyAi.tileAt(x, row * 20);
        // Only rows at or below the current feet count, so the hero passes up through a platform
        // and lands on it from above.
        return row * 20 >= fromY && (solid(x, row * 20) || code > 40 && code <= 50);
    }

    /** A head butt reaching an enemy: a small one is beaten, a boss flinches. */
    static void buttHits() {
        int x = toTile(player.x);
        int y = toTile(player.y);
        int left, top;
        // Every hit box is 30x24. For a hero facing right with feet at (100, 200), the forward
        // butt covers x 100 to 130 and y 172 to 196.
        if (player.buttKind == 2) {
            left = player.facing > 0 ? x : x - 30;
            top = y - HEIGHT;
        } else if (player.buttKind == 3) {
            left = x - 12;
            top = y - HEIGHT - 20;
        } else {
            left = x - 12;
            top = y - 10;
        }
        for (int idx = 0; idx < 64; idx++) {
            SaveData2 enemy = items[idx];
            // Empty slots (type -1, as setStage marks them) and states outside 3 to 23 are
            // skipped. Types 22 and up use the boss sprites that loadStageResources loads from id
            // 22.
            if (enemy.type < 0 || enemy.state < 3 || enemy.state >= 24
                    || !GameUtil.rectsOverlap(enemy.x - enemy.halfWidth, enemy.y - enemy.height, enemy.halfWidth * 2, enemy.height, left, top, 30, 24, 0, 0)) {
                continue;
            }
            if (enemy.type >= 22) {
                EnemyAi.tryFlinch(idx, player.buttKind);
            } else {
                EnemyAi.applyHit(idx, player.buttKind);
            }
        }
    }

    /** Items fall to the floor and are picked up by touching them. */
    static void updateItems() {
        int x = toTile(player.x);
        int y = toTile(player.y);
        for (int i = 0; i < mapObjectCount; i++) {
            Settings item = mapObjects[i];
            // Types 35 and up are the door and the crate, not items.
            if (item.active == 0 || item.type >= 35) {
                continue;
            }
            int width = objectWidths[item.type];
            int height = objectHeights[item.type];
            // vy grows by one each frame, so the item falls 1, 2, 3 pixels and so on. On landing
            // it is snapped to the tile top: y 75, height 14 and vy 5 give 80 - 14 = 66.
            if (!solid(item.x + width / 2, item.y + height + item.vy + 1) && item.y < mapHeight) {
                item.y += ++item.vy;
            } else if (item.vy > 0) {
                item.y = (item.y + height + item.vy) / 20 * 20 - height;
                item.vy = 0;
            }
            // Touching uses the same hero box as moveHero, and items are picked up only while the
            // hero is alive.
            if (playRecord.health > 0 && GameUtil.rectsOverlap(item.x, item.y, width, height, x - HALF_WIDTH, y - HEIGHT, HALF_WIDTH * 2, HEIGHT, 0, 0)) {
                item.active = 0;
                if (item.type == 1) {
                    playRecord.score += 10;
                } else if (item.type == 2) {
                    playRecord.health++;
                } else if (item.type == 8) {
                    playRecord.keys++;
                }
            }
        }
    }

    /** One frame of play. */
    static void update() {
        // While a prompt is open, the world stands still but is still drawn.
        if (prompt < 0) {
            if (player.deathTimer > 0 && --player.deathTimer == 0) {
                ask(6, true);
            }
            if (playRecord.health > 0) {
                moveHero();
                if (player.buttTimer > 0) {
                    buttHits();
                    player.buttTimer--;
                }
            }
            if (player.hurtTimer > 0) {
                player.hurtTimer--;
            }
            if (player.tapTimer > 0) {
                player.tapTimer--;
            }
            EnemyAi.updateActors();
            EnemyAi.updateBehaviour();
            EnemyAi.advanceFrames();
            EnemyAi.advanceSpriteFrames();
            updateItems();
        }
        draw();
    }

    static void draw() {
        int x = toTile(player.x);
        int y = toTile(player.y);
        // The camera centres the hero but stays within the map. On a 240-wide screen with an
        // 800-wide map, a hero at x 500 gives max(-560, 120 - 500) = -380.
        cameraX = Math.max(screenWidth - mapWidth, Math.min(0, screenWidth / 2 - x));
        cameraY = Math.max(screenHeight - mapHeight, Math.min(0, screenHeight / 2 - y));
        if (shakeTime > 0) {
            // Shaking moves the view 2 pixels up or down on alternate frames.
            cameraY += (shakeTime-- & 1) * 4 - 2;
        }
        AudioPlayer.clearScreen(0);
        // loadStageResources loads only the background image whose index matches the stage number.
        AudioPlayer.drawImage(endingImages[playRecord.stage % 32], 0, 0);
        // Only the visible columns are drawn, but every row is.
        int firstCol = -cameraX / 20;
        int lastCol = Math.min(mapCols - 1, (screenWidth - cameraX) / 20);
        for (int row = 0; row < mapRows; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                // The mask drops the high bit, the same mask loadStageResources uses to choose
                // which tiles to load.
                int code = tiles[row * mapCols + col] & 0x7f;
                if (code > 0) {
                    AudioPlayer.drawImage(spriteImages[code], cameraX + col * 20, cameraY + row * 20);
                }
            }
        }
        int[] count = new int[1];
        for (int i = 0; i < mapObjectCount; i++) {
            Settings object = mapObjects[i];
            if (object.type == 35) {
                // The door's image is picked by active (0 or 1), the crate uses image 2, and
                // active items use their type's sprite.
                AudioPlayer.drawImage(effectImages[object.active], cameraX + object.x, cameraY + object.y);
            } else if (object.type == 36) {
                AudioPlayer.drawImage(effectImages[2], cameraX + object.x, cameraY + object.y);
            } else if (object.active != 0) {
                int frame = GameUtil.findAnimation(itemSprites[object.type], 1, 0, count);
                GameUtil.drawSprite(cameraX + object.x + objectWidths[object.type] / 2, cameraY + object.y + objectHeights[object.type], itemSprites[object.type], frame, (byte) 0, (byte) 0);
            }
        }
        EnemyAi.drawActors();
        // While the hero is hurt, it is hidden on two frames out of every four (bit 1 of
        // hurtTimer).
        if (playRecord.health > 0 && (player.hurtTimer & 2) == 0) {
            // The action is 3 for a butt, 2 in the air, 1 walking and 0 standing. A butt's variant
            // is buttKind - 2.
            int action = player.buttTimer > 0 ? 3 : player.jumpState != 0 ? 2 : player.walk != 0 ? 1 : 0;
            int frame = GameUtil.findAnimation(hero, action, player.buttTimer > 0 ? player.buttKind - 2 : 0, count);
            GameUtil.drawSprite(cameraX + x, cameraY + y, hero, frame, player.facing > 0 ? (byte) 1 : (byte) 0, (byte) 0);
        }
        drawHud();
        if (prompt >= 0) {
            GameMenu.drawPanel(false);
            // Messages use a 150-pixel column, with the yes label at its left and the no label at
            // its right.
            int left = (screenWidth - 150) >> 1;
            AudioPlayer.drawTextLines(messageTexts[prompt], left, offsetY + 60, RescueCanvas.currentFont.getHeight() + 4, 0, 0);
            if (promptYesNo) {
                TextRenderer.drawPart("是", 0, 0, left, offsetY + 170, 0, 0);
                TextRenderer.drawPart("否", 0, 0, left + 150, offsetY + 170, 0, 2);
            }
        }
    }

    /** Life, score and CDs at the HUD positions. */
    static void drawHud() {
        // A black 16-pixel strip sits behind the HUD. Health, score and CDs are padded to 2, 5 and
        // 2 digits, drawn with the digit strip that loadStageResources loads as iconImages[13].
        game.setColorPacked(0);
        game.fillRectArea(hudX, hudY, screenWidth, 16);
        AudioPlayer.drawImage(effectImages[4], hpBarX, hpBarY);
        AudioPlayer.drawNumber(iconImages[13], playRecord.health, hpBarX + 16, hpBarY + 1, 2, 0);
        AudioPlayer.drawImage(effectImages[3], coinX, coinY);
        AudioPlayer.drawNumber(iconImages[13], playRecord.score, coinX + 16, coinY + 1, 5, 0);
        AudioPlayer.drawImage(effectImages[5], keyX, keyY);
        AudioPlayer.drawNumber(iconImages[13], playRecord.keys, keyX + 16, keyY + 1, 2, 0);
    }
}
