/*
 * Mutable rectangle kept as a left-top corner plus width and height, overwritten whole by set or
 * copyFrom.
 */
package rescue;

class Rect {
    int left;
    int top;
    int width;
    int height;
    
    // 设置矩形坐标
    public void set(int x, int y, int width, int height) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
    }
    
    // 复制矩形数据
    public void copyFrom(Rect source) {
        // Copies values, so later changes to source leave this rectangle unchanged.
        this.left = source.left;
        this.top = source.top;
        this.width = source.width;
        this.height = source.height;
    }
}
