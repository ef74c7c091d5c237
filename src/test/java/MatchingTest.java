import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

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

    /** The score of one template point against one query point, both ridge endings 20 pixels out. */
    static int score(float templateTheta, float templateAngle, float queryTheta, float queryAngle) {
        match_algor.rotate = new float[1][1];
        minutiae ending = new minutiae(0, 0, 1, 0f);
        return minutiae.getMatchScore(List.of(new Minutiae_Polar(20, templateTheta, templateAngle, ending, 0)),
                List.of(new Minutiae_Polar(20, queryTheta, queryAngle, ending, 0)));
    }

    @Test
    void pointsPairUpAcrossTheWrapOfTheirAnglesAndOnlyWithAlikeRidgeDirections() {
        assertEquals(1, score(0.50f, 0.3f, 0.51f, 0.3f));
        assertEquals(0, score(0.50f, 0.3f, 0.50f, 1.3f));
        // ridge orientations repeat every pi: 0.02 and pi - 0.02 are nearly the same
        assertEquals(1, score(0.50f, 0.02f, 0.50f, (float) Math.PI - 0.02f));
    }
}
