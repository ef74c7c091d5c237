/**
 * A pixel location: x is the column and y is the row.
 */
public class Point_xy{

    /*
     * x is the column (in pixels) of the point
     * y is the row (in pixels) of the point
     */
    int x;
    int y;
    
    public Point_xy(int x, int y){
        this.x=x;
        this.y=y;
    }

}
