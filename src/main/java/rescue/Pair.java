/*
 * Plain holder of two int fields, both starting at zero.
 */
package rescue;

class Pair {
    int count;
    int limit;
}
