/*
 * Plain data holder whose text starts empty, not null.
 */
package rescue;

class Message {
	int kind;
	int level;
	int amount;
	String text = "";
}
