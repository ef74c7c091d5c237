/*
 * A Swing panel that lists database ids on the left, the loaded prints of the selected id on the
 * right, and buttons below to reload, remove a user or remove a print. Names come from
 * DatabaseManager.getPersonList, while print objects come from CompareManager, which the
 * constructor fills through DatabaseManager.populateUsers. Choosing a user writes its name into
 * FingerPrintProjectMain.userName and fills the print list; choosing a print pushes that Person's
 * thinned image into FingerPrintProjectMain.userReferences.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//Panel Database

public class DatabasePanel extends JPanel {
    /**
     * userList holds id strings and imageList holds Person objects; the listeners below cast to
     * those types.
     */
    public JList userList, imageList;
    //DatabasePanel 
    public DatabasePanel() {
        //Setting Sized Dimensions 250 X 600
        setPreferredSize(new Dimension(250, 600));
        //List Users by JList
        userList = new JList();
        userList.addListSelectionListener(new SelectionListener());
        //Titled border
        userList.setBorder(new TitledBorder("Users"));
        userList.setListData(DatabaseManager.getPersonList());
        // Fills CompareManager now, since the print list is read from it rather than from the
        // database.
        DatabaseManager.populateUsers();
        JScrollPane userScroll = new JScrollPane(userList);
        //Border Layout
        setLayout(new BorderLayout());
        //WestPanel
        JPanel west = new JPanel();
        // 125 X 300
        west.setPreferredSize(new Dimension(125, 300));
        //1 by 1 grid
        west.setLayout(new GridLayout(1, 1));
        //Add Scrolling to West Panel
        west.add(userScroll);
        //Add Into Panel
        add(west, BorderLayout.WEST);
        
        //South Panel with Buttons
        JPanel south = new JPanel();
        //3 by 1 grid
        south.setLayout(new GridLayout(3, 1));
        //Populate Button
        JButton populateButton = new JButton("Populate users");
        //Add Listener
        populateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Reloads CompareManager only; the names list on screen is not refreshed.
                DatabaseManager.populateUsers();
            }
        });
        //Add Button Function
        south.add(populateButton);
        //Remove User Button
        JButton removeButton = new JButton("Remove User");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                System.out.println("uname: " + userList.getSelectedValue());
                // With no selection, a null id is passed on. Only the names list is refreshed
                // afterwards, so CompareManager keeps the removed user until the next populate.
                DatabaseManager.dropUser((String)userList.getSelectedValue());
                //Populate
                userList.setListData(DatabaseManager.getPersonList());
            }
        });
        south.add(removeButton);
        //Remove Button Function
        JButton removePrint = new JButton("Remove Print");
        removePrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Print names are also table names, such as bob0, so this drops that print's
                // minutiae table. removePrint reloads CompareManager before the list is refreshed.
                // With no print selected nothing is dropped.
                if (imageList.getSelectedValue() != null)
                    DatabaseManager.removePrint(((Person)imageList.getSelectedValue()).getName());
                // Runs even with no selection, rebuilding the print list for whatever name
                // userName holds.
                updateRefList();
            }
        });
        south.add(removePrint);
        //Add Button Catagories
        add(south, BorderLayout.SOUTH);
        
        //Print Preview
        imageList = new JList();
        // Selecting a print loads its image through RefSelecter.
        imageList.addListSelectionListener(new RefSelecter());
        JScrollPane ils = new JScrollPane(imageList);
        
        JPanel east = new JPanel();
        east.setLayout(new GridLayout(1, 1));
        east.setBorder(new TitledBorder("Available Prints:"));
        east.setPreferredSize(new Dimension(125, 300));
        east.add(ils);
        
        add(east, BorderLayout.EAST);
    }
    //Update List 
    public void updateList() {
        userList.setListData(DatabaseManager.getPersonList());
        userList.repaint();
    }
    //Update References
    public void updateRefList() {
        // The user comes from the userName text field rather than from userList, so the list
        // follows whatever name was last written there.
        LinkedList<Person> tp = CompareManager.getPersonsForUser(FingerPrintProjectMain.userName.getText());
        System.out.println(tp.size());
        // Copied into an array because setListData is given an array here.
        Person pa[] = new Person[tp.size()];
        
        for (int i = 0; i < tp.size(); i++) {
            pa[i] = tp.get(i);
        }
        
        imageList.setListData(pa);
        imageList.repaint();
    }
    //Select List
    public class SelectionListener implements ListSelectionListener {
        //Value Changed
        public void valueChanged(ListSelectionEvent evt) {
            // Skips intermediate events while the selection is still changing, so each finished
            // choice loads once.
            if (!evt.getValueIsAdjusting()) {
                FingerPrintProjectMain.userName.setText((String)userList.getSelectedValue());
                System.out.println("USDF: " + userList.getSelectedValue());
                // A cleared selection leaves the print list as it was, though userName has already
                // received the null value above.
                if (userList.getSelectedValue() != null) {
                    LinkedList<Person> tp = CompareManager.getPersonsForUser((String)userList.getSelectedValue());
                    System.out.println(tp.size());
                    Person pa[] = new Person[tp.size()];
                    
                    for (int i = 0; i < tp.size(); i++) {
                        pa[i] = tp.get(i);
                    }
                    
                    imageList.setListData(pa);
                }
                imageList.repaint();
            }				
        }
        
    }
    //References Change
    public class RefSelecter implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent evt) {
            if (!evt.getValueIsAdjusting()) {
                try {
                    // When imageList data is replaced, the selection clears and getSelectedValue
                    // returns null. The resulting NullPointerException, like any other lookup
                    // failure, is swallowed, so changeData is skipped and the previous image
                    // stays.
                    Person p = CompareManager.getPersonForUser((String)userList.getSelectedValue(), ((Person)imageList.getSelectedValue()).getName());
                    FingerPrintProjectMain.userReferences.changeData(p.getThinnedImage());
                } catch (Exception exc) {}
            }
        }
    }
}
