/**
 * Orders by theta alone, so equal angles compare as 0 whatever r is. Sorted sets therefore keep
 * only one of them.
 */
public class Minutiae_Polar implements Comparable<Minutiae_Polar>{

    /*
     * r is distance (in pixels) between minutae point and image (0,0)
     * theta is angle between minutae point and image (0,0)
     * angle_m is the angle of the minutae ridge
     */
    float r;
    float theta;
    float angle_m;
    private minutiae ref_m;
    int id;
    
    public Minutiae_Polar(float r, float theta, float angle_m, minutiae ref_m){
        this.r=r;
        this.theta=theta;
        this.angle_m = angle_m;
        this.ref_m = ref_m;
    }
    /**
     * The other constructor leaves id at 0.
     */
    public Minutiae_Polar(float r, float theta, float angle_m, minutiae ref_m, int id){
        this.id = id;
        this.r=r;
        this.theta=theta;
        this.angle_m = angle_m;
        this.ref_m = ref_m;
    }
    public minutiae getRef(){return ref_m;}

    public int compareTo(Minutiae_Polar o){
        if(this.theta<o.theta){return -1;}
        else if(this.theta==o.theta){return 0;}
        else if(this.theta>o.theta){return 1;}
        return 0;
    }

}
