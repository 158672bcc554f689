/*
 * Plain holder of three int fields, all starting at zero.
 */
package rescue;

class Region {
    int depth;
    int offset;
    int index;
}
