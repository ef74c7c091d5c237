/*
 * Builds the Swing main window of a fingerprint tool. It has host connection controls, text fields
 * for Gabor and normalization parameters, buttons and menus that run filtering and minutiae
 * detection, and tabs that show each stage. Image data lives in static DataPaintPanel fields: dpp
 * holds the working image, stage0 the loaded original and stage1 the minutiae view. Each filter
 * reads dpp's data and writes its result back, so operations chain on whatever dpp holds at that
 * moment. Parameters go from the text fields through setFilters into FilterLibrary's static state,
 * which the normalize and gabor calls then read, so setFilters has to run before them. Files are
 * plain text: .fpd images start with a size line followed by rows of space-separated ints, and
 * .flt files hold one comma-separated line of twelve values that load and save read and write in
 * the same order.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

//Main class for Fingerprint project
public class FingerPrintProjectMain extends JFrame
{
	//two text fields, one for the host, and host port.
	private JTextField portField,ipField;
	/**
	 * Disconnect starts disabled and is enabled only by HostConnecter, so it cannot be clicked
	 * before st exists.
	 */
	private JButton connect,disconnect;
	/**
	 * Receives status text from SocketThreader and the not-connected notice from ImageCapturer.
	 */
	private JTextArea statusArea;
	/**
	 * Null until Connect to Host is clicked, and replaced with a new instance on every later
	 * click; ImageCapturer treats null as not connected.
	 */
	private SocketThreader st;
	private Thread myST;

	/**
	 * Static so the static methods and every listener reach the same panels: dpp is the working
	 * image, stage0 the loaded original, stage1 the minutiae view.
	 */
	public static DataPaintPanel dpp,stage0,stage1,stage2,stage3,stage4,stage5,stage6,stage7,stage8;

	/**
	 * Static so loadFilterParameters and setFilters can read and write them without an instance;
	 * their text is parsed only when setFilters or a minutiae step runs.
	 */
	public static JTextField g_ridge, g_sx, g_sy, g_gamma,
		g_startDeg, g_endDeg, g_degDiv, g_halfw, g_gw,n_mean,n_var,n_window;
	/**
	 * The four filter buttons stay disabled until FilterSetter has pushed the field values into
	 * FilterLibrary.
	 */
	public JButton grayscaleButton,normalizeButton,gaborButton,thinButton;
	public static JProgressBar jpb;

	/**
	 * Scrollable text shown in the Results tab.
	 */
	public static JTextArea compareResultArea = new JTextArea();

	/**
	 * The constructor replaces this instance with a new field, and the listeners read userName at
	 * click time, so they use the field that is on screen.
	 */
	public static JTextField userName = new JTextField();
	/**
	 * Assigned in the constructor; the user and reference listeners call its update methods after
	 * each DatabaseManager change so the lists show the new state.
	 */
	public static DatabasePanel databasePanel;
	public static DataPaintPanel userReferences;

	//constructor for the class
	public FingerPrintProjectMain()
	{
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		// connection panel with host, port and connect/disconnect buttons
		JPanel hostPanel = new JPanel();
		// Two by two grid: host field, port field, connect button, disconnect button.
		hostPanel.setLayout(new GridLayout(2,2));
		ipField = new JTextField( "192.168.0.110" );
		ipField.setBorder(new TitledBorder("Host IP:"));
		hostPanel.add(ipField);
		// HostConnecter parses this with Integer.parseInt, so non-numeric text throws before any
		// socket object is made.
		portField = new JTextField( "2000" );
		portField.setBorder(new TitledBorder("Host Port #:"));
		hostPanel.add(portField);
		connect = new JButton( "Connect to Host" );
		connect.addActionListener(new HostConnecter());
		hostPanel.add(connect);
		disconnect = new JButton( "Disconnect from Host" );
		disconnect.setEnabled(false);
		disconnect.addActionListener(new HostDisconnecter());
		hostPanel.add(disconnect);
		content.add(hostPanel, BorderLayout.NORTH);

		// Create the south panel
		JPanel south = new JPanel();
		// Status scroller above the Capture Image button, split into two equal rows.
		south.setPreferredSize(new Dimension(600,130));
		south.setLayout(new GridLayout(2,1));

		statusArea = new JTextArea();
		statusArea.setBorder(new TitledBorder("Socket Status:"));
		JScrollPane statusScroller = new JScrollPane(statusArea);
		statusScroller.setPreferredSize(new Dimension(600,100));
		south.add(statusScroller);
		JButton captureImageButton = new JButton("Capture Image");
		captureImageButton.addActionListener(new ImageCapturer());
		south.add(captureImageButton);
		content.add(south, BorderLayout.SOUTH);

		JPanel north = new JPanel();
		JButton sendG = new JButton("Send G");
		// Sends G as Capture Image does, once Connect to Host has been clicked.
		sendG.addActionListener(new ImageCapturer());
		north.setLayout(new GridLayout(2,4));
		north.add(sendG);

		JPanel superWest = new JPanel();
		superWest.setLayout(new BorderLayout());

		// Create the west panel
		JPanel west = new JPanel();
		// Two by two grid holding the four parameter groups: Gabor params, degrees, window widths
		// and the normalization values.
		west.setLayout(new GridLayout(2,2));
		west.setPreferredSize(new Dimension(400,400));		
		west.setBorder(new TitledBorder("Filter Operations"));

		JPanel gaborSettingsPanel = new JPanel();
		gaborSettingsPanel.setLayout(new GridLayout(4,1));
		gaborSettingsPanel.setBorder(new TitledBorder("Gabor Params."));
		// Defaults, also parsed by setFilters as doubles, so each field needs plain numeric text.
		g_ridge = new JTextField(".125"); g_ridge.setBorder(new TitledBorder("Rdg. Spc.:"));
		gaborSettingsPanel.add(g_ridge);
		g_sx = new JTextField("3.25"); g_sx.setBorder(new TitledBorder("s_x:"));
		gaborSettingsPanel.add(g_sx);
		g_sy = new JTextField("3.25"); g_sy.setBorder(new TitledBorder("s_y:"));
		gaborSettingsPanel.add(g_sy);
		g_gamma = new JTextField(".90"); g_gamma.setBorder(new TitledBorder("gamma:"));
		gaborSettingsPanel.add(g_gamma);
		west.add(gaborSettingsPanel);

		JPanel degreesPanel = new JPanel();
		degreesPanel.setLayout(new GridLayout(3,1));
		degreesPanel.setBorder(new TitledBorder("Gabor Degrees:"));
		g_startDeg = new JTextField("0.0"); g_startDeg.setBorder(new TitledBorder("Start Deg.:"));
		g_endDeg = new JTextField("180.0"); g_endDeg.setBorder(new TitledBorder("End Deg.:"));
		g_degDiv = new JTextField("8"); g_degDiv.setBorder(new TitledBorder("Deg. Div.:"));
		degreesPanel.add(g_startDeg); 
		degreesPanel.add(g_endDeg);
		degreesPanel.add(g_degDiv);
		west.add(degreesPanel);

		JPanel windowPanel = new JPanel();
		windowPanel.setLayout(new GridLayout(2,1));
		windowPanel.setBorder(new TitledBorder("Window Widths:"));
		// The half window is also used as the border margin by deleteBorderMinutiae in the capture
		// pipeline and in MinutiaeDrawer.
		g_halfw = new JTextField("10"); g_halfw.setBorder(new TitledBorder("Half Window:"));
		windowPanel.add(g_halfw);
		g_gw = new JTextField("15"); g_gw.setBorder(new TitledBorder("Gabor Width:"));
		windowPanel.add(g_gw);
		west.add(windowPanel);

		JPanel otherPanel = new JPanel();
		otherPanel.setBorder(new TitledBorder("Other Params."));
		otherPanel.setLayout(new GridLayout(3,1));
		n_mean = new JTextField("100"); n_mean.setBorder(new TitledBorder("Mean:"));
		n_var = new JTextField("100"); n_var.setBorder(new TitledBorder("Var:"));
		n_window = new JTextField("5"); n_window.setBorder(new TitledBorder("Div Width:"));
		// Display order is window, mean, variance, while the .flt file order is mean, variance,
		// window; the file format follows the field variables, not this layout.
		otherPanel.add(n_window);
		otherPanel.add(n_mean);
		otherPanel.add(n_var);
		west.add(otherPanel);

		// Replaces the 400 by 400 preferred size set earlier, so the scroller sizes to 300 by 400.
		west.setPreferredSize(new Dimension(300,400));
		JScrollPane westScroller = new JScrollPane(west);

		JPanel west_south = new JPanel();
		// Six rows: the setter followed by the five FilterOperater buttons.
		west_south.setLayout(new GridLayout(6,1));
		JButton setFilterParametersButton = new JButton("Set Filter Parameters");
		setFilterParametersButton.addActionListener(new FilterSetter());
		west_south.add(setFilterParametersButton);
		// The number given to each FilterOperater selects its branch: 0 grayscale, 1 normalize, 2
		// gabor4, 3 thin, 4 gabor6.
		grayscaleButton = new JButton("Grayscale"); grayscaleButton.addActionListener(new FilterOperater(0)); west_south.add(grayscaleButton);
		normalizeButton = new JButton("Normalization"); normalizeButton.addActionListener(new FilterOperater(1)); west_south.add(normalizeButton);
		gaborButton = new JButton("Gabor"); gaborButton.addActionListener(new FilterOperater(2)); west_south.add(gaborButton);
		thinButton = new JButton("Thin"); thinButton.addActionListener(new FilterOperater(3)); west_south.add(thinButton);
		JButton otherGaborButton = new JButton("Other gabor");
		otherGaborButton.addActionListener(new FilterOperater(4)); west_south.add(otherGaborButton);
		grayscaleButton.setEnabled(false);
		thinButton.setEnabled(false);
		gaborButton.setEnabled(false);
		normalizeButton.setEnabled(false);

		JPanel createUserPanelWest = new JPanel();
		createUserPanelWest.setLayout(new GridLayout(5,1));
		userName = new JTextField();
		userName.setBorder(new TitledBorder("Name(ID):"));
		createUserPanelWest.add(userName);
		JButton createUserButton = new JButton("Create/Update User");
		// Refreshes the user list after creation so the new or updated entry appears.
		createUserButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){DatabaseManager.createNewUser(userName.getText());databasePanel.updateList();}});
		JButton addDataButton = new JButton("Add Reference Image");
		// Adds a reference for the name in the field, then refreshes the reference list.
		addDataButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){DatabaseManager.addReferenceFingerprint(userName.getText());databasePanel.updateRefList();}});
		JButton removeDataButton = new JButton("Remove Reference Image");
		// Removes only when a reference is selected, casting it to Person and using its name; the
		// list is refreshed in both cases.
		removeDataButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){if(databasePanel.imageList.getSelectedValue() != null) DatabaseManager.removePrint(((Person)databasePanel.imageList.getSelectedValue()).getName());databasePanel.updateRefList();}});
		JButton captureButton = new JButton("Capture and Filter");
		captureButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt)
			{
				// The order matters. loadFilterParameters must run before setFilters, because
				// setFilters reads the text fields it fills. setFilters must run before normalize,
				// because normalize reads FilterLibrary.normalize_window, normalize_mean and
				// normalize_variance. If loadImage fails, nothing is filtered.
				if( !loadImage() )
					return;
				loadFilterParameters();
				setFilters();
				// Reads the image loadImage just put into dpp.
				int[][] dpp_in = dpp.getData();
				int[][] normal = FilterLibrary.normalize(dpp_in,FilterLibrary.normalize_window, 
														 FilterLibrary.normalize_mean, FilterLibrary.normalize_variance);
				// gabor6 runs on the normalized image with the Gabor filters that setFilters just
				// built.
				int[][] gabor6 = FilterLibrary.gabor6(normal,null,0,0,null,true);
				int[][] thin = FilterLibrary.thin(gabor6);
				// Replaces the working image with the thinned one and marks it binary for drawing.
				dpp.changeData(thin);
				dpp.setIsBinary(true);
				// The return value is ignored; the two delete calls take no list, so they act on
				// the minutiae DetectionLibrary keeps from this call.
				DetectionLibrary.getMinutiaeLocations(dpp.getData());
				// Drops minutiae within the half-window margin and then those closer than the
				// ridge-spacing value; both fields are parsed again here, so bad text throws at
				// this point.
				DetectionLibrary.deleteBorderMinutiae(Integer.parseInt( g_halfw.getText()));
				DetectionLibrary.deleteCloseMinutiae( Double.parseDouble( g_ridge.getText()));
				// stage1 draws the thinned image with bifurcations at ratio 2.
				stage1.changeData(dpp.getData());
				stage1.setIsDrawingBifurcations(true);
				stage1.setRatio(2);
				stage1.setIsBinary(true);
			}
		});
		createUserPanelWest.add(createUserButton);
		createUserPanelWest.add(captureButton);

		createUserPanelWest.add(addDataButton);
		createUserPanelWest.add(removeDataButton);

		// The user panel above, the filter fields (scrolling) and the filter buttons below.
		superWest.add(createUserPanelWest, BorderLayout.NORTH);
		superWest.add(westScroller, BorderLayout.CENTER);
		superWest.add(west_south, BorderLayout.SOUTH);

		// Created before any listener can fire, so the user buttons above never see it null.
		databasePanel = new DatabasePanel();
		content.add(databasePanel, BorderLayout.EAST);

		content.add(superWest, BorderLayout.WEST);

		// Organize the center space into tabs
		JPanel center = new JPanel();
		center.setLayout(new BorderLayout());
		JTabbedPane jtp = new JTabbedPane();

		// The cast selects the array-taking constructor; the panel starts without data until
		// loadImage fills it.
		stage0 = new DataPaintPanel((int[][])null);
		stage0.setRatio(2);
		jtp.add("Original",stage0);

		// Working image; every filter button and menu item reads and replaces its data.
		dpp = new DataPaintPanel((int[][])null);
		dpp.setRatio(2);
		jtp.add("Filtered Image",dpp);

		stage1 = new DataPaintPanel((int[][])null);
		stage1.setRatio(2);
		jtp.add("Minutiae",stage1);

		JScrollPane jsp = new JScrollPane(compareResultArea);
		jtp.add("Results",jsp);

		// adding in the parameters panel
		ConstantPanel cp = new ConstantPanel();
		jtp.add("Compare Constants",cp);

		// Reference image tab, drawn as binary at ratio 2 without bifurcation marks.
		userReferences = new DataPaintPanel();
		userReferences.changeData((int[][])null);
		userReferences.setIsDrawingBifurcations(false);
		userReferences.setRatio(2);
		userReferences.setIsBinary(true);
		jtp.add("User Reference Images",userReferences);

		center.add(jtp,BorderLayout.CENTER);
		content.add(center,BorderLayout.CENTER);

		// Adding a menu bar to control the program
		JMenuBar menuBar = new JMenuBar();

		// Menu  for Saving Operations
		JMenu saveMenu = new JMenu("Save Ops.");
		JMenuItem saveItem = new JMenuItem("Save Current Image");
		// Writes dpp's current data, which is the working image and not the original in stage0.
		saveItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ saveCurrentImage(); }});
		saveMenu.add(saveItem);
		JMenuItem saveFilterItem = new JMenuItem("Save Filter Params.");
		saveFilterItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ saveFilterParameters(); }});
		saveMenu.add(saveFilterItem);
		menuBar.add(saveMenu);

		// Menu for Loading Operations
		JMenu loadMenu = new JMenu("Load Ops.");
		JMenuItem loadItem = new JMenuItem("Load Image File");
		// The boolean result is ignored here; on failure the panels keep their old data.
		loadItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ loadImage(); }});
		loadMenu.add(loadItem);
		JMenuItem loadFilterItem = new JMenuItem("Load Filter Params.");
		// Always reads final3.flt, so a set saved under another name is reloaded only if saved as
		// final3.
		loadFilterItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ loadFilterParameters(); }});
		loadMenu.add(loadFilterItem);
		menuBar.add(loadMenu);

		JMenu filterOps = new JMenu("Filter Ops.");
		JMenuItem threshItem = new JMenuItem("Threshold Binarize");
		threshItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ 
			// Binarizes the working image in place with threshold 20.
			dpp.changeData(FilterLibrary.threshHoldBinarizeWholeImage(dpp.getData(),20)); 
		}});
		filterOps.add(threshItem);
		JMenuItem averageItem = new JMenuItem("Averger");
		averageItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){
			// Averages the working image with a window value of 3.
			dpp.changeData(FilterLibrary.averager(dpp.getData(),3)); 
		}});
		filterOps.add(averageItem);
		JMenuItem setBinaryItem = new JMenuItem("Set DPP as binary");
		// Changes only how dpp draws, not its data.
		setBinaryItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){dpp.setIsBinary(true);dpp.repaint();}});
		filterOps.add(setBinaryItem);
		JMenuItem minutiaeItem = new JMenuItem("Find Minutiae");
		// The three minutiae items differ only in how many deletion passes MinutiaeDrawer runs: 0,
		// 1 or 2.
		minutiaeItem.addActionListener(new MinutiaeDrawer(0));
		filterOps.add(minutiaeItem);
		JMenuItem noBorderItem = new JMenuItem("Find Minutiae (no border)");
		noBorderItem.addActionListener(new MinutiaeDrawer(1));
		filterOps.add(noBorderItem);
		JMenuItem noCloseItem = new JMenuItem("Find Minutiae (no border, no close)");
		noCloseItem.addActionListener(new MinutiaeDrawer(2));
		filterOps.add(noCloseItem);
		menuBar.add(filterOps);

		// Menu for Database
		JMenu databaseMenu = new JMenu("Database");
		JMenuItem addMinutiaeItem = new JMenuItem("Add Persons Minutiae");
		addMinutiaeItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt)
		{
			// Delegates entirely to DatabaseManager; nothing in this frame is updated afterwards.
			DatabaseManager.addNewEntry();
		}});
		databaseMenu.add(addMinutiaeItem);
		JMenuItem runTestItem = new JMenuItem("Run Tests");
		// Runs CompareManager.runTest2; results are not handled here.
		runTestItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt){CompareManager.runTest2();}});
		databaseMenu.add(runTestItem);

		JMenuItem initializeItem = new JMenuItem("Initialize Databases");
		initializeItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt)
		{
			DatabaseManager.setupDatabase();
		}});
		databaseMenu.add(initializeItem);
		JMenuItem readMinutiaeItem = new JMenuItem("Read Minutiae");
		// Always reads entry 0.
		readMinutiaeItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){DatabaseManager.readEntry(0);}});
		databaseMenu.add(readMinutiaeItem);
		JMenuItem paintOrientationItem = new JMenuItem("Paint Orientation");
		paintOrientationItem.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt)
		{
			// Paints whatever FilterLibrary.orientationField holds at click time, at scale 4; the
			// Normalization button is the step in this class that calls FilterLibrary.orientation.
			stage1.setPaintOrientation(true,FilterLibrary.orientationField,4);
			stage1.repaint();
		}});
		databaseMenu.add(paintOrientationItem);

		JMenuItem compareItem = new JMenuItem("Compare Minutiae");
		compareItem.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt)
		{
			System.out.println("Comparing...");
			// Compares DetectionLibrary.minutiaeList with its most recent minutiae, passing the
			// loaded image and dpp's current data.
			match_algor.match_algor(DetectionLibrary.minutiaeList, DetectionLibrary.getMostRecentMinutiae(), DetectionLibrary.loadedImage,dpp.getData());
		}});
		databaseMenu.add(compareItem);
		menuBar.add(databaseMenu);

		this.setJMenuBar(menuBar);
	}

	// Loads the filter parameter file "final3.flt" into the JTextFields
	public static void loadFilterParameters()
	{
		// Reads only the first line and takes twelve tokens in the order saveFilterParameters
		// writes them: ridge, s_x, s_y, gamma, start, end, division, half window, Gabor width,
		// mean, variance, window. A missing file or a short line throws and is printed; fields set
		// before the failing token keep their new text. Nothing is applied to FilterLibrary until
		// setFilters runs.
		try
			   {
				   FileReader reader = new FileReader( "final3.flt" );
				   BufferedReader buffer = new BufferedReader( reader );

				   //Read in one line, and get the lines fields as tokens
				   //the file is comma delimited.
				   StringTokenizer tokes = new StringTokenizer( buffer.readLine(), "," );

				   //read in the values and initialize
				   g_ridge.setText( tokes.nextToken() ); g_sx.setText( tokes.nextToken() );
				   g_sy.setText( tokes.nextToken() ); g_gamma.setText( tokes.nextToken() );
				   g_startDeg.setText( tokes.nextToken() ); g_endDeg.setText( tokes.nextToken() );
				   g_degDiv.setText( tokes.nextToken() ); g_halfw.setText( tokes.nextToken() );
				   g_gw.setText( tokes.nextToken() ); n_mean.setText( tokes.nextToken() );
				   n_var.setText( tokes.nextToken() ); n_window.setText( tokes.nextToken() );

				   buffer.close();
				   reader.close();
			   }
		catch ( Exception exc )
		{
			exc.printStackTrace( );
		}
	}

	// Saves the values of the filter JTextFields into a comma delimited parameter file
	public void saveFilterParameters()
	{
		// Writes one line of twelve comma-separated field values, in the order
		// loadFilterParameters reads them, to the entered name plus .flt; a dialog answer that
		// already ends in .flt gets the suffix a second time.
		try
			   {
				   //get the name of the file
				   String saveName = JOptionPane.showInputDialog("Name of File to be Saved?");
				   // Cancelling the dialog saves nothing.
				   if( saveName == null )
					   return;

				   FileWriter writer = new FileWriter( saveName+  ".flt" );
				   BufferedWriter buffer = new BufferedWriter( writer );

				   buffer.write( g_ridge.getText() + "," + g_sx.getText() + "," +
						 g_sy.getText() + "," + g_gamma.getText() + "," +
						 g_startDeg.getText() + "," + g_endDeg.getText() + "," +
						 g_degDiv.getText() + "," + g_halfw.getText() + "," +
						 g_gw.getText() + "," + n_mean.getText() + "," +
						 n_var.getText() + "," + n_window.getText() + "\n" );

				   buffer.close();
				   writer.close();
			   }
		catch ( Exception exc )
		   {
			   exc.printStackTrace( );
		   }
	}

	// Saves a File image into a file in following notation: Length Width \n (image) (\n)
	public void saveCurrentImage()
	{
		try
			   {
				   //get the name of the file
				   String saveName = JOptionPane.showInputDialog("Name of File to be Saved?");
				   // Cancelling the dialog saves nothing.
				   if( saveName == null )
					   return;

				   FileWriter writer = new FileWriter( saveName+  ".fpd" );
				   BufferedWriter buffer = new BufferedWriter( writer );

				   int[][] din = dpp.getData();

				   // Column count comes from row 0, so every row is assumed to be that long.
				   buffer.write( din.length + " " + din[0].length + "\n" );
				   for( int j = 0; j < din.length; j++ )
				   {
					   for( int i = 0; i < din[0].length; i++ )
					   {
						   buffer.write( din[j][i] + " " );
					   }
					   buffer.write( "\n" );
				   }

				   buffer.close();
				   writer.close();
			   }
		catch ( Exception exc )
		   {
			   exc.printStackTrace( );
		   }
	}
	
	//load in a new image; false when it could not be loaded
	public boolean loadImage()
	{
		// Opens the entered name plus .fpd and reads the first line as rows then columns, then one
		// line per row. A short row throws NoSuchElementException, and a missing row gives a null
		// line that StringTokenizer rejects; either way the method returns false. The panels are
		// changed only after the whole file is parsed, so a failed load leaves them as they were.
		try
		{
			String loadName = JOptionPane.showInputDialog("Name of File to be loaded?");
			FileReader reader = new FileReader( loadName + ".fpd" );
			BufferedReader buffer = new BufferedReader( reader );
			String sizes = buffer.readLine();

			StringTokenizer tokes = new StringTokenizer(sizes);

			int[][] din = new int[Integer.parseInt(tokes.nextToken())][Integer.parseInt(tokes.nextToken())];

			for( int j = 0; j < din.length; j++ )
			{
				String line = buffer.readLine();
				StringTokenizer tok = new StringTokenizer( line );
				for( int i = 0; i < din[0].length; i++ )
				{
					din[j][i] = Integer.parseInt( tok.nextToken());
				}
			}

			buffer.close();
			reader.close();
			// The working panel and the original tab are both given din; the working panel is
			// marked non-binary because a loaded file is grayscale data.
			dpp.changeData(din);
			dpp.setIsBinary(false);
			stage0.changeData(din);
			return true;
		}
		catch( Exception exc )
		{
			exc.printStackTrace();
			return false;
		}
	}

	//HostConnecter class
	//controls the connection of our program to the given Host/Port
	public class HostConnecter implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			// Builds a new SocketThreader from the fields on every click; a bad port throws here
			// and leaves st unchanged.
			st = new SocketThreader( ipField.getText(), Integer.parseInt(portField.getText()));
			st.setStatusArea( statusArea );
			st.connect();
			// Enabled once connect() returns, whatever the connection outcome.
			disconnect.setEnabled( true );
		}
	}

	//HostDisconnecter closes the socket connection
	public class HostDisconnecter implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			// Reachable only after HostConnecter has run, since this button starts disabled, so st
			// is set.
			st.disconnect();
		}
	}

	public static void main( String args[] )
	{
		// create the one frame
		JFrame window = new FingerPrintProjectMain();
		window.setTitle("Finger Print Project");
		window.setLocation( 0, 0 );
		window.setSize( 900, 700 );		
		window.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		window.setVisible(true);
	}

	
	//outDated filter class
	public class Filter implements ActionListener
	{
		/**
		 * Normalizes with fixed values 5, 100 and 100 rather than the FilterLibrary fields, then
		 * runs gabor4 and shows grayscale and thinned versions in two panels.
		 */
		public void actionPerformed( ActionEvent evt )
		{
			int[][] dpp_in = dpp.getData();
			int[][] normal = FilterLibrary.normalize(dpp_in,5,100.0,100.0);
			int[][] gabor4 = FilterLibrary.gabor4(normal,null,0,0,null,true);

			// Stage 2 is the grayscale image, stage 3 is the thinned fingerprint
			stage2.changeData( FilterLibrary.grayscale(gabor4));
			stage2.setRatio(2);
			stage3.changeData(FilterLibrary.thin(gabor4));
			stage3.setRatio(2);
			stage3.setIsBinary(true);
		}
	}

	// Listener that obtains the filter values from the JTextFields, places them in the FilterLibrary parameters
	public class FilterSetter implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			// setFilters parses every field; a NumberFormatException leaves the buttons as they
			// were.
			setFilters();
			// Enables only after every parse and FilterLibrary call in setFilters has succeeded. A
			// bad number throws first and leaves the buttons as they were.
			grayscaleButton.setEnabled(true);
			thinButton.setEnabled(true);
			gaborButton.setEnabled(true);
			normalizeButton.setEnabled(true);
		}
	}

	/** Requests an image capture from the connected host.
	 */
	public class ImageCapturer implements ActionListener
	{
		public void actionPerformed( ActionEvent evt )
		{
			// st stays null until Connect to Host has been clicked.
			if( st == null )
				statusArea.append("Not connected: Connect to Host first\n");
			else
				st.sendG();
		}
	}

	/** Applies the selected filter operation to the filtered image panel.
	 */
	public class FilterOperater implements ActionListener
	{
		/**
		 * Branch selector fixed at construction; values outside 0 to 4 match no branch and the
		 * click does nothing.
		 */
		private int operation;
		
		public FilterOperater( int i )
		{
			operation = i;
		}
		
		public void actionPerformed( ActionEvent evt )
		{
			// Every branch reads dpp's current data, so repeated clicks stack filters on the
			// previous result.
			int[][] dpp_in = dpp.getData();
			
			if( operation == 0 )
			{
				int[][] gray = FilterLibrary.grayscale(dpp_in);
				dpp.changeData(gray);
				dpp.setIsBinary(false);
			}
			if( operation == 1 )
			{
				System.out.println("norrmalizing");
				int[][] normal = FilterLibrary.normalize(dpp_in,FilterLibrary.normalize_window, 
										   FilterLibrary.normalize_mean, FilterLibrary.normalize_variance);
				// The return value is not used here; Paint Orientation later reads
				// FilterLibrary.orientationField.
				FilterLibrary.orientation(normal);
				dpp.changeData(normal);
				dpp.setIsBinary(false);
			}
			if( operation == 2 )
			{
				// The Gabor button uses gabor4, whereas Capture and Filter and the Other gabor
				// button use gabor6.
				int[][] gabor4 = FilterLibrary.gabor4(dpp_in,null,0,0,null,true);
				dpp.changeData(gabor4);
				dpp.setIsBinary(true);
			}
			if( operation == 3 )
			{
				int[][] thin = FilterLibrary.thin(dpp_in);
				dpp.changeData(thin);
				dpp.setIsBinary(true);
			}
			if( operation == 4 )
			{
				int[][] gabor6 = FilterLibrary.gabor6(dpp_in,null,0,0,null,true);
				dpp.changeData(gabor6);
				dpp.setIsBinary(true);
			}
		}
	}

	/** Determines the Minutiae located on the current filtered image and alters the
	 * drawn area near the minutiaes.
	 */
	public class MinutiaeDrawer implements ActionListener
	{
		/**
		 * 0 keeps all minutiae found, 1 removes border ones, 2 removes border and then close ones.
		 */
		public int type;
		
		public MinutiaeDrawer( int t )
		{
			type = t;
		}
		
		public void actionPerformed( ActionEvent evt )
		{
			// Detection always runs on dpp's current data, so the image should already be thinned
			// and binary.
			DetectionLibrary.getMinutiaeLocations(dpp.getData());
			if( type == 1 )
			{
				DetectionLibrary.deleteBorderMinutiae( Integer.parseInt( g_halfw.getText()));
			}
			if( type == 2 )
			{
				DetectionLibrary.deleteBorderMinutiae( Integer.parseInt( g_halfw.getText()));
				DetectionLibrary.deleteCloseMinutiae( Double.parseDouble( g_ridge.getText()));
			}
			// stage1 redraws dpp's data with bifurcation marks at ratio 2.
			stage1.changeData(dpp.getData());
			stage1.setIsDrawingBifurcations(true);
			stage1.setRatio(2);
			stage1.setIsBinary(true);
		}
	}

	// Applies the filter values from the JTextFields to the FilterLibrary parameters
	public static void setFilters()
	{
			// Set FilterLibrary Helper Values
			FilterLibrary.setGaborParameters( Double.parseDouble(g_ridge.getText()), Double.parseDouble(g_sx.getText()), Double.parseDouble(g_sy.getText()), Double.parseDouble(g_gamma.getText()) );
			// Fields are parsed in call order; a bad number throws at its parse, after the earlier
			// FilterLibrary setters have already taken their new values.
			FilterLibrary.setGaborWidths( Integer.parseInt(g_halfw.getText()), Integer.parseInt(g_gw.getText()) );

			// Set FilterLibrary Differential Angles
			double start_deg = Double.parseDouble( g_startDeg.getText());
			// All three angle values are parsed as doubles, so a fractional step such as 7.5 is
			// accepted.
			double end_deg = Double.parseDouble( g_endDeg.getText());
			double deg_div = Double.parseDouble( g_degDiv.getText());
			// Array size is the whole number of steps plus one. With the defaults 0, 180 and 8:
			// 180/8 = 22.5, cut to 22, plus 1 gives 23 slots. The loop fills 0, 8, ..., 176, which
			// is also 23 values. When the range divides evenly, for example 0 to 180 by 10, the
			// size is 19 but only 18 values are written, so the array is cut to the angles written.
			// A step of 0 gives Infinity, which casts to Integer.MAX_VALUE; adding 1 wraps to a
			// negative size and throws NegativeArraySizeException. Equal start and end give NaN,
			// which casts to 0, so no angle is written.
			double[] deg_ang_radians = new double[ ((int)((end_deg-start_deg)/deg_div)) + 1 ];
			int i = 0;
			// Angles start at start_deg and stop before end_deg, so the end angle itself is never
			// included.
			for( double j = start_deg; j < end_deg; j += deg_div )
			{
				deg_ang_radians[i] = Math.toRadians(j);
				i++;
			}
			deg_ang_radians = Arrays.copyOf(deg_ang_radians, i);

			// Builds one Gabor filter per angle using the Gabor width field; the normalization
			// parameters are set last, so a failure anywhere earlier leaves them unchanged.
			FilterLibrary.createGaborFilters( deg_ang_radians, Integer.parseInt(g_gw.getText()) );
			
			// Sets the normalization parameters as well
			FilterLibrary.setNormalizationParameters( Integer.parseInt(n_window.getText()), Double.parseDouble(n_mean.getText()), Double.parseDouble(n_var.getText()));
	}
}
