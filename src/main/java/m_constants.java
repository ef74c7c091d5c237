public class m_constants {	      
   /*ratio of radii to local radius*/
  public static float alpha = 4.5f;  
 /*ratio of angles to local angle*/
  public static float beta = 4.0f;   
/*match cutoff value - a value at or above this is counted as a match*/
    public static int match_cutoff = 1000;    
/* smallest rad_y allowable */
   public static float rad_small = 3.0f;
/* largest rad_y allowable */
  public static float rad_large = 10.0f;
/* smallest angle_y allowable */
  public static float angle_small = 5.0f * (float) Math.PI / 180.0f;
/* largest angle_y allowable */
    public static float angle_large = 0.2617994f;
/* Valid angle for rotation between images */
   public static float t_a = 0.13962634f;
/* Largest ridge distance difference for a feasible minutiae pair */
  public static float t_r = 1000f;
/* proportion (from 0 to 1) of matches needed to be counted an overall match */
  public static float cutoff_value = 0.0752f;
}
