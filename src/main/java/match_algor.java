/*
 * Scores how well a query fingerprint's minutiae match a template's. Each same-type pair whose
 * ridges differ by less than t_r gets a rotation in the static rotate table, and every other pair
 * gets the 6.98 flag. Each flagged-feasible pair then serves as a reference point: all minutiae of
 * both sets are turned into polar coordinates around it, and minutiae.getMatchScore counts
 * agreements, reading rotate as it does. The best count and its squared ratio to the product of
 * the list sizes are returned.
 */
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class match_algor {
        /**
         * Indexed [template][query], replaced on each call, and read by minutiae.getMatchScore, so
         * it must be filled before scoring begins.
         */
        static float rotate[][];
        
	//returns an array of size 2 where [0] is match_score and [1] is match_percent
	public static float []  match_algor(LinkedList<minutiae> a_list, LinkedList<minutiae> b_list,int [][]template_image, int[][]query_image){
		
		minutiae[] template_m;
		minutiae []query_m;
		
		template_m = new minutiae[a_list.size()];
		query_m = new minutiae[b_list.size()];
		int t=0;
		Iterator <minutiae> temp_iter = a_list.iterator();
		while (temp_iter.hasNext()){
			template_m[t] = temp_iter.next();
			t++;
		}
		
		temp_iter = b_list.iterator();
		t=0;
		while (temp_iter.hasNext()){
			query_m[t] = temp_iter.next();
			t++;
		}
		
		//compare minutiae
		rotate = new float[template_m.length][query_m.length];
		
		int [][]match_score = new int[template_m.length][query_m.length];

    for (int i = 0; i < template_m.length; i++) {
      for (int j = 0; j < query_m.length; j++) {
		

		  	            /* Chech for same minutia type */
        if (template_m[i].type != query_m[j].type) {
			/* Not same type then set to bad rottaion flag */
          rotate[i][j] = 6.98f;
	 	  
          } 
        else {
			/* Now check for feasability */
		Ridge query_ridge = new Ridge(query_m[j], query_image);
          
          Ridge template_ridge = new Ridge(template_m[i],template_image );
          
          // A pair is feasible only when the ridge distance difference is below t_r.
          if (query_ridge.diff_dist(template_ridge) < m_constants.t_r) {
            if (template_m[i].m_angle > query_m[j].m_angle) {
              // Keeps whichever has the smaller magnitude: the plain difference or the form that
              // uses π. Example: template 3.0, query 0.2 gives |−2.8| against |π−3.0−0.2| ≈ 0.058,
              // so rotate ≈ −0.058.
              if (Math.abs(query_m[j].m_angle - template_m[i].m_angle)
                < Math.abs(Math.PI - template_m[i].m_angle - 
                               query_m[j].m_angle)) {
                rotate[i][j] = query_m[j].m_angle - 
                                template_m[i].m_angle;
                }
                else {
                  rotate[i][j] = (float) Math.PI - template_m[i].m_angle -
                               query_m[j].m_angle;
                 }
              }
            else {
              // Example: template 0.2, query 3.0 gives |2.8| against |3.0−0.2−π| ≈ 0.342, so
              // rotate ≈ −0.342.
              if (Math.abs(query_m[j].m_angle - template_m[i].m_angle)
                < Math.abs(query_m[j].m_angle - template_m[i].m_angle -
                               Math.PI)) {
                rotate[i][j] = query_m[j].m_angle 
                                - template_m[i].m_angle;
              }
              else {
                rotate[i][j] = query_m[j].m_angle -
                               template_m[i].m_angle - (float) Math.PI;
              }
            }
          }
		      else {
                 // 6.98 is above 2π, so both the < 6.98 test below and getMatchScore's < 6.28 test
                 // skip this pair.
                 rotate[i][j] = 6.98f;
			
             }
          }
        }
      }
	  int highest_match_score = 0;
      for (int i = 0; i < template_m.length; i++) {
        for (int j = 0; j < query_m.length; j++) {
 
          if (rotate[i][j] < 6.98) {
             // A TreeSet keeps only one of any points its ordering compares as equal.
             TreeSet<Minutiae_Polar> query_transform = new TreeSet<Minutiae_Polar>();
			 TreeSet<Minutiae_Polar> template_transform = new TreeSet<Minutiae_Polar>();
			            //make query data polar relative to (i,j)-ref point
            for (int k = 0; k < query_m.length; k++) {
				
              // Distance and bearing are measured from query point j, and the pair's rotation is
              // added to the bearing; the ridge angle is taken relative to j, and index k goes
              // along with the point.
              query_transform.add(new Minutiae_Polar((float) Math.sqrt((query_m[k].x - query_m[j].x)*
                                                (query_m[k].x - query_m[j].x) + 
                                          (query_m[k].y - query_m[j].y) * 
                                          (query_m[k].y - query_m[j].y)),
                                         (float) Math.atan2(query_m[k].y -
                                                         query_m[j].y,
                                                         query_m[k].x -
                                                         query_m[j].x) +
rotate[i][j],
                                         query_m[k].m_angle -
                                         query_m[j].m_angle,query_m[k],k));
             }

            

            //make template data polar relative to (i,j)-ref point
            for (int l = 0; l < template_m.length; l++) {
              // Template points get no rotation, so only the query side is aligned.
              template_transform.add(new Minutiae_Polar((float) Math.sqrt((template_m[l].x - template_m[i].x)*
                                                 (template_m[l].x - template_m[i].x) + 
                                            (template_m[l].y - template_m[i].y) * 
                                            (template_m[l].y - template_m[i].y))
                                ,(float) Math.atan2(template_m[l].y -
                                                 template_m[i].y,
                                                 template_m[l].x -
                                                 template_m[i].x)
                                 ,template_m[l].m_angle -
                                template_m[i].m_angle,
                                template_m[l],l));
            }
            

                match_score[i][j]=	minutiae.getMatchScore(template_transform, query_transform);
				
				if(match_score[i][j]>highest_match_score){
					highest_match_score = match_score[i][j];
				}

				

          }
        }
      }
	 
	
	System.out.println("Highest Match Score: " + highest_match_score + " Percent: " + (highest_match_score * highest_match_score) /  (float)(query_m.length * template_m.length));
	
	// The cutoff only decides what is printed; both values are returned either way.
	if(highest_match_score>=m_constants.match_cutoff){
		System.out.println("Match!!");
	} else {
		System.out.println("No Match");
	}
	// Example: best 10 with 20 query and 25 template minutiae gives 100/500 = 0.2. If either list
	// is empty, the score stays 0 and the float division 0/0 gives NaN.
	return new float[]{highest_match_score,((float)(highest_match_score * highest_match_score) /  (float)(query_m.length * template_m.length))};
	}

}
