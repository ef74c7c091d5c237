import java.util.Collection;
import java.util.Iterator;

public class minutiae {
           int x;
           int y;
           int type;
           float m_angle;

   
	public minutiae(int x, int y, int type, float m_angle) {
	this.x = x;
	this.y = y;
	this.type = type;
	this.m_angle = m_angle;
	}

	/**
	* Counts the template/input point pairs that lie within the allowed radius and angle tolerance
	* and whose ridge directions differ by less than m_constants.t_a
	*/
	public static int getMatchScore(Collection<Minutiae_Polar> template, 
           Collection<Minutiae_Polar> input) {
		
		Iterator<Minutiae_Polar> temp_iter = template.iterator();
		Iterator<Minutiae_Polar> input_iter;
		Minutiae_Polar temp_pt, query_pt;

            float rad_size;
            float angle_size;   //size of radius/size of angle
            float delta_theta;
            float delta_rad;
            float delta_m_angle;
            float[][] rotate = match_algor.rotate;
        
		int match_score = 0;

        while (temp_iter.hasNext()) {
			input_iter = input.iterator();
			temp_pt = temp_iter.next();
			
        //  check polar coordinate for actual minutia

        //  set maximum allowable size of radii for ctual minutia
          rad_size = temp_pt.r / m_constants.alpha; 
        //  if too large reset to max. allowable radius
          if (rad_size > m_constants.rad_large) rad_size = m_constants.rad_large;
        //  if too small reset to min. allowable radius
          if (rad_size < m_constants.rad_small) rad_size = m_constants.rad_small;
        //  set maximum allowable size of angle "size"
              angle_size = (m_constants.beta / rad_size) / rad_size;
        //  if too large reset to max. allowable angle
              if (angle_size > m_constants.angle_large) angle_size = 
                                                        m_constants.angle_large;
        //  if too small reset to min. allowable angle
              if (angle_size < m_constants.angle_small) angle_size = 
                                                        m_constants.angle_small;
            
			/* Check all input points against this template point */
			while (input_iter.hasNext()) {

				query_pt = input_iter.next();
                    /* Compare only useful rotation indices */

					if (rotate[temp_pt.id][query_pt.id] < 6.28) {
						  /* Calculate theta difference in radians, allowing for wrap-around */
						delta_theta = (float) Math.abs(Math.IEEEremainder(temp_pt.theta - query_pt.theta,
                  2.0 * Math.PI));
						/* Calc difference in angle as measured by minutiae_scan (ridge orientations repeat every pi) */
						  delta_m_angle = (float) Math.abs(Math.IEEEremainder(temp_pt.angle_m - query_pt.angle_m, Math.PI));
						/* Calculate difference in radii */
						delta_rad = Math.abs(temp_pt.r - query_pt.r);
						                    
						
                            if (delta_theta < angle_size) {
							                if (delta_rad < rad_size) {

								if (temp_pt.getRef().type == query_pt.getRef().type && delta_m_angle < m_constants.t_a) {
									
									   match_score++;
												}
											}
										}
									}
								
								} //inner while
								
        
                } //outer while
		
		return match_score;

			} //method end
		
}//class end
