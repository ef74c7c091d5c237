import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Test helper: drives the Swing windows as a user does (buttons, menu items, input dialogs)
 * and makes synthetic prints.
 */
class Ui {

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The first component anywhere inside c (menus included) that passes the test. */
    static Component first(Container c, Predicate<Component> test) {
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            if (test.test(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = first((Container) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button or menu item with this text anywhere inside c. */
    static AbstractButton button(Container c, String text) {
        return (AbstractButton) first(c, child -> child instanceof AbstractButton
                && text.equals(((AbstractButton) child).getText()));
    }

    /** The shown frame with this title. */
    static Frame frame(String title) {
        for (Frame f : Frame.getFrames()) {
            if (title.equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    /** Counts the pixels of this colour that the screen shows in the area, once painting is done. */
    static int pixelsOnScreen(Rectangle area, int rgb) throws Exception {
        Robot robot = new Robot();
        robot.waitForIdle();
        Thread.sleep(300);
        BufferedImage shot = robot.createScreenCapture(area);
        int count = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                count += (shot.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return count;
    }

    /** Types into a text field or area, on the event thread. */
    static void type(JTextComponent field, String text) throws Exception {
        onEdt(() -> field.setText(text));
    }

    /** Clicks on the event thread and types each answer into the input dialogs it opens, in turn. */
    static void click(Container c, String text, String... answers) throws Exception {
        AbstractButton b = button(c, text);
        if (b == null) {
            throw new AssertionError("no button or menu item " + text);
        }
        Thread typist = new Thread(() -> {
            for (String answer : answers) {
                answer(answer);
            }
        });
        typist.start();
        onEdt(b::doClick);
        typist.join(20000);
    }

    private static void answer(String text) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    SwingUtilities.invokeLater(() -> {
                        find(w, JTextField.class).setText(text);
                        button(w, "OK").doClick();
                    });
                    while (w.isShowing()) {
                        pause();
                    }
                    return;
                }
            }
            pause();
        }
    }

    /** The first component of this type inside c. */
    static <T> T find(Container c, Class<T> type) {
        return type.cast(first(c, type::isInstance));
    }

    /** The text field inside c whose titled border says title. */
    static JTextField titled(Container c, String title) {
        return (JTextField) first(c, child -> child instanceof JTextField
                && ((JTextField) child).getBorder() instanceof TitledBorder
                && title.equals(((TitledBorder) ((JTextField) child).getBorder()).getTitle()));
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A 200 x 152 whorl: dark ridges 8 pixels apart in rings round (76, 70), with a minutia
     * (a phase dislocation) planted at (mx, my), and some noise.
     */
    static int[][] print(int mx, int my, long seed) {
        Random noise = new Random(seed);
        int[][] im = new int[200][152];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 152; x++) {
                double r = Math.hypot(x - 76, (y - 70) * 0.9);
                double phase = 2 * Math.PI * r / 8 + Math.atan2(y - my, x - mx);
                im[y][x] = (int) Math.max(0, Math.min(255, 135 + 85 * Math.cos(phase) + 8 * noise.nextGaussian()));
            }
        }
        return im;
    }

    /** Writes an image as a .fpd file: "rows cols", then a line of values per row. */
    static void writeFpd(String name, int[][] im) throws IOException {
        try (FileWriter w = new FileWriter(name + ".fpd")) {
            w.write(im.length + " " + im[0].length + "\n");
            for (int[] row : im) {
                for (int v : row) {
                    w.write(v + " ");
                }
                w.write("\n");
            }
        }
    }
}
