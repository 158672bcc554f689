/*
 * Runs the per-tick life of enemy actors and the short-lived objects they launch, kept in the
 * inherited arrays items (64 slots) and doors (32 slots). updateActors and advanceFrames handle
 * item types 0 to 21, updateBehaviour and advanceSpriteFrames handle types 22 and up, and
 * drawActors draws both from the frame fields those passes write. Each actor is a state machine
 * driven by state, a timer that counts down once per update and, for the large types, mode; it
 * wakes when the player comes near its home point. Movement is tested against a map of 20-pixel
 * tiles and solid map objects, with degree angles turned into offsets by two lookup tables.
 */
package rescue;

class EnemyAi extends GameConfig {
    /**
     * Indexed by type - 22 when a defeated actor of type 22 or higher drops its item of kind 8;
     * the value is passed as that item's last argument. Its ten entries cover types 22 to 31.
     */
    private static int[] frameMap = { 1, 0, 3, 2, 6, 4, 5, 7, 8, 8 };

    // sin(0..90 degrees) scaled by 1000
    private static int[] sineTable = { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292,
            309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616,
            629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
            866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985,
            988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000 };

    // tan(0..90 degrees) scaled by 1000
    private static int[] atanTable = { 0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231, 249, 268, 287,
            306, 325, 344, 364, 384, 404, 424, 445, 466, 488, 510, 532, 554, 577, 601, 625, 649, 675, 700, 727, 754,
            781, 810, 839, 869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150, 1192, 1235, 1280, 1327, 1376, 1428, 1483,
            1540, 1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145, 2246, 2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487,
            3732, 4011, 4331, 4705, 5145, 5671, 6314, 7115, 8144, 9514, 11430, 14301, 19081, 28636, 57289,
            Integer.MAX_VALUE };

