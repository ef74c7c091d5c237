class Ridge{
    /**
     * sample_points is sized from point_count at construction. Changing point_count later does not
     * resize it.
     */
    int point_count = 10;
    Point_xy start_point;
    
    /*
     * n sized array containing the distance and angle between the start point and each sample point
     */
    Point_polar sample_points[] = new Point_polar[point_count];                                           //Data structure to hold sample ridge line points
    
    /**
     * Every sample point is left null. Only the minutiae constructor fills them.
     */
    Ridge(Point_xy start_point, int image[][]){
        this.start_point = start_point;
        
    }
    
    Ridge(minutiae start_point, int image[][])
    {
        
        //Convert minutia start point to XY
        this.start_point = new Point_xy(start_point.x, start_point.y);
        
        int temp_x = start_point.x;
        int temp_y = start_point.y;
        
        // Each of the 10 samples follows up to 10 steps along pixels equal to 1. The checks run
        // down, down-right, right, up-right, up, and several may fire in one step. image is
        // indexed [y][x].
        for(int i = 0; i < point_count; i++)
        {
            for(int pix_count = 0; pix_count < 10; pix_count++)
            {
                if( (temp_y + 1 < image.length) && (temp_x < image[temp_y + 1].length) && (image[temp_y + 1][temp_x] == 1) )
                    temp_y++;
                if( (temp_y + 1 < image.length) && (temp_x + 1 < image[temp_y + 1].length) && (image[temp_y + 1][temp_x + 1] == 1) )
                    {temp_y++; temp_x++;}
                if( (temp_y < image.length) && (temp_x + 1 < image[temp_y].length) && (image[temp_y][temp_x + 1] == 1) )
                    temp_x++;
                if( (temp_y - 1 >= 0) && (temp_x + 1 < image[temp_y - 1].length) && (image[temp_y - 1][temp_x + 1] == 1) )
                    {temp_y--; temp_x++;}
                if( (temp_y - 1 >= 0) && (temp_x < image[temp_y - 1].length) && (image[temp_y - 1][temp_x] == 1) )
                    temp_y--;
            }
            
            // Distance and atan2 angle in radians from the start point. Example: 6 right and 8
            // down gives r 10 and theta ≈ 0.927. y grows downward.
            sample_points[i] = new Point_polar((float)Math.sqrt((start_point.x-temp_x)*(start_point.x-temp_x)+(start_point.y-temp_y)*(start_point.y-temp_y)), (float)Math.atan2(temp_y-start_point.y, temp_x-start_point.x));
            
        }
    }
    
    /*
     * Returns the average angle difference between the sample points of two ridges
     * Sample points must be in a 1 to 1 correspondence with each other
     */
    public float diff_angle(Ridge r){
        // Both ridges need equal sample counts. Differences are raw radians without wrap-around,
        // so 3.1 and −3.1 differ by 6.2.
        float sum = 0;
        for(int i = 0; i < sample_points.length; i++){
            sum += Math.abs(sample_points[i].theta - r.sample_points[i].theta);
        }
        sum = sum / sample_points.length;
        return sum;
    }
    /*
     * Returns the average distance difference between the sample points of two ridges
     */
    public float diff_dist(Ridge r){
        // Mean absolute difference of sample distances. Example: r values 5 and 8 at every sample
        // give 3.
        float sum = 0;
        for(int i = 0; i < sample_points.length; i++){
            sum = sum + Math.abs(sample_points[i].r - r.sample_points[i].r);
        }
        sum = sum / sample_points.length;
        return sum;
    }
}
