/*
 * Plain mutable record of game counters, allocated with two three-element arrays.
 */
package rescue;

/**
 * Stato
 *
 */
class GameState {
	int			stage;
	int			score;
	int			lives;
	int			time;
	int			bonus;
	int			level;
	int			speed;
	int			health;
	int			energy;
	int			distance;
	int			flags;
	int			ammo;
	
	int slots[], items[];
	int keys, coins;
	
	int	checkpoint;
	int	rank;
	
	byte mode;
	
	GameState() {
		// Fixed length three; entries start at zero.
		slots = new int[3];
		items = new int[3];
	}

}//classs