    /**
     * Advances every item of type 0 to 21 by one tick, then every doors slot. For an item the
     * order is wake-up check, state-specific movement, player contact, timer countdown, then
     * per-type timer-driven state changes, so a state chosen at the end is first acted on in the
     * next call. Items in state 0 take part only in the wake-up check.
     */
    protected static void updateActors() {
        for (int idx = 0; idx < 64; idx++) {
            if (items[idx].type >= 0 && items[idx].type < 22) {
                // Distance is measured from the player to the home point, not to the current
                // position, using the octagonal approximation; both wake-up tests below compare it
                // with 320.
                int dist = approxDistance(toTile(player.x), toTile(player.y), items[idx].homeX, items[idx].homeY);
                if (items[idx].type == 21) {
                    // Type 21 wakes into state 3 at its home point with vy 6 and waits there until
                    // the player passes beneath it (see case 3). The activated flag limits this to
                    // once; a later return to state 0 leaves it asleep unless activated is
                    // cleared.
                    if (items[idx].state == 0 && !items[idx].activated && dist < 320) {
                        items[idx].x = items[idx].homeX;
                        items[idx].y = items[idx].homeY;
                        items[idx].state = 3;
                        items[idx].animState = 0;
                        items[idx].activated = true;
                        items[idx].animVariant = 0;
                        items[idx].timer = 0;
                        items[idx].vy = 6;
                    }
                } else if (items[idx].state == 0 && dist < 320 && !items[idx].activated) {
                    items[idx].x = items[idx].homeX;
                    items[idx].y = items[idx].homeY;
                    // Faces the player at wake-up: dir -1 when the player is left of home,
                    // otherwise 1. dir is a byte used as a plus or minus one multiplier on speed
                    // throughout.
                    if (toTile(player.x) < items[idx].homeX)
                        items[idx].dir = -1;
                    else
                        items[idx].dir = 1;
                    items[idx].subDir = 0;
                    // subDir means different things per type: for 17 and 12 it records the
                    // player's side (2 left, 0 right), for 14 it is the multiplier on vy in its
                    // wave motion, and for type 18 it is the sign of its sideways sweep.
                    if (items[idx].type == 17 || items[idx].type == 12) {
                        if (toTile(player.x) < items[idx].homeX)
                            items[idx].subDir = 2;
                        else
                            items[idx].subDir = 0;
                    } else if (items[idx].type == 14) {
                        items[idx].subDir = 1;
                    }
                    // Type 16 starts in state 3 with a heading of 0 or 180 degrees toward the
                    // player, and only moves once the player is close (case 3); every other type
                    // goes straight to state 4.
                    if (items[idx].type == 16) {
                        items[idx].state = 3;
                        if (items[idx].dir == 1)
                            items[idx].angle = 0;
                        else
                            items[idx].angle = 180;
                    } else {
                        items[idx].state = 4;
                    }
                    items[idx].animState = 0;
                    if (items[idx].type == 17)
                        items[idx].animVariant = 1;
                    else
                        items[idx].animVariant = 0;
                    // Type 3 gets two hit points: its first hit in applyHit is a shove rather than
                    // a death, handled in case 24, after which it returns to state 4 with hp 1.
                    if (items[idx].type == 3)
                        items[idx].hp = 2;
                    else
                        items[idx].hp = 1;
                    items[idx].timer = 0;
                    items[idx].moving = 1;
                    // Starting vy equals jumpPower, so the movers that read vy (types 10, 11, 14,
                    // 18) begin their hop, wave or rise from that value.
                    items[idx].vy = items[idx].jumpPower;
                    items[idx].activated = true;
                }
                // Everything below runs only for awake actors: movement by state, then contact
                // with the player, then the timer countdown and the timed state changes.
                if (items[idx].state != 0) {
                    switch (items[idx].state) {
                    case 3: {
                        // Type 21 drops when the player is within 20 horizontally and below it
                        // (larger y is lower on screen): it switches to state 8, the falling state
                        // handled in case 8, and is nudged 30 down to start the fall.
                        if (items[idx].type == 21) {
                            if (abs(toTile(player.x) - items[idx].x) < 20 && items[idx].y < toTile(player.y)) {
                                items[idx].state = 8;
                                items[idx].animVariant = 1;
                                items[idx].y += 30;
                            }
                        } else if (items[idx].type == 16) {
                            // Type 16 starts homing in state 4 once the player is within 120 of
                            // its current position by the approximate distance.
                            if (approxDistance(toTile(player.x), toTile(player.y), items[idx].x,
                                    items[idx].y) < 120)
                                items[idx].state = 4;
                        }
                        break;
                    }
                    case 4: {
                        // Types 10 and 11 hop: moving 0 holds x still on the landing tick, and y -
                        // vy moves the actor up while vy is positive. resolveMove runs with strict
                        // false, so tiles 40 to 49 hold them up as floor.
                        if (items[idx].type == 10 || items[idx].type == 11) {
                            int tx, nx, ccode;
                            int[] cell = new int[2];
                            if (items[idx].moving == 0)
                                tx = items[idx].x;
                            else
                                tx = items[idx].x + items[idx].speed * items[idx].dir;
                            nx = items[idx].y - items[idx].vy;
                            cell[0] = items[idx].x;
                            cell[1] = items[idx].y;
                            // cell starts at the current position and receives the corrected
                            // position from resolveMove, which then becomes the actor's x and y.
                            ccode = resolveMove(tx, nx, items[idx].halfWidth, items[idx].height, cell, false);
                            items[idx].x = cell[0];
                            items[idx].y = cell[1];
                            // A negative code means a lower probe met tile 62 to 64: the actor
                            // dies on the spot with the death values applyHit uses (state 24,
                            // timer 50, vy 6) and hp 0, and break skips the rest of its movement.
                            // The same block recurs in the other movers.
                            if (ccode < 0) {
                                items[idx].state = 24;
                                items[idx].timer = 50;
                                items[idx].vy = 6;
                                items[idx].animVariant = 0;
                                items[idx].hp = 0;
                                break;
                            }
                            // Bits 1 and 2 are left and right wall hits; either one reverses the
                            // hop direction.
                            if ((ccode & 3) != 0)
                                items[idx].dir = (byte) -items[idx].dir;
                            // Hitting a ceiling while rising kills the upward speed, so the
                            // gravity below takes over on the next tick.
                            if (items[idx].vy > 0 && (ccode & 4) != 0)
                                items[idx].vy = 0;
                            // Floor contact spans two ticks: on the landing tick vy is still
                            // nonzero, so vy is zeroed and sideways motion stops; on the next
                            // tick, still on the floor with vy 0, a new hop starts with jumpPower.
                            // Type 11 picks a fresh random direction on each launch.
                            if ((ccode & 8) != 0) {
                                if (items[idx].vy != 0) {
                                    items[idx].vy = 0;
                                    items[idx].moving = 0;
                                } else {
                                    items[idx].vy = items[idx].jumpPower;
                                    items[idx].moving = 1;
                                    if (items[idx].type == 11) {
                                        if (GameUtil.random(0, 99) < 50)
                                            items[idx].dir = 1;
                                        else
                                            items[idx].dir = -1;
                                    }
                                }
                            } else {
                                // In the air vy drops by 2 per tick and is capped at -20, so a
                                // fall moves at most 20 pixels per tick; from vy 6 the sequence is
                                // 4, 2, 0, -2 and so on.
                                items[idx].vy -= 2;
                                if (items[idx].vy < -20)
                                    items[idx].vy = -20;
                            }
                            // Below the map the actor goes back to state 0, where the activated
                            // flag keeps it from waking again.
                            if (items[idx].y > mapHeight)
                                items[idx].state = 0;
                        } else if (items[idx].type == 12 || items[idx].type == 13 || items[idx].type == 17) {
                            // Types 12, 13 and 17 walk level: the target y is unchanged and
                            // resolveMove runs strict, so tiles 40 to 49 do not count as floor for
                            // them.
                            int nx = items[idx].x + items[idx].speed * items[idx].dir;
                            int oldY = items[idx].y;
                            int ccode;
                            int[] cell = new int[2];
                            cell[0] = items[idx].x;
                            cell[1] = items[idx].y;
                            ccode = resolveMove(nx, oldY, items[idx].halfWidth, items[idx].height, cell, true);
                            items[idx].x = cell[0];
                            items[idx].y = cell[1];
                            if (ccode < 0) {
                                items[idx].state = 24;
                                items[idx].timer = 50;
                                items[idx].vy = 6;
                                items[idx].animVariant = 0;
                                items[idx].hp = 0;
                                break;
                            }
                            // The walker turns on a wall hit, or when its intended spot lies
                            // farther than roamRange from home by approximate distance; a
                            // roamRange of 0 or less turns the range check off.
                            if ((ccode & 3) != 0
                                    || (items[idx].roamRange > 0 && approxDistance(items[idx].homeX, items[idx].homeY, nx,
                                            oldY) > items[idx].roamRange))
                                items[idx].dir = (byte) -items[idx].dir;
                            // Type 17 carries one shot: animVariant 1 is set at wake-up, and when
                            // the player is within 10 horizontally and below it the shot is
                            // launched and the flag cleared, so it fires once. Setting animState
                            // to 0 makes the frame pass look up the new variant.
                            if (items[idx].type == 17) {
                                if (items[idx].animVariant == 1 && abs(toTile(player.x) - items[idx].x) < 10
                                        && items[idx].y < toTile(player.y)) {
                                    spawnEffects(idx);
                                    items[idx].animVariant = 0;
                                    items[idx].animState = 0;
                                }
                            }
                        } else if (items[idx].type == 14) {
                            // Type 14 flies in a wave: x advances by speed, y by vy times subDir.
                            // vy falls by one each tick and, once below -jumpPower, jumps back to
                            // jumpPower while subDir flips; with jumpPower 3, vy runs 3, 2, ...,
                            // -3, -4 and then resets to 3.
                            int nx = items[idx].x + items[idx].dir * items[idx].speed;
                            int ny = items[idx].y + items[idx].vy * items[idx].subDir;
                            int[] cell = new int[2];
                            int ccode;
                            cell[0] = items[idx].x;
                            cell[1] = items[idx].y;
                            ccode = resolveMove(nx, ny, items[idx].halfWidth, items[idx].height, cell, true);
                            items[idx].x = cell[0];
                            items[idx].y = cell[1];
                            if (ccode < 0) {
                                items[idx].state = 24;
                                items[idx].timer = 50;
                                items[idx].vy = 6;
                                items[idx].animVariant = 0;
                                items[idx].hp = 0;
                                break;
                            }
                            if ((ccode & 3) != 0)
                                items[idx].dir = (byte) (-1 * items[idx].dir);
                            if ((ccode & 192) != 0) {
                                items[idx].subDir = -1 * items[idx].subDir;
                                items[idx].vy = -1 * items[idx].vy;
                            }
                            items[idx].vy--;
                            if (items[idx].vy < -items[idx].jumpPower) {
                                items[idx].vy = items[idx].jumpPower;
                                items[idx].subDir = -1 * items[idx].subDir;
                            }
                        } else if (items[idx].type == 18) {
                            // Type 18 has two phases chosen by the sign of vy. With vy below 0 it
                            // drifts down by speed / 4 (speed 6 gives 1) while vx sweeps from 5
                            // down to -5 and back, flipping subDir after each sweep; landing on a
                            // floor relaunches it.
                            if (items[idx].vy < 0) {
                                int nx, ny, ccode;
                                int[] cell = new int[2];
                                nx = items[idx].x + items[idx].subDir * items[idx].vx;
                                ny = items[idx].y + items[idx].speed / 4;
                                cell[0] = items[idx].x;
                                cell[1] = items[idx].y;
                                ccode = resolveMove(nx, ny, items[idx].halfWidth, items[idx].height, cell, true);
                                items[idx].x = cell[0];
                                items[idx].y = cell[1];
                                if (ccode < 0) {
                                    items[idx].state = 24;
                                    items[idx].timer = 50;
                                    items[idx].vy = 6;
                                    items[idx].animVariant = 0;
                                    items[idx].hp = 0;
                                    break;
                                }
                                // Landing switches to the rising phase: vy becomes jumpPower, the
                                // jumping variant is chosen, and animState -1 forces a new
                                // animation lookup.
                                if ((ccode & 8) != 0) {
                                    items[idx].vy = items[idx].jumpPower;
                                    items[idx].animVariant = 1;
                                    items[idx].subDir = 1;
                                    items[idx].animState = -1;
                                }
                                items[idx].vx -= 1;
                                if (items[idx].vx < -5) {
                                    items[idx].vx = 5;
                                    items[idx].subDir = -1 * items[idx].subDir;
                                }
                                if (items[idx].y > mapHeight)
                                    items[idx].state = 0;
                            } else {
                                // Rising phase: the actor moves straight up by vy each tick. A
                                // ceiling hit negates vy, which sends it into the falling phase on
                                // the next tick; otherwise vy counts down, at 0 the sweep is
                                // reset, and one tick later vy is -1 and the falling phase begins.
                                int nx, ny, ccode;
                                int[] cell = new int[2];
                                nx = items[idx].x;
                                ny = items[idx].y - items[idx].vy;
                                cell[0] = items[idx].x;
                                cell[1] = items[idx].y;
                                ccode = resolveMove(nx, ny, items[idx].halfWidth, items[idx].height, cell, true);
                                items[idx].x = cell[0];
                                items[idx].y = cell[1];
                                if ((ccode & 4) != 0) {
                                    items[idx].vy = -1 * items[idx].vy;
                                    items[idx].vx = 5;
                                    items[idx].animVariant = 0;
                                    items[idx].animState = -1;
                                    items[idx].subDir = 1;
                                    break;
                                }
                                items[idx].vy--;
                                if (items[idx].vy == 0) {
                                    items[idx].vx = 5;
                                    items[idx].animVariant = 0;
                                    items[idx].subDir = 1;
                                    items[idx].animState = -1;
                                }
                            }
                        } else if (items[idx].type == 16) {
                            // Type 16 homes on the player: its heading turns 5 degrees per tick
                            // toward the target angle, taking the shorter way round. With heading
                            // 350 and target 10 the gap is 340, more than 180, and the heading is
                            // larger, so it adds 5 to reach 355, and the wrap below carries it
                            // through 0.
                            int angle;
                            angle = angleTo(items[idx].x, items[idx].y, toTile(player.x), toTile(player.y));
                            if (abs(items[idx].angle - angle) > 180) {
                                if (items[idx].angle < angle)
                                    items[idx].angle -= 5;
                                else
                                    items[idx].angle += 5;
                            } else {
                                if (items[idx].angle < angle)
                                    items[idx].angle += 5;
                                else
                                    items[idx].angle -= 5;
                            }
                            // Adding 360 before the modulo turns a heading of -5 into 355 rather
                            // than a negative value; 360 becomes 0.
                            items[idx].angle = (items[idx].angle + 360) % 360;
                            // Moves speed pixels along the heading; scaledSin is negative for
                            // headings under 180, so a heading of 90 moves straight up.
                            items[idx].x += scaledCos(items[idx].angle, items[idx].speed);
                            items[idx].y += scaledSin(items[idx].angle, items[idx].speed);
                        } else {
                            // The remaining types walk and fall by point probes rather than
                            // resolveMove. probeWall with strict false 10 below the next spot
                            // returns 0 on solid ground, so a nonzero result means open air (1) or
                            // a deadly tile (-1).
                            int nx = items[idx].x + items[idx].speed * items[idx].dir;
                            int tcode = probeWall(nx, items[idx].y + 10, false);
                            if (tcode != 0) {
                                // At a ledge a nonzero turnsAtEdge turns the walker back;
                                // otherwise it steps off and drops 20 per tick, and a -1 tile
                                // kills it with its death drift following the player's facing.
                                if (items[idx].turnsAtEdge != 0)
                                    items[idx].dir = (byte) (-1 * items[idx].dir);
                                else {
                                    items[idx].x = nx;
                                    items[idx].y += 20;
                                    if (tcode == -1) {
                                        items[idx].state = 24;
                                        items[idx].timer = 50;
                                        items[idx].vy = 6;
                                        items[idx].dir = player.facing;
                                        items[idx].animVariant = 0;
                                        items[idx].hp = 0;
                                    }
                                    if (items[idx].y > mapHeight)
                                        items[idx].state = 0;
                                    // While it drops, a timer that has reached 1 is pushed back to
                                    // 10 before the countdown below, which keeps a running timer
                                    // from reaching 0 and firing the timed state changes during
                                    // the drop.
                                    if (items[idx].state == 4) {
                                        if (items[idx].timer == 1)
                                            items[idx].timer = 10;
                                    }
                                }
                                break;
                            }
                            // The wall probe sits at the leading edge, 10 above the feet.
                            // probeTile 0 (blocked) snaps the body against the tile: with dir 1,
                            // halfWidth 8 and edgeX 105 the cell starts at 100, so x becomes 92;
                            // with dir -1 and edgeX 95, x becomes 80 + 20 + 8 = 108. Then the
                            // walker reverses.
                            int edgeX = nx + items[idx].halfWidth * items[idx].dir;
                            tcode = probeTile(edgeX, items[idx].y - 10);
                            if (tcode == 0) {
                                if (items[idx].dir == 1)
                                    items[idx].x = (edgeX / 20) * 20 - items[idx].halfWidth;
                                else
                                    items[idx].x = (edgeX / 20) * 20 + 20 + items[idx].halfWidth;
                                items[idx].dir = (byte) (-1 * items[idx].dir);
                            } else if (items[idx].patrolRange > 0 && abs(items[idx].homeX - nx) > items[idx].patrolRange)
                                items[idx].dir = (byte) (-1 * items[idx].dir);
                            else
                                items[idx].x = nx;
                        }
                        break;
                    }
                    case 5: {
                        // Type 4 in state 5 is a single leap toward the player, started at the
                        // bottom of this method. resolveMove runs non-strict; wall hits reverse it
                        // and turn any rise into a fall, and a ceiling hit while rising does the
                        // same.
                        if (items[idx].type == 4) {
                            int nx, ny, ccode;
                            int[] cell = new int[2];
                            nx = items[idx].x + items[idx].speed * items[idx].dir;
                            ny = items[idx].y - items[idx].vy;
                            cell[0] = items[idx].x;
                            cell[1] = items[idx].y;
                            ccode = resolveMove(nx, ny, items[idx].halfWidth, items[idx].height, cell, false);
                            items[idx].x = cell[0];
                            items[idx].y = cell[1];
                            if (ccode < 0) {
                                items[idx].state = 24;
                                items[idx].timer = 50;
                                items[idx].vy = 6;
                                items[idx].animVariant = 0;
                                items[idx].hp = 0;
                                break;
                            }
                            if ((ccode & 3) != 0) {
                                if (items[idx].vy > 0)
                                    items[idx].vy = -items[idx].vy;
                                items[idx].dir = (byte) -items[idx].dir;
                            }
                            if (items[idx].vy > 0 && (ccode & 4) != 0)
                                items[idx].vy = -items[idx].vy;
                            // Landing ends the leaping for good: jumpPower 0 fails the leap
                            // trigger below, which needs jumpPower above 0, and the actor walks on
                            // in state 4. In the air vy falls by 1 per tick.
                            if ((ccode & 8) != 0) {
                                items[idx].jumpPower = 0;
                                items[idx].state = 4;
                            } else
                                items[idx].vy--;
                            if (items[idx].y > mapHeight)
                                items[idx].state = 0;
                        }
                        break;
                    }
                    case 8: {
                        // Type 6 launches its shot at timer 14 of state 8; the state was entered
                        // with timer 28, so this comes about halfway through the attack.
                        if (items[idx].type == 6) {
                            if (items[idx].timer == 14)
                                spawnEffects(idx);
                        } else if (items[idx].type == 21) {
                            int start, end, row;
                            start = (items[idx].y + (items[idx].height >> 1)) / 20;
                            end = (items[idx].y + items[idx].vy + (items[idx].height >> 1)) / 20;
                            for (row = start; row <= end && row < mapRows - 1; row++) {
                                if (tileAt(items[idx].x, row * 20) > 0) {
                                    items[idx].y = row * 20;
                                    items[idx].state = 0;
                                    items[idx].animVariant = 0;
                                    spawnEffects(idx);
                                    break;
                                }
                            }
                            // Gravity for this fall adds 2 per tick, capped at 20.
                            items[idx].y += items[idx].vy;
                            items[idx].vy += 2;
                            if (items[idx].vy > 20)
                                items[idx].vy = 20;
                        }
                        break;
                    }
                    case 24: {
                        // A type 3 shoved by its first hit (applyHit set timer 7 and vy 8) slides
                        // along dir by vy while the space ahead is free (probeTile 1) and ground
                        // lies under it (probeWall 0), slowing by 1 per tick. When the timer runs
                        // out it turns back and returns to state 4 with hp 1 and the alternate
                        // variant.
                        if (items[idx].type == 3 && items[idx].hp == 2) {
                            int nx = items[idx].x + items[idx].dir * items[idx].vy + items[idx].dir * items[idx].halfWidth;
                            if (probeTile(nx, items[idx].y - 10) == 1)
                                if (probeWall(nx, items[idx].y + 10, false) == 0)
                                    items[idx].x += items[idx].dir * items[idx].vy;
                            if (items[idx].vy > 0)
                                items[idx].vy -= 1;
                            if (items[idx].timer == 0) {
                                items[idx].state = 4;
                                items[idx].animVariant = 1;
                                items[idx].dir = (byte) (-1 * items[idx].dir);
                                items[idx].animState = -1;
                                items[idx].hp = 1;
                            }
                        } else {
                            // Death drift: 2 per tick along dir, and y - vy with vy falling by 1
                            // each tick, so it rises for vy ticks and then falls. The actor goes
                            // to state 0 when its 50-tick timer reaches 1 or it leaves the bottom
                            // of the map.
                            items[idx].x += items[idx].dir * 2;
                            items[idx].y -= items[idx].vy;
                            items[idx].vy--;
                            if (items[idx].y > mapHeight)
                                items[idx].state = 0;
                            if (items[idx].timer == 1)
                                items[idx].state = 0;
                        }
                        break;
                    }
                    }
                    // Player contact for states 3 to 23 while health is above 0. The boxes compare
                    // centres: the player's at toTile(player.y) - 14 and the actor's half its
                    // height above y. An actor at y 100 with height 20 has centre 90; a player at
                    // 110 has centre 96; 6 is under 10 + 14, so they touch if x is also within
                    // halfWidth + 10.
                    if (items[idx].state >= 3 && items[idx].state < 24) {
                        if (playRecord.health > 0) {
                            if (abs(toTile(player.x) - items[idx].x) < items[idx].halfWidth + 10) {
                                if (abs(toTile(player.y) - 14 - (items[idx].y - items[idx].height / 2)) < items[idx].height / 2
                                        + 14) {
                                    // landing on the enemy from above bounces the player
                                    if (player.y != player.lastY && player.velocityY <= 3500
                                            && toTile(player.y) < items[idx].y) {
                                        player.velocityY = 8000;
                                        player.jumpState = 5;
                                        applyHit(idx, 1);
                                    } else {
                                        World.hurtPlayer(items[idx].damage, player.facing);
                                        applyHit(idx, 0);
                                    }
                                }
                            }
                        }
                    }
                    // The single countdown for items under 22; branches above that test timer 1
                    // act on the tick before it reaches 0.
                    if (items[idx].timer > 0) {
                        items[idx].timer--;
                    }
                    // Type 1 flips between states 3 and 4 each time its timer runs out, choosing 3
                    // when the roll is under 40, and keeps the choice for a timer drawn between 10
                    // and 20.
                    if (items[idx].type == 1) {
                        if (items[idx].timer == 0 && (items[idx].state == 3 || items[idx].state == 4)) {
                            if (GameUtil.random(0, 100) < 40)
                                items[idx].state = 3;
                            else
                                items[idx].state = 4;
                            items[idx].timer = GameUtil.random(10, 20);
                        }
                    } else if (items[idx].type == 6 || items[idx].type == 5) {
                        // Types 5 and 6 alternate: from state 4 a roll under 50 starts a state 8
                        // attack lasting 28 ticks for type 6 or 20 for type 5; otherwise, and
                        // always after an attack, they rest in state 4 for a timer drawn between
                        // 20 and 40.
                        if (items[idx].timer == 0 && (items[idx].state == 4 || items[idx].state == 8)) {
                            if (GameUtil.random(1, 100) < 50 && items[idx].state == 4) {
                                items[idx].state = 8;
                                if (items[idx].type == 6)
                                    items[idx].timer = 28;
                                else
                                    items[idx].timer = 20;
                            } else {
                                items[idx].state = 4;
                                items[idx].timer = GameUtil.random(20, 40);
                            }
                        }
                    } else if (items[idx].type == 4) {
                        // Type 4 leaps when the player is within 110 horizontally and in front: nx
                        // is actor minus player, so dir 1 with nx negative means the player is to
                        // the right. vy takes jumpPower for the leap handled in case 5.
                        if (items[idx].state == 4 && items[idx].jumpPower > 0) {
                            int nx = items[idx].x - toTile(player.x);
                            if (abs(items[idx].x - toTile(player.x)) <= 110) {
                                if ((items[idx].dir == 1 && nx < 0) || (items[idx].dir < 0 && nx > 0)) {
                                    items[idx].state = 5;
                                    items[idx].timer = 13;
                                    items[idx].vy = items[idx].jumpPower;
                                }
                            }
                        }
                    } else if (items[idx].type == 15 && items[idx].timer == 0 && items[idx].state == 4) {
                        // Type 15 picks subDir as an odd number 2r + 1, so r from 0 to 3 gives 1,
                        // 3, 5, 7 and angles 45, 135, 225, 315, kept for a timer drawn between 20
                        // and 40.
                        items[idx].subDir = GameUtil.random(0, 3) * 2 + 1;
                        items[idx].angle = items[idx].subDir * 45;
                        items[idx].timer = GameUtil.random(20, 40);
                    } else if (items[idx].type == 19 && items[idx].timer == 0 && items[idx].state == 4) {
                        // Type 19 either attacks, entering state 8 for 18 ticks turned toward the
                        // player, when the roll is under 40, or picks a new subDir and an angle in
                        // 45-degree steps.
                        if (GameUtil.random(0, 100) < 40) {
                            items[idx].state = 8;
                            if (toTile(player.x) < items[idx].x)
                                items[idx].dir = -1;
                            else
                                items[idx].dir = 1;
                            items[idx].timer = 18;
                        } else {
                            items[idx].subDir = GameUtil.random(0, 7);
                            items[idx].angle = items[idx].subDir * 45;
                            items[idx].timer = GameUtil.random(20, 40);
                        }
                    }
                }
            }
        }
        int id;
        // doors slots move only in state 8; each slot then goes through the life countdown and, if
        // still in state 8, the contact test.
        for (id = 0; id < 32; id++) {
            switch (doors[id].state) {
            case 8: {
                int nx, ty;
                // Types 6 and 23 fly straight at speed; when the tile 16 ahead of the next x is
                // non-empty the slot goes to state 0 without moving.
                if (doors[id].type == 6 || doors[id].type == 23) {
                    nx = doors[id].x + doors[id].speed * doors[id].dir;
                    ty = doors[id].y;
                    if (tileAt(nx + doors[id].dir * 16, ty) > 0) {
                        doors[id].state = 0;
                        doors[id].life = 5;
                        break;
                    } else
                        doors[id].x = nx;
                } else if (doors[id].type == 9 || doors[id].type == 24) {
                    nx = doors[id].x + doors[id].speed * doors[id].dir;
                    ty = doors[id].y;
                    if (tileAt(nx + doors[id].dir * 16, ty) > 0) {
                        doors[id].state = 0;
                        doors[id].life = 5;
                    } else
                        doors[id].x = nx;
                    if (doors[id].life == 1) {
                        if (doors[id].bounces == 2) {
                            doors[id].bounces = 1;
                            doors[id].life = 160 / doors[id].speed;
                            doors[id].dir = (byte) (-1 * doors[id].dir);
                        }
                    }
                } else if (doors[id].type == 17) {
                    // Type 17 in variant 2 falls: it scans the rows between y and y + speed and
                    // lands on the first non-empty tile, switching to variant 0 with 7 ticks of
                    // life and animState 0 so the frame pass looks up the landing animation. Until
                    // then it falls by speed, which grows by 1 each tick from the 4 set at launch.
                    if (doors[id].variant == 2) {
                        int start, end;
                        int row;
                        start = doors[id].y / 20;
                        end = (doors[id].y + doors[id].speed) / 20;
                        for (row = start; row <= end && row < mapRows - 1; row++) {
                            if (tileAt(doors[id].x, row * 20) > 0) {
                                doors[id].y = row * 20;
                                doors[id].variant = 0;
                                doors[id].life = 7;
                                doors[id].animState = 0;
                                break;
                            }
                        }
                        if (doors[id].variant == 2) {
                            doors[id].y += doors[id].speed;
                            doors[id].speed++;
                        }
                    }
                } else if (doors[id].type == 25) {
                    nx = doors[id].x + doors[id].speed * doors[id].dir;
                    ty = doors[id].y - doors[id].vy;
                    doors[id].vy -= 1;
                    if (blockedDirection(nx, ty - 12, 8, 8) != 0) {
                        doors[id].x = (nx / 20) * 20;
                        doors[id].y = (ty / 20) * 20;
                        doors[id].state = 0;
                        break;
                    } else {
                        doors[id].x = nx;
                        doors[id].y = ty;
                    }
                } else if (doors[id].type == 31) {
                    // Type 31 homes on the player the same way as item type 16, turning 5 degrees
                    // per tick the short way round.
                    int angle;
                    angle = angleTo(doors[id].x, doors[id].y, toTile(player.x), toTile(player.y));
                    if (abs(doors[id].angle - angle) > 180) {
                        if (doors[id].angle < angle)
                            doors[id].angle -= 5;
                        else
                            doors[id].angle += 5;
                    } else {
                        if (doors[id].angle < angle)
                            doors[id].angle += 5;
                        else
                            doors[id].angle -= 5;
                    }
                    doors[id].angle = (doors[id].angle + 360) % 360;
                    doors[id].x += scaledCos(doors[id].angle, doors[id].speed);
                    doors[id].y += scaledSin(doors[id].angle, doors[id].speed);
                } else if (doors[id].type == 27) {
                    // Type 27 moves along dir while vyDir times vy bobs it up and down; vy counts
                    // down from 8 and, once below -8, resets to 8 with vyDir flipped.
                    doors[id].x += doors[id].dir * doors[id].speed;
                    doors[id].y += doors[id].vy * doors[id].vyDir;
                    doors[id].vy -= 1;
                    if (doors[id].vy < -8) {
                        doors[id].vy = 8;
                        doors[id].vyDir = -1 * doors[id].vyDir;
                    }
                } else if (doors[id].type == 19 || doors[id].type == 26 || doors[id].type == 29
                        || doors[id].type == 28 || doors[id].type == 30 || doors[id].type == 22) {
                    // These types keep whatever heading is held in angle and move speed pixels
                    // along it each tick; spawnEffects fans type 22 out in 45-degree steps.
                    doors[id].x += scaledCos(doors[id].angle, doors[id].speed);
                    doors[id].y += scaledSin(doors[id].angle, doors[id].speed);
                }
                break;
            }
            }
            // Life counts down each tick and a slot whose life reaches 0 is freed, so a slot
            // spawned with life L stays in state 8 for L passes of this loop, e.g. 25 at speed 8.
            if (doors[id].life > 0)
                doors[id].life--;
            if (doors[id].life == 0)
                doors[id].state = 0;
            // Contact is tested only for types 6, 17, 21, 23 and 22, each with its own box offset
            // from the slot position and its own damage; a touch hurts the player and frees the
            // slot. Other types do not hurt the player in this loop.
            if (doors[id].state == 8) {
                int px, py, ex, tx, ty;
                px = toTile(player.x);
                // py is the player's centre, 14 above the converted y, as in the actor contact
                // test.
                py = toTile(player.y) - 14;
                if (doors[id].type == 6) {
                    tx = doors[id].x + doors[id].dir * 9;
                    ty = doors[id].y - 7;
                    if (abs(px - tx) < 19 && abs(py - ty) < 21) {
                        World.hurtPlayer(2, player.facing);
                        doors[id].state = 0;
                    }
                } else if (doors[id].type == 17) {
                    tx = doors[id].x - 5;
                    ty = doors[id].y - 5;
                    if (abs(px - tx) < 15 && abs(py - ty) < 19) {
                        World.hurtPlayer(3, player.facing);
                        doors[id].state = 0;
                    }
                } else if (doors[id].type == 21) {
                    tx = doors[id].x - 7;
                    ty = doors[id].y - 7;
                    if (abs(px - tx) < 17 && abs(py - ty) < 21) {
                        World.hurtPlayer(3, player.facing);
                        doors[id].state = 0;
                    }
                } else if (doors[id].type == 23) {
                    ex = doors[id].x;
                    ty = doors[id].y - 6;
                    if (abs(py - ty) < 26 && abs(px - ex) < 21) {
                        World.hurtPlayer(3, player.facing);
                        doors[id].state = 0;
                    }
                } else if (doors[id].type == 22) {
                    ex = doors[id].x;
                    ty = doors[id].y - 16;
                    if (abs(py - ty) < 29 && abs(px - ex) < 25) {
                        World.hurtPlayer(2, player.facing);
                        doors[id].state = 0;
                    }
                }
            }
        }
    }

