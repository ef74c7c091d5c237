/*
 * Swing panel of titled text fields for the matching parameters, each prefilled with a default;
 * the cutoff field takes the value m_constants holds at construction. Nothing reaches m_constants
 * until the button is pressed, when every field is parsed and written into its static field.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ConstantPanel extends JPanel {

    public JTextField alpha;
    public JTextField beta;
    public JTextField match_cutoff;
    public JTextField rad_small;
    public JTextField rad_large;
    public JTextField angle_small;
    public JTextField angle_large;
    public JTextField t_r;
    public JTextField t_a;
    public JTextField ctv;

    public ConstantPanel()
    {
        // A 6 by 2 grid holds the ten fields plus the button, eleven components in twelve cells.
        setLayout(new GridLayout(6,2));

        alpha = new JTextField("3.5");
        alpha.setBorder(new TitledBorder("Alpha:"));
        add(alpha);

        beta = new JTextField("5");
        beta.setBorder(new TitledBorder("Beta:"));
        add(beta);

        match_cutoff = new JTextField("8");
        match_cutoff.setBorder(new TitledBorder("Match Cutoff:"));
        add(match_cutoff);

        rad_small = new JTextField("3");
        rad_small.setBorder(new TitledBorder("rad_small:"));
        add(rad_small);

        rad_large = new JTextField("10");
        rad_large.setBorder(new TitledBorder("rad_large:"));
        add(rad_large);

        angle_small = new JTextField("5");
        angle_small.setBorder(new TitledBorder("angle_small:"));
        add(angle_small);

        angle_large = new JTextField("15");
        angle_large.setBorder(new TitledBorder("angle_large:"));
        add(angle_large);

        t_a = new JTextField("8");
        t_a.setBorder(new TitledBorder("t_a:"));
        add(t_a);

        t_r = new JTextField("1000");
        t_r.setBorder(new TitledBorder("t_r:"));
        add(t_r);

        // Shows the cutoff as it was at construction; later changes made elsewhere do not update
        // this field.
        ctv = new JTextField( m_constants.cutoff_value + "");
        ctv.setBorder(new TitledBorder("Cutoff:"));
        add(ctv);

        JButton modify = new JButton("Set and Modify");
        modify.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Fields are parsed in order, so a non-numeric entry throws NumberFormatException
                // and stops the handler, leaving earlier values applied and later ones unchanged;
                // match_cutoff must be a whole number.
                m_constants.alpha = Float.parseFloat(alpha.getText());
                m_constants.beta = Float.parseFloat(beta.getText());
                m_constants.match_cutoff = Integer.parseInt(match_cutoff.getText());

                m_constants.rad_small = Float.parseFloat(rad_small.getText());
                m_constants.rad_large = Float.parseFloat(rad_large.getText());
                // Angles are entered in degrees and stored in radians; e.g. 15 becomes 15/180*π ≈
                // 0.2618. t_a is converted too, but t_r is stored as entered.
                m_constants.angle_small = Float.parseFloat(angle_small.getText()) / 180 * (float)Math.PI;
                m_constants.angle_large = Float.parseFloat(angle_large.getText()) / 180 * (float)Math.PI;
                m_constants.t_a = Float.parseFloat(t_a.getText()) / 180 * (float)Math.PI;
                m_constants.t_r = Float.parseFloat(t_r.getText());
                m_constants.cutoff_value = Float.parseFloat(ctv.getText());
            }
        });
        add(modify);
    }
}
