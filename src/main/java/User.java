/*
 * Holds a user's name, an expected image count and the Person entries added for them; toString
 * returns the name, so a user is shown by name.
 */
import java.util.LinkedList;

public class User {
	public LinkedList<Person> imageList = new LinkedList<Person>();
	public String name;
	public int numImages;
	public User(String n, int ni){
		imageList = new LinkedList<Person>();
		name = n;
		numImages = ni;
		System.out.println("User created: " + name + ", " + numImages);
	}
	
	public void addPerson(Person p){
		imageList.add(p);
		System.out.println("Added a Person - Size = " + imageList.size());
	}
	
	public LinkedList<Person> getPersons(){
		return imageList;
	}
	
	/**
	 * get throws IndexOutOfBoundsException when i is outside the list.
	 */
	public Person getPerson(int i){
		return imageList.get(i);
	}
	
	public String toString(){
		return name;
	}
}
