/*
 * Stores and reloads fingerprint data through a JDBC-ODBC data source called Minutiae. A PERSONS
 * table lists each id with an image count, and each stored print gets two tables: a minutiae table
 * (x, y, type, orientation) and an fpd_ table with one row per pixel. Each public method opens its
 * own connection, does its work on one Statement and closes it on the normal path, so no
 * connection is shared between calls. Writers take minutiae from DetectionLibrary and pixels from
 * FingerPrintProjectMain.dpp; readers rebuild minutiae and a 200 by 152 grid and hand them to
 * DetectionLibrary or CompareManager. Table names built from ids pass through quoteIdentifier,
 * while ids used as values go through PreparedStatement parameters.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

import javax.swing.JOptionPane;

//Fingerprint Database Class

public class DatabaseManager {
    //Quote a table name with the identifier quote of the database
    private static String quoteIdentifier(Connection con, String name) throws SQLException {
        // The driver reports the character it uses to quote identifiers. JDBC returns a single
        // space when quoting is unsupported, which is why a blank string is rejected here rather
        // than used to build an unquoted name.
        String quote = con.getMetaData().getIdentifierQuoteString();
        if (quote == null || quote.trim().length() == 0) {
            throw new SQLException("Identifier quoting is not supported by this database");
        }
        quote = quote.trim();
        // Any quote character inside the name is doubled, so with a double quote the name a"b
        // becomes "a""b" and stays one identifier. String.valueOf turns a null name into the text
        // null.
        return quote + String.valueOf(name).replace(quote, quote + quote) + quote;
    }
    //Setup Database and Tables
    public static void setupDatabase() {
        // This is a destructive reset: an existing PERSONS table is dropped with all its rows
        // before an empty one is created, and the per-print tables are left as they are.
        try {
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
             // Exceute table and dropped by statement exceute
            try {s.execute("drop table PERSONS");} catch (Exception exc) {} 
            // The drop above may fail silently, so a first run with no PERSONS table still reaches
            // this create. No key is declared, so nothing at the database level stops two rows
            // with the same id.
            s.execute("create table PERSONS (id VARCHAR(30), num_images INTEGER)");

            //close connection
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            // Any failure, including a missing driver or data source, is only printed; callers get
            // no signal.
            System.out.println("ERROR: " + err);
        }    
    }
    //Database Read Entry
    public static void readEntry(int type_read) {
    	// A cancelled dialog yields null, which matches no stored id below, so the method reports
    	// that the person does not exist and returns.
    	String person =  JOptionPane.showInputDialog("Fingerprint Identifier?\ni.e F51087 \n or \n pag42");
       
        try {//Connection for Database
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
             
            // Ids are compared in Java rather than in a WHERE clause, scanning every PERSONS row;
            // String.equals makes the match exact and case-sensitive.
            s.execute("select id from PERSONS");
            //execute resultset and compare
            boolean alreadyExists = false;
            ResultSet ps = s.getResultSet();
            if (ps != null) 
            	while (ps.next()) {
                	if (ps.getString(1).equals(person)) {
                    	alreadyExists = true;
                	}
            	}
            //Proper messages
            if (!alreadyExists) {
            System.out.println("Person does not exist");
            s.close();
            con.close();
            // This early exit leaves DetectionLibrary untouched, so any minutiae and image loaded
            // earlier stay in place.
            return;
        	}
            
            //definitions for image
            DetectionLibrary.resetMinutiaeList();
            // The minutiae list was reset just before this query, so the rows read here replace
            // earlier ones instead of adding to them. The table read is the one named exactly by
            // the id, as addNewEntry writes it, not the numbered tables made by
            // addReferenceFingerprint.
            s.execute("select * from " + quoteIdentifier(con, person));
           //MinutiaeClass
            ResultSet rs = s.getResultSet();
            if (rs != null) while (rs.next()) { 
            	// Columns are read by position as x, y, type and orientation, in the order
            	// addNewEntry creates them; type_read is passed unchanged to DetectionLibrary with
            	// each point.
            	DetectionLibrary.addMinutiae(type_read, new minutiae(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getFloat(4)));    
            	System.out.println("reading...");
            }
            System.out.println("reading done!");
            //grayscale definition
            s.execute("select * from " + quoteIdentifier(con, "fpd_" + person));
            // Rows index y and columns index x, so the grid covers y 0 to 199 and x 0 to 151. A
            // stored pixel outside that range throws ArrayIndexOutOfBoundsException, the outer
            // catch prints it, and setLoadedImage is never reached.
            int[][] load_image = new int[200][152];  
            rs = s.getResultSet();
            
            if (rs != null) while (rs.next()) {
            	// Column 2 is y_coord and column 1 is x_coord, so a row (x 10, y 5, pixel 255)
            	// sets load_image[5][10]; pixels with no row stay 0.
            	load_image[rs.getInt(2)][rs.getInt(1)] = rs.getInt(3);
            }
            
            // The grid is handed over only after every pixel row has been read.
            DetectionLibrary.setLoadedImage(load_image);
             
            
            //close connection
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
        }    
    }
    //Add New Entry Database for Fingerprints
    public static void addNewEntry() {
        //Asking for Fingerprint 
    	String person =  JOptionPane.showInputDialog("Fingerprint Identifier?\ni.e F51087 \n or \n pag42");
    	
        // The bare id becomes the table name here, which is what readEntry loads. The PERSONS row
        // written for a new id has num_images 0, and this method never raises it.
        try {//Connection for Database
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            // This insert is executed only in the branch for a new id, so a known id gets no
            // second PERSONS row from here.
            PreparedStatement insertPerson = con.prepareStatement("insert into PERSONS values (?, 0)");
            insertPerson.setString(1, person);
            // Both quoted names are computed once and reused by every drop, create and insert
            // below.
            String table = quoteIdentifier(con, person);
            String imageTable = quoteIdentifier(con, "fpd_" + person);
             	
            
            s.execute("select id from PERSONS");
            //execute resultset and compare
            boolean alreadyExists = false;
            ResultSet ps = s.getResultSet();
            if (ps != null) 
            	while (ps.next()) {
                	if (ps.getString(1).equals(person)) {
                    	alreadyExists = true;
                	}
            	}
            //Definitions for overall database
            if (alreadyExists) {
                // For a known id the old minutiae table must exist: if this drop fails, the outer
                // catch ends the whole method before anything is written. The image table drop, by
                // contrast, is allowed to fail.
                s.execute("drop table " + table);
                //Definition for Minutiae
                s.execute("create table " + table + " ( x_coord integer, y_coord integer,  type integer, orientation DOUBLE)");
                //Try Dropping
                try {s.execute("drop table " + imageTable);} catch (Exception exc) {System.out.println("Exception Caught(" + exc + ")");}
                //Defining Each Pixel of Fingerprint Minutiae
                s.execute("create table " + imageTable + " (x_coord integer, y_coord integer, pixel integer)");
                System.out.println("fpd_" + person + " created");
            } else {
                try {
                    // For a new id this create fails when a minutiae table of that name was left
                    // behind without a PERSONS row. The catch below then drops it, recreates it
                    // and repeats the remaining steps.
                    s.execute("create table " + table + " ( x_coord integer, y_coord integer,  type integer, orientation DOUBLE)");
                    insertPerson.execute();
                    try {s.execute("drop table " + imageTable);} catch (Exception exc) {System.out.println("Exception Caught(" + exc + ")");}
                    s.execute("create table " + imageTable + " (x_coord integer, y_coord integer, pixel integer)");
                    System.out.println("fpd_" + person + " created");
                } catch (Exception exc) {
                    s.execute("drop table " + table);
                    s.execute("create table " + table + " ( x_coord integer, y_coord integer,  type integer, orientation DOUBLE)");
                    insertPerson.execute();
                    try {s.execute("drop table " + imageTable);} catch (Exception exc2) {System.out.println("Exception Caught(" + exc2 + ")");}
                    s.execute("create table " + imageTable + " (x_coord integer, y_coord integer, pixel integer)");
                    System.out.println("fpd_" + person + " created");
                }            	
            	
            }
            // Closed here because the PERSONS row, if one was needed, has been written by now.
            insertPerson.close();
            
            //Minutia Add in Database
            int[][][] bifurs = DetectionLibrary.getBifurcationArray();
            int[][][] endings = DetectionLibrary.getRidgeEndingArray();
            
            for (int i = 0; i < bifurs.length; i++) {
            	// Each point is its own statement, so n minutiae cost n executes.
            	s.execute("insert into " + table + " (x_coord, y_coord, type, orientation) values (" + bifurs[i][0][0] + ", " + bifurs[i][1][0] + ", 0," + FilterLibrary.getMinutiaeOrientation(bifurs[i][0][0], bifurs[i][1][0], 8) + ")");
            }
            
            for (int i = 0; i < endings.length; i++) {
            	s.execute("insert into " + table + " (x_coord, y_coord, type, orientation) values (" + endings[i][0][0] + ", " + endings[i][1][0] + ", 1," + FilterLibrary.getMinutiaeOrientation(endings[i][0][0], endings[i][1][0], 8) + ")");
            }
            
            // Whatever this grid holds at call time is stored beside the minutiae written above.
            int[][] dpp_data = FingerPrintProjectMain.dpp.getData();
            
            // The outer index is the row, saved as y_coord, and the inner index is the column,
            // saved as x_coord, matching the [y][x] layout readEntry rebuilds. An empty grid skips
            // the loop before dpp_data[0] is read. Every row is walked as wide as row 0, so a 200
            // by 152 grid means 30,400 single-row inserts.
            for (int j = 0; j < dpp_data.length; j++) {
            	for (int i = 0; i < dpp_data[0].length; i++) {
            		s.execute("insert into " + imageTable + " (x_coord, y_coord, pixel) values (" + i + ", " + j + "," + dpp_data[j][i] + ")");
            	}
            }
 
 
            //List of minutae
            s.execute("select * from " + table);
            ResultSet rs = s.getResultSet();
            if (rs != null) while (rs.next()) { 
            }
            
            //close connection
            s.close();
            con.close();
          //error catching
        } catch (Exception err) {
            // Unlike most methods here, this one also prints the stack trace.
            System.out.println("ERROR: " + err);
            err.printStackTrace();
        }

    }
    //Collect Person Data Function
    public static void collectPersonData() {
 
    try {
        // load the sun jdbc-odbc driver
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
          
        String dataSourceName = "Minutiae";
        String dbURL = "jdbc:odbc:" + dataSourceName;
        Connection con = DriverManager.getConnection(dbURL, "", "");
 
        // create a Statement object to execute the query with
        Statement s = con.createStatement();
        
        // All ids are copied out first because running the next query on the same Statement closes
        // this result set.
        LinkedList<String> plist = new LinkedList<String>();
        
        s.execute("select id from PERSONS");
        ResultSet prs = s.getResultSet();
        if (prs != null) while (prs.next())
        	plist.add(prs.getString(1));
        
        
        for (int i = 0; i < plist.size(); i++) {
        	boolean canAdd = true;
        	Person tempPerson = new Person(plist.get(i));
            // A missing minutiae table is not caught here: it throws to the outer catch and stops
            // loading for every remaining id.
            s.execute("select * from " + quoteIdentifier(con, plist.get(i)));
            //MinutiaeClass
            ResultSet rs = s.getResultSet();
            if (rs != null) while (rs.next()) { 
            	tempPerson.addMinutiae(new minutiae(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getFloat(4)));    
            }
            // A missing fpd_ table is tolerated. canAdd goes false and this id is left out of
            // CompareManager, although its minutiae were already read.
            try {s.execute("select * from " + quoteIdentifier(con, "fpd_" + plist.get(i)));} catch (Exception exc) {canAdd = false;}
            if (canAdd) {
	            // This uses the same 200 by 152, [y][x] layout as readEntry, with the same
	            // out-of-range failure ending the outer loop.
	            int[][] load_image = new int[200][152];  
	            rs = s.getResultSet();
	            
	            if (rs != null) while (rs.next()) {
	            	load_image[rs.getInt(2)][rs.getInt(1)] = rs.getInt(3);
	            }
	            
	            tempPerson.setThinnedImage(load_image);
	            // CompareManager receives a Person only after both its minutiae and its image have
	            // loaded.
	            CompareManager.addPerson(tempPerson);
            }
        }
        
        //close connection
        s.close();
        con.close();
        //error catching
    } catch (Exception err) {
        System.out.println("ERROR: " + err);
    }    	
    	
    }
    //Person Print Out List Database Function
    public static String[] getPersonList() {
    	// Declared outside the try so that after a failure the ids read so far are still returned.
    	// When nothing is read the result is an empty array, not null.
    	LinkedList<String> plist = new LinkedList<String>();
    	try {
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
             
            s.execute("select id from PERSONS");
           

            ResultSet rs = s.getResultSet();
            if (rs != null) while (rs.next()) { 
            	plist.add(rs.getString(1));
            }
           
            //close connection
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
        }    
    	// The ids are copied into an array in the order PERSONS returned them, the form
    	// JList.setListData takes in DatabasePanel.
    	String[] toReturn = new String[plist.size()];
    	for (int i = 0; i < toReturn.length; i++) {
    		toReturn[i] = plist.get(i);
    		System.out.println(toReturn[i]);
    	}
    	return toReturn;
    	
    }
    //Drop User Database
    public static void dropUser(String uname) {
        // Removes the reference tables named uname followed by 0 up to num_images - 1 and their
        // fpd_ pixel tables, then deletes the PERSONS row. For example, "bob" with 3 images drops
        // bob0, bob1 and bob2 and fpd_bob0, fpd_bob1 and fpd_bob2.
        try {
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
            // separate statement so the drops below do not close this result set
            PreparedStatement query = con.prepareStatement("select num_images from PERSONS  where id = ?");
            query.setString(1, uname);
            query.execute();
            ResultSet rs = query.getResultSet();
            
            if (rs != null) while (rs.next()) {
            	// The bound is read again on each pass. With num_images 0 nothing is dropped, and
            	// each failed drop, such as a print already removed by removePrint, is ignored so
            	// the rest are still attempted.
            	for (int i = 0; i < rs.getInt("num_images"); i++) {
            		try {s.execute("drop table " + quoteIdentifier(con, uname + i));} catch (Exception exc) {}
            		try {s.execute("drop table " + quoteIdentifier(con, "fpd_" + uname + i));} catch (Exception exc) {}
            	}
            	
            }
            query.close();
            
            // The PERSONS row goes last, after every table drop was attempted. If several rows
            // share the id, all of them are deleted.
            PreparedStatement delete = con.prepareStatement("delete from PERSONS where id = ?");
            delete.setString(1, uname);
            delete.execute();
            delete.close();
            
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
        }    
    	
    }
    //Creating New User Database into Database/Table
    public static void createNewUser(String name) {
        // Adds only the PERSONS row with num_images 0; print tables come later from
        // addReferenceFingerprint. Nothing here checks for an existing id, so the same name can be
        // inserted twice.
        try {//connection to database
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            PreparedStatement s = con.prepareStatement("insert into PERSONS (id, num_images) values (?, 0)");
            s.setString(1, name);
            //execute new users
            s.execute();
            
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
        }    	
    }
    //Adding Reference Fingerprint Database Function
    public static void addReferenceFingerprint(String person) {
        try {//connection to database
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
            //Resultset Exceute
            s.execute("select * from PERSONS");
            // Every row is scanned, so if an id appears more than once, the count from its last
            // row is the one used.
            boolean alreadyExists = false;
            int numImages = 0;
            ResultSet ps = s.getResultSet();
            if (ps != null) 
            	while (ps.next()) {
                	if (ps.getString(1).equals(person)) {
                    	alreadyExists = true;
                    	numImages = ps.getInt(2);
                	}
            	}
            
            
            //Error catching
            if (!alreadyExists) {
            	JOptionPane.showMessageDialog(null, "You Never Created a Person: " + person);
            	// Returning here also skips the populateUsers call at the end of the method, and
            	// no tables are created.
            	return;
            }
            //Execute Reference Points
            String table = quoteIdentifier(con, person + numImages);
            String imageTable = quoteIdentifier(con, "fpd_" + person + numImages);
            // If a table of that name is left over, the failed create is followed by a drop and a
            // second create. If either of those fails, the outer catch ends the method.
            try {s.execute("create table " + table + " ( x_coord integer, y_coord integer,  type integer, orientation DOUBLE)");} catch (Exception exc) {s.execute("drop table " + table);s.execute("create table " + table + " ( x_coord integer, y_coord integer,  type integer, orientation DOUBLE)");}
            try {s.execute("create table " + imageTable + " (x_coord integer, y_coord integer, pixel integer)");} catch (Exception exc) {s.execute("drop table " + imageTable);s.execute("create table " + imageTable + " (x_coord integer, y_coord integer, pixel integer)");}
 
   
            //Add in each point
            int[][][] bifurs = DetectionLibrary.getBifurcationArray();
            int[][][] endings = DetectionLibrary.getRidgeEndingArray();
            
     
            for (int i = 0; i < bifurs.length; i++) {
            	s.execute("insert into " + table + " (x_coord, y_coord, type, orientation) values (" + bifurs[i][0][0] + ", " + bifurs[i][1][0] + ", 0," + FilterLibrary.getMinutiaeOrientation(bifurs[i][0][0], bifurs[i][1][0], 8) + ")");
            }
           
            
            for (int i = 0; i < endings.length; i++) {
            	s.execute("insert into " + table + " (x_coord, y_coord, type, orientation) values (" + endings[i][0][0] + ", " + endings[i][1][0] + ", 1," + FilterLibrary.getMinutiaeOrientation(endings[i][0][0], endings[i][1][0], 8) + ")");
            }
            
            
            int[][] dpp_data = FingerPrintProjectMain.dpp.getData();
            
            for (int j = 0; j < dpp_data.length; j++) {
            	for (int i = 0; i < dpp_data[0].length; i++) {
            		s.execute("insert into " + imageTable + " (x_coord, y_coord, pixel) values (" + i + ", " + j + "," + dpp_data[j][i] + ")");
            	}
            }
            
            // The count is raised only after every insert succeeds. After a failure, the next call
            // reuses the same index, and its drop-and-create replaces the partial tables.
            PreparedStatement update = con.prepareStatement("update PERSONS set num_images = ? where id = ?");
            update.setInt(1, numImages + 1);
            update.setString(2, person);
            update.execute();
            update.close();
            
            //Close connection to database
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
            err.printStackTrace();
        }    	
    	// Runs after success or a caught failure, reloading CompareManager so the stored prints
    	// show up there.
    	populateUsers();
    }
    //Populating List Function
    public static void populateUsers() {
        try//Connection for Fingerprint Database
        {   
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
            // All PERSONS rows are read into userList before any print table is queried, because
            // reusing the Statement closes this result set.
            s.execute("select * from PERSONS");
            ResultSet ps = s.getResultSet();
            
            LinkedList<User> userList = new LinkedList<User>();
            // CompareManager's list is replaced by an empty one before loading, so repeated calls
            // do not duplicate users. If loading then fails part way, the list holds only the
            // users added so far.
            CompareManager.userList  = new LinkedList<User>();
            if (ps != null) 
            	while (ps.next()) {
            		userList.add(new User(ps.getString(1), ps.getInt(2)));
            	}
            
            for (int i = 0; i < userList.size(); i++) {
            	User user = userList.get(i);
            	System.out.println("Populating for User: " + user.name);
            	System.out.println("Number of Images: " + user.numImages);
            	for (int j = 0; j < user.numImages; j++) {
            		// Print names are the user name plus the index (bob0, bob1 and so on), the
            		// same names addReferenceFingerprint gives the tables.
            		Person p = new Person(user.name + j);
            		
            		// A failure on one print, such as a table dropped by removePrint or a pixel
            		// outside the 200 by 152 grid, skips only that print. The Person is added only
            		// after both of its tables load.
            		try {
            			
		            	s.execute("select * from " + quoteIdentifier(con, user.name + j));
		
		            	ResultSet rs = s.getResultSet();
		            	
		            	if (rs != null) while (rs.next()) { 
		            		p.addMinutiae(new minutiae(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getFloat(4)));
		            	}
		            	
		            	s.execute("select * from " + quoteIdentifier(con, "fpd_" + user.name + j));
		            	
		            	int[][] load_image = new int[200][152];  
		            	rs = s.getResultSet();
		            	
		            	if (rs != null) while (rs.next()) {
		            		load_image[rs.getInt(2)][rs.getInt(1)] = rs.getInt(3);
		            	}
		            	p.setThinnedImage(load_image);
		            	
		            	user.addPerson(p);
		            	
            		} catch (Exception exc) {
            			
	            		
            		}
            		
            	}
            	
            	// A user is added even when none of its prints could be loaded.
            	CompareManager.addUser(user);
            }
            
                
            
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
            err.printStackTrace();
        }	
    }
    //Removing Print Database Function
    public static void removePrint(String pname) {
    	
        // Only the minutiae table is dropped; the fpd_ table and the PERSONS count stay. On the
        // reload below, that index fails its first select and is skipped, so for bob0 to bob2 with
        // bob1 removed, bob0 and bob2 are loaded.
        try {
            // load the sun jdbc-odbc driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            //Drop fingerprint
            s.execute("drop table " + quoteIdentifier(con, pname));
            
            s.close();
            con.close();
            //error catching
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
        }
        
        // Reloads even when the drop failed.
        populateUsers();
    	
    }
    //Load Matching User Function
    public static boolean loadMatchingUser(String theID) {
        // Loads one id's prints the same way populateUsers does, but passes each matching user to
        // CompareManager.setCompareUser instead of addUser. Returns true once that is done, and
        // false for an unknown id or any failure.
        try
        {   //load driver for overall connection
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
              
            String dataSourceName = "Minutiae";
            String dbURL = "jdbc:odbc:" + dataSourceName;
            Connection con = DriverManager.getConnection(dbURL, "", "");
 
            // create a Statement object to execute the query with
            Statement s = con.createStatement();
            
            //Result Search
            PreparedStatement query = con.prepareStatement("select * from PERSONS where id = ?");
            query.setString(1, theID);
            query.execute();
            ResultSet ps = query.getResultSet();
            
            LinkedList<User> userList = new LinkedList<User>();
            // CompareManager's userList is reset to empty here, and this method adds nothing to
            // it.
            CompareManager.userList  = new LinkedList<User>();
            
            //Valid User Name Exceution
            if (ps == null) {
            	JOptionPane.showMessageDialog(null, "User does not exist for matching, please add prints");
            	return false;
            }
            
            //While Loop
            while (ps.next()) {
            	userList.add(new User(ps.getString(1), ps.getInt(2)));
            }
            
            // An id with no PERSONS row ends here with false and no dialog.
            if (userList.size() == 0) {
            	query.close();
            	s.close();
            	con.close();
            	return false;
            }
            
            //For Exceute User Data
            for (int i = 0; i < userList.size(); i++) {
            	User user = userList.get(i);
            	System.out.println("Populating for User: " + user.name);
            	System.out.println("Number of Images: " + user.numImages);
            	for (int j = 0; j < user.numImages; j++) {
            		Person p = new Person(user.name + j);
            		
            		// As in populateUsers, a print whose tables fail to load is skipped without a
            		// message.
            		try {
            			
		            	s.execute("select * from " + quoteIdentifier(con, user.name + j));
		
		            	ResultSet rs = s.getResultSet();
		            	
		            	if (rs != null) while (rs.next()) { 
		            		p.addMinutiae(new minutiae(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getFloat(4)));
		            	}
		            	
		            	s.execute("select * from " + quoteIdentifier(con, "fpd_" + user.name + j));
		            	
		            	int[][] load_image = new int[200][152];  
		            	rs = s.getResultSet();
		            	
		            	if (rs != null) while (rs.next()) {
		            		load_image[rs.getInt(2)][rs.getInt(1)] = rs.getInt(3);
		            	}
		            	p.setThinnedImage(load_image);
		            	
		            	user.addPerson(p);
		            	
            		} catch (Exception exc) {
            			
	            		
            		}
            		
            	}
            	
            	// Called once for each PERSONS row carrying this id.
            	CompareManager.setCompareUser(user);
            }
            
                
            
            query.close();
            s.close();
            con.close();
            return true;
            //error control
        } catch (Exception err) {
            System.out.println("ERROR: " + err);
            err.printStackTrace();
        }				
		return false;
    }
}
