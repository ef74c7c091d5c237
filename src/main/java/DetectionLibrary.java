import java.util.LinkedList;

/**
 * This library includes algorithms for detection of
 * minutiae. These algorithms are typically
 * applied on a fully processed (filtered) image.
 */
public class DetectionLibrary {

    /**
     * The four coordinate lists are parallel: index i of an x list pairs with index i of the
     * matching y list, so every add or remove must touch both at the same index. The bi lists hold
     * bifurcations and the re lists hold ridge endings.
     */
    public static LinkedList<Integer> x_bi_list;
    public static LinkedList<Integer> y_bi_list;
    public static LinkedList<Integer> x_re_list;
    public static LinkedList<Integer> y_re_list;

    /**
     * This list is kept between detection runs until resetMinutiaeList is called. The coordinate
     * lists are replaced by getMinutiaeLocations or clearMostRecentMinutiae.
     */
    public static LinkedList<minutiae> minutiaeList = new LinkedList<minutiae>();
    public static int[][] loadedImage;

    /**
     * Rows and columns of the image that getMinutiaeLocations last searched, for the far edges in
     * deleteBorderMinutiae.
     */
    public static int rows, cols;

    /**
     * clears the currently stored list of minutiae (does not effect recent
     * minutiae list)
     */
    public static void resetMinutiaeList() {
        minutiaeList = new LinkedList<minutiae>();
    }

    /**
     * adds a minutiae to the currently stored list of minutiaes
     *
     * @param type 0 to add the minutiae to the list
     * @param m minutiae to add
     */
    public static void addMinutiae(int type, minutiae m) {
        // Only type 0 appends. Any other type leaves the list unchanged.
        if (type == 0) {
            minutiaeList.add(m);
        }
        if (type == 1 && m.type == 0) {
        }
    }

    /**
     * sets the currently loaded image
     *
     * @param i 2D array representing the image
     */
    public static void setLoadedImage(int[][] i) {
        loadedImage = i;
    }

    /**
     * clears the lists of most recently found minutiae
     */
    public static void clearMostRecentMinutiae() {
        // Empty lists rather than null lets the getters and filters run and return nothing.
        x_re_list = new LinkedList<Integer>();
        y_re_list = new LinkedList<Integer>();
        x_bi_list = new LinkedList<Integer>();
        y_bi_list = new LinkedList<Integer>();
    }

    /**
     * creates a linked list containing the most recently found minutaes
     *
     * @return linked list containing the most recently found minutaes
     */
    public static LinkedList<minutiae> getMostRecentMinutiae() {
        // Bifurcations come first with type 0, then ridge endings with type 1. The x and y lists
        // must be filled first, or the size calls throw on null.
        LinkedList<minutiae> mr = new LinkedList<minutiae>();
        for (int i = 0; i < x_bi_list.size(); i++) {
            mr.add(new minutiae(x_bi_list.get(i), y_bi_list.get(i), 0, (float) FilterLibrary.getMinutiaeOrientation(x_bi_list.get(i), y_bi_list.get(i), 8)));
        }
        for (int i = 0; i < x_re_list.size(); i++) {
            mr.add(new minutiae(x_re_list.get(i), y_re_list.get(i), 1, (float) FilterLibrary.getMinutiaeOrientation(x_re_list.get(i), y_re_list.get(i), 8)));
        }
        return mr;
    }

    /**
     * Loops through the most recently found minutiaes and removes those based
     * on distance from the edge of the image
     *
     * @param half_window radius away from the edge to discard
     */
    public static void deleteBorderMinutiae(int half_window) {
        // After a removal, i is decremented so the element shifted into slot i is also tested.
        // With integer division, half_window 15 gives 7, so bifurcations with x or y of 7 or less
        // from an edge are dropped. Ridge endings use 8 for x and 7 for y. All four edges of the
        // image that getMinutiaeLocations last searched are tested.
        for (int i = 0; i < x_bi_list.size(); i++) {
            if (x_bi_list.get(i) <= half_window / 2 || cols - 1 - x_bi_list.get(i) <= half_window / 2) {
                x_bi_list.remove(i);
                y_bi_list.remove(i);
                i--;
            } else if (y_bi_list.get(i) <= half_window / 2 || rows - 1 - y_bi_list.get(i) <= half_window / 2) {
                x_bi_list.remove(i);
                y_bi_list.remove(i);
                i--;
            }
        }
        for (int j = 0; j < x_re_list.size(); j++) {
            if (x_re_list.get(j) <= (half_window / 2) + 1 || cols - 1 - x_re_list.get(j) <= (half_window / 2) + 1) {
                x_re_list.remove(j);
                y_re_list.remove(j);
                j--;
            } else if (y_re_list.get(j) <= half_window / 2 || rows - 1 - y_re_list.get(j) <= half_window / 2) {
                x_re_list.remove(j);
                y_re_list.remove(j);
                j--;
            }
        }
    }

