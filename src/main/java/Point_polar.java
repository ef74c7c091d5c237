/**
 * Ordered by theta alone. r is ignored, so equal angles compare as 0 at any distance.
 */
public class Point_polar implements Comparable<Point_polar>{

    /*
     * r is the distance (in pixels) of the point
     * theta is the angle of the point
     */
    float r;
    float theta;
    
    public Point_polar(float r, float theta){
        this.r=r;
        this.theta=theta;
    }

    public int compareTo(Point_polar o){
        if(this.theta<o.theta){return -1;}  //Less than
        else if(this.theta==o.theta){return 0;}
        else if(this.theta>o.theta){return 1;}  //Greater than
        return 0;
    }

}
