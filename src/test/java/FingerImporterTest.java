/*
 * Exercises the database panel that FingerImporter opens on its own. It stores two reference
 * prints for one user, then selects that user in the importer and removes the second print and
 * finally the user, checking the lists after each step.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** FingerImporter: the database panel alone, without the main window. */
class FingerImporterTest {

    @Test
    void selectingAUserShowsItsPrintsAndRemovesThem() throws Exception {
        // two reference prints stored the way Add Reference Image stores them
        DatabaseManager.setupDatabase();
        DatabaseManager.createNewUser("ivy");
        int[][] skeleton = FilterLibrary.thin(FilterLibrary.threshHoldBinarizeWholeImage(Ui.print(40, 122, 1), 128));
        // dpp gets the skeleton and its minutiae are found before the two adds, so each add has a
        // print to store; the prints are named ivy0 and ivy1 in order.
        FingerPrintProjectMain.dpp = new DataPaintPanel(skeleton);
        DetectionLibrary.getMinutiaeLocations(skeleton);
        DatabaseManager.addReferenceFingerprint("ivy");
        DatabaseManager.addReferenceFingerprint("ivy");

        Ui.onEdt(() -> FingerImporter.main(new String[0]));
        DatabasePanel importer = Ui.find(Ui.frame("Fingerprint Importer"), DatabasePanel.class);
        Ui.onEdt(() -> importer.userList.setSelectedValue("ivy", false));
        assertEquals(List.of("ivy0", "ivy1"), MainWindowTest.listed(importer.imageList));
        Ui.onEdt(() -> importer.imageList.setSelectedIndex(1));
        Ui.click(importer, "Remove Print");
        assertEquals(List.of("ivy0"), MainWindowTest.listed(importer.imageList));
        Ui.click(importer, "Remove User");
        assertEquals(List.of(), MainWindowTest.listed(importer.userList));
    }
}
