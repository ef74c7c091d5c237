/*
 * Builds the importer window: a BorderLayout frame with a DatabasePanel in the east region and an
 * empty center panel. main shows it at 800 by 700 at the screen's top left and ends the program
 * when it closes.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FingerImporter extends JFrame{

    
    public FingerImporter(){
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        
        JPanel east = new JPanel();
        east.setLayout(new GridLayout(1,1));
        DatabasePanel dPanel = new DatabasePanel();
        east.add(dPanel);
        content.add(east, "East");
        
        JPanel center= new JPanel();
        content.add(center, "Center");
    }
    
        public static void main(String[] args) {
        JFrame window = new FingerImporter();
        window.setSize(800, 700);
        window.setLocation(0,0);
        window.setTitle("Fingerprint Importer");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setVisible(true);        
    }
    
}