    /**
     * Chooses the frame to draw for each awake item of type 0 to 21 and each active doors slot.
     * When state differs from animState the animation is looked up again through
     * GameUtil.findAnimation by sprite sheet, action and variant, which returns the first frame
     * while countOut carries the frame count; per-type rules then pick frameIndex, with frame =
     * frameBase + frameIndex in most of them.
     */
    protected static void advanceFrames() {
        int idx, id;
        int[] countOut = new int[1];
        for (idx = 0; idx < 64; idx++) {
            if (items[idx].type >= 0 && items[idx].type < 22) {
                if (items[idx].state != 0) {
                    if (items[idx].animState != items[idx].state) {
                        items[idx].animState = items[idx].state;
                        items[idx].animTick = 0;
                        countOut[0] = items[idx].frameCount;
                        // Deaths with hitKind 2 or more use effect sheet hitKind - 1 instead of
                        // the actor's own sprites; drawActors makes the same choice.
                        if (items[idx].state == 24 && items[idx].hitKind >= 2)
                            items[idx].frameBase = GameUtil.findAnimation(effectSprites[items[idx].hitKind - 1], 0, 0, countOut);
                        else
                            items[idx].frameBase = GameUtil.findAnimation(enemySprites[items[idx].type], items[idx].state, items[idx].animVariant, countOut);
                        items[idx].frameCount = countOut[0];
                        items[idx].frameIndex = 0;
                        // Any death with hitKind above 0 also prepares a one-shot hit overlay from
                        // action 6 of that effect sheet; drawActors advances its hitFrame.
                        if (items[idx].state == 24 && items[idx].hitKind > 0) {
                            items[idx].hitFrame = 0;
                            countOut[0] = items[idx].hitFrameCount;
                            items[idx].hitFrameBase = GameUtil.findAnimation(effectSprites[items[idx].hitKind - 1], 6, 0, countOut);
                            items[idx].hitFrameCount = countOut[0];
                        }
                    }
                    // Type 11 in state 4 sets frame itself, without adding frameBase: 1 while vy
                    // is -4 or more and the actor is moving, 0 otherwise.
                    if (items[idx].type == 11 && items[idx].state == 4) {
                        if (items[idx].vy >= -4 && items[idx].moving != 0)
                            items[idx].frame = 1;
                        else
                            items[idx].frame = 0;
                    } else if (items[idx].type == 10 && items[idx].state == 4) {
                        // Type 10 picks the frame from vertical speed: index 1 when vy is 3 or
                        // more, 3 when vy is -3 or less, 0 in between.
                        if (items[idx].vy >= 3)
                            items[idx].frameIndex = 1;
                        else if (items[idx].vy <= -3)
                            items[idx].frameIndex = 3;
                        else
                            items[idx].frameIndex = 0;
                        items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                    } else if (items[idx].type == 18 && items[idx].state == 4) {
                        // Type 18 looks up its animation on every tick because its update switches
                        // animVariant inside state 4. Rising shows index 1, the turn at vy 0 shows
                        // 2, and falling cycles one index per tick.
                        countOut[0] = items[idx].frameCount;
                        items[idx].frameBase = GameUtil.findAnimation(enemySprites[items[idx].type], items[idx].state, items[idx].animVariant, countOut);
                        items[idx].frameCount = countOut[0];
                        if (items[idx].vy > 0)
                            items[idx].frameIndex = 1;
                        else if (items[idx].vy == 0)
                            items[idx].frameIndex = 2;
                        else {
                            id = ++items[idx].frameIndex;
                            if (id >= items[idx].frameCount)
                                items[idx].frameIndex = 0;
                        }
                        items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                    } else if (items[idx].type == 21 && items[idx].state == 8) {
                        // Type 21's fall shows the current index and advances one index per tick,
                        // twice the usual rate.
                        items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                        id = ++items[idx].frameIndex;
                        if (id >= items[idx].frameCount)
                            items[idx].frameIndex = 0;
                        items[idx].animTick++;
                    } else if (items[idx].type == 3 && items[idx].state == 24 && items[idx].hp == 2) {
                        // A shoved type 3 shows the first frame of action 4 in variant 1 for the
                        // whole shove.
                        countOut[0] = items[idx].frameCount;
                        items[idx].frame = GameUtil.findAnimation(enemySprites[items[idx].type], 4, 1, countOut);
                        items[idx].frameCount = countOut[0];
                    } else if (items[idx].type == 6 && items[idx].state == 8) {
                        // Type 6's attack is timed to its 28-tick state: index 2 is held while the
                        // timer is 15 to 24, around the launch at 14, index 8 for timer 4 or less,
                        // and otherwise the index steps every second tick without wrapping.
                        if (items[idx].timer <= 24 && items[idx].timer >= 15)
                            items[idx].frameIndex = 2;
                        else {
                            if (items[idx].timer <= 4)
                                items[idx].frameIndex = 8;
                            else {
                                if ((items[idx].animTick & 1) == 1)
                                    items[idx].frameIndex++;
                            }
                        }
                        items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                        items[idx].animTick++;
                    } else if (items[idx].state == 24 && items[idx].hitKind >= 2) {
                        // Effect-sheet deaths step on even ticks, so index 0 shows for one tick
                        // and later indices for two each.
                        items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                        if ((items[idx].animTick & 1) == 0)
                            items[idx].frameIndex++;
                        if (items[idx].frameIndex >= items[idx].frameCount)
                            items[idx].frameIndex = 0;
                        items[idx].animTick++;
                    } else {
                        // Default: the frame is taken before the step and the index steps on odd
                        // ticks, so ticks 0, 1, 2, 3 show indices 0, 0, 1, 1, wrapping at
                        // frameCount.
                        items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                        if ((items[idx].animTick & 1) == 1)
                            items[idx].frameIndex++;
                        if (items[idx].frameIndex >= items[idx].frameCount)
                            items[idx].frameIndex = 0;
                        items[idx].animTick++;
                    }
                }
            }
        }
        for (id = 0; id < 32; id++) {
            if (doors[id].state != 0) {
                // doors slots pick their sheet by type: 17 and 21 from effect sheet 4 by variant,
                // 32 and 33 from effect sheet 5 (actions 6 and 0), 22 and above from the boss
                // sheet of that type, below 22 from the enemy sheet of that type; type 27 uses
                // action 9 and state 9 maps to action 8.
                if (doors[id].animState != doors[id].state) {
                    doors[id].animState = doors[id].state;
                    doors[id].animTick = 0;
                    countOut[0] = doors[id].frameCount;
                    if (doors[id].type == 17 || doors[id].type == 21)
                        doors[id].frameBase = GameUtil.findAnimation(effectSprites[4], 0, doors[id].variant, countOut);
                    else if (doors[id].type == 32)
                        doors[id].frameBase = GameUtil.findAnimation(effectSprites[5], 6, 0, countOut);
                    else if (doors[id].type == 33)
                        doors[id].frameBase = GameUtil.findAnimation(effectSprites[5], 0, 0, countOut);
                    else if (doors[id].type == 27)
                        doors[id].frameBase = GameUtil.findAnimation(bossSprites[doors[id].type - 22], 9, doors[id].variant, countOut);
                    else if (doors[id].type >= 22)
                        doors[id].frameBase = GameUtil.findAnimation(bossSprites[doors[id].type - 22], doors[id].state, doors[id].variant, countOut);
                    else if (doors[id].state == 9)
                        doors[id].frameBase = GameUtil.findAnimation(enemySprites[doors[id].type], 8, doors[id].variant, countOut);
                    else
                        doors[id].frameBase = GameUtil.findAnimation(enemySprites[doors[id].type], doors[id].state, doors[id].variant, countOut);
                    doors[id].frameCount = countOut[0];
                    doors[id].frameIndex = 0;
                }
                doors[id].frame = doors[id].frameBase + doors[id].frameIndex;
                // Type 33 steps one index every third tick and stops at 10 rather than wrapping,
                // holding that frame until its life ends; every other type steps each tick and
                // wraps.
                if (doors[id].type == 33) {
                    if (doors[id].animTick % 3 == 2)
                        doors[id].frameIndex++;
                    if (doors[id].frameIndex >= 10)
                        doors[id].frameIndex = 10;
                } else {
                    if (++doors[id].frameIndex >= doors[id].frameCount)
                        doors[id].frameIndex = 0;
                }
                doors[id].animTick++;
            }
        }

    }

