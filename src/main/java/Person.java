/*
 * Holds one named print: its name, a list of minutiae that grows through addMinutiae, and a
 * thinned image. The getters return these same objects, and toString gives just the name.
 */
import java.util.LinkedList;

public class Person {
    public String name;
    public LinkedList<minutiae> mlist;
    public int[][] thin;

    public Person(String n){
        name = n;
        mlist = new LinkedList<minutiae>();
    }
    
    public void addMinutiae(minutiae m){
        mlist.add(m);
    }
    
    public LinkedList<minutiae> getMinutiaeList(){
        return mlist;
    }
    
    public void setThinnedImage(int[][] t){
        thin = t;
    }
    
    public int[][] getThinnedImage(){return thin;}
    
    public String getName(){return name;}
    
    @Override
    public String toString(){
        return name;
    }
}
