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
        assertEquals(600 - 8 - 1, GameConfig.toTile(hero.x));
        World.placeHero(140, 280);
        hero.velocityY = 11500;
        hero.jumpState = 1;
        steps(8);
        assertEquals(200 + 28, GameConfig.toTile(hero.y));
        assertTrue(hero.velocityY <= 0);
        steps(30);
        assertEquals(280, GameConfig.toTile(hero.y));
        World.placeHero(320, 280);
        hero.velocityY = 11500;
        hero.jumpState = 1;
        steps(30);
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
        assertEquals(2, boss.hp);
        assertEquals(24, boss.state);
        boss.flinchTimer = 0;
        boss.mode = 4;
        boss.timer = 20;
        EnemyAi.tryFlinch(3, 2);
        assertEquals(2, boss.hp);
        SaveData2 tough = GameConfig.items[2];
        tough.state = 4;
        tough.hp = 2;
        int score = GameConfig.menuBuffer.score;
        EnemyAi.applyHit(2, 2);
        assertEquals(score, GameConfig.menuBuffer.score);
        tough.state = 4;
        tough.hp = 1;
        EnemyAi.applyHit(2, 2);
        assertEquals(score + 10, GameConfig.menuBuffer.score);
    }

    @Test
    public void hurtHeroIsSafeForAWhileAndDiesWithNoLifeLeftOrInAPit() {
        World.placeHero(100, 280);
        GameConfig.menuBuffer.health = 3;
        World.hurtPlayer(2, 1);
        World.hurtPlayer(2, 1);
        assertEquals(1, GameConfig.menuBuffer.health);
        hero.hurtTimer = 0;
        World.hurtPlayer(2, 1);
        assertEquals(0, GameConfig.menuBuffer.health);
        assertTrue(hero.deathTimer > 0);
        World.placeHero(22 * 20 + 10, 280);
        GameConfig.menuBuffer.health = 5;
        hero.hurtTimer = 10;
        steps(2);
        assertEquals(0, GameConfig.menuBuffer.health);
    }
}
