/*
 * Plain data holder; data stays null until assigned, numbers start zero.
 */
package rescue;

class Packet {
	int id = 0;
	int size = 0;
	int flags = 0;
	byte[] data = null;
}