    /**
     * Draws every item with type 0 or more and a nonzero state, then every active doors slot, at
     * camera offset plus position, mirrored when dir is positive. Type 28 in state 4 is left
     * undrawn, so it shows only outside that state.
     */
    protected static void drawActors() {
        for (int idx = 0; idx < 64; idx++) {
            if (items[idx].type >= 0 && items[idx].state != 0 && !(items[idx].type == 28 && items[idx].state == 4)) {
                // The sheet follows the frame passes: boss sheet for type 22 and up, effect sheet
                // for deaths with hitKind 2 or more, enemy sheet otherwise.
                if (items[idx].type >= 22) {
                    GameUtil.drawSprite(cameraX + items[idx].x, cameraY + items[idx].y,
                            bossSprites[items[idx].type - 22], items[idx].frame, (items[idx].dir > 0) ? (byte) 1 : (byte) 0,
                            (byte) 0);
                } else if (items[idx].state == 24 && items[idx].hitKind >= 2) {
                    GameUtil.drawSprite(cameraX + items[idx].x, cameraY + items[idx].y,
                            effectSprites[items[idx].hitKind - 1], items[idx].frame,
                            (items[idx].dir > 0) ? (byte) 1 : (byte) 0, (byte) 0);
                } else {
                    GameUtil.drawSprite(cameraX + items[idx].x, cameraY + items[idx].y,
                            enemySprites[items[idx].type], items[idx].frame, (items[idx].dir > 0) ? (byte) 1 : (byte) 0, (byte) 0);
                }
                // The hit overlay is drawn at hitX, hitY, where the hit landed, and hitFrame
                // advances here once per draw, so it plays one time and stops at hitFrameCount
                // while the actor itself keeps moving.
                if (items[idx].state == 24) {
                    if (items[idx].hitFrame < items[idx].hitFrameCount && items[idx].hitKind > 0) {
                        GameUtil.drawSprite(cameraX + items[idx].hitX,
                                cameraY + items[idx].hitY, effectSprites[items[idx].hitKind - 1], items[idx].hitFrameBase + items[idx].hitFrame,
                                (byte) 0, (byte) 0);
                        items[idx].hitFrame++;
                    }
                }
            }
        }
        for (int id = 0; id < 32; id++) {
            if (doors[id].state != 0) {
                // Sheet choice for doors slots matches advanceFrames, so frame numbers index the
                // sheet they were looked up in.
                if (doors[id].type == 17 || doors[id].type == 21) {
                    GameUtil.drawSprite(cameraX + doors[id].x,
                            cameraY + doors[id].y, effectSprites[4], doors[id].frame,
                            (doors[id].dir > 0) ? (byte) 1 : (byte) 0, (byte) 0);
                } else if (doors[id].type == 32 || doors[id].type == 33) {
                    GameUtil.drawSprite(cameraX + doors[id].x,
                            cameraY + doors[id].y, effectSprites[5], doors[id].frame,
                            (doors[id].dir > 0) ? (byte) 1 : (byte) 0, (byte) 0);
                } else {
                    if (doors[id].type >= 22) {
                        GameUtil.drawSprite(cameraX + doors[id].x,
                                cameraY + doors[id].y, bossSprites[doors[id].type - 22],
                                doors[id].frame, (doors[id].dir > 0) ? (byte) 1 : (byte) 0, (byte) 0);
                    } else {
                        GameUtil.drawSprite(cameraX + doors[id].x,
                                cameraY + doors[id].y, enemySprites[doors[id].type],
                                doors[id].frame, (doors[id].dir > 0) ? (byte) 1 : (byte) 0, (byte) 0);
                    }
                }
            }
        }
    }

    private static int abs(int x) {
        if (x < 0)
            return -x;
        else
            return x;
    }

    // octagonal approximation of the distance between two points
    private static int approxDistance(int x1, int y1, int x2, int y2) {
        // Gives the larger gap plus about three eighths of the smaller, each fraction truncated:
        // for dx 30 and dy 40 it gives 70 - 15 - 7 + 3 = 51 against a true 50. A purely horizontal
        // or vertical gap comes out exact.
        int minD;
        int adx = abs(x2 - x1);
        int ady = abs(y2 - y1);
        if (adx > ady)
            minD = ady;
        else
            minD = adx;
        return (adx + ady - minD / 2 - minD / 4 + minD / 8);
    }

    // the first of the 32 shot slots that is not in use; 32 when all are
    private static int freeShotSlot() {
        int id = 0;
        // Scans in index order, so lower slots are reused first; callers treat 32 as no room.
        while (id < 32 && doors[id].state != 0) {
            id++;
        }
        return id;
    }

