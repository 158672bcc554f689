/*
 * Plain rectangle record of position and size, all fields zero by default.
 */
package rescue;

class Slot {
	int	height;
	int	x;
	int	width;
	int	y;
	
	Slot() {	}
}
