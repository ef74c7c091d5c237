import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The rules that matching (Run Tests, Compare Minutiae, the sensor) rests on. */
class MatchingTest {

    @Test
    void aRidgeTracedUpToRowZeroStaysInTheImage() {
        int[][] im = new int[20][20];
        for (int k = 0; k < 6; k++) {
            im[5 - k][3 + k] = 1; // up and right from (3, 5) to row 0
        }
        for (int x = 8; x < 20; x++) {
            im[0][x] = 1; // then along row 0 to the right edge
        }
        Ridge ridge = new Ridge(new minutiae(3, 5, 1, 0f), im);
        assertEquals(Math.hypot(16, 5), ridge.sample_points[9].r, 1e-4);
    }
}