    /**
     * Launches shots for actor idx into free doors slots, copying the actor's type so the slot's
     * movement, contact and sprite follow it. Types 22 and 30 launch 8, type 19 launches 5, type
     * 28 launches 2 and others 1; when slots run out the rest of the volley is dropped. Most shots
     * start at the actor's front edge, half its height up.
     */
    private static void spawnEffects(int idx) {
        int count;
        int n, id;

        count = 1;
        n = 0;
        if (items[idx].type == 30 || items[idx].type == 22)
            count = 8;
        else if (items[idx].type == 19)
            count = 5;
        else if (items[idx].type == 28)
            count = 2;
        for (; n < count; n++) {
            id = freeShotSlot();
            if (id == 32)
                return;
            // animState -1 makes advanceFrames look up the slot's animation on its next pass.
            doors[id].state = 8;
            doors[id].animState = -1;
            doors[id].type = items[idx].type;
            // Type 17 starts 10 behind the actor's facing and 2 below its y; type 21 starts at the
            // actor's own position.
            if (doors[id].type == 17)
                doors[id].x = items[idx].x - (items[idx].dir * 10);
            else if (doors[id].type == 21)
                doors[id].x = items[idx].x;
            else
                doors[id].x = items[idx].x + items[idx].dir * items[idx].halfWidth;
            if (doors[id].type == 9)
                doors[id].y = items[idx].y - 2;
            else if (doors[id].type == 17)
                doors[id].y = items[idx].y + 2;
            else if (doors[id].type == 23)
                doors[id].y = items[idx].y - 32;
            else if (doors[id].type == 21)
                doors[id].y = items[idx].y;
            else
                doors[id].y = items[idx].y - (items[idx].height / 2);
            doors[id].dir = items[idx].dir;
            // Type 17 starts slow at 4 in variant 2, the falling form handled in updateActors;
            // type 21 moves at 6, type 22 at 10, others at 8.
            if (doors[id].type == 17) {
                doors[id].speed = 4;
                doors[id].variant = 2;
            } else if (doors[id].type == 21) {
                doors[id].speed = 6;
                doors[id].variant = 0;
            } else if (doors[id].type == 22) {
                doors[id].speed = 10;
                doors[id].variant = 1;
            } else {
                doors[id].speed = 8;
                doors[id].variant = 1;
            }
            // Type 22 fans out in 45-degree steps, starting on a circle of radius halfWidth around
            // the actor, and lives 60 ticks. Type 21 lives 5; others live 200 / speed, e.g. 25 at
            // speed 8.
            if (doors[id].type == 22) {
                doors[id].angle = n * 45;
                doors[id].life = 60;
                doors[id].x = items[idx].x + scaledCos(doors[id].angle, items[idx].halfWidth);
                doors[id].y = items[idx].y + scaledSin(doors[id].angle, items[idx].halfWidth);
            } else if (doors[id].type == 21)
                doors[id].life = 5;
            else
                doors[id].life = 200 / doors[id].speed;
        }
    }

    /**
     * Advances a large actor by one tick of a jump arc: speed along dir sideways and vy upward,
     * with vy falling by 1 per tick. Landing is found by probeWall in strict mode at the new point
     * returning 0; the actor is set on the cell top, e.g. ny 207 becomes 200, and the screen
     * shakes by 3. Type 29 bounces off with jumpPower again, others stop in mode 0 with a 20 to 40
     * tick wait and a fresh animation.
     */
    private static void fallStep(int idx) {
        int nx, ny;
        nx = items[idx].x + items[idx].speed * items[idx].dir;
        ny = items[idx].y - items[idx].vy;
        // A blocked leading edge 10 above the new feet puts x against the wall, y at ny and
        // reverses dir, using the same cell arithmetic as the small walkers.
        if (probeTile(nx + items[idx].halfWidth * items[idx].dir, ny - 10) == 0) {
            if (items[idx].dir == 1)
                items[idx].x = ((nx + items[idx].halfWidth * items[idx].dir) / 20) * 20 - items[idx].halfWidth;
            else
                items[idx].x = ((nx + items[idx].halfWidth * items[idx].dir) / 20) * 20 + 20 + items[idx].halfWidth;
            items[idx].y = ny;
            items[idx].dir = (byte) (-1 * items[idx].dir);
        }
        if (probeWall(nx, ny, true) == 0) {
            if (items[idx].type == 29)
                items[idx].vy = items[idx].jumpPower;
            else {
                items[idx].animVariant = 0;
                items[idx].mode = 0;
                items[idx].timer = GameUtil.random(20, 40);
                items[idx].animState = -1;
                items[idx].vy = 0;
            }
            items[idx].y = (ny / 20) * 20;
            World.shakeScreen(3);
        } else {
            items[idx].x = nx;
            items[idx].y = ny;
            items[idx].vy--;
        }
    }

