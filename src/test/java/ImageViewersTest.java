import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/** ImageLib ("Test Image") and ImageManipulation, on the shipped image13.dat and raw2.jpg. */
class ImageViewersTest {

    @Test
    void imageLibBinarizesTheGaborImageAtATypedThreshold() throws Exception {
        Ui.onEdt(() -> ImageLib.main(new String[0]));
        ImageLib window = (ImageLib) Ui.frame("Test Image");
        int start = FilterLibraryTest.sum(window.paintPanel.binarization);
        int thin = FilterLibraryTest.sum(window.paintPanel.thinned);
        assertTrue(thin > 0 && thin < start, start + " " + thin);
        Ui.click(window.getRootPane(), "bin", "128");
        int[][] binarized = window.paintPanel.binarization;
        assertArrayEquals(ImageLib.binarization(window.paintPanel.gabor_normal, 128), binarized);
        int ridges = FilterLibraryTest.sum(binarized);
        int all = binarized.length * binarized[0].length;
        assertTrue(ridges > all / 4 && ridges < all * 3 / 4, ridges + " of " + all);
    }

    @Test
    void imageManipulationDrawsTheThinnedFormRightOfTheOriginal() throws Exception {
        Ui.onEdt(() -> ImageManipulation.main(new String[0]));
        Frame window = Ui.frame("");
        Thread.sleep(1000);
        Point origin = Ui.find(window, ImageManipulation.PaintPanel.class).getLocationOnScreen();
        // the binarized form is drawn below the original, the thinned one to its right
        int binarized = Ui.pixelsOnScreen(new Rectangle(origin.x, origin.y + 200, 152, 200), 0);
        int thinned = Ui.pixelsOnScreen(new Rectangle(origin.x + 152, origin.y, 152, 200), 0);
        assertTrue(binarized > 5000 && thinned > 500 && thinned < binarized / 3, binarized + " " + thinned);
        ImageManipulation.PaintPanel panel = Ui.find(window, ImageManipulation.PaintPanel.class);
        // a vertical run down to the last row loses its upper pixels
        int[][] run = {{0, 1, 0}, {0, 1, 0}, {0, 1, 0}, {0, 1, 0}};
        assertArrayEquals(new int[][] {{0, 0, 0}, {0, 0, 0}, {0, 1, 0}, {0, 1, 0}}, panel.zheng(run));
        // the first 3 x 3 block is flat, the column after it is not
        int[][] blocks = new int[6][6];
        for (int[] row : blocks) {
            row[3] = 9;
        }
        assertEquals(0, panel.segmentation(blocks)[0][0]);
    }
}
