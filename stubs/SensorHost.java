// Stand-in for the capture device (the sensor host) that SocketThreader talks to; the device itself
// can't be had here. Start: SensorHost PORT IMAGE ID. It listens on 127.0.0.1:PORT and, on each
// 'G' from the program, sends the 7-character ID and the image file IMAGE (200x152 raw bytes, row
// by row) by the device's protocol, with real checksums. It resends on 'F' and prints each step
// and the program's verdict.
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SensorHost {
    private static final int ROWS = 200, COLS = 152, SET = 20, TRIES = 5;
    // four identical bytes, not 0, mark the start of a command packet
    private static final byte SYNC = 'S';

    public static void main(String[] args) throws IOException {
        if (args.length != 3 || args[2].length() != 7) {
            System.out.println("usage: SensorHost PORT IMAGE ID (ID: 7 characters)");
            return;
        }
        byte[] image = Files.readAllBytes(Paths.get(args[1]));
        if (image.length < ROWS * COLS) {
            System.out.println(args[1] + " holds fewer than " + ROWS + "x" + COLS + " bytes");
            return;
        }
        // sync, then "SEND", the ID, zeros and the XOR of the packet's first 152 bytes
        byte[] command = new byte[4 + COLS + 1];
        for (int i = 0; i < 4; i++) {
            command[i] = SYNC;
        }
        System.arraycopy("SEND".getBytes(StandardCharsets.US_ASCII), 0, command, 4, 4);
        System.arraycopy(args[2].getBytes(StandardCharsets.US_ASCII), 0, command, 8, 7);
        command[command.length - 1] = xor(command, 4, COLS);

        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress())) {
            System.out.println("Sensor host listening on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket program = server.accept()) {
                    System.out.println("Program connected");
                    serve(program, command, image);
                } catch (EOFException exc) {
                    System.out.println("Program disconnected");
                } catch (IOException exc) {
                    System.out.println("Connection ended: " + exc.getMessage());
                }
            }
        }
    }

    // Answers each 'G' with a capture until the program disconnects.
    private static void serve(Socket program, byte[] command, byte[] image) throws IOException {
        DataInputStream in = new DataInputStream(program.getInputStream());
        OutputStream out = program.getOutputStream();
        while (true) {
            if (in.readUnsignedByte() != 'G') {
                continue;
            }
            System.out.println("Capture requested");
            boolean accepted = send(in, out, command, "command packet");
            for (int set = 0; accepted && set < ROWS / SET; set++) {
                accepted = send(in, out, rowSet(image, set), "rows " + set * SET + "-" + (set * SET + SET - 1));
            }
            if (!accepted) {
                continue;
            }
            program.setSoTimeout(60000);
            try {
                char verdict = (char) in.readUnsignedByte();
                System.out.println("Verdict: " + verdict + (verdict == 'G' ? " (match)" : verdict == 'F' ? " (no match)" : ""));
            } catch (SocketTimeoutException exc) {
                System.out.println("No verdict within a minute");
            }
            program.setSoTimeout(0);
        }
    }

    // Sends the bytes until the program answers 'G'; on 'F' sends them again, a few times at most.
    private static boolean send(DataInputStream in, OutputStream out, byte[] bytes, String what) throws IOException {
        for (int t = 0; t < TRIES; t++) {
            out.write(bytes);
            out.flush();
            char answer = (char) in.readUnsignedByte();
            System.out.println("Sent " + what + ": " + answer);
            if (answer == 'G') {
                return true;
            }
        }
        System.out.println("Gave up on " + what);
        return false;
    }

    // Twenty rows, each the row's 152 pixels and their XOR.
    private static byte[] rowSet(byte[] image, int set) {
        byte[] rows = new byte[SET * (COLS + 1)];
        for (int r = 0; r < SET; r++) {
            System.arraycopy(image, (set * SET + r) * COLS, rows, r * (COLS + 1), COLS);
            rows[r * (COLS + 1) + COLS] = xor(rows, r * (COLS + 1), COLS);
        }
        return rows;
    }

    private static byte xor(byte[] b, int from, int length) {
        byte check = 0;
        for (int i = from; i < from + length; i++) {
            check ^= b[i];
        }
        return check;
    }
}
