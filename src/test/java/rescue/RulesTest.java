/*
 * Checks movement, hit, shot and hurt rules by calling World and EnemyAi directly after newGame
 * stops the game's own frames. Each test sets fields on the hero, enemies or shot slots, runs a
 * fixed number of steps and compares positions, states and counters.
 */
package rescue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules play rests on, stepped frame by frame with the game's own frames held back. */
public class RulesTest {
    static GameState2 hero = GameConfig.player;

    @BeforeClass
    public static void newGame() {
        Phone.toMainMenu(Phone.RIGHT_SOFT);
        Phone.press(Phone.OK);
        Phone.waitFor("stage 1", () -> GameConfig.stageIndex == 1);
        // hidden 1 holds back the game's frames; the 150 ms sleep matches Phone.frozen before any
        // state is touched.
        Phone.game.hidden = 1;
        RescueCanvas.sleepQuietly(150);
    }

    static void steps(int n) {
        for (int i = 0; i < n; i++) {
            World.moveHero();
        }
    }

    @Test
    public void heroIsStoppedByWallsAndCeilingsAndStandsOnPlatformsFromAbove() {
        World.placeHero(560, 280);
        hero.walk = 1;
        hero.tapKey = 128;
        steps(20);
        // Walking right from 560, the hero stops at 600 - 8 - 1 = 591.
        assertEquals(600 - 8 - 1, GameConfig.toTile(hero.x));
        World.placeHero(140, 280);
        hero.velocityY = 11500;
        hero.jumpState = 1;
        steps(8);
        // Jumping at x 140, the hero stops at y 228 under a ceiling at 200, its velocity no longer
        // rising.
        assertEquals(200 + 28, GameConfig.toTile(hero.y));
        assertTrue(hero.velocityY <= 0);
        steps(30);
        assertEquals(280, GameConfig.toTile(hero.y));
        World.placeHero(320, 280);
        hero.velocityY = 11500;
        hero.jumpState = 1;
        steps(30);
        // At x 320 the jump lands on a platform at 220 and ends; walking left then drops the hero
        // to 280.
        assertEquals(220, GameConfig.toTile(hero.y));
        assertEquals(0, hero.jumpState);
        hero.walk = -1;
        steps(40);
        assertEquals(280, GameConfig.toTile(hero.y));
    }

    @Test
    public void bossFlinchesOnceUntilItRecoversAndAToughEnemyTakesTwoHits() {
        SaveData2 boss = GameConfig.items[3];
        boss.state = 4;
        boss.mode = 0;
        EnemyAi.tryFlinch(3, 2);
        EnemyAi.tryFlinch(3, 2);
        // Two tryFlinch calls lower hp only once, leaving 2 and state 24.
        assertEquals(2, boss.hp);
        assertEquals(24, boss.state);
        boss.flinchTimer = 0;
        boss.mode = 4;
        boss.timer = 20;
        // With mode 4 and timer 20 no hit lands, though flinchTimer is 0.
        EnemyAi.tryFlinch(3, 2);
        assertEquals(2, boss.hp);
        SaveData2 tough = GameConfig.items[2];
        tough.state = 4;
        tough.hp = 2;
        int score = GameConfig.playRecord.score;
        // A 2-hp enemy scores nothing on the first hit and 10 on the one that beats it.
        EnemyAi.applyHit(2, 2);
        assertEquals(score, GameConfig.playRecord.score);
        tough.state = 4;
        tough.hp = 1;
        EnemyAi.applyHit(2, 2);
        assertEquals(score + 10, GameConfig.playRecord.score);
    }

    @Test
    public void bossShotsWaitForAFreeSlotAndItsDoorEffectTakesAFreeOne() {
        SaveData2 boss = GameConfig.items[3];
        hero.hurtTimer = 100;
        // Every shot slot is filled so the boss's state 8 turn finds no room; freeing slot 5 lets
        // the state 1 door effect take it as type 0, variant 3, while slot 0 keeps its shot.
        for (Stats shot : GameConfig.doors) {
            shot.state = 8;
            shot.type = 32;
            shot.life = 100;
        }
        boss.state = 8;
        boss.timer = 4;
        EnemyAi.updateBehaviour();
        GameConfig.doors[5].state = 0;
        boss.state = 1;
        boss.timer = 1;
        EnemyAi.updateBehaviour();
        assertEquals(0, boss.state);
        assertEquals(32, GameConfig.doors[0].type);
        assertEquals(0, GameConfig.doors[5].type);
        assertEquals(3, GameConfig.doors[5].variant);
        for (Stats shot : GameConfig.doors) {
            shot.reset();
        }
    }

    @Test
    public void aShotStopsAtACrateAndALeapTurnsBackFromAWall() {
        Settings crate = GameConfig.mapObjects[PlayTest.find(36)];
        Stats shot = GameConfig.doors[0];
        shot.reset();
        shot.state = 8;
        shot.type = 25;
        shot.life = 100;
        shot.speed = 2;
        shot.dir = 1;
        // Starting 2 left of the crate and moving right, the shot ends after one update.
        shot.x = crate.x - 2;
        shot.y = crate.y + 22;
        hero.hurtTimer = 100;
        EnemyAi.updateActors();
        assertEquals(0, shot.state);
        SaveData2 leaper = GameConfig.items[3];
        leaper.state = 4;
        leaper.mode = 7;
        leaper.animVariant = 0;
        leaper.vy = -1;
        leaper.speed = 2;
        leaper.angle = 240;
        leaper.dir = -1;
        // Leaping left at x 640, the enemy turns back: dir 1, angle 300.
        leaper.x = 31 * 20 + 20;
        leaper.y = 250;
        leaper.homeY = 280;
        EnemyAi.updateBehaviour();
        assertEquals(1, leaper.dir);
        assertEquals(300, leaper.angle);
    }

    @Test
    public void hurtHeroIsSafeForAWhileAndDiesWithNoLifeLeftOrInAPit() {
        World.placeHero(100, 280);
        GameConfig.playRecord.health = 3;
        World.hurtPlayer(2, 1);
        // The second hit falls inside the hurt time the first began, so 3 - 2 = 1.
        World.hurtPlayer(2, 1);
        assertEquals(1, GameConfig.playRecord.health);
        hero.hurtTimer = 0;
        // Health stops at 0, not -1, and the death timer starts.
        World.hurtPlayer(2, 1);
        assertEquals(0, GameConfig.playRecord.health);
        assertTrue(hero.deathTimer > 0);
        World.placeHero(22 * 20 + 10, 280);
        GameConfig.playRecord.health = 5;
        // Over a pit at x 450 the hero dies within 2 steps despite hurtTimer 10.
        hero.hurtTimer = 10;
        steps(2);
        assertEquals(0, GameConfig.playRecord.health);
    }
}
