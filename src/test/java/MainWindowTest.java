/*
 * Drives the main window through its buttons, menus and dialogs, and checks what each action
 * leaves in the panels, the filter and detection libraries and the database. The window is opened
 * once in @BeforeAll and shared, so every test sees the static state that earlier tests left.
 * Tests that need an empty database click Initialize Databases first, and tests that change a
 * field type its default back. Images reach the window as .fpd files written under target/, and
 * click passes the answers for the dialogs a button opens.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the main window does, each driven through its buttons, menus and dialogs. */
class MainWindowTest {
    static JFrame window;

    @BeforeAll
    static void start() throws Exception {
        Ui.onEdt(() -> FingerPrintProjectMain.main(new String[0]));
        window = (JFrame) Ui.frame("Finger Print Project");
    }

    static void click(String text, String... answers) throws Exception {
        Ui.click(window.getRootPane(), text, answers);
    }

    /** Writes the image to target/NAME.fpd and loads it with Load Image File. */
    static void load(String name, int[][] im) throws Exception {
        Ui.writeFpd("target/" + name, im);
        click("Load Image File", "target/" + name);
    }

    /** Capture and Filter on a print with a minutia planted at (mx, my). */
    static void capture(String name, int mx, int my, long seed) throws Exception {
        Ui.writeFpd("target/" + name, Ui.print(mx, my, seed));
        click("Capture and Filter", "target/" + name);
    }