    /**
     * Loops through most recently read minutaes and filters out those within
     * range of each other
     */
    public static void deleteCloseMinutiae(double freq) {
        // Thresholds scale with the ridge period 1/freq. For example, freq 0.1 gives d1 20 and bc
        // 10. A freq of 0 gives Integer.MAX_VALUE, so every pair counts as close.
        int d1 = (int) (2.0 / freq);
        int d2 = (int) (1.7 / freq);
        int bc = (int) (1.0 / freq);
        int j, i = 0;
        int currDist;
        LinkedList<Integer> markedX = new LinkedList<Integer>();
        LinkedList<Integer> markedY = new LinkedList<Integer>();

        // All close points are marked before any removal, so removals do not change which pairs
        // are compared. Both members of a close pair get marked, so both are removed.
        for (j = 0; j < x_re_list.size(); j++) {
            for (i = 0; i < x_re_list.size(); i++) {
                currDist = calcDist(x_re_list.get(j), y_re_list.get(j), x_re_list.get(i), y_re_list.get(i));
                if (currDist <= d1 && j != i) {
                    if (!isMarked(markedX, markedY, x_re_list.get(j), y_re_list.get(j))) {
                        markedX.add(x_re_list.get(j));
                        markedY.add(y_re_list.get(j));
                    }
                }
            }
        }
        // Every ending whose (x, y) matches a marked pair is removed. The i-- moves on to the
        // element that shifted into slot i.
        for (i = 0; i < x_re_list.size(); i++) {
            if (isMarked(markedX, markedY, x_re_list.get(i), y_re_list.get(i))) {
                x_re_list.remove(i);
                y_re_list.remove(i);
                i--;
            }
        }
        markedX = new LinkedList<Integer>();
        markedY = new LinkedList<Integer>();
        // Bifurcations get the same two-pass treatment with the tighter bc, one ridge period.
        for (j = 0; j < x_bi_list.size(); j++) {
            for (i = 0; i < x_bi_list.size(); i++) {
                currDist = calcDist(x_bi_list.get(j), y_bi_list.get(j), x_bi_list.get(i), y_bi_list.get(i));
                if (currDist <= bc && j != i) {
                    if (!isMarked(markedX, markedY, x_bi_list.get(j), y_bi_list.get(j))) {
                        markedX.add(x_bi_list.get(j));
                        markedY.add(y_bi_list.get(j));
                    }
                }
            }
        }
        for (i = 0; i < x_bi_list.size(); i++) {
            if (isMarked(markedX, markedY, x_bi_list.get(i), y_bi_list.get(i))) {
                x_bi_list.remove(i);
                y_bi_list.remove(i);
                i--;
            }
        }
    }

    /**
     * tells whether (x, y) is already marked: the same index of the two parallel lists holds x
     * and y
     */
    private static boolean isMarked(LinkedList<Integer> xs, LinkedList<Integer> ys, int x, int y) {
        for (int k = 0; k < xs.size(); k++) {
            if (xs.get(k) == x && ys.get(k) == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * calculates and returns the distance between two points
     */
    public static int calcDist(int x1, int y1, int x2, int y2) {
        // The root is truncated toward zero. For example, (0,0) to (3,5) gives sqrt(34) = 5.83,
        // returned as 5.
        return (int) Math.sqrt((((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2))));
    }

    /**
     * this formats the most recent bifurcations as an array
     *
     * @return list of bifurcation coordinates in the format:
     * list[point#][0 = x, 1 = y][0]
     */
    public static int[][][] getBifurcationArray() {
        // The array is sized from the y list, which relies on the x and y lists having equal
        // length. Entry i has x at [i][0][0] and y at [i][1][0].
        int[][][] dout = new int[y_bi_list.size()][2][1];
        for (int i = 0; i < y_bi_list.size(); i++) {
            dout[i][0][0] = x_bi_list.get(i);
            dout[i][1][0] = y_bi_list.get(i);
        }
        return dout;
    }

    /**
     * this formats the most recent ridge endings as an array
     *
     * @return list of ridge ending coordinates in the format:
     * list[point#][0 = x, 1 = y][0]
     */
    public static int[][][] getRidgeEndingArray() {
        int[][][] dout = new int[y_re_list.size()][2][1];
        for (int i = 0; i < y_re_list.size(); i++) {
            dout[i][0][0] = x_re_list.get(i);
            dout[i][1][0] = y_re_list.get(i);
        }
        return dout;
    }

    /**
     * this method looks for minutiaes, and stores coordinates of the
     * bifurcations and ridge endings
     *
     * @param din is a 2d array of pixel values (0,1)
     */
    public static void getMinutiaeLocations(int[][] din) {
        x_bi_list = new LinkedList<Integer>();
        y_bi_list = new LinkedList<Integer>();
        x_re_list = new LinkedList<Integer>();
        y_re_list = new LinkedList<Integer>();
        rows = din.length;
        cols = din[0].length;
        int num_ones;
        // The one-pixel border is skipped so all eight neighbours exist. Only pixels equal to 1
        // are examined. x is the column i and y is the row j.
        for (int j = 0; j < din.length; j++) {
            for (int i = 0; i < din[0].length; i++) {
                num_ones = 0;
                if (i + 1 < din[0].length && i - 1 >= 0 && j - 1 >= 0 && j + 1 < din.length) {
                    if (din[j][i] == 1) {
                        // crossing number over the 8 neighbours
                        int[] cna = {din[j][i + 1], din[j - 1][i + 1], din[j - 1][i], din[j - 1][i - 1], din[j][i - 1], din[j + 1][i - 1], din[j + 1][i], din[j + 1][i + 1], din[j][i + 1]};
                        // cna repeats the east neighbour at the end so the loop closes the ring.
                        // The neighbours run east, north-east, north and on around.
                        for (int z = 0; z < 8; z++) {
                            num_ones += Math.abs(cna[z] - cna[z + 1]);
                        }
                        // Each 0/1 boundary is counted twice around the closed ring, hence the
                        // halving. A pixel with only its east neighbour set gives 2, halved to 1,
                        // which is a ridge ending. A result of 3 is a bifurcation. A result of 2,
                        // a plain ridge pixel, is ignored.
                        num_ones >>= 1;
                        if (num_ones == 1) {
                            x_re_list.add(i);
                            y_re_list.add(j);
                        }
                        if (num_ones == 3) {
                            x_bi_list.add(i);
                            y_bi_list.add(j);
                        }
                    }
                }
            }
        }
    }

    public static void computeOrientations() {
    }
}
