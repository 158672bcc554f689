/*
 * Plays stage 1 and into stage 2 as one game begun in newGame, with JUnit's name order letting
 * each test use the state the last one left: the boss beaten in test4 opens the door test7 walks
 * through. Positions go through GameConfig.toTile into the units World.placeHero takes, and
 * putHero moves the hero while frames are held back. Waits poll static fields or screen pixels
 * because the game runs on its own thread.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play from the main menu: a new game, the hero, enemies, items, death, the door and the in-game menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * Holds GameConfig.player as it is when the class loads; tests read and set its fields
     * directly.
     */
    static GameState2 hero = GameConfig.player;

    @BeforeClass
    public static void newGame() {
        Phone.toMainMenu(Phone.LEFT_SOFT);
        Phone.press(Phone.OK);
        Phone.waitFor("stage 1", () -> GameConfig.stageIndex == 1);
    }

    static int heroX() {
        return GameConfig.toTile(hero.x);
    }

    static int heroY() {
        return GameConfig.toTile(hero.y);
    }

    /** Puts the hero somewhere, safe from being hurt for a while. */
    static void putHero(int x, int y) {
        // Placement and hurt timer are set in one frozen block so no frame runs between them;
        // hurtTimer 100 makes World.hurtPlayer ignore hits, as RulesTest shows.
        Phone.frozen(() -> {
            World.placeHero(x, y);
            hero.hurtTimer = 100;
        });
    }

    static int door() {
        // Index of the first map object of type 35, the door test2 finds last in the list.
        int i = 0;
        while (GameConfig.mapObjects[i].type != 35) {
            i++;
        }
        return i;
    }

    static int find(int type) {
        // Only active objects count; -1 when none of the type is active.
        for (int i = 0; i < GameConfig.mapObjectCount; i++) {
            if (GameConfig.mapObjects[i].type == type && GameConfig.mapObjects[i].active != 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void test1NewGameStartsStageOne() {
        assertEquals(1, GameConfig.playRecord.stage);
        assertEquals(World.LIVES, GameConfig.playRecord.health);
        assertEquals(0, GameConfig.playRecord.score);
        assertEquals(0, GameConfig.transitionTarget);
        // Centre of tile 2 with 20-wide tiles: 2 * 20 + 10 = 50.
        assertEquals(2 * 20 + 10, heroX());
        assertEquals(280, heroY());
    }

    @Test
    public void test2StageHasItsMapObjectsEnemiesAndCamera() {
        assertEquals(48, GameConfig.mapCols);
        assertEquals(16, GameConfig.mapRows);
        // 48 columns of 20 make the 960 width; tile value 1 lies at y 280, the row the hero stands
        // on.
        assertEquals(960, GameConfig.mapWidth);
        assertEquals(1, EnemyAi.tileAt(5, 14 * 20));
        assertEquals(35, GameConfig.mapObjects[GameConfig.mapObjectCount - 1].type);
        assertEquals(0, GameConfig.mapObjects[door()].active);
        assertEquals(0, GameConfig.items[0].type);
        assertEquals(11 * 20 + 10, GameConfig.items[0].homeX);
        // Item 3, type 22 with 3 hp, is the boss test4 hits three times.
        assertEquals(22, GameConfig.items[3].type);
        assertEquals(3, GameConfig.items[3].hp);
        assertNotNull(GameConfig.enemySprites[0].actions);
        putHero(600, 280);
        Phone.frames(2);
        // The camera keeps the hero at screen x 120: 120 - 600 = -480.
        assertEquals(120 - 600, GameConfig.cameraX);
        assertTrue(Phone.pixel(120, 279) != Phone.pixel(120, 200));
    }

    @Test
    public void test3HeroWalksRunsJumpsAndButts() {
        putHero(100, 280);
        Phone.game.keyPressed('6');
        Phone.frames(5);
        Phone.game.keyReleased('6');
        int walked = heroX() - 100;
        // Holding '6' for frames(5), about 440 ms of wall clock, moves 9 to 21 units; a range
        // because the frame count depends on timing.
        assertTrue("walked " + walked, walked >= 9 && walked <= 21);
        assertEquals(1, hero.facing);
        Phone.press('4');
        Phone.game.keyPressed('4');
        Phone.frames(5);
        Phone.game.keyReleased('4');
        assertEquals(1, hero.running);
        assertEquals(-1, hero.facing);
        putHero(100, 280);
        Phone.press('2');
        // velocityY is positive while rising, so 0 or below marks the top; a second '2' in the air
        // gives jumpState 2 and a higher top.
        Phone.waitFor("the top of the jump", () -> hero.velocityY <= 0);
        int top = heroY();
        assertTrue(top < 280 - 30);
        Phone.press('2');
        assertEquals(2, hero.jumpState);
        Phone.waitFor("the top of the second jump", () -> hero.velocityY <= 0);
        assertTrue(heroY() < top);
        // '5' in the air sets buttKind 3, then 4; OK on the ground sets 2.
        Phone.press('5');
        assertEquals(3, hero.buttKind);
        Phone.press('5');
        assertEquals(4, hero.buttKind);
        Phone.waitFor("landing", () -> hero.jumpState == 0);
        assertEquals(280, heroY());
        Phone.press(Phone.OK);
        assertEquals(2, hero.buttKind);
    }

    @Test
    public void test4EnemiesAreBeatenBothWaysAndABossOpensTheDoor() {
        SaveData2 walker = GameConfig.items[0];
        Phone.waitFor("the first enemy up", () -> walker.state == 4);
        int score = GameConfig.playRecord.score;
        // Dropping the hero 40 above the walker stomps it, bouncing the hero into jumpState 5 and
        // adding 10 to the score.
        Phone.frozen(() -> World.placeHero(walker.x, walker.y - 40));
        Phone.waitFor("the stomp", () -> walker.state == 24);
        assertEquals(1, walker.hitKind);
        assertEquals(5, hero.jumpState);
        assertEquals(score + 10, GameConfig.playRecord.score);
        SaveData2 second = GameConfig.items[1];
        Phone.waitFor("the second enemy up", () -> second.state == 3 || second.state == 4);
        Phone.frozen(() -> World.placeHero(second.x - 25, 280));
        // A tap of '6' turns the hero toward the enemy 25 to its right before '5' butts it.
        Phone.game.keyPressed('6');
        Phone.game.keyReleased('6');
        Phone.press('5');
        Phone.waitFor("the head butt", () -> second.state == 24);
        assertEquals(2, second.hitKind);
        int door = door();
        SaveData2 boss = GameConfig.items[3];
        assertEquals(0, GameConfig.mapObjects[door].active);
        // Three rounds take the boss from 3 hp to 0; each waits for full recovery, since RulesTest
        // shows a flinching boss takes no second hit, then stands 28 on the boss's facing side,
        // turned toward it, and presses OK.
        for (int hp = 2; hp >= 0; hp--) {
            Phone.waitFor("the boss to recover", () -> boss.state == 4 && boss.mode == 0 && boss.flinchTimer == 0 && boss.hitCount == 0 && boss.timer > 3);
            Phone.frozen(() -> {
                World.placeHero(boss.x + boss.dir * 28, 280);
                hero.facing = (byte) -boss.dir;
                hero.hurtTimer = 100;
            });
            Phone.press(Phone.OK);
            int left = hp;
            Phone.waitFor("the boss hit", () -> boss.hp == left);
        }
        assertEquals(1, boss.state);
        int objects = GameConfig.mapObjectCount;
        // When the beaten boss goes from state 1 to 0 the door opens and 10 map objects are added,
        // of types 8 and 2 at offsets 8 and 9.
        Phone.waitFor("the boss gone", () -> boss.state == 0);
        assertEquals(1, GameConfig.mapObjects[door].active);
        assertEquals(objects + 10, GameConfig.mapObjectCount);
        assertEquals(8, GameConfig.mapObjects[objects + 8].type);
        assertEquals(2, GameConfig.mapObjects[objects + 9].type);
    }

    @Test
    public void test5ItemsFallAndArePickedUpAndCounted() {
        int score = GameConfig.playRecord.score;
        int health = GameConfig.playRecord.health;
        int cds = GameConfig.playRecord.keys;
        int first = GameConfig.mapObjectCount;
        putHero(30, 280);
        // One frozen block spawns the three items before any frame runs; the third comes to rest
        // at 280 - 18 = 262.
        Phone.frozen(() -> {
            World.spawnItem(1, 60, 200, 0);
            World.spawnItem(2, 85, 200, 0);
            World.spawnItem(107, 110, 200, 8);
        });
        Phone.waitFor("the items down", () -> GameConfig.mapObjects[first + 2].y == 280 - 18);
        // Held '6' walks the hero from x 30 through all three; the one at 110 is reached last.
        Phone.game.keyPressed('6');
        Phone.waitFor("the items picked up", () -> GameConfig.mapObjects[first + 2].active == 0);
        Phone.game.keyReleased('6');
        // Each pickup changes one counter: score by 10, health by 1, CDs by 1.
        assertEquals(score + 10, GameConfig.playRecord.score);
        assertEquals(health + 1, GameConfig.playRecord.health);
        assertEquals(cds + 1, GameConfig.playRecord.keys);
    }

    @Test
    public void test6InGameMenuAndBackToTheSameMoment() {
        putHero(300, 280);
        // RIGHT_SOFT in play opens the menu with mode 3 and the cursor on entry 0.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the in-game menu", () -> GameConfig.stageIndex == 3 && GameMenu.state == 100);
        assertEquals(3, GameMenu.mode);
        assertEquals(0, GameConfig.mainIndex);
        MenuPagesTest.open(4);
        Phone.press(Phone.UP, Phone.OK, Phone.RIGHT);
        assertEquals(112, GameMenu.state);
        assertNotNull(GameConfig.effectImages[5]);
        // Left edge of a 140-wide block centred on screen, 4 below offsetY + 60.
        Phone.waitFor("the coin sprite", () -> Phone.pixel((GameConfig.screenWidth - 140) / 2, GameConfig.offsetY + 60 + 4) == 0xe0c020);
        Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        // Entry 1 resumes play where it stopped: hero still at 300 on stage 1, item sprites loaded
        // again.
        MenuPagesTest.open(1);
        Phone.waitFor("play again", () -> GameConfig.stageIndex == 1);
        assertEquals(300, heroX());
        assertEquals(1, GameConfig.playRecord.stage);
        assertNotNull(GameConfig.itemSprites[1].actions);
    }

    @Test
    public void test7TheOpenDoorLeadsToTheNextStage() {
        Settings door = GameConfig.mapObjects[door()];
        // '5' beside the door test4 opened gives prompt 3, and RIGHT_SOFT moves on without saving,
        // as ProgressTest shows.
        putHero(door.x + 20, 280);
        Phone.press('5');
        assertEquals(3, World.prompt);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("stage 2", () -> GameConfig.playRecord.stage == 2);
        assertEquals(-1, World.prompt);
        assertEquals(23, GameConfig.items[3].type);
    }

    @Test
    public void test8HurtDeathAndContinue() {
        SaveData2 boss = GameConfig.items[3];
        int health = GameConfig.playRecord.health;
        Phone.frozen(() -> World.placeHero(boss.x, 280));
        // Touching the stage 2 boss costs 2 health; three more frames cost none while hurtTimer
        // runs.
        Phone.waitFor("the hurt", () -> GameConfig.playRecord.health == health - 2);
        assertTrue(hero.hurtTimer > 0);
        Phone.frames(3);
        assertEquals(health - 2, GameConfig.playRecord.health);
        // Falling from y 400, below the floor row 280, raises prompt 6.
        Phone.frozen(() -> World.placeHero(100, 400));
        Phone.waitFor("the question", () -> World.prompt == 6);
        // LEFT_SOFT continues the stage with full health and the hero back at x 50; RIGHT_SOFT
        // below gives up to the main menu with mode 0.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(2, GameConfig.playRecord.stage);
        assertEquals(World.LIVES, GameConfig.playRecord.health);
        assertEquals(50, heroX());
        Phone.frozen(() -> World.placeHero(100, 400));
        Phone.waitFor("the question again", () -> World.prompt == 6);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the main menu", () -> GameConfig.stageIndex == 3 && GameMenu.state == 100);
        assertEquals(0, GameMenu.mode);
    }
}
