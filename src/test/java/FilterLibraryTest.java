/*
 * Checks FilterLibrary's static filters, and the minutia pruning that follows them, on stripe
 * images and generated prints. FilterLibrary keeps its Gabor settings, kernels and
 * orientationField in static fields, so @BeforeEach restores the main window's defaults before
 * each test. Each getMinutiaeOrientation assertion comes after the orientation or gabor6 call
 * whose field it reads. The stripes helper fixes the period and direction, so ridge rows and
 * angles can be checked against exact values.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The filter rules that every filter run rests on. */
class FilterLibraryTest {

    @BeforeEach
    void defaults() {
        // the main window's default fields, as Set Filter Parameters pushes them
        FilterLibrary.setGaborParameters(.125, 3.25, 3.25, .90);
        FilterLibrary.setGaborWidths(10, 15);
        // Twenty-three steps of 8 degrees cover 0 to 176. 180 would repeat 0, since orientations
        // repeat every pi. 90 is not among the angles (88 and 96 are nearest), which is why the
        // gabor6 orientation check allows 0.15.
        double[] angles = new double[23];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = Math.toRadians(8 * i);
        }
        FilterLibrary.createGaborFilters(angles, 15);
    }

    /** Stripes 8 pixels apart, dark where the phase is 0: across the rows (left-right ridges) or columns. */
    static int[][] stripes(boolean leftRight) {
        int[][] im = new int[200][152];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 152; x++) {
                // Phase 0 gives 128 - 60 = 68 (dark) and phase 4 gives 128 + 60 = 188 (light),
                // repeating every 8 pixels.
                im[y][x] = (int) (128 - 60 * Math.cos(2 * Math.PI * (leftRight ? y : x) / 8.0));
            }
        }
        return im;
    }

    @Test
    void normalizeReachesTheWantedMeanAndVariance() {
        // a window wider than the ridge period sees whole ridges, so its statistics are the print's
        int[][] out = FilterLibrary.normalize(Ui.print(-50, -50, 1), 17, 120, 400);
        // Population statistics over the interior only, with a 20-pixel border left out; the
        // variance is the mean square less the squared mean, allowed 10 per cent either way.
        double sum = 0, squares = 0;
        int n = 0;
        for (int y = 20; y < 180; y++) {
            for (int x = 20; x < 132; x++) {
                sum += out[y][x];
                squares += out[y][x] * out[y][x];
                n++;
            }
        }
        double mean = sum / n;
        assertEquals(120, mean, 2);
        assertEquals(400, squares / n - mean * mean, 40);
    }

    @Test
    void orientationIsZeroForLeftRightAndHalfPiForUpDownRidges() {
        // Left-right stripes have no column gradient, so vx is 0 and vy is negative; atan2 gives
        // pi and theta = pi/2 - pi/2 = 0. Up-down stripes make vy positive, so atan2 gives 0 and
        // theta is pi/2.
        double[][] o = FilterLibrary.orientation(stripes(true));
        assertEquals(0, o[100][76], 1e-6);
        assertEquals(0, FilterLibrary.getMinutiaeOrientation(76, 100, 8), 1e-6);
        o = FilterLibrary.orientation(stripes(false));
        assertEquals(Math.PI / 2, o[100][76], 1e-6);
        assertEquals(Math.PI / 2, FilterLibrary.getMinutiaeOrientation(76, 100, 8), 1e-6);
        assertTrue(FilterLibrary.orientationField == o);
    }

    @Test
    void orientationFollowsADiagonal() {
        // ridges from lower left to upper right run at pi/4, measured with y up
        int[][] im = new int[200][152];
        // Brightness depends on x + y, so ridges follow lines where x + y is constant, rising to
        // the right on screen; across them the period is still 8 pixels, and truncation to int is
        // why 0.05 is allowed.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 152; x++) {
                im[y][x] = (int) (128 - 60 * Math.cos(2 * Math.PI * (x + y) / (8 * Math.sqrt(2))));
            }
        }
        assertEquals(Math.PI / 4, FilterLibrary.orientation(im)[100][76], 0.05);
        assertEquals(Math.PI / 4, FilterLibrary.getMinutiaeOrientation(76, 100, 8), 0.05);
    }

    @Test
    void minutiaeOrientationIsFiniteAtTheEdgesAndWrapsRoundPi() {
        // This writes straight into the static field, replacing what earlier tests left. At (0, 0)
        // the window is clipped to rows and columns 0 to 8, which holds five even columns against
        // four odd ones, so the doubled-angle mean lands just above 0.
        FilterLibrary.orientationField = new double[200][152];
        for (double[] row : FilterLibrary.orientationField) {
            for (int x = 0; x < row.length; x++) {
                row[x] = (x % 2 == 0) ? 0.05 : Math.PI - 0.05;
            }
        }
        // 0.05 and pi - 0.05 are nearly the same orientation: their mean is near 0, not pi/2
        double t = FilterLibrary.getMinutiaeOrientation(0, 0, 8);
        assertTrue(t >= 0 && t < Math.PI && Math.min(t, Math.PI - t) < 0.06, "got " + t);
    }

    @Test
    void gaborMarksDarkStripesAsRidgesAtBothOrientations() {
        for (boolean leftRight : new boolean[] {true, false}) {
            int[][] im = FilterLibrary.normalize(stripes(leftRight), 5, 100, 100);
            int[][] g4 = FilterLibrary.gabor4(im, null, 0, 0, null, true);
            int[][] g6 = FilterLibrary.gabor6(im, null, 0, 0, null, true);
            for (int k = 40; k < 110; k++) {
                // row or column k: phase 0 is dark (ridge), phase 4 light (valley)
                int y = leftRight ? k : 100, x = leftRight ? 76 : k;
                // Rows or columns between a ridge and a valley (phase neither 0 nor 4) are marked
                // -1 and skipped, since either value could be right there.
                int expected = (k % 8 == 0) ? 1 : (k % 8 == 4) ? 0 : -1;
                if (expected >= 0) {
                    assertEquals(expected, g4[y][x], "gabor4 at " + k);
                    assertEquals(expected, g6[y][x], "gabor6 at " + k);
                }
            }
            // gabor6 keeps the winning kernel's angle as the orientation
            assertEquals(leftRight ? 0 : Math.PI / 2, FilterLibrary.getMinutiaeOrientation(76, 100, 4), 0.15);
        }
    }

    @Test
    void gaborHonoursMarginThresholdGivenAnglesAndGreyOutput() {
        int[][] im = FilterLibrary.normalize(stripes(true), 5, 100, 100);
        // With only 0 and pi/2 given, gabor4 builds its own kernels; row 8 lies in the 10-pixel
        // margin and stays 0, while row 16 is a dark stripe inside it.
        int[][] g = FilterLibrary.gabor4(im, null, 10, 0, new double[] {0, Math.PI / 2}, true);
        assertEquals(0, g[8][76]);
        assertEquals(1, g[16][76]);
        // a threshold below every response marks nothing
        int[][] none = FilterLibrary.gabor6(im, null, 0, -1e9, null, true);
        assertEquals(0, sum(none));
        int[][] grey = FilterLibrary.gabor4(im, null, 0, 0, null, false);
        // Grey output stretches the response to 0..255: dark row 96 (phase 0) comes out near black
        // and light row 100 (phase 4) near white.
        assertTrue(grey[96][76] < 64 && grey[100][76] > 192);
    }

    @Test
    void theFilterChainFindsAPlantedMinutia() {
        int[][] im = FilterLibrary.normalize(Ui.print(40, 122, 2), 5, 100, 100);
        int[][] thin = FilterLibrary.thin(FilterLibrary.gabor6(im, null, 0, 0, null, true));
        DetectionLibrary.getMinutiaeLocations(thin);
        DetectionLibrary.deleteBorderMinutiae(10);
        DetectionLibrary.deleteCloseMinutiae(.125);
        int near = 0;
        for (minutiae m : DetectionLibrary.getMostRecentMinutiae()) {
            if (Math.hypot(m.x - 40, m.y - 122) <= 6) {
                near++;
            }
        }
        assertEquals(1, near);
    }

    @Test
    void closeRidgeEndingsAreDroppedByTheirOwnXAndY() {
        // (60, 60) is close to (60, 50); its x is that of (60, 50) and its y that of (70, 60)
        DetectionLibrary.x_re_list = new LinkedList<>(List.of(60, 70, 60, 120));
        DetectionLibrary.y_re_list = new LinkedList<>(List.of(50, 60, 60, 150));
        // The bifurcation lists are emptied so only the four ridge endings take part; each of the
        // first three lies within 15 pixels of another, leaving only (120, 150).
        DetectionLibrary.x_bi_list = new LinkedList<>();
        DetectionLibrary.y_bi_list = new LinkedList<>();
        DetectionLibrary.deleteCloseMinutiae(.125);
        assertEquals(List.of(120), DetectionLibrary.x_re_list);
        assertEquals(List.of(150), DetectionLibrary.y_re_list);
    }

    /**
     * Counts the 1s of a binary image; ImageViewersTest and MainWindowTest reuse it.
     */
    static int sum(int[][] im) {
        int s = 0;
        for (int[] row : im) {
            for (int v : row) {
                s += v;
            }
        }
        return s;
    }
}
