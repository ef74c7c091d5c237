/*
 * Plays the capture device over a loopback socket against the main window, which connects to it
 * once before all tests and disconnects after them; the tests share its static socket and streams.
 * Each capture waits for the program's 'G' request, sends a command packet carrying the ID and
 * then ten sets of twenty checksummed rows, and records every refusal plus the final verdict byte.
 * The tests then check the image, user name and result text that the window shows.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sensor path through the main window, with the test playing the capture device on loopback. */
class SensorPathTest {
    static final String ID = "sensor1";
    /**
     * A 200 x 152 synthetic whorl with a minutia at (40, 122), the same position passed to
     * userWithPrints; capture sends it row by row, and stage0 must show it unchanged.
     */
    static int[][] print = Ui.print(40, 122, 9);
    static ServerSocket device;
    static Socket program;
    static DataInputStream in;
    static OutputStream out;

    @BeforeAll
    static void connect() throws Exception {
        MainWindowTest.start();
        MainWindowTest.click("Initialize Databases");
        MainWindowTest.userWithPrints(ID, 40, 122);
        Ui.type(FingerPrintProjectMain.compareResultArea, "");

        // Port 0 lets the system choose a free port, which is then typed into the window's Host
        // Port field.
        device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Ui.onEdt(() -> {
            Ui.titled(MainWindowTest.window.getContentPane(), "Host IP:").setText("127.0.0.1");
            Ui.titled(MainWindowTest.window.getContentPane(), "Host Port #:").setText("" + device.getLocalPort());
        });
        MainWindowTest.click("Connect to Host");
        program = device.accept();
        // Without this timeout, a missing answer would hang the test run instead of failing it.
        program.setSoTimeout(60000);
        in = new DataInputStream(program.getInputStream());
        out = program.getOutputStream();
    }

    @AfterAll
    static void disconnect() throws Exception {
        MainWindowTest.click("Disconnect from Host");
        device.close();
    }

    /**
     * Plays one capture, with a wrong checksum on badRow the first time its set is sent. Returns
     * the program's refusals of row sets and its verdict.
     */
    static String capture(int badRow) throws Exception {
        MainWindowTest.click("Capture Image");
        assertEquals('G', in.readUnsignedByte());
        StringBuilder answers = new StringBuilder();
        // 157 bytes are four sync bytes, "SEND", the 7-byte ID, zeros up to byte 155, and a
        // checksum over bytes 4 to 155 that leaves out the sync bytes.
        byte[] command = new byte[157];
        System.arraycopy(new byte[] {'S', 'S', 'S', 'S', 'S', 'E', 'N', 'D'}, 0, command, 0, 8);
        System.arraycopy(ID.getBytes(), 0, command, 8, 7);
        command[156] = xor(command, 4, 152);
        // a second capture on one connection may see its command packet refused once, while the
        // program's sync window still holds the last sync bytes
        sendUntilG(command);
        for (int set = 0; set < 10; set++) {
            byte[] rows = new byte[20 * 153];
            for (int r = 0; r < 20; r++) {
                for (int x = 0; x < 152; x++) {
                    rows[r * 153 + x] = (byte) print[set * 20 + r][x];
                }
                // Each 153-byte row holds 152 pixels and their XOR.
                rows[r * 153 + 152] = xor(rows, r * 153, 152);
            }
            // For badRow 65, set 3 gets row 5's checksum flipped, the refusal is recorded, and the
            // corrected set is then resent, so capture returns "FG".
            if (badRow >= 0 && badRow / 20 == set) {
                rows[(badRow % 20) * 153 + 152] ^= 1;
                out.write(rows);
                answers.append((char) in.readUnsignedByte());
                rows[(badRow % 20) * 153 + 152] ^= 1;
            }
            answers.append(sendUntilG(rows));
        }
        // The last byte is the program's verdict on the capture.
        return answers.append((char) in.readUnsignedByte()).toString();
    }

    static String sendUntilG(byte[] bytes) throws IOException {
        String answers = "";
        // Returns the refusals that came before the 'G', or an empty string when the first send is
        // accepted.
        for (int t = 0; t < 3; t++) {
            out.write(bytes);
            char answer = (char) in.readUnsignedByte();
            if (answer == 'G') {
                return answers;
            }
            answers += answer;
        }
        throw new AssertionError("refused three times: " + answers);
    }

    static byte xor(byte[] b, int from, int length) {
        byte check = 0;
        for (int i = from; i < from + length; i++) {
            check ^= b[i];
        }
        return check;
    }

    @Test
    void aCaptureIsShownFilteredMatchedAndAnswered() throws Exception {
        // "G" means no set was refused and the verdict byte was 'G'.
        assertEquals("G", capture(-1));
        assertArrayEquals(print, FingerPrintProjectMain.stage0.getData());
        assertEquals(ID, FingerPrintProjectMain.userName.getText());
        assertTrue(FingerPrintProjectMain.compareResultArea.getText().contains(ID + " v " + ID + "0  >>> "));
        assertTrue(MainWindowTest.binary(FingerPrintProjectMain.stage1.getData()));
    }

    @Test
    void aRowWithAWrongChecksumIsAskedForAgain() throws Exception {
        assertEquals("FG", capture(65));
        assertArrayEquals(print, FingerPrintProjectMain.stage0.getData());
    }
}