    /**
     * Returns the model's entries as strings in list order; FingerImporterTest reuses it.
     */
    static List<String> listed(JList list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(list.getModel().getElementAt(i).toString());
        }
        return names;
    }

    static boolean binary(int[][] im) {
        // True only if every pixel is 0 or 1; an image with no pixels also passes.
        return Arrays.stream(im).flatMapToInt(Arrays::stream).allMatch(v -> v == 0 || v == 1);
    }

    /** A user with one reference print per planted minutia position. */
    static void userWithPrints(String name, int... positions) throws Exception {
        Ui.type(FingerPrintProjectMain.userName, name);
        click("Create/Update User");
        // i steps through the (x, y) pairs and doubles as the seed. The name is typed again before
        // each Add Reference Image, which stores the print just captured under it, so a user with
        // n pairs gets prints named name0 to name(n-1).
        for (int i = 0; i < positions.length; i += 2) {
            capture("t-" + name + i, positions[i], positions[i + 1], i);
            Ui.type(FingerPrintProjectMain.userName, name);
            click("Add Reference Image");
        }
    }

    @Test
    void startOpensEveryPanelAndTab() {
        assertTrue(window.isShowing());
        assertTrue(Ui.button(window.getRootPane(), "Connect to Host").isShowing());
        assertTrue(FingerPrintProjectMain.g_ridge.isShowing());
        assertTrue(Ui.button(window.getRootPane(), "Set Filter Parameters").isShowing());
        assertTrue(FingerPrintProjectMain.userName.isShowing());
        assertTrue(FingerPrintProjectMain.databasePanel.isShowing());
        // The six titles must appear in this order; later tests select tabs by index (1 is
        // Filtered Image, 2 is Minutiae).
        JTabbedPane tabs = Ui.find(window.getContentPane(), JTabbedPane.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(List.of("Original", "Filtered Image", "Minutiae", "Results", "Compare Constants",
                "User Reference Images"), titles);
    }

    @Test
    void loadImageFileShowsItInOriginalAndFiltered() throws Exception {
        int[][] im = Ui.print(40, 122, 3);
        // Loading, filtering with Gabor and then loading again checks that the second load
        // replaces both the original and the filtered panel.
        load("t-load", im);
        click("Set Filter Parameters");
        click("Gabor");
        load("t-load", im);
        assertArrayEquals(im, FingerPrintProjectMain.stage0.getData());
        assertArrayEquals(im, FingerPrintProjectMain.dpp.getData());
        // drawn in grey after the black-and-white Gabor step, not left white
        Ui.onEdt(() -> Ui.find(window.getContentPane(), JTabbedPane.class).setSelectedIndex(1));
        DataPaintPanel filtered = FingerPrintProjectMain.dpp;
        assertTrue(pixelsOnScreen(filtered, 0xffffff) < filtered.getWidth() * filtered.getHeight() / 2);
    }

    @Test
    void aPanelMadeFromBytesPaintsThemAsGreyUpTo255() {
        // As a signed Java byte, 200 is -56, so getting 0xc8c8c8 (200 in each channel) shows the
        // panel reads bytes as 0..255; painting onto an off-screen image needs no window.
        DataPaintPanel panel = new DataPaintPanel(new byte[][] {{(byte) 200}});
        panel.setSize(1, 1);
        BufferedImage shot = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        panel.paintComponent(shot.getGraphics());
        assertEquals(0xc8c8c8, shot.getRGB(0, 0) & 0xffffff);
    }

    @Test
    void saveCurrentImageWritesWhatLoadsBack() throws Exception {
        int[][] im = Ui.print(100, 60, 4);
        load("t-before-save", im);
        click("Save Current Image", "target/t-saved");
        // dpp is cleared to zeros between the save and the load, so equality shows the pixels came
        // back from the file.
        FingerPrintProjectMain.dpp.changeData(new int[200][152]);
        click("Load Image File", "target/t-saved");
        assertArrayEquals(im, FingerPrintProjectMain.dpp.getData());
    }

    @Test
    void filterParamsAreSavedAndFinal3IsLoaded() throws Exception {
        Ui.type(FingerPrintProjectMain.g_ridge, ".2");
        click("Save Filter Params.", "target/t-params");
        // The saved line holds twelve comma-separated fields with the typed .2 first, and the file
        // gets a .flt extension. Load Filter Params. takes no file answer and brings back .125 and
        // a window of 5, which also undoes the .2 for later tests.
        assertEquals(".2,3.25,3.25,.90,0.0,180.0,8,10,15,100,100,5\n",
                Files.readString(Path.of("target/t-params.flt")));
        click("Load Filter Params.");
        assertEquals(".125", FingerPrintProjectMain.g_ridge.getText());
        assertEquals("5", FingerPrintProjectMain.n_window.getText());
    }

    @Test
    void setFilterParametersPushesTheFieldsAndEnablesTheFilters() throws Exception {
        Ui.type(FingerPrintProjectMain.n_window, "7");
        click("Set Filter Parameters");
        // The field is typed back to 5 after the click, yet normalize_window stays 7, so the value
        // was copied when the button was pressed.
        Ui.type(FingerPrintProjectMain.n_window, "5");
        assertEquals(7, FilterLibrary.normalize_window);
        assertEquals(100.0, FilterLibrary.normalize_mean);
        for (String name : new String[] {"Grayscale", "Normalization", "Gabor", "Thin"}) {
            assertTrue(Ui.button(window.getRootPane(), name).isEnabled(), name);
        }
    }

    @Test
    void filterButtonsChangeTheFilteredImage() throws Exception {
        load("t-filters", Ui.print(40, 122, 5));
        click("Set Filter Parameters");
        click("Normalization");
        int[][] normal = FingerPrintProjectMain.dpp.getData();
        assertEquals(200, FilterLibrary.orientationField.length);
        click("Gabor");
        int[][] gabor = FingerPrintProjectMain.dpp.getData();
        assertTrue(binary(gabor));
        int ridges = FilterLibraryTest.sum(gabor);
        // Gabor must give a 0/1 image with between a third and two thirds of its pixels on ridges,
        // and Thin must keep fewer than half of those.
        assertTrue(ridges > 200 * 152 / 3 && ridges < 200 * 152 * 2 / 3, "ridge pixels " + ridges);
        click("Thin");
        int[][] thin = FingerPrintProjectMain.dpp.getData();
        assertTrue(binary(thin));
        assertTrue(FilterLibraryTest.sum(thin) < ridges / 2);
        // Other gabor runs on the normalized image put back into dpp, not on the thinned one.
        FingerPrintProjectMain.dpp.changeData(normal);
        click("Other gabor");
        assertTrue(binary(FingerPrintProjectMain.dpp.getData()));
        FingerPrintProjectMain.dpp.changeData(new int[][] {{10, 20}, {30, 60}});
        click("Grayscale");
        // Grayscale stretches 10..60 onto 0..255: (v - 10) * 255 / 50 gives 0, 51, 102 and 255.
        assertArrayEquals(new int[][] {{0, 51}, {102, 255}}, FingerPrintProjectMain.dpp.getData());
    }

    @Test
    void filterOpsMenuBinarizesAndAverages() throws Exception {
        FingerPrintProjectMain.dpp.changeData(new int[][] {{0, 10, 20}, {30, 40, 50}});
        // With a 3 x 3 block, (0, 0) sums 0+10+30+40 = 80, and 80/9 truncates to 8. The middle
        // column sees all six pixels, so 150/9 = 16. Both rows match because every block covers
        // both rows.
        click("Averger");
        // each pixel the sum of the 3 x 3 block around it over 9 (outside the image counts 0)
        assertArrayEquals(new int[][] {{8, 16, 13}, {8, 16, 13}}, FingerPrintProjectMain.dpp.getData());
        FingerPrintProjectMain.dpp.changeData(new int[][] {{0, 10, 20}, {30, 40, 50}});
        click("Threshold Binarize");
        // The item marks pixels below its threshold with 1: 0 and 10 are marked and 20 is not, so
        // the threshold is above 10 and at most 20.
        assertArrayEquals(new int[][] {{1, 1, 0}, {0, 0, 0}}, FingerPrintProjectMain.dpp.getData());
        click("Set DPP as binary");
    }

    @Test
    void minutiaeFinderItemsFindAllThenDropBorderThenCloseOnes() throws Exception {
        // a skeleton with ten ridge endings: (3, 50), (148, 150) and (30, 198) near the border,
        // (80, 100) and (80, 105) closer than two ridge periods, and (60, 50), (140, 100),
        // (100, 105), (120, 150) and (30, 170)
        int[][] skeleton = new int[200][152];
        // Row 50 runs x 3..60, row 100 x 80..140, row 105 x 80..100, row 150 x 120..148, and
        // column 30 rows 170..198: five lines with two ends each.
        for (int x = 3; x <= 140; x++) {
            skeleton[50][x] = x <= 60 ? 1 : 0;
            skeleton[100][x] = x >= 80 ? 1 : 0;
            skeleton[105][x] = x >= 80 && x <= 100 ? 1 : 0;
        }
        for (int k = 120; k <= 148; k++) {
            skeleton[150][k] = 1;
            skeleton[k + 50][30] = 1;
        }
        FingerPrintProjectMain.dpp.changeData(skeleton);
        int[] counts = new int[3];
        String[] items = {"Find Minutiae", "Find Minutiae (no border)", "Find Minutiae (no border, no close)"};
        // Each item finds the minutiae afresh on the same skeleton. That gives 10 ends, then 7
        // once the three near the border are dropped, then 5 once (80, 100) and (80, 105), 5
        // pixels apart, are dropped too.
        for (int type = 0; type < 3; type++) {
            click(items[type]);
            counts[type] = DetectionLibrary.getRidgeEndingArray().length;
        }
        assertArrayEquals(new int[] {10, 7, 5}, counts);
        assertArrayEquals(skeleton, FingerPrintProjectMain.stage1.getData());
    }

    @Test
    void captureAndFilterShowsTheSkeletonAndItsMinutiae() throws Exception {
        // The capture must leave a 0/1 skeleton in stage1 and find a minutia within 6 pixels of
        // the planted one.
        capture("t-capture", 40, 122, 6);
        assertTrue(binary(FingerPrintProjectMain.stage1.getData()));
        boolean found = false;
        for (minutiae m : DetectionLibrary.getMostRecentMinutiae()) {
            found |= Math.hypot(m.x - 40, m.y - 122) <= 6;
        }
        assertTrue(found);
    }

    @Test
    void paintOrientationDrawsLinesOnTheMinutiaeTab() throws Exception {
        capture("t-orientation", 40, 122, 7);
        // The Minutiae tab is selected so that stage1 is on screen; more than 1000 extra red
        // pixels after Paint Orientation shows lines were drawn.
        Ui.onEdt(() -> Ui.find(window.getContentPane(), JTabbedPane.class).setSelectedIndex(2));
        int before = pixelsOnScreen(FingerPrintProjectMain.stage1, 0xff0000);
        click("Paint Orientation");
        assertTrue(pixelsOnScreen(FingerPrintProjectMain.stage1, 0xff0000) > before + 1000);
    }

    /** Counts the pixels of this colour that the panel shows on the screen. */
    static int pixelsOnScreen(DataPaintPanel panel, int rgb) throws Exception {
        return Ui.pixelsOnScreen(new Rectangle(panel.getLocationOnScreen(), panel.getSize()), rgb);
    }

    @Test
    void initializeDatabasesEmptiesPersons() throws Exception {
        // Clicking twice shows that a database holding a person goes back to none, which is why
        // later tests click it first.
        click("Initialize Databases");
        DatabaseManager.createNewUser("carol");
        assertEquals(1, DatabaseManager.getPersonList().length);
        click("Initialize Databases");
        assertEquals(0, DatabaseManager.getPersonList().length);
    }

    @Test
    void createUserAddsItToTheUserList() throws Exception {
        click("Initialize Databases");
        Ui.type(FingerPrintProjectMain.userName, "dave");
        click("Create/Update User");
        assertEquals(List.of("dave"), listed(FingerPrintProjectMain.databasePanel.userList));
    }

    @Test
    void addReferenceImageStoresTheNextPrint() throws Exception {
        click("Initialize Databases");
        // Prints are named in the order they are added. The stored thinned image and minutiae
        // count must equal those of the second capture, which is still in dpp.
        userWithPrints("erin", 40, 122, 100, 60);
        assertEquals(List.of("erin0", "erin1"), listed(FingerPrintProjectMain.databasePanel.imageList));
        Person stored = CompareManager.getPersonForUser("erin", "erin1");
        assertArrayEquals(FingerPrintProjectMain.dpp.getData(), stored.getThinnedImage());
        assertEquals(DetectionLibrary.getMostRecentMinutiae().size(), stored.getMinutiaeList().size());
    }

    /** A new database with the user NAME and two prints; the user and its first print are selected. */
    static DatabasePanel selectFirstPrint(String name) throws Exception {
        click("Initialize Databases");
        userWithPrints(name, 40, 122, 100, 60);
        // Selecting the user fills imageList, so the print index is chosen only after it.
        DatabasePanel panel = FingerPrintProjectMain.databasePanel;
        Ui.onEdt(() -> panel.userList.setSelectedValue(name, false));
        Ui.onEdt(() -> panel.imageList.setSelectedIndex(0));
        return panel;
    }

    @Test
    void databasePanelShowsPrintsAndRemovesPrintsAndUsers() throws Exception {
        DatabasePanel panel = selectFirstPrint("frank");
        assertEquals(List.of("frank0", "frank1"), listed(panel.imageList));
        assertArrayEquals(CompareManager.getPersonForUser("frank", "frank0").getThinnedImage(),
                FingerPrintProjectMain.userReferences.getData());
        Ui.click(panel, "Remove Print");
        assertEquals(List.of("frank1"), listed(panel.imageList));
        Ui.click(panel, "Populate users");
        assertEquals(1, CompareManager.getPersonsForUser("frank").size());
        Ui.onEdt(() -> panel.userList.setSelectedValue("frank", false));
        Ui.click(panel, "Remove User");
        assertEquals(List.of(), listed(panel.userList));
    }

    @Test
    void removeReferenceImageDropsTheSelectedPrint() throws Exception {
        DatabasePanel panel = selectFirstPrint("jack");
        // The main window's Remove Reference Image acts on the print selected in the database
        // panel, jack0.
        click("Remove Reference Image");
        assertEquals(List.of("jack1"), listed(panel.imageList));
    }

    @Test
    void personsMinutiaeAreAddedReadAndCompared() throws Exception {
        click("Initialize Databases");
        capture("t-persons", 40, 122, 10);
        int detected = DetectionLibrary.getMostRecentMinutiae().size();
        // Minutiae are stored and read back under the same identifier; the list is reset in
        // between, so the count can only come from the read.
        click("Add Persons Minutiae", "F51087");
        DetectionLibrary.resetMinutiaeList();
        click("Read Minutiae", "F51087");
        assertEquals(detected, DetectionLibrary.minutiaeList.size());
        assertArrayEquals(FingerPrintProjectMain.dpp.getData(), DetectionLibrary.loadedImage);
        // With the cutoff equal to the minutia count, comparing the print with its own stored copy
        // should print that count as the highest score and report a match.
        m_constants.match_cutoff = detected;
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer to capture what Compare Minutiae prints, and restored
        // in finally so a failing click does not leave it redirected.
        System.setOut(new PrintStream(printed, true));
        try {
            click("Compare Minutiae");
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString().contains("Highest Match Score: " + detected + " "), printed.toString());
        assertTrue(printed.toString().contains("Match!!"));
    }

    @Test
    void runTestsScoresEveryPairAndTheRates() throws Exception {
        click("Initialize Databases");
        userWithPrints("gina", 40, 122, 42, 120);
        userWithPrints("hank", 110, 150);
        // The result area is cleared so that only this run's lines are checked.
        Ui.type(FingerPrintProjectMain.compareResultArea, "");
        click("Run Tests");
        String results = FingerPrintProjectMain.compareResultArea.getText();
        // Ordered pairs of different prints are scored within and across users, but never a print
        // against itself; the totals and rates follow.
        for (String pair : new String[] {"gina0 v gina1", "gina1 v gina0", "gina0 v hank0", "hank0 v gina1"}) {
            assertTrue(results.contains(pair + "  >>> "), pair);
        }
        assertFalse(results.contains("gina0 v gina0"));
        assertTrue(results.contains("FA: ") && results.contains("FR: "));
        assertTrue(results.contains("FAR: ") && results.contains("FRR: "));
    }

    @Test
    void compareConstantsAreSetAndModified() throws Exception {
        ConstantPanel constants = Ui.find(window.getContentPane(), ConstantPanel.class);
        // The angle is typed in degrees and kept in radians: 30 becomes pi/6.
        Ui.type(constants.match_cutoff, "8");
        Ui.type(constants.angle_large, "30");
        Ui.click(constants, "Set and Modify");
        assertEquals(8, m_constants.match_cutoff);
        assertEquals(Math.PI / 6, m_constants.angle_large, 1e-6);
    }
}
