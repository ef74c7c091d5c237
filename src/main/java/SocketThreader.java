/*
 * Connects to a device over TCP and runs a reader thread that turns the byte stream into a 200×152
 * image, then processes it and sends back a one-byte verdict. The reader waits for four identical
 * bytes, then reads a 153-byte packet whose last byte is an XOR checksum. A "SEND" packet stores a
 * 7-character ID and switches to reading rows in batches of 20, answering 'F' to repeat a batch
 * that held a bad row or 'G' to go on. Once every row has arrived, the image goes to the display
 * panels, the filter and matching chain runs, and 'G' or 'F' reports the match. setStatusArea must
 * be called before connect, and the static output stream and lastID are shared with the static
 * processing method.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class SocketThreader implements Runnable{
	private String ip;
	private int port;
	private Socket socket;
	private JTextArea statusArea;
	private DataInputStream inbound;
	/**
	 * Static so the static straitFromSensorFilter can write the match verdict, and it holds the
	 * stream of the latest connect.
	 */
	private static DataOutputStream outbound;

	private Thread myThread;
	/**
	 * Sized like one packet; addRing pushes the newest char into index 0, and reverseRing returns
	 * the contents oldest first.
	 */
	private char[] ring = new char[153];
	private byte[] syncWindow = new byte[4];
	/**
	 * Set from bytes 4–10 of a SEND packet and later used as the user to look up for matching.
	 */
	public static String lastID;
	private boolean running;
	private static final int LISTENING = 0;
	private static final int READ_ROWS = 1;
	private static final int CAPTURED_IMAGE = 2;
	private int currentState;
	
	public SocketThreader(String ip, int port) {
		this.ip = ip;
		this.port = port;
		socket = new Socket();

		// Four distinct values, so the window starts out not matching the four-identical-bytes
		// test.
		syncWindow = new byte[] {'a','b','c','d'};
	}
	
	public void initRing()
	{
		for(int i = 0; i < ring.length; i++)
		{
			ring[i] = 0;
		}
	}
	
	/**
	 * Shifts every slot up one, dropping the oldest at the end, then stores c at index 0; it also
	 * prints c and the old contents from the end down to index 1.
	 */
	public void addRing(char c){ 
		System.out.print(c);
		
		for(int i = ring.length-1; i > 0; i--)
		{	System.out.print(ring[i]);
			ring[i] = ring[i-1];
		}
		System.out.print("\n");
		ring[0] = c;	
	}
	
	public byte[] reverseRing()
	{
		byte[] tr = new byte[ring.length];
		for(int i = 0; i < ring.length; i++)
			tr[ring.length-1-i] = (byte)ring[i]; 
		return tr;
		
		
	}
	
	/**
	 * Clears the area once it passes 100 lines so it does not grow without limit, and moves the
	 * caret to the end to keep the newest line visible.
	 */
	public void say(String s)
	{
		if(statusArea.getLineCount() > 100)
			statusArea.setText("");
		
		statusArea.append(s+"\n");
		statusArea.setCaretPosition(statusArea.getText().length());
	}
	
	public void setStatusArea(JTextArea jta)
	{
		statusArea = jta;
	}

	/**
	 * Blocks until connected. Only on success are the streams opened and the reader thread
	 * started, and a failure is shown in both the status area and a dialog.
	 */
	public void connect()
	{
		say("Creating Socket for host at ip="+ip+" and port = "+port);

		
		try {
			
			say("Attempting to connect");
			socket.connect(new InetSocketAddress(ip, port));
			say("Connected!");
			outbound = new DataOutputStream(socket.getOutputStream());
			inbound = new DataInputStream(socket.getInputStream());
			socket.setReceiveBufferSize(153);
			myThread = new Thread(this);
			myThread.start();
			
		} catch (Exception exc) {
		
			say("Connection Failed:" + exc);	
			JOptionPane.showMessageDialog(null, exc+"\nSocketThreader.connect()");
			
		}
	
	}
	
	public void disconnect()
	{
		// Cleared before closing so the reader loop stops once its current pass returns.
		running = false;
			
		
		try 
		{	
			say("Attempting to Disconnect");
			socket.close();
			say("Disconnected");
		}
		catch (Exception exc)
		{
			JOptionPane.showMessageDialog(null, exc);
			JOptionPane.showMessageDialog(null, "Socket Most Likely Already Closed or Not Open");
			
		}
	
	}
	
	/**
	 * Discards any bytes already waiting before sending 'G', so stale input is not read as part of
	 * the next packet.
	 */
	public void sendG() 
	{
		try{
			while(inbound.available() > 0)
			{
				System.out.println("G: " + inbound.available());
				inbound.readByte();
			}
			
		outbound.writeByte('G');	
		} catch(Exception exc) { say("Send G Failed:" + exc); };
	}
	
	public void run()
	{
		running = true;
		
		byte[] inFull = new byte[153];
		// 200 rows of 152 data bytes, which is 10 batches of 20 rows.
		byte[][] image = new byte[200][152];
		int rowID = 0;
		int bytesRead = 0;
		boolean foundError = false;
		int totalRows = 0;
		
		currentState = LISTENING;
		long startTime = 0;
		while(running)
		{
			
			try
			{
			switch(currentState)
			{
			case LISTENING:
				while(inbound.available() == 0);
				// Shifting the window drops the oldest byte, so it always holds the last four
				// bytes received, newest at index 0.
				byte recent = (byte) inbound.readUnsignedByte();
				
				syncWindow[3] = syncWindow[2];
				syncWindow[2] = syncWindow[1];
				syncWindow[1] = syncWindow[0];
				syncWindow[0] = recent;
				
				System.out.print((char)recent);
				
			
					// four identical bytes in a row mark the start of a command packet
					if(syncWindow[3] == syncWindow[2] && syncWindow[1] == syncWindow[0] && syncWindow[2] == syncWindow[1])
					{
						
						
						
						while(inbound.available() < 153);
						System.out.print("\n");
						// Waiting until all 153 bytes are buffered means readFully returns without
						// blocking partway through a packet.
						inbound.readFully(inFull);
						bytesRead = 153;
						
						System.out.println("Listening");
						System.out.printf("%c %c %c %c\n", inFull[0], inFull[1], inFull[2], inFull[3]);
						if(bytesRead == 153 && checkSumPasses(inFull))
						{
							if(checkCommand(inFull, "SEND"))
							{
								// The ID is taken from the seven bytes that follow the four-byte
								// command.
								lastID = "" + (char)inFull[4] + (char)inFull[5] + (char)inFull[6] +
										 (char)inFull[7] + (char)inFull[8] + (char)inFull[9]
										 + (char)inFull[10];
								System.out.println(lastID);
								startTime = System.currentTimeMillis();
								currentState = READ_ROWS;
								foundError = false;
								// Accepts the command, and rowID is reset so the image fills from
								// row 0.
								outbound.writeByte('G');
								System.out.println("GOT SEND COMMAND");
								rowID = 0;
							} else
							{
								//unknown command received
								outbound.writeByte('F');
							}
						} else
						{
							outbound.writeByte('F');
							System.out.println("Listening FAILS");
						}
					
					}
				
				break;
			case READ_ROWS:
				while(inbound.available() < 153);
				inbound.readFully(inFull);
				bytesRead = 153;
				if(bytesRead == 153 && checkSumPasses(inFull))
				{
					// Only the first 152 bytes are kept, and the checksum byte at index 152 is
					// dropped.
					for(int i = 0; i < 152; i++)
					{
						image[rowID][i] = inFull[i];
					}
				} else
				{
					foundError = true;
					System.out.println("ERROR: " + rowID+"    "+totalRows);
				}
				// rowID advances even for a bad row, so that row keeps its old contents until the
				// batch is resent.
				rowID++;
				
				// Example: a bad checksum on row 25 sets foundError; at rowID 40 'F' is sent and
				// rowID drops to 20, so rows 20–39 are read again.
				if(rowID % 20 == 0 && foundError)
				{
					//SEND F, RESTART ROWS 
					
					
					outbound.writeByte('F');
					System.out.println("Restarting Row Set");
					rowID -= 20;	
					foundError = false;
				} else if(rowID % 20 == 0)
				{
					//SEND G, ASK FOR NEXT 20
					outbound.writeByte('G');
					// Counts only accepted batches and is used just in the error printout.
					totalRows += 20;
					foundError = false;
				}
				
				// After ten accepted batches rowID reaches 200 and the image is complete.
				if(rowID >= image.length)
					currentState = CAPTURED_IMAGE;
				
				break;
				
			case CAPTURED_IMAGE:
				FingerPrintProjectMain.userName.setText(lastID);
				
				System.out.println("Avasdfsdfsdfil: "+inbound.available()+"  >> "+rowID);
				System.out.println("DONE!!!!!!!!!!!!!!!!!!!!!");
				
				FingerPrintProjectMain.dpp.changeData(image);
				FingerPrintProjectMain.stage0.changeData(image);
				say("DONE "+(System.currentTimeMillis()-startTime));
				
				System.out.print("\nDump...");
				// Drains leftover input so it is not taken for the next sync bytes.
				while(inbound.available() > 0)
					inbound.readByte();
				System.out.print("Completed\n");
				// Runs on the reader thread, so no further packets are read until processing and
				// the reply finish.
				straitFromSensorFilter();
				currentState = LISTENING;
				
				break;
			}
			}
			catch(Exception exc)
			{
				// The loop keeps running after an exception, and currentState stays as it was.
				exc.printStackTrace();
			}
		
		}
		
	}
	
	
	public void sayByteBuffer(byte[] b)
	{
		String out = "";
		
		for(int i = 0; i < b.length; i++)
		{
			
			out = out+ (char)b[i];
		}
		
		say(out);
	}
	
	/**
	 * Compares only the first command.length() bytes, so any bytes after the command are ignored.
	 */
	public boolean checkCommand(byte[] b, String command)
	{
		for(int i = 0; i < command.length(); i++)
		{
			
			if((char) b[i] != command.charAt(i))
				return false;
		}
		
		return true;

	}
	
	/**
	 * Copies the 152 bytes starting at index 6 into a new array.
	 */
	public byte[] getRowData(byte[] b)
	{
		byte[] toReturn = new byte[152];
		
		for(int i = 6; i < 158; i++)
			toReturn[i-6] = b[i];
		
		return toReturn;
	}
	
	public boolean checkSumPasses(byte[] b)
	{
		//the XOR of every byte but the last must equal the last byte
		byte check = 0;
	
		for(int i = 0; i < b.length-1; i++)
			check ^= b[i];

		// Example: {1, 2, 3, 0} gives 1^2^3 = 0, which equals the last byte, so it passes.
		return check == b[b.length-1];
	}
	
	
	/**
	 * Loads the filter settings, then normalizes, Gabor-filters and thins the image held in dpp,
	 * and stores the binary result back in dpp. It then detects minutiae, prunes those near the
	 * border and those close together, shows the result in stage1, and compares it with the user
	 * named by lastID.
	 */
	public static void straitFromSensorFilter()
	{
		
		FingerPrintProjectMain.loadFilterParameters();
		System.out.println("Filtering Beginning...");
		FingerPrintProjectMain.setFilters();
		
		int[][] dpp_in = FingerPrintProjectMain.dpp.getData();
		
		System.out.println("normalizing...");
		int[][] normal = FilterLibrary.normalize(dpp_in, FilterLibrary.normalize_window, 
				FilterLibrary.normalize_mean, FilterLibrary.normalize_variance);
		
		System.out.println("Gaboring");
		int[][] gabor6 = FilterLibrary.gabor6(normal,null,0,0,null,true);
		
		System.out.println("Thinning");
		int[][] thin = FilterLibrary.thin(gabor6);
		
		
		FingerPrintProjectMain.dpp.changeData(thin);
		FingerPrintProjectMain.dpp.setIsBinary(true);
		System.out.println("Detecting Minutiae");
		DetectionLibrary.getMinutiaeLocations(FingerPrintProjectMain.dpp.getData());
		// Both limits are parsed from text fields, so text that is not a number throws here.
		DetectionLibrary.deleteBorderMinutiae(Integer.parseInt(FingerPrintProjectMain.g_halfw.getText()));
		DetectionLibrary.deleteCloseMinutiae(Double.parseDouble(FingerPrintProjectMain.g_ridge.getText()));
		
		FingerPrintProjectMain.stage1.changeData(FingerPrintProjectMain.dpp.getData());
		FingerPrintProjectMain.stage1.setIsDrawingBifurcations(true);
		FingerPrintProjectMain.stage1.setRatio(2);
		FingerPrintProjectMain.stage1.setIsBinary(true);
		
		
		System.out.println("Attempting to Match");
		boolean isValid = DatabaseManager.loadMatchingUser(lastID);
		if(!isValid) {
			System.out.println("Not a user in the system");
			// An unknown user ends processing without sending any reply byte.
			return;
		}
		
		System.out.println("Starting the comparrissons...");
		boolean matchResult = CompareManager.compareLastInput(CompareManager.compareUser);
		
		System.out.println("Match Result: " + matchResult);
		
		try{
		if(matchResult)
			outbound.writeByte('G');
		else
			outbound.writeByte('F');
		} catch(Exception exc) { exc.printStackTrace();}
		
		
	}
}