    /**
     * Advances each item of type 22 and up by one tick. Such an actor wakes within 400 of home;
     * state 4 runs a movement mode, states 8 and 9 are timed attacks that launch shots through
     * spawnEffects, state 24 is a flinch from tryFlinch that restores the saved state, and state 1
     * is the defeat sequence. After the switch the timers count down, contact hurts the player,
     * and an idle actor picks its next move by type from a roll and its hitCount.
     */
    protected static void updateBehaviour() {
        int idx, id;
        int nx, ny, angle, roll;
        for (idx = 0; idx < 64; idx++) {
            if (items[idx].type >= 22) {
                int dist = approxDistance(toTile(player.x), toTile(player.y), items[idx].homeX, items[idx].homeY);
                if (items[idx].state == 0 && dist < 400 && !items[idx].activated) {
                    items[idx].state = 4;
                    items[idx].x = items[idx].homeX;
                    items[idx].y = items[idx].homeY;
                    if (toTile(player.x) < items[idx].homeX)
                        items[idx].dir = -1;
                    else
                        items[idx].dir = 1;
                    // Type 29 starts in mode 2, bouncing through fallStep; every other type starts
                    // in mode 0 with timer 0, so it picks a move at the end of this same call.
                    if (items[idx].type == 29)
                        items[idx].mode = 2;
                    else
                        items[idx].mode = 0;
                    items[idx].animVariant = 0;
                    items[idx].timer = 0;
                    items[idx].vy = items[idx].jumpPower;
                    items[idx].activated = true;
                }
                switch (items[idx].state) {
                case 1: {
                    // Defeat sequence, entered from tryFlinch with timer 80 and home set where the
                    // last hit landed. While the timer is above 40 the actor shakes 4 left and
                    // right of home on even ticks with a small random drop, then it sits still at
                    // home.
                    if (items[idx].timer > 40 && items[idx].timer % 2 == 0) {
                        if (items[idx].timer % 4 == 0)
                            items[idx].x = items[idx].homeX - 4;
                        else
                            items[idx].x = items[idx].homeX + 4;
                        items[idx].y = items[idx].homeY + GameUtil.random(0, 2);
                    } else if (items[idx].timer <= 40) {
                        items[idx].x = items[idx].homeX;
                        items[idx].y = items[idx].homeY;
                    }
                    // While the timer is above 36, every fourth tick (timer % 4 == 1) adds a type
                    // 32 slot at a random point over the body for 6 ticks; at exactly 36 one type
                    // 33 slot appears at its middle for 35 ticks. With no free slot the case just
                    // ends for this tick.
                    if (items[idx].timer > 36 && items[idx].timer % 4 == 1) {
                        id = freeShotSlot();
                        if (id == 32)
                            break;
                        doors[id].state = 8;
                        doors[id].animState = -1;
                        doors[id].type = 32;
                        doors[id].x = items[idx].homeX + GameUtil.random(-16, 16);
                        doors[id].y = items[idx].homeY - GameUtil.random(10, items[idx].height - 10);
                        doors[id].variant = 0;
                        doors[id].life = 6;
                        doors[id].speed = 0;
                        doors[id].frameIndex = 0;
                    } else if (items[idx].timer == 36) {
                        id = freeShotSlot();
                        if (id == 32)
                            break;
                        doors[id].state = 8;
                        doors[id].animState = -1;
                        doors[id].type = 33;
                        doors[id].x = items[idx].homeX;
                        doors[id].y = items[idx].homeY - (items[idx].height / 2);
                        doors[id].variant = 0;
                        doors[id].life = 35;
                        doors[id].speed = 0;
                    }
                    // At the end the actor returns to state 0 with activated still true and drops
                    // items: eight of kind 1 spread up to 100 either side, one of kind 8 whose
                    // last argument comes from frameMap, and one of kind 2 whose x is clamped 10
                    // inside the map.
                    if (items[idx].timer <= 1) {
                        items[idx].state = 0;
                        for (id = 0; id < 8; id++) {
                            World.spawnItem(1, items[idx].homeX + GameUtil.random(-100, 100), items[idx].homeY - 20, 0);
                        }
                        World.spawnItem(8, items[idx].homeX + GameUtil.random(-100, 100), items[idx].homeY - 20, frameMap[items[idx].type - 22]);
                        nx = items[idx].homeX + GameUtil.random(-100, 100);
                        if (nx < 10)
                            nx = 10;
                        if (nx > mapWidth - 10)
                            nx = mapWidth - 10;
                        World.spawnItem(2, nx, items[idx].homeY - 20, 0);
                        // Every map object of type 35 is switched on, each with a type 0 slot in
                        // variant 3 at an offset of 20, 30 from its position, shown for 5 ticks;
                        // when no slot is free the object is still switched on.
                        for (id = 0; id < mapObjectCount; id++) {
                            if (mapObjects[id].type == 35) {
                                mapObjects[id].active = 1;
                                int shot = freeShotSlot();
                                if (shot == 32)
                                    continue;
                                doors[shot].state = 8;
                                doors[shot].animState = -1;
                                doors[shot].type = 0;
                                doors[shot].x = mapObjects[id].x + 20;
                                doors[shot].y = mapObjects[id].y + 30;
                                doors[shot].variant = 3;
                                doors[shot].life = 5;
                                doors[shot].frameIndex = 0;
                                doors[shot].speed = 0;
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // Modes 0 and 4 walk, mode 4 at double speed. probeWall in strict mode
                    // returning 1 means nothing solid under the next step (a ledge or the map
                    // bottom), so the actor turns instead of stepping.
                    if (items[idx].mode == 0 || items[idx].mode == 4) {
                        if (items[idx].mode == 0)
                            nx = items[idx].x + items[idx].speed * items[idx].dir;
                        else
                            nx = items[idx].x + items[idx].speed * items[idx].dir * 2;
                        if (probeWall(nx, items[idx].y + 10, true) == 1) {
                            items[idx].dir = (byte) (-1 * items[idx].dir);
                            break;
                        }
                        // ny holds the leading-edge x here, not a y; a blocked edge snaps the body
                        // against the tile and reverses, with the same arithmetic as the small
                        // walkers.
                        ny = nx + items[idx].halfWidth * items[idx].dir;
                        if (probeTile(ny, items[idx].y - 10) == 0) {
                            if (items[idx].dir == 1)
                                items[idx].x = (ny / 20) * 20 - items[idx].halfWidth;
                            else
                                items[idx].x = (ny / 20) * 20 + 20 + items[idx].halfWidth;
                            items[idx].dir = (byte) (-1 * items[idx].dir);
                            if (items[idx].mode == 8)
                                items[idx].mode = 0;
                        } else
                            items[idx].x = nx;
                        // Mode 4 is the run taken after hits; it ends on the tick its timer is 1,
                        // falling back to mode 0 with a 4-tick pause.
                        if (items[idx].mode == 4 && items[idx].timer == 1) {
                            items[idx].mode = 0;
                            items[idx].timer = 4;
                        }
                    } else if (items[idx].mode == 1) {
                        // Mode 1 circles home, which was moved to the circle centre when the mode
                        // was chosen, with radius height / 2, stepping 15 degrees per tick along
                        // dir from 270. scaledSin(270, r) is +r, so the circle passes through
                        // where the actor stood. With dir -1 the angle runs 255, 240, ... 90,
                        // where a roll under 50 fires, down to 0, then -15 wraps to 345 and the
                        // loop ends on reaching 270.
                        angle = items[idx].angle + items[idx].dir * 15;
                        if (angle < 0)
                            angle += 360;
                        if (angle == 90 && GameUtil.random(0, 100) < 50)
                            spawnEffects(idx);
                        items[idx].x = items[idx].homeX + scaledCos(angle, items[idx].height / 2);
                        items[idx].y = items[idx].homeY + scaledSin(angle, items[idx].height / 2);
                        items[idx].angle = angle;
                        // angle is only wrapped when negative, so the modulo catches 270 after a
                        // full turn in either direction, e.g. 630 with dir 1.
                        if (items[idx].angle % 360 == 270) {
                            items[idx].mode = 0;
                            items[idx].timer = GameUtil.random(20, 40);
                        }
                    } else if (items[idx].mode == 2) {
                        // Mode 2 uses fallStep; type 29 attacks in state 8 for 13 ticks when vy
                        // reaches 0, the top of each bounce, because fallStep relaunches it with
                        // jumpPower on every landing.
                        fallStep(idx);
                        if (items[idx].type == 29)
                            if (items[idx].vy == 0) {
                                items[idx].state = 8;
                                items[idx].timer = 13;
                                items[idx].animVariant = 0;
                            }
                    } else if (items[idx].mode == 3) {
                        // Mode 3 is a hover and slam: rise by vy while it is positive, then at vy
                        // 0 chase the player's x at double speed until within halfWidth or the
                        // timer runs out, then drop. The drop uses y - vy * 4 with vy negative, so
                        // it grows by 4, 8, 12 per tick until homeY, where the screen shakes and
                        // the actor pauses 20 ticks.
                        if (items[idx].vy > 0) {
                            items[idx].y -= items[idx].vy;
                            items[idx].vy--;
                        } else if (items[idx].vy == 0) {
                            items[idx].x = items[idx].x + items[idx].speed * items[idx].dir * 2;
                            if (abs(toTile(player.x) - items[idx].x) > items[idx].halfWidth && items[idx].timer != 0) {
                                if (toTile(player.x) < items[idx].x)
                                    items[idx].dir = -1;
                                else
                                    items[idx].dir = 1;
                            } else
                                items[idx].vy--;
                        } else {
                            items[idx].y -= items[idx].vy * 4;
                            items[idx].vy--;
                            if (items[idx].y >= items[idx].homeY) {
                                items[idx].y = items[idx].homeY;
                                items[idx].moving = 0;
                                items[idx].mode = 0;
                                items[idx].timer = 20;
                                World.shakeScreen(3);
                            }
                        }
                    } else if (items[idx].mode == 5) {
                        // Mode 5 is the same rise and drop, but at the top the actor walks at
                        // double speed with the wall check of mode 0 and no ledge check, fires at
                        // timer 5 and starts the drop at timer 1; it lands without a screen shake.
                        if (items[idx].vy > 0) {
                            items[idx].y -= items[idx].vy;
                            items[idx].vy--;
                        } else if (items[idx].vy == 0) {
                            nx = items[idx].x + items[idx].speed * items[idx].dir * 2;
                            ny = nx + items[idx].halfWidth * items[idx].dir;
                            if (probeTile(ny, items[idx].y - 10) == 0) {
                                if (items[idx].dir == 1)
                                    items[idx].x = (ny / 20) * 20 - items[idx].halfWidth;
                                else
                                    items[idx].x = (ny / 20) * 20 + 20 + items[idx].halfWidth;
                                items[idx].dir = (byte) (-1 * items[idx].dir);
                            } else
                                items[idx].x = nx;
                            if (items[idx].timer == 5)
                                spawnEffects(idx);
                            if (items[idx].timer == 1) {
                                items[idx].vy--;
                                items[idx].timer = 20;
                            }
                        } else {
                            items[idx].y -= items[idx].vy * 4;
                            items[idx].vy--;
                            if (items[idx].y >= items[idx].homeY) {
                                items[idx].y = items[idx].homeY;
                                items[idx].moving = 0;
                                items[idx].mode = 0;
                                items[idx].timer = 20;
                            }
                        }
                    } else if (items[idx].mode == 6) {
                        // Mode 6 flies a diamond of four legs at 4 times speed. With dir 1 the
                        // angle is subDir * 90 - 45, so subDir 1 to 4 gives 45, 135, 225, 315,
                        // up-right first since angles under 180 point up; with dir -1, subDir 4
                        // down to 1 gives 495 % 360 = 135, then 45, 315, 225.
                        if (items[idx].dir == 1)
                            angle = items[idx].subDir * 90 - 45;
                        else
                            angle = (495 - (4 - items[idx].subDir) * 90) % 360;
                        nx = items[idx].x + scaledCos(angle, items[idx].speed * 4);
                        ny = items[idx].y + scaledSin(angle, items[idx].speed * 4);
                        // A leg ends when its timer is at 1 or the box at the next spot is
                        // blocked, and the next leg gets 11 ticks; a roll may fire when subDir
                        // becomes 2. After four legs (subDir 5 with dir 1, 0 with dir -1) the
                        // actor drops to homeY and returns to mode 0.
                        if (items[idx].timer == 1 || blockedDirection(nx, ny - items[idx].height / 2, items[idx].halfWidth, items[idx].height / 2) > 0) {
                            if (items[idx].dir == 1)
                                items[idx].subDir++;
                            else
                                items[idx].subDir--;
                            if (items[idx].subDir == 2)
                                if (GameUtil.random(0, 100) < 50)
                                    spawnEffects(idx);
                            if (items[idx].dir == 1 && items[idx].subDir == 5 || items[idx].dir == -1 && items[idx].subDir == 0) {
                                items[idx].x = nx;
                                items[idx].y = items[idx].homeY;
                                items[idx].mode = 0;
                                items[idx].timer = GameUtil.random(20, 40);
                                break;
                            }
                            items[idx].timer = 11;
                        } else {
                            items[idx].x = nx;
                            items[idx].y = ny;
                        }
                    } else if (items[idx].mode == 7) {
                        // Mode 7 is type 31's dive. While animVariant is 1 it winds up until timer
                        // 1, then switches to variant 0 with a 100-tick timer and rises while vy
                        // is positive.
                        if (items[idx].animVariant == 1) {
                            if (items[idx].timer == 1) {
                                items[idx].animState = -1;
                                items[idx].animVariant = 0;
                                items[idx].timer = 100;
                            }
                        } else if (items[idx].vy > 0) {
                            items[idx].y -= items[idx].vy;
                            items[idx].vy--;
                        } else if (items[idx].vy == 0) {
                            // At the top it aims at the player's x on its home row and faces left
                            // for angles under 270, where the target is lower left, then attacks
                            // in state 8 for 9 ticks. vy is now -1, so when state 8 ends in mode 7
                            // again the dive below begins.
                            items[idx].angle = angleTo(items[idx].x, items[idx].y, toTile(player.x), items[idx].homeY);
                            items[idx].vy--;
                            if (items[idx].angle < 270)
                                items[idx].dir = -1;
                            else
                                items[idx].dir = 1;
                            items[idx].state = 8;
                            items[idx].timer = 9;
                            items[idx].animVariant = 0;
                        } else {
                            // The dive moves at 8 times speed along angle. A tile at the leading
                            // edge reverses dir and mirrors the angle about 270, e.g. 300 becomes
                            // 240, so it bounces off walls while still heading down; it ends on
                            // reaching homeY.
                            nx = items[idx].x + scaledCos(items[idx].angle, items[idx].speed * 8);
                            ny = items[idx].y + scaledSin(items[idx].angle, items[idx].speed * 8);
                            if (World.tileCode((nx + items[idx].dir * items[idx].halfWidth) / 20, (ny - 10) / 20) > 0) {
                                items[idx].dir = (byte) (-1 * items[idx].dir);
                                if (items[idx].angle > 270)
                                    items[idx].angle = 270 - (items[idx].angle - 270);
                                else if (items[idx].angle < 270)
                                    items[idx].angle = 270 + (270 - items[idx].angle);
                            } else
                                items[idx].x = nx;
                            if (ny >= items[idx].homeY) {
                                items[idx].y = items[idx].homeY;
                                items[idx].mode = 0;
                                items[idx].timer = GameUtil.random(20, 40);
                            } else
                                items[idx].y = ny;
                        }
                    }
                    break;
                }
                case 8: {
                    // State 8 attacks fire at fixed timer values per type, counted down from the
                    // timer set when the attack was chosen.
                    if ((items[idx].type == 23) && (items[idx].timer == 8 || items[idx].timer == 2))
                        spawnEffects(idx);
                    else if (items[idx].type == 22 && items[idx].timer == 4)
                        spawnEffects(idx);
                    else if (items[idx].type == 24 && items[idx].timer == 3)
                        spawnEffects(idx);
                    else if (items[idx].type == 25 && items[idx].timer == 3)
                        spawnEffects(idx);
                    else if (items[idx].type == 29 && (items[idx].timer == 8 || items[idx].timer == 3))
                        spawnEffects(idx);
                    else if (items[idx].type == 30 && items[idx].timer == 3)
                        spawnEffects(idx);
                    else if (items[idx].type == 31 && items[idx].timer == 2)
                        spawnEffects(idx);
                    else if (items[idx].type == 28 && items[idx].timer == 18)
                        spawnEffects(idx);
                    else if (items[idx].type == 27) {
                        // Type 27's state 8 is a jump at double speed: a tile at the leading edge
                        // snaps it to the wall, reverses dir and turns a rise into a fall.
                        // Reaching homeY lands it back in state 4 with a new 20 to 40 tick wait,
                        // so the 200-tick attack timer does not end it.
                        nx = items[idx].x + items[idx].speed * items[idx].dir * 2;
                        ny = items[idx].y - items[idx].vy;
                        if (World.tileCode((nx + items[idx].halfWidth * items[idx].dir) / 20,
                                (ny - 10) / 20) > 0) {
                            if (items[idx].dir == 1)
                                items[idx].x = ((nx + items[idx].halfWidth * items[idx].dir) / 20) * 20 - items[idx].halfWidth;
                            else
                                items[idx].x = ((nx + items[idx].halfWidth * items[idx].dir) / 20) * 20 + 20 + items[idx].halfWidth;
                            items[idx].dir = (byte) (-1 * items[idx].dir);
                            if (items[idx].vy > 0)
                                items[idx].vy = -1 * items[idx].vy;
                        } else
                            items[idx].x = nx;
                        items[idx].y = ny;
                        items[idx].vy--;
                        if (items[idx].y >= items[idx].homeY) {
                            items[idx].y = items[idx].homeY;
                            items[idx].state = 4;
                            items[idx].animVariant = 0;
                            items[idx].vy = 0;
                            items[idx].mode = 0;
                            items[idx].timer = GameUtil.random(20, 40);
                        }
                    }
                    // A finished attack returns to state 4 and the type's follow-up mode: 2 for
                    // type 29, 7 for type 31 to carry on the dive, 0 otherwise.
                    if (items[idx].timer <= 1) {
                        items[idx].animVariant = 0;
                        items[idx].state = 4;
                        if (items[idx].type == 29)
                            items[idx].mode = 2;
                        else if (items[idx].type == 31)
                            items[idx].mode = 7;
                        else
                            items[idx].mode = 0;
                        items[idx].timer = GameUtil.random(20, 40);
                        items[idx].animState = -1;
                    }
                    break;
                }
                case 9: {
                    // State 9 is type 27's other attack, firing at timers 14 and 4 of its 20.
                    if ((items[idx].type == 27) && (items[idx].timer == 14 || items[idx].timer == 4))
                        spawnEffects(idx);
                    if (items[idx].timer <= 1) {
                        items[idx].animVariant = 0;
                        items[idx].state = 4;
                        items[idx].mode = 0;
                        items[idx].timer = GameUtil.random(20, 40);
                        items[idx].animState = -1;
                    }
                    break;
                }
                case 24: {
                    int tile;
                    // Flinch knockback of 2 pixels per tick. When dir and player.facing are each 1
                    // or -1, both branches push toward player.facing: the same facing moves along
                    // dir, the opposite facing moves against it. The move happens only while
                    // probeTile finds the leading edge free.
                    if (items[idx].dir == player.facing) {
                        nx = items[idx].x + 2 * items[idx].dir;
                        tile = nx + items[idx].halfWidth * items[idx].dir;
                    } else {
                        nx = items[idx].x - 2 * items[idx].dir;
                        tile = nx - items[idx].halfWidth * items[idx].dir;
                    }
                    if (probeTile(tile, items[idx].y - 10) == 1)
                        items[idx].x = nx;
                    // When the 10-tick flinch ends, state, timer and animVariant come back from
                    // what tryFlinch saved, except that type 28 gets 10 ticks; the actor then
                    // faces the player.
                    if (items[idx].timer <= 1) {
                        items[idx].state = items[idx].savedState;
                        items[idx].animState = -1;
                        if (items[idx].type == 28)
                            items[idx].timer = 10;
                        else
                            items[idx].timer = items[idx].savedTimer;
                        items[idx].animVariant = items[idx].savedVariant;
                        if (items[idx].x < toTile(player.x))
                            items[idx].dir = 1;
                        else
                            items[idx].dir = -1;
                    }
                    break;
                }
                }
                // Timers tick after the state logic; flinchTimer keeps tryFlinch from acting again
                // until it reaches 0.
                if (items[idx].timer > 0)
                    items[idx].timer--;
                if (items[idx].flinchTimer > 0)
                    items[idx].flinchTimer--;
                // Contact damage with no stomp: type 28 hurts only in state 8 with timer 11 to 31,
                // other types in states 3 to 23, and nothing happens while the player's hurtTimer
                // is nonzero. The box test matches the one in updateActors.
                if ((items[idx].type == 28 && items[idx].state == 8 && (items[idx].timer > 10 && items[idx].timer < 32)) || (items[idx].type != 28 && items[idx].state >= 3 && items[idx].state < 24)) {
                    if (player.hurtTimer == 0) {
                        if (abs(toTile(player.x) - items[idx].x) < items[idx].halfWidth + 10) {
                            if (abs(toTile(player.y) - 14 - (items[idx].y - items[idx].height / 2)) < items[idx].height / 2 + 14) {
                                World.hurtPlayer(items[idx].damage, player.facing);
                            }
                        }
                    }
                }
                // An idle actor in state 4 and mode 0 picks its next move when its timer runs out.
                // hitCount, raised by tryFlinch, sends most types into a mode 4 run after 1 or 2
                // hits; otherwise a roll picks a move, an attack or a short wait.
                if (items[idx].timer == 0 && items[idx].state == 4 && items[idx].mode == 0) {
                    if (items[idx].type == 22) {
                        roll = GameUtil.random(0, 100);
                        if (items[idx].hitCount >= 1) {
                            items[idx].mode = 4;
                            items[idx].timer = 30;
                            items[idx].hitCount = 0;
                        } else {
                            // Type 22: under 70 it starts circling, with home moved to the circle
                            // centre half its height above it; over 80 it attacks for 20 ticks;
                            // from 70 to 80 it waits 10.
                            if (roll < 70) {
                                items[idx].mode = 1;
                                items[idx].angle = 270;
                                items[idx].homeX = items[idx].x;
                                items[idx].homeY = items[idx].y - items[idx].height / 2;
                                items[idx].hitCount = 0;
                            } else if (roll > 80) {
                                items[idx].state = 8;
                                items[idx].animVariant = 0;
                                items[idx].timer = 20;
                            } else
                                items[idx].timer = 10;
                        }
                    } else if (items[idx].type == 23 || items[idx].type == 24) {
                        if (items[idx].hitCount >= 2) {
                            items[idx].mode = 4;
                            items[idx].timer = 20;
                            items[idx].hitCount = 0;
                        } else {
                            // On a roll under 50, type 23 jumps through fallStep (mode 2) and type
                            // 24 hovers and slams (mode 3), both with vy jumpPower and a 40-tick
                            // timer; over 60 they attack for 12 ticks.
                            roll = GameUtil.random(0, 100);
                            if (roll < 50) {
                                if (items[idx].type == 23) {
                                    items[idx].mode = 2;
                                    items[idx].animVariant = 1;
                                } else {
                                    items[idx].mode = 3;
                                    items[idx].animVariant = 0;
                                }
                                items[idx].vy = items[idx].jumpPower;
                                items[idx].animState = -1;
                                items[idx].timer = 40;
                            } else if (roll > 60) {
                                items[idx].state = 8;
                                items[idx].animVariant = 0;
                                items[idx].timer = 12;
                            } else
                                items[idx].timer = GameUtil.random(20, 40);
                        }
                    } else if (items[idx].type == 25) {
                        roll = GameUtil.random(0, 100);
                        // Type 25 runs on a roll under 40 as well as after 2 hits; over 60 it
                        // attacks for 8 ticks.
                        if (roll < 40 || items[idx].hitCount >= 2) {
                            items[idx].mode = 4;
                            items[idx].timer = 20;
                            items[idx].hitCount = 0;
                        } else {
                            if (roll > 60) {
                                items[idx].state = 8;
                                items[idx].animVariant = 0;
                                items[idx].timer = 8;
                            } else
                                items[idx].timer = GameUtil.random(20, 40);
                        }
                    } else if (items[idx].type == 26) {
                        roll = GameUtil.random(0, 100);
                        if (items[idx].hitCount >= 2) {
                            items[idx].mode = 4;
                            items[idx].timer = 40;
                            items[idx].hitCount = 0;
                        } else {
                            // Type 26 rises into mode 5 on a roll under 50, firing while aloft, or
                            // else walks again for 20 to 40 ticks.
                            if (roll < 50) {
                                items[idx].mode = 5;
                                items[idx].vy = items[idx].jumpPower;
                                items[idx].timer = GameUtil.random(40, 50);
                            } else {
                                items[idx].mode = 0;
                                items[idx].vy = 0;
                                items[idx].timer = GameUtil.random(20, 40);
                            }
                        }
                    } else if (items[idx].type == 27) {
                        roll = GameUtil.random(0, 100);
                        if (items[idx].hitCount >= 2) {
                            items[idx].mode = 4;
                            items[idx].timer = 30;
                            items[idx].hitCount = 0;
                        } else {
                            // Type 27: under 50 it starts the state 9 attack; over 60 the jumping
                            // state 8 attack with vy jumpPower and a 200-tick cap.
                            if (roll < 50) {
                                items[idx].state = 9;
                                items[idx].animVariant = 1;
                                items[idx].mode = 0;
                                items[idx].animState = -1;
                                items[idx].timer = 20;
                                items[idx].hitCount = 0;
                            } else if (roll > 60) {
                                items[idx].state = 8;
                                items[idx].animVariant = 1;
                                items[idx].mode = 2;
                                items[idx].vy = items[idx].jumpPower;
                                items[idx].animState = -1;
                                items[idx].timer = 200;
                            } else
                                items[idx].timer = GameUtil.random(20, 40);
                        }
                    } else if (items[idx].type == 28) {
                        // Type 28 attacks at once in a new place: on the player's x after 2 hits,
                        // otherwise anywhere from 20 to mapWidth - 20, facing the player. Its
                        // 46-tick attack contains the contact window (timer 11 to 31) and the
                        // flinch window (18 to 32).
                        items[idx].state = 8;
                        if (items[idx].hitCount >= 2) {
                            items[idx].x = toTile(player.x);
                            items[idx].hitCount = 0;
                        } else
                            items[idx].x = GameUtil.random(20, mapWidth - 20);
                        if (items[idx].x < toTile(player.x))
                            items[idx].dir = 1;
                        else
                            items[idx].dir = -1;
                        items[idx].timer = 46;
                        items[idx].animVariant = 0;
                        items[idx].animState = -1;
                    } else if (items[idx].type == 30) {
                        roll = GameUtil.random(0, 100);
                        if (items[idx].hitCount >= 1) {
                            items[idx].mode = 4;
                            items[idx].timer = 40;
                            items[idx].hitCount = 0;
                        } else {
                            // Type 30 flies the mode 6 diamond on a roll under 60, starting from
                            // subDir 1 or 4 to match its facing; over 70 it attacks for 8 ticks.
                            if (roll < 60) {
                                items[idx].mode = 6;
                                items[idx].timer = 10;
                                if (items[idx].dir == 1)
                                    items[idx].subDir = 1;
                                else
                                    items[idx].subDir = 4;
                                items[idx].hitCount = 0;
                            } else if (roll > 70) {
                                items[idx].state = 8;
                                items[idx].animVariant = 0;
                                items[idx].timer = 8;
                            } else
                                items[idx].timer = 10;
                        }
                    } else if (items[idx].type == 31) {
                        roll = GameUtil.random(0, 100);
                        if (items[idx].hitCount >= 2) {
                            items[idx].mode = 4;
                            items[idx].timer = 40;
                            items[idx].hitCount = 0;
                        } else {
                            // Type 31 starts its dive on a roll under 50: variant 1 for a 6-tick
                            // wind-up, then vy jumpPower for the rise.
                            if (roll < 50) {
                                items[idx].animState = -1;
                                items[idx].mode = 7;
                                items[idx].animVariant = 1;
                                items[idx].timer = 6;
                                items[idx].vy = items[idx].jumpPower;
                                items[idx].hitCount = 0;
                            } else
                                items[idx].timer = 10;
                        }
                    }
                }
            }
        }
    }

    /**
     * Frame pass for items of type 22 and up, all drawn from the boss sheet of their type. The
     * defeat state 1 borrows action 24, the one state 24 uses, and state 24 also prepares the hit
     * overlay from the effect sheet. Frames step every second tick and wrap, with two holds: type
     * 28 in state 8 stays on index 10 until animTick passes 30, and type 24 in state 8 stays on
     * index 2 until it passes 6.
     */
    protected static void advanceSpriteFrames() {
        int idx;
        int[] countOut = new int[1];
        for (idx = 0; idx < 64; idx++) {
            if (items[idx].type >= 22 && items[idx].state != 0) {
                if (items[idx].animState != items[idx].state) {
                    items[idx].animState = items[idx].state;
                    items[idx].animTick = 0;
                    countOut[0] = items[idx].frameCount;
                    if (items[idx].state == 1)
                        items[idx].frameBase = GameUtil.findAnimation(bossSprites[items[idx].type - 22], 24, items[idx].animVariant, countOut);
                    else
                        items[idx].frameBase = GameUtil.findAnimation(bossSprites[items[idx].type - 22], items[idx].state, items[idx].animVariant, countOut);
                    items[idx].frameCount = countOut[0];
                    items[idx].frameIndex = 0;
                    if (items[idx].state == 24) {
                        if (items[idx].hitKind > 0) {
                            items[idx].hitFrame = 0;
                            countOut[0] = items[idx].hitFrameCount;
                            items[idx].hitFrameBase = GameUtil.findAnimation(effectSprites[items[idx].hitKind - 1], 6, 0, countOut);
                            items[idx].hitFrameCount = countOut[0];
                        }
                    }
                }
                if (items[idx].type == 28 && items[idx].state == 8) {
                    items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                    if (items[idx].frameIndex == 10) {
                        if (items[idx].animTick > 30)
                            items[idx].frameIndex++;
                    } else {
                        if ((items[idx].animTick & 1) == 1)
                            items[idx].frameIndex++;
                    }
                    if (items[idx].frameIndex >= items[idx].frameCount)
                        items[idx].frameIndex = 0;
                    items[idx].animTick++;
                } else if (items[idx].type == 24 && items[idx].state == 8) {
                    items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                    if (items[idx].frameIndex == 2) {
                        if (items[idx].animTick > 6)
                            items[idx].frameIndex++;
                    } else if ((items[idx].animTick & 1) == 1)
                        items[idx].frameIndex++;
                    if (items[idx].frameIndex >= items[idx].frameCount)
                        items[idx].frameIndex = 0;
                    items[idx].animTick++;
                } else {
                    items[idx].frame = items[idx].frameBase + items[idx].frameIndex;
                    if ((items[idx].animTick & 1) == 1)
                        items[idx].frameIndex++;
                    if (items[idx].frameIndex >= items[idx].frameCount)
                        items[idx].frameIndex = 0;
                    items[idx].animTick++;
                }
            }
        }
    }

    private static int scaledCos(int angle, int radius) {
        // radius times cos(angle), rounded half away from zero, from the quarter-wave sine table,
        // with cos a read as sin(90 - a) folded into the right quadrant. Angle 0 with radius 8
        // reads sineTable[90] = 1000 and gives (8000 + 500) / 1000 = 8; angle 180 gives -8. Angles
        // from -360 upward are normalised first.
        angle = (angle + 360) % 360;
        if (angle <= 90)
            return (radius * sineTable[90 - angle] + 500) / 1000;
        else if (angle <= 180)
            return -(radius * sineTable[90 - (180 - angle)] + 500) / 1000;
        else if (angle <= 270)
            return -(radius * sineTable[90 - (angle - 180)] + 500) / 1000;
        else
            return (radius * sineTable[90 - (360 - angle)] + 500) / 1000;
    }

    // screen y grows downwards, so angles below 180 give a negative offset
    private static int scaledSin(int angle, int radius) {
        // Reads the sine table directly with the same folding and rounding; angle 90 with radius 8
        // gives -8, upward, and 270 gives 8.
        angle = (angle + 360) % 360;
        if (angle <= 90)
            return -(radius * sineTable[angle] + 500) / 1000;
        else if (angle <= 180)
            return -(radius * sineTable[180 - angle] + 500) / 1000;
        else if (angle <= 270)
            return (radius * sineTable[angle - 180] + 500) / 1000;
        else
            return (radius * sineTable[360 - angle] + 500) / 1000;
    }

    /**
     * Tests a box centred on x, y with half sizes halfW and halfH. Any part outside the map
     * returns 1. A corner tile is solid for codes 1 to 40 and above 50, so 41 to 50 pass; the
     * first solid corner found gives 1 to 4, and the callers here only test for nonzero. Failing
     * that, an overlap with any active solid map object returns 1.
     */
    private static int blockedDirection(int x, int y, int halfW, int halfH) {
        int tl, tr, bl, br, i;
        if (x - halfW < 0)
            return 1;
        else if (x + halfW > mapWidth - 1)
            return 1;
        else if (y - halfH < 0)
            return 1;
        else if (y + halfH > mapHeight - 1)
            return 1;
        tl = World.tileCode((x - halfW) / 20, (y - halfH) / 20);
        tr = World.tileCode((x - halfW) / 20, (y + halfH) / 20);
        bl = World.tileCode((x + halfW) / 20, (y - halfH) / 20);
        br = World.tileCode((x + halfW) / 20, (y + halfH) / 20);
        if (tl > 0 && tl <= 40 || tl > 50)
            return 1;
        if (tr > 0 && tr <= 40 || tr > 50)
            return 2;
        if (bl > 0 && bl <= 40 || bl > 50)
            return 3;
        if (br > 0 && br <= 40 || br > 50)
            return 4;
        for (i = 0; i < mapObjectCount; i++) {
            if (mapObjects[i].active != 0) {
                if (mapObjects[i].solid != 0) {
                    if (GameUtil.rectsOverlap(mapObjects[i].x, mapObjects[i].y, World.objectWidths[mapObjects[i].type], World.objectHeights[mapObjects[i].type], x - halfW, y - halfH, halfW << 1, halfH << 1,
                            0, 0))
                        return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Tile code at a pixel, with 20-pixel cells stored row by row in tiles. Outside the map gives
     * -1, the low 7 bits give the code, and a cell with only bit 0x80 set reads as 99. For x 45, y
     * 130 it reads column 2, row 6.
     */
    protected static int tileAt(int x, int y) {
        int col, row;
        col = x / 20;
        row = y / 20;
        if (col < 0 || col >= mapCols || row < 0 || row >= mapRows)
            return -1;
        if ((tiles[row * mapCols + col] & 0x7F) > 0)
            return (tiles[row * mapCols + col] & 0x7F);
        else if ((tiles[row * mapCols + col] & 0x80) != 0)
            return 99;
        else
            return 0;
    }

    // Moves a box to (x, y) against the tile map; the resolved position goes to out.
    // Returns bits 1 left, 2 right, 4 ceiling, 8 floor, or -1 on tiles 62..64.
    private static int resolveMove(int x, int y, int halfW, int halfH, int[] out, boolean strict) {
        int code = 0;
        int tl, tr, bl, br, nx, e1, e2, e3, e4;

        // y is the bottom of the box and halfH its full height, as callers pass height. The side
        // probes sit one pixel inside the top and bottom so floor and ceiling tiles do not read as
        // walls, and codes 40 to 49 and 61 are cleared so they never block sideways.
        tl = tileAt(x - halfW, y - halfH + 1);
        tr = tileAt(x + halfW, y - halfH + 1);
        bl = tileAt(x - halfW, y - 1);
        br = tileAt(x + halfW, y - 1);
        if (tl >= 40 && tl < 50 || tl == 61)
            tl = 0;
        if (tr >= 40 && tr < 50 || tr == 61)
            tr = 0;
        if (bl >= 40 && bl < 50 || bl == 61)
            bl = 0;
        if (br >= 40 && br < 50 || br == 61)
            br = 0;
        out[0] = x;
        // Both side probes off the map clamp x to that edge; a solid side tile snaps the box
        // against it instead. For x 105 and halfW 8 with a solid right tile: (113 / 20) * 20 - 8 =
        // 92.
        if (tl < 0 && bl < 0) {
            out[0] = halfW;
            code |= 1;
        }
        if (tr < 0 && br < 0) {
            out[0] = mapWidth - halfW;
            code |= 2;
        }
        if (tl > 0 || bl > 0) {
            out[0] = ((x - halfW) / 20) * 20 + 20 + halfW;
            code |= 1;
        }
        if (tr > 0 || br > 0) {
            out[0] = ((x + halfW) / 20) * 20 - halfW;
            code |= 2;
        }
        nx = out[0];
        // The deadly check uses only the two lower side probes and returns the sideways-corrected
        // x with the original y.
        if (bl >= 62 && bl <= 64 || br >= 62 && br <= 64) {
            out[0] = nx;
            out[1] = y;
            return -1;
        }
        // Vertical probes use the corrected x, inset one pixel so a wall just touched is not read
        // as floor or ceiling. Ceilings always ignore codes 40 to 49; floors ignore them only in
        // strict mode, so non-strict movers can stand on those tiles.
        e1 = tileAt(nx - halfW + 1, y - halfH);
        e2 = tileAt(nx + halfW - 1, y - halfH);
        e3 = tileAt(nx - halfW + 1, y);
        e4 = tileAt(nx + halfW - 1, y);
        if (e1 >= 40 && e1 < 50 || e1 == 61)
            e1 = 0;
        if (e2 >= 40 && e2 < 50 || e2 == 61)
            e2 = 0;
        if (strict) {
            if (e3 >= 40 && e3 < 50)
                e3 = 0;
            if (e4 >= 40 && e4 < 50)
                e4 = 0;
        }
        if (e3 == 61)
            e3 = 0;
        if (e4 == 61)
            e4 = 0;
        out[1] = y;
        // A ceiling snap puts the top just below the tile: y - halfH rounded down to a cell, plus
        // 20, plus halfH. A floor snap puts the feet on the cell top, e.g. y 207 becomes 200; it
        // is applied last, so it overrides a ceiling fix in the same call.
        if (e1 < 0 && e2 < 0) {
            out[1] = halfH;
            code |= 4;
        }
        if (e1 > 0 || e2 > 0) {
            out[1] = ((y - halfH) / 20) * 20 + 20 + halfH;
            code |= 4;
        }
        if (e3 > 0 || e4 > 0) {
            out[1] = (y / 20) * 20;
            code |= 8;
        }
        return code;
    }

    // 1 when the point is free, 0 when blocked or off the map, -1 on tile codes 61 and above
    private static int probeTile(int x, int y) {
        int tcode;
        int i;
        if (x < 0 || x > mapWidth - 1 || y < 0 || y > mapHeight - 1)
            return 0;
        tcode = World.tileCode(x / 20, y / 20);
        // Codes 41 to 50 count as free, as does an empty cell not covered by an active solid map
        // object.
        if (tcode == 0) {
            for (i = 0; i < mapObjectCount; i++) {
                if (mapObjects[i].active != 0) {
                    if (mapObjects[i].solid != 0) {
                        if (GameUtil.pointInRect(mapObjects[i].x, mapObjects[i].y, World.objectWidths[mapObjects[i].type], World.objectHeights[mapObjects[i].type], x, y))
                            return 0;
                    }
                }
            }
        } else if (tcode >= 61)
            return -1;
        else if (tcode > 0 && tcode <= 40 || tcode > 50)
            return 0;
        return 1;
    }

    // like probeTile, but a point below the map counts as free
    private static int probeWall(int x, int y, boolean strict) {
        int tcode;
        int i;
        // Points left, right or above the map block. With strict false every tile code from 1 to
        // 60 blocks; strict true lets 41 to 50 through, as probeTile does.
        if (x < 0 || x > mapWidth - 1 || y < 0)
            return 0;
        if (y > mapHeight - 1)
            return 1;
        tcode = World.tileCode(x / 20, y / 20);
        if (tcode == 0) {
            for (i = 0; i < mapObjectCount; i++) {
                if (mapObjects[i].active != 0) {
                    if (mapObjects[i].solid != 0) {
                        if (GameUtil.pointInRect(mapObjects[i].x, mapObjects[i].y, World.objectWidths[mapObjects[i].type], World.objectHeights[mapObjects[i].type], x, y))
                            return 0;
                    }
                }
            }
        } else if (tcode >= 61)
            return -1;
        else if (!strict)
            return 0;
        else if (tcode > 0 && tcode <= 40 || tcode > 50)
            return 0;
        return 1;
    }

    // angle in degrees from (x1, y1) to (x2, y2); 0 points right, 90 up
    private static int angleTo(int x1, int y1, int x2, int y2) {
        int angle = 0;
        int dx, dy;
        // Each quadrant looks up the angle of |dy| / |dx| scaled by 1000 in the tangent table and
        // places it, with dy negated because y grows downward. dx 10, dy -10 gives ratio 1000,
        // which angleFromRatio maps to 45. The same point twice gives 270, since dx 0 with dy 0
        // counts as straight down.
        dx = x2 - x1;
        dy = y2 - y1;
        if (dx > 0) {
            if (dy < 0)
                angle = angleFromRatio(-1000 * dy / dx);
            else if (dy > 0)
                angle = 360 - angleFromRatio(1000 * dy / dx);
            else if (dy == 0)
                angle = 0;
        } else if (dx == 0) {
            if (dy >= 0)
                angle = 270;
            else
                angle = 90;
        } else {
            if (dy < 0)
                angle = 180 - angleFromRatio(1000 * dy / dx);
            else if (dy > 0)
                angle = 180 + angleFromRatio(-1000 * dy / dx);
            else if (dy == 0)
                angle = 180;
        }
        return angle;
    }

    /**
     * Returns the whole degree i with atanTable[i] <= ratio < atanTable[i + 1] for i up to 88,
     * searching linearly; ratios from atanTable[89] upward, or negative ones, give 90.
     */
    private static int angleFromRatio(int ratio) {
        int i;
        for (i = 0; i < 89; i++) {
            if (ratio >= atanTable[i] && ratio < atanTable[i + 1])
                return i;
        }
        return 90;
    }

    /**
     * Puts a small actor into state 24 after a hit; the state argument is stored as hitKind, which
     * picks the effect sheet in advanceFrames. A type 3 still on 2 hp gets the 7-tick shove with
     * vy 8 and keeps its hp; anything else starts the 50-tick death, adds 10 to the score and
     * drops item 107 carrying dropItem when that is above -1. dir takes the player's facing, so
     * the shove or death drift heads that way.
     */
    protected static void applyHit(int idx, int state) {
        items[idx].state = 24;
        if (items[idx].type == 3 && items[idx].hp == 2) {
            items[idx].timer = 7;
            items[idx].vy = 8;
        } else {
            items[idx].timer = 50;
            items[idx].vy = 6;
            playRecord.score += 10;
            if (items[idx].dropItem > -1)
                World.spawnItem(107, items[idx].x, items[idx].y, items[idx].dropItem);
        }
        items[idx].hitKind = state;
        items[idx].dir = player.facing;
        items[idx].animVariant = 0;
        items[idx].hitX = items[idx].x;
        items[idx].hitY = items[idx].y;
    }

    /**
     * Registers a hit on a large actor. It is ignored while flinchTimer runs, early in a mode 4
     * run (timer above 5), and for type 28 outside timer 18 to 32. Otherwise state, timer and
     * variant are saved for case 24 of updateBehaviour, the actor flinches for 10 ticks, loses 1
     * hp and counts a hit. Because flinchTimer at 20 outlasts the flinch, a second hit cannot
     * overwrite savedState with 24. At 0 hp it enters the 80-tick defeat state 1 centred where it
     * stands.
     */
    protected static void tryFlinch(int idx, int state) {
        if (items[idx].flinchTimer > 0)
            return;
        if (items[idx].mode == 4 && items[idx].timer > 5)
            return;
        if (items[idx].type == 28 && (items[idx].timer > 32 || items[idx].timer < 18))
            return;
        items[idx].savedState = items[idx].state;
        items[idx].state = 24;
        items[idx].savedTimer = items[idx].timer;
        items[idx].timer = 10;
        items[idx].savedVariant = items[idx].animVariant;
        items[idx].animVariant = 0;
        items[idx].hitKind = state;
        items[idx].hitX = items[idx].x;
        items[idx].hitY = items[idx].y;
        items[idx].hp--;
        items[idx].hitCount++;
        items[idx].flinchTimer = 20;
        if (items[idx].hp == 0) {
            items[idx].state = 1;
            items[idx].timer = 80;
            items[idx].homeX = items[idx].x;
            items[idx].homeY = items[idx].y;
        }
    }

}
