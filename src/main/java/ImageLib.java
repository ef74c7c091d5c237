/*
 * Builds a Swing window around one panel that turns a 200x152 grid of gray bytes from a data file
 * into a binary image and a thinned version of it; an image file is also loaded, but only its
 * width and height are used, and only to place the drawings. The panel's constructor runs the
 * whole chain in order: triple each cell into a 3x3 block, normalize locally, invert, take Sobel
 * gradients, derive an angle per pixel, run the Gabor step and stretch it to 0..255, then
 * threshold at the mean intensity and thin. The panel caches each stage in its fields and paints
 * the binary and thinned results. The "bin" button asks for a number and re-thresholds the
 * stretched Gabor result. The static helpers take arrays and return new ones, except thin, which
 * edits its input, and orientation, which also writes the shared static vx and vy arrays.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Frame with the painting panel in the centre and a single "bin" button at the bottom; it also
 * holds the static array routines that the panel calls.
 */
public class ImageLib extends JFrame
{
	/**
	 * Assigned in the constructor before the frame is shown, so the button listener always finds
	 * it set.
	 */
	public Painter paintPanel;

	/**
	 * Only orientation() writes these, replacing both arrays on each call; inside Painter the same
	 * names refer to Painter's own instance fields instead.
	 */
	public static double vx[][];
	public static double vy[][];

	public ImageLib()
	{
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());

		JPanel center = new JPanel();
		center.setLayout(new GridLayout(1, 1));

		// All file reading and processing happens inside this constructor call, on the thread that
		// builds the frame, before the window appears; file names are relative to the working
		// directory.
		this.paintPanel = new Painter("raw2.jpg");

		center.add(this.paintPanel);
		content.add(center, "Center");

		JButton bin = new JButton("bin");
		// Each click opens a blocking input dialog on the event thread and then re-thresholds.
		bin.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt)
			{
				paintPanel.updateBinarization();
			}
		});

		content.add(bin, "South");
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String[] args)
	{
		// The frame size is fixed, while the panel places its drawings at multiples of the loaded
		// image's width, so for wide images the later drawings land beyond the visible area.
		JFrame window = new ImageLib();
		window.setSize(1250, 700);
		window.setTitle("Test Image");
		window.setLocation(0, 0);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		window.setVisible(true);
	}



	/**
	 * Panel that holds every intermediate array of the processing chain as a public field; the
	 * chain runs once in the constructor, and painting reads the results.
	 */
	public static class Painter extends JPanel
	{
		/**
		 * Used only to read width and height through the PixelGrabber.
		 */
		public Image image;
		public int[][] grayscale;
		public int[][] normalize;
		public int[][] xgrad;
		public int[][] ygrad;
		public int[][] fgrad;
		public int[][] xgrad2;
		public int[][] ygrad2;
		public int[][] thinned;
		public int[][] binarization;
		/**
		 * Inside Painter these names refer to these instance fields, which the constructor never
		 * assigns, not to ImageLib's static arrays.
		 */
		public double[][] vx;
		public double[][] vy;
		public int[][] smooth;
		public int[][] smoothOrig;
		public double[][] orientation;
		public double[][] gabor;
		public int[][] gabor_normal;
		public int[][] gabor_normal2;
		/**
		 * The width and height come from the grabbed image, not from the data grid; width sets the
		 * paint offsets in paintComponent and paintFile.
		 */
		public int width;
		public int height;

		public int[][] dataOrig;

		/**
		 * Replaced in the constructor by readDataFile's result, which is always 200x152, so the
		 * block expansion below can assume those bounds.
		 */
		public int[][] mattData = new int[200][152];

		/**
		 * Filled only by paintFile; paintComponent uses only its dimensions to lay out a 200x152
		 * grid of red cells.
		 */
		public int filePaint[][] = new int[200][152];

		/**
		 * Set to the mean intensity of smooth; the button later binarizes with a value the user
		 * types in, not with this field.
		 */
		public int threshold = 0;

		public Painter(String imloc)
		{
			try {
				Toolkit t = Toolkit.getDefaultToolkit();
				this.image = t.getImage(imloc);

				// Width and height of -1 grab the whole image, and false requests default RGB
				// ints; grabPixels blocks and returns false on failure, which skips the whole
				// chain and leaves binarization null.
				PixelGrabber grabber = new PixelGrabber(this.image, 0, 0, -1, -1, false);

				if (grabber.grabPixels())
				{
					this.width = grabber.getWidth();
					this.height = grabber.getHeight();
					System.out.println(this.width+","+this.height);

					int data[] = (int[]) grabber.getPixels();

					// This grid, not the grabbed pixels, feeds every later stage.
					this.mattData = readDataFile("image13.dat");

					// Cell (j,i) fills rows 3j..3j+2 and columns 3i..3i+2; for example, cell (1,2)
					// covers rows 3-5 and columns 6-8, so the 200x152 grid becomes 600x456 with no
					// gaps.
					int[][] bd = new int[200*3][152*3];

					for(int j=0; j<this.mattData.length; j++)
					{
						for(int i=0; i<this.mattData[0].length; i++)
						{
							for(int v=j*3; v<(j*3)+3; v++)
							{
								for(int u=i*3; u<(i*3)+3; u++)
								{
									bd[v][u] = this.mattData[j][i];
								}
							}
						}
					}

					// A window of 9 gives a half width of 4, so each pixel is normalized against a
					// 9x9 neighbourhood, and the result is clamped to 0..255.
					this.normalize = normalize(bd, 9, 100.0, 100.0);

					// 255 - v maps 0..255 onto itself, which keeps values inside the 256-bin
					// histogram that calcThreshold builds below.
					this.smooth = invertGray(this.normalize);

					// Zero-padded 3x3 Sobel correlation: xgrad is right minus left, ygrad is below
					// minus above.
					this.xgrad = xgradientBetter(this.smooth);
					this.ygrad = ygradientBetter(this.smooth);

					// One raw angle per pixel from atan2 of the two gradients, with no window
					// averaging.
					this.orientation = fullOrientation_peter(this.xgrad, this.ygrad);

					// The Gabor image, stretched to 0..255, is what the bin button binarizes.
					this.gabor = gabor(this.smooth, this.orientation);
					// Linear stretch of the Gabor result so that its minimum maps to 0 and its
					// maximum to 255.
					this.gabor_normal = otherNormal2(this.gabor);

					// Truncated mean of all 600x456 values in smooth.
					this.threshold = calcThreshold(this.smooth);

					System.out.println("Threshold: "+this.threshold);

					// Pixels below the mean intensity become 1.
					this.binarization = binarization(this.smooth, this.threshold);

					// thin2 works on a copy, so binarization keeps the unthinned pixels; thinned
					// is computed only here, so after the button re-thresholds, the thinned
					// drawing still reflects this first threshold.
					this.thinned = thin2(this.binarization);
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}

		public void updateBinarization()
		{
			// A cancelled dialog returns null, and non-numeric text makes parseInt throw
			// NumberFormatException on the event thread; gabor_normal is set only if the
			// constructor completed.
			int b =Integer.parseInt(JOptionPane.showInputDialog("What binarizzation?"));
			// Pixels of the stretched Gabor image strictly below b become 1; for example, b=128
			// marks values 0..127.
			this.binarization = binarization(this.gabor_normal, b);
			this.repaint();
		}


		/**
		 * Draws one 1x1 gray square per value at offset (p,q); Color rejects values outside 0..255
		 * with IllegalArgumentException.
		 */
		public void paintImage(Graphics g, int p, int q, int[][] i)
		{
			for(int y=0; y<i.length; y++)
			{
				for(int x=0; x<i[0].length; x++)
				{
					g.setColor(new Color(i[y][x], i[y][x], i[y][x]));
					g.fillRect(x+p, y+q, 1, 1);
				}
			}
		}

		/**
		 * Each cell becomes a mag x mag square; in binary mode only cells equal to 1 are drawn, in
		 * black, and all other cells leave the background showing, while gray mode needs values in
		 * 0..255.
		 */
		public void paintBigImage(Graphics g, int p, int q, int[][] i, int mag, boolean binary)
		{
			for(int y=0; y<i.length; y++)
			{
				for(int x=0; x<i[0].length; x++)
				{
					if(binary && i[y][x]==1)
					{
						g.setColor(Color.black);
						g.fillRect((x*mag)+p, (y*mag)+q, mag, mag);
					}
					else if(binary == false)
					{
						g.setColor(new Color(i[y][x], i[y][x], i[y][x]));
						g.fillRect((x*mag)+p, (y*mag)+q, mag, mag);
					}
				}
			}
		}

		/**
		 * Same result as paintBigImage in binary mode with mag 1.
		 */
		public void paintBinary(Graphics g, int p, int  q, int[][] i)
		{
			g.setColor(Color.black);

			for(int y=0; y<i.length; y++)
			{
				for(int x=0; x<i[0].length; x++)
				{
					if(i[y][x] == 1)
					{
						g.fillRect(x+p, y+q, 1, 1);
					}
				}
			}
		}


		/**
		 * Reads 30400 unsigned bytes, that is 200 rows of 152, in row-major order into a new grid.
		 */
		public int[][] readDataFile(String file)
		{
			int toRet[][] = new int[200][152];

			try
			{
				File f = new File(file);

				FileInputStream fis = new FileInputStream(f);
				BufferedInputStream bis = new BufferedInputStream(fis);
				DataInputStream dis = new DataInputStream(bis);
				
				int line = 0;

				// One byte is read ahead until all 200x152 are read. On end of file or any other
				// exception, the trace is printed and the partly filled grid is returned, with
				// unread cells left at 0.
				line = dis.readUnsignedByte();

				int x = 0;
				int y = 0;

				int count = 0;
				
				// The count sets the next position: x = count % 152 and y = count / 152, so count
				// 153 lands at row 1, column 1.
				while(count < 30400)
				{
					toRet[y][x] = line;

					count++;

					x = count % 152;
					y = count/152;

					// Skipping the read after the last cell lets a file of exactly 30400 bytes
					// finish without an EOFException.
					if(count < 30400)
						line = dis.readUnsignedByte();
				}

				dis.close();
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}

			return toRet;
		}


		/**
		 * Paints bytes from a file as gray pixels at (p,q) while copying them into filePaint, 152
		 * to a row; 30000 cells fill rows 0-196 completely and columns 0-55 of row 197.
		 */
		public void paintFile(Graphics g, String file, int p, int q)
		{
			try
			{
				File f = new File(file);

				FileInputStream fis = new FileInputStream(f);
				BufferedInputStream bis = new BufferedInputStream(fis);
				DataInputStream dis = new DataInputStream(bis);

				int line = 0;

				line = dis.readUnsignedByte();

				int x = 0;
				int y = 0;

				int count = 0;
				
				while(count < 30000)
				{
					this.filePaint[y][x] = line;

					g.setColor(new Color(line, line, line));
					g.fillRect(x+p, y+q, 1, 1);

					count++;

					x = count % 152;
					y = count/152;

					// A byte is read after every stored cell, including the last one, so the loop
					// finishes without an EOFException only if the file holds more than 30000
					// bytes; otherwise the trace is printed and the remaining cells keep their
					// previous values.
					line = dis.readUnsignedByte();
				}

				dis.close();
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}

			// Runs whether or not the file was read, drawing a 152x200 red block just right of x =
			// p + width.
			g.setColor(Color.red);
			g.fillRect(p+this.width, q, 152, 200);
		}

		/**
		 * Draws the image three times enlarged and then, for every second pixel in each direction,
		 * an 8-pixel segment at angle o starting from the enlarged pixel position; sine is negated
		 * because screen y grows downward.
		 */
		public void paintOrientation(Graphics g, int p, int q, double[][] o, int[][] image)
		{
			paintBigImage(g, p, q, image, 3, false);

			g.setColor(Color.red);

			for(int y=0; y<o.length; y+=2)
			{
				for(int x=0; x<o[0].length; x+=2)
				{
					int endx = (int) (Math.cos(o[y][x])*8.0) + 3*x;
					int endy = (int) (-1*Math.sin(o[y][x])*8.0) + 3*y;

					// Segments whose source pixel lies in x 70..80 and y 50..60 are drawn blue and
					// all others red.
					if(x>=70 && x<=80 && y>=50 && y<=60)
					{
						g.setColor(Color.blue);
					}
					else
					{
						g.setColor(Color.red);
					}

					g.drawLine((3*x)+p, (3*y)+q, endx+p, endy+q);
				}
			}
		}

		/**
		 * Averages this.orientation, not o, over (2w+1)^2 windows; o supplies only the loop
		 * bounds, and centres start w in from each edge and step by incr so that every window
		 * stays inside the array.
		 */
		public void paintAverageOrientation(Graphics g, int p, int q, double[][] o, int incr, int w)
		{
			double avg = 0.0;

			int cw = w;

			for(int cy=cw; cy<o.length-cw; cy+=incr)
			{
				for(int cx=cw; cx<o[0].length-cw; cx+=incr)
				{
					avg = 0.0;

					for(int i=cx-cw; i<=cx+cw; i++)
					{
						for(int j=cy-cw; j<=cy+cw; j++)
						{
							avg += this.orientation[j][i];
						}
					}

					// Plain arithmetic mean of the angles; for example, w=2 divides the sum of 25
					// values by 25.
					avg /= Math.pow(cw*2.0+1.0, 2.0);

					// Segments are 20 pixels long, drawn from a green dot at the centre on the
					// three-times scale.
					int endx = (int) (Math.cos(avg)*20.0 + (3*cx));
					int endy = (int) (-1*Math.sin(avg)*20.0) + (3*cy);

					g.setColor(Color.green);
					g.fillOval(3*cx+p-2, 3*cy-2+q, 4, 4);
					g.drawLine((3*cx)+p, (3*cy)+q, endx+p, endy+q);
				}
			}
		}

		/**
		 * Draws binarization at x 0 and thinned at x 4*width, both unscaled, then a 200x152 grid
		 * of red 3x3 cells at x 102*width; for example, width 300 places thinned at x 1200.
		 */
		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);

			// Nothing was built when the image or data file could not be read.
			if(this.binarization == null)
				return;

			paintBigImage(g, this.width*0, 0, this.binarization, 1, true);

			paintBigImage(g, this.width*4, 0, this.thinned, 1, true);

			int p = this.width*102;
			int q = 0;

			g.setColor(Color.red);

			for(int j=0; j<this.filePaint.length; j++)
			{
				for(int i=0; i<this.filePaint[0].length; i++)
				{
					g.fillRect(i*3+p, j*3+q, 3, 3);
				}
			}
		}
	}

	/**
	 * 3x3 Gaussian blur: the weights add up to 1 (4*0.075114 + 4*0.123841 + 0.204180), and because
	 * the border is zero-padded, edge pixels lose part of their weight and come out darker;
	 * results are truncated to int.
	 */
	public static int[][] gaussianSmooth(int[][] im)
	{
		int[][] result = new int[im.length][im[0].length];
		double[][] gf = { {0.075114, 0.123841, 0.075114}, {0.123841, 0.204180, 0.123841}, {0.075114, 0.123841, 0.075114} };
		double[][] dim = new double[im.length][im[0].length];
		double[][] res = new double[im.length][im[0].length];

		for(int y=0; y<im.length; y++)
		{
			for(int x=0; x<im[0].length; x++)
			{
				dim[y][x] = im[y][x];
			}
		}

		// Allocating res above has no effect, since this call returns a new array.
		res = convolution2D_double(dim, gf);

		for(int y=0; y<im.length; y++)
		{
			for(int x=0; x<im[0].length; x++)
			{
				result[y][x] = (int) res[y][x];
			}
		}

		return result;
	}

	/**
	 * Returns {max, min} in that order; needs a non-empty rectangular array, since it seeds from
	 * im[0][0].
	 */
	public static int[] maxMin(int[][] im)
	{
		int min = im[0][0];
		int max = im[0][0];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				min = Math.min(min, im[j][i]);
				max = Math.max(max, im[j][i]);
			}
		}

		return new int[] { max, min };
	}

	public static double[] maxMin_double(double[][] im)
	{
		double min = im[0][0];
		double max = im[0][0];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				min = Math.min(min, im[j][i]);
				max = Math.max(max, im[j][i]);
			}
		}

		return new double[] { max, min };
	}

	/**
	 * Stretches [min,max] linearly to [0,255]; for example, with min 10 and max 60, a value of 35
	 * gives 25/50*255 = 127.5, truncated to 127. A constant image gives 0/0 = NaN, and (int)NaN is
	 * 0, so every pixel becomes 0.
	 */
	public static int[][] otherNormal(int[][] im)
	{
		int[] mm = maxMin(im);

		int max = mm[0];
		int min = mm[1];

		int[][] ret = new int[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				double temp = (double) im[j][i] - (double) min;
				temp /= ((double) max - (double) min);
				temp *= 255.0;

				ret[j][i] = (int) temp;

				// Only the upper bound needs clamping, since every value is at least min and so
				// never falls below 0.
				if(ret[j][i] > 255)
				{
					ret[j][i] = 255;
				}
			}
		}

		return ret;
	}

	/**
	 * Same stretch for doubles; a constant input also yields NaN and therefore 0 everywhere.
	 */
	public static int[][] otherNormal2(double[][] im)
	{
		double[] mm = maxMin_double(im);

		double max = mm[0];
		double min = mm[1];

		int[][] ret = new int[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				double temp = im[j][i] - min;
				temp /= (max - min);
				temp *= 255.0;

				ret[j][i] = (int) temp;

				if(ret[j][i] > 255)
				{
					ret[j][i] = 255;
				}
			}
		}

		return ret;
	}

	/**
	 * Gradient magnitude sqrt(gx^2 + gy^2), truncated and capped at 255; for example, gx=3 and
	 * gy=4 give 5.
	 */
	public static int[][] fullGradient(int[][] xg, int[][] yg)
	{
		int[][] fg = new int[xg.length][xg[0].length];

		for(int j=0; j<xg.length; j++)
		{
			for(int i=0; i<xg[0].length; i++)
			{
				fg[j][i] = (int) Math.sqrt( Math.pow(xg[j][i], 2) + Math.pow(yg[j][i], 2) );

				if(fg[j][i] > 255)
				{
					fg[j][i] = 255;
				}
			}
		}

		return fg;
	}

	/**
	 * Sums 2*xg*yg over a square of half width w/2 around each pixel, skipping cells outside the
	 * array; an even w is widened by one, so w=4 covers 5x5.
	 */
	public static int[][] varianceX(int[][] xg, int[][] yg, int w)
	{
		int[][] vx = new int[xg.length][xg[0].length];

		for(int j=0; j<xg.length; j++)
		{
			for(int i=0; i<xg[0].length; i++)
			{
				vx[j][i] = 0;

				for(int u=(i-w/2); u<=(i+w/2); u++)
				{
					for(int v=(j-w/2); v<=(j+w/2); v++)
					{
						if(u>=0 && u<xg[0].length && v>=0 && v<xg.length)
						{
							vx[j][i] += 2*xg[v][u]*yg[v][u];
						}
					}
				}
			}
		}

		return vx;
	}

	/**
	 * Sums the difference of the two inputs over the same clipped window as varianceX.
	 */
	public static int[][] varianceY(int[][] xg2, int[][] yg2, int w)
	{
		int[][] vy = new int[xg2.length][xg2[0].length];

		for(int j=0; j<xg2.length; j++)
		{
			for(int i=0; i<xg2[0].length; i++)
			{
				vy[j][i] = 0;

				for(int u=(i-w/2); u<=(i+w/2); u++)
				{
					for(int v=(j-w/2); v<=(j+w/2); v++)
					{
						if(u>=0 && u<xg2[0].length && v>=0 && v<xg2.length)
						{
							vy[j][i] += xg2[v][u]-yg2[v][u];
						}
					}
				}
			}
		}

		return vy;
	}

	/**
	 * For each pixel, sums 2*gx*gy into vx and gx^2 - gy^2 into vy over the window, takes half the
	 * arctangent of vy/vx, and then passes the result to fixOrientation.
	 */
	public static double[][] orientation(int[][] xg, int[][] yg, int w, boolean debug)
	{
		double[][] orien = new double[xg.length][xg[0].length];
		double[][] orien2 = new double[xg.length][xg[0].length];

		vx = new double[xg.length][xg[0].length];
		vy = new double[xg.length][xg[0].length];

		for(int j=0; j<xg.length; j++)
		{
			for(int i=0; i<xg[0].length; i++)
			{
				orien2[j][i] = Math.atan((double) yg[j][i] / (double) xg[j][i]);

				vx[j][i] = 0.0d;
				vy[j][i] = 0.0d;

				for(int u=(i-w/2); u<=(i+w/2); u++)
				{
					for(int v=(j-w/2); v<=(j+w/2); v++)
					{
						if(u>=0 && u<xg[0].length && v>=0 && v<xg.length)
						{
							vx[j][i] += 2*xg[v][u]*yg[v][u];
							vy[j][i] += xg[v][u]*xg[v][u] - yg[v][u]*yg[v][u];
						}
					}
				}

				// atan of the ratio keeps the angle in (-pi/4, pi/4) after halving; vx=0 with
				// nonzero vy gives +-pi/4, and both zero give NaN, which then carries through
				// fixOrientation.
				orien[j][i] = 0.5d * Math.atan(vy[j][i] / vx[j][i]);
			}
		}

		orien = fixOrientation(orien, false);

		return orien;
	}

	//orientation standardization fix
	public static double[][] fixOrientation(double[][] o, boolean isXoverY)
	{
		//*********************************************************
		//* continuous version of f at w=lambda (nyquist)
		//*********************************************************
		double[][] cont_x = new double[o.length][o[0].length];
		double[][] cont_y = new double[o.length][o[0].length];

		for(int j=0; j<o.length; j++)
		{
			for(int i=0; i<o[0].length; i++)
			{
				cont_x[j][i] = Math.cos( 2.0 * o[j][i] );
				cont_y[j][i] = Math.sin( 2.0 * o[j][i] );
			}
		}

		//****************************************************
		//* Gaussian Filter vector lookup table;
		//****************************************************
		double[][] gaus = { {0.0232, 0.0338, 0.0383, 0.0338, 0.0232},
												{0.0338, 0.0492, 0.0558, 0.0492, 0.0338},
												{0.0383, 0.0558, 0.0632, 0.0558, 0.0383},
												{0.0338, 0.0492, 0.0558, 0.0492, 0.0338},
												{0.0232, 0.0338, 0.0383, 0.0338, 0.0232} };

		//*****************************************************
		//* smooth the continuous filter using gaussian filter vectors
		//*****************************************************
		double[][] better_x = new double[o.length][o[0].length];
		double[][] better_y = new double[o.length][o[0].length];
		double[][] final_O = new double[o.length][o[0].length];

		for(int j=0; j<o.length; j++)
		{
			for(int i=0; i<o[0].length; i++)
			{
				better_x[j][i] = 0.0;
				better_y[j][i] = 0.0;

				for(int v=0; v<gaus.length; v++)
				{
					int scale_v = (v - gaus.length/2);

					for(int u=0; u<gaus.length; u++)
					{
						int scale_u = (u - gaus.length/2);

						//*****************************************************
						//* relocate the kernel to the new desired location
						//******************************************************
						int relo_y = j - gaus.length * scale_v;
						// Offsets are multiplied by the kernel size, so the samples are 5 pixels
						// apart, at -10, -5, 0, 5 and 10; for example, j=12 with v=0 gives
						// scale_v=-2 and relo_y=22. Samples outside the array are skipped, and the
						// remaining weights are not rescaled.
						int relo_x = i - gaus.length * scale_u;

						if(relo_x >= 0 && relo_y >= 0 && relo_x < cont_x[0].length && relo_y < cont_x.length)
						{
							//******************************************************
							//* perpendicular rotation for convolution kernel 
							//* & access the appropriate x,y cont vals
							//*******************************************************
							better_x[j][i] += gaus[gaus.length-1-v][u] * cont_x[relo_y][relo_x];
							// Flipping the row index has no effect on the value, because the
							// weight table is symmetric.
							better_y[j][i] += gaus[gaus.length-1-v][u] * cont_y[relo_y][relo_x];
						}
					}
				}

				//******************************************************
				//* finally update the final_O val
				//* solving for theta back from the smoothed vector components
				//*******************************************************
				if(isXoverY)
				{
					// isXoverY only chooses which component goes in the numerator; either way,
					// atan of the ratio, halved, lands in (-pi/4, pi/4).
					final_O[j][i] = 0.5 * Math.atan( better_x[j][i] / better_y[j][i] );
				}
				else
				{
					final_O[j][i] = 0.5 * Math.atan( better_y[j][i] / better_x[j][i] );
				}
			}
		}

		return final_O;
	}


	//*******************************************************************
	//* SOBEL OPERATOR
	//*******************************************************************
	public static int[][] ygradientBetter(int[][] im)
	{
		// convolution2D applies the kernel without flipping, so this gives the row below minus the
		// row above, weighted 1-2-1.
		int[][] sobelY = { {-1, -2, -1}, {0, 0, 0}, {1, 2, 1} };

		return convolution2D(im, sobelY);
	}

	public static int[][] xgradientBetter(int[][] im)
	{
		int[][] sobelX = { {-1, 0, 1}, {-2, 0, 2}, {-1, 0, 1} };

		return convolution2D(im, sobelX);
	}

	/**
	 * Its kernel has the opposite sign to ygradientBetter's, so the result is above minus below;
	 * the outermost rows and columns stay 0 because sobelMe needs a full 3x3 neighbourhood.
	 */
	public static int[][] ygradient(int[][] im)
	{
		int[][] sobelY = { {1, 2, 1}, {0, 0, 0}, {-1, -2, -1} };

		int[][] image = new int[im.length][im[0].length];

		for(int j=1; j<im.length-1; j++)
		{
			for(int i=1; i<im[0].length-1; i++)
			{
				image[j][i] = sobelMe(im, i, j, sobelY);
			}
		}

		return image;
	}

	/**
	 * Left minus right, the opposite sign to xgradientBetter; the border stays 0.
	 */
	public static int[][] xgradient(int[][] im)
	{
		int[][] sobelX = { {1, 0, -1}, {2, 0, -2}, {1 ,0, -1} };

		int[][] image = new int[im.length][im[0].length];

		for(int j=1; j<im.length-1; j++)
		{
			for(int i=1; i<im[0].length-1; i++)
			{
				image[j][i] = sobelMe(im, i, j, sobelX);
			}
		}

		return image;
	}

	/**
	 * Sums kernel times pixel over the 3x3 block centred on (x,y), with the kernel's top-left
	 * weight on the upper-left pixel; callers must keep x and y at least one cell away from every
	 * edge.
	 */
	public static int sobelMe(int[][] im, int x, int y, int[][] sobel)
	{
		int toReturn = 0;

		int lx = 0; //loop x
		int ly = 0; //loop y

		for(int j=(y-1); j<=(y+1); j++)
		{
			lx = 0;

			for(int i=(x-1); i<=(x+1); i++)
			{
				toReturn += sobel[ly][lx] * im[j][i];

				lx++;
			}

			ly++;
		}

		return toReturn;
	}


	//****************************************************************
	//* SIMPLE VERSION
	//****************************************************************
	public static int[][] binarization(int[][] im, int threshold)
	{
		int[][] image = new int[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				if(im[j][i] < threshold)
				{
					image[j][i] = 1;
				}
				else
				{
					image[j][i] = 0;
				}
			}
		}

		return image;
	}

	/**
	 * data holds packed RGB ints in row-major order at index i + j*width; luma is 0.3R + 0.59G +
	 * 0.11B, truncated, and Color(int) ignores the alpha byte.
	 */
	public static int[][] grayScale(int[] data, int width, int height)
	{
		int[][] dout = new int[height][width];

		for(int j=0; j<height; j++)
		{
			for(int i=0; i<width; i++)
			{
				Color c = new Color(data[i+j*width]);

				int luma = (int) (c.getRed() * 0.3 + c.getGreen() * 0.59 + c.getBlue() * 0.11);

				dout[j][i] = luma;
			}
		}

		return dout;
	}

	/**
	 * Reshapes a row-major 1D array into height rows of width columns.
	 */
	public static int[][] vec2D(int[] data, int width, int height)
	{
		int[][] dout = new int[height][width];

		for(int j=0; j<height; j++)
		{
			for(int i=0; i<width; i++)
			{
				dout[j][i] = data[i+j*width];
			}
		}

		return dout;
	}

	//************************************************************
	//* Normalization
	//************************************************************
	public static int[][] normalize(int[][] im, int window, double m0, double v0)
	{
		int[][] image = new int[im.length][im[0].length];

		double[] result = new double[2];

		for(int j=0; j<image.length; j++)
		{
			for(int i=0; i<image[0].length; i++)
			{
				result = localVarMean(im, i, j, window);

				if(im[j][i] > result[1])
				{
					// Pulls each pixel to mean m0 and variance v0 using window x window local statistics.
					// Example: local mean 120, variance 400, pixel 140, m0 = v0 = 100: 100 +
					// sqrt(100/400 * 400) = 110.
					image[j][i] = (int) (m0 + Math.sqrt( (v0/result[0]) * Math.pow(im[j][i]-result[1], 2) ));
				}
				else
				{
					// A pixel equal to the mean lands exactly on m0; below the mean, for example
					// pixel 100 with mean 120 and variance 400, the result is 100 - sqrt(0.25*400)
					// = 90.
					image[j][i] = (int) (m0 - Math.sqrt( (v0/result[0]) * Math.pow(im[j][i]-result[1], 2) ));
				}

				if(image[j][i] > 255)
				{
					image[j][i] = 255;
				}

				if(image[j][i] < 0)
				{
					image[j][i] = 0;
				}
			}
		}

		return image;
	}

	//local mean over a window x window block (an even window is widened by one)
	public static double localMean(int[][] image, int x, int y, int window)
	{
		// With window 9, a corner pixel has only 25 of its 81 cells inside the image, so a uniform
		// region of 200 there averages 200*25/81 = 61.7.
		int hw = window/2;

		double lm = 0.0;

		for(int i=(x-hw); i<=(x+hw); i++)
		{
			for(int j=(y-hw); j<=(y+hw); j++)
			{
				if(i >= 0 && i < image[0].length && j >=0 && j < image.length)
				{
					lm += image[j][i];
				}
			}
		}

		// The divisor is always (hw*2+1)^2, even near borders where fewer pixels are summed, so edge means
		// come out lower.
		lm /= Math.pow((hw*2+1), 2);

		return lm;
	}

	//returns double[]: {variance, mean}
	public static double[] localVarMean(int[][] image, int x, int y, int window)
	{
		int hw = window/2;

		double lm = localMean(image, x, y, window);

		double v = 0.0;

		for(int i=(x-hw); i<=(x+hw); i++)
		{
			for(int j=(y-hw); j<=(y+hw); j++)
			{
				if(i>=0 && i < image[0].length && j >=0 && j < image.length)
				{
					// Each squared deviation is taken from the mean that localMean lowered at the
					// borders and is divided by the full window area, so the border bias carries
					// into the variance.
					v += Math.pow(image[j][i] - lm, 2) / Math.pow(hw*2+1, 2);
				}
			}
		}

		return new double[] { v, lm };
	}

	/**
	 * Thins a 0/1 image by repeating two sub-passes until a full round removes nothing; it changes
	 * and returns the array it is given, and the outermost rows and columns are never touched.
	 */
	public static int[][] thin(int[][] im)
	{
		int[][] image = im;
		int[][] comp = new int[image.length][image[0].length];
		int[][] compI = new int[image.length][image[0].length];

		int nb = 0;
		int sb = 0;

		int pass = 0;

		for(int i=0; i<image[0].length; i++)
		{
			for(int j=0; j<image.length; j++)
			{
				compI[j][i] = 0;
			}
		}

		boolean flag1;
		boolean flag2;

		//passage 1
		do
		{
			pass++;

			flag1 = false;
			flag2 = false;

			comp = new int[image.length][image[0].length];

			for(int y=1; y<(image.length-1); y++)
			{
				for(int x=1; x<(image[0].length-1); x++)
				{
					sb = 0;
					nb = 0;

					if(image[y][x] == 1) //for each black pixel
					{
						// The eight neighbours in clockwise order starting at north, with north
						// repeated at the end so that the wrap from north-west back to north is
						// counted.
						int[] tarray = { image[y-1][x],
														 image[y-1][x+1],
														 image[y][x+1],
														 image[y+1][x+1],
														 image[y+1][x],
														 image[y+1][x-1],
														 image[y][x-1],
														 image[y-1][x-1],
														 image[y-1][x] };

						nb = 0;

						// nb counts set neighbours among the first eight entries; sb counts 0-to-1
						// steps around the ring, so sb==1 means the set neighbours form one
						// unbroken run.
						for(int q=0; q<(tarray.length-1); q++)
						{
							nb += tarray[q];

							if(tarray[q] == 0 && tarray[q+1]==1)
							{
								sb++;
							}
						}

						// Requiring 2..6 neighbours keeps end points (one neighbour) and interior
						// pixels (seven or eight), and sb==1 keeps pixels whose removal would
						// split the run of set neighbours.
						if(nb>=2 && nb<=6 && sb==1)
						{
							// The first sub-pass removes a pixel only if at least one of N, E, S
							// is 0 and at least one of E, S, W is 0.
							if( (tarray[0]*tarray[2]*tarray[4])==0 && (tarray[2]*tarray[4]*tarray[6])==0 )
							{
								// Pixels are only marked here and cleared in a separate loop, so
								// every test in a sub-pass sees the same image.
								comp[y][x] = 2;
							}
						}
					}
				}
			}

			//delete
			for(int y=1; y<(image.length-1); y++)
			{
				for(int x=1; x<(image[0].length-1); x++)
				{
					if(comp[y][x] == 2)
					{
						image[y][x] = 0;
						flag1 = true;
					}
				}
			}

			comp = new int[image.length][image[0].length];

			//passage 2
			for(int y=1; y<(image.length-1); y++)
			{
				for(int x=1; x<(image[0].length-1); x++)
				{
					sb = 0;
					nb = 0;

					if(image[y][x] == 1) //for each black pixel
					{
						int[] tarray = { image[y-1][x],
														 image[y-1][x+1],
														 image[y][x+1],
														 image[y+1][x+1],
														 image[y+1][x],
														 image[y+1][x-1],
														 image[y][x-1],
														 image[y-1][x-1],
														 image[y-1][x] };

						nb = 0;

						for(int q=0; q<(tarray.length-1); q++)
						{
							nb += tarray[q];

							if(tarray[q] == 0 && tarray[q+1]==1)
							{
								sb++;
							}
						}

						if(nb>=2 && nb<=6 && sb==1)
						{
							// The second sub-pass uses the mirrored tests: at least one of N, E, W
							// is 0 and at least one of N, S, W is 0.
							if( (tarray[0]*tarray[2]*tarray[6])==0 && (tarray[0]*tarray[4]*tarray[6])==0 )
							{
								comp[y][x] = 2;
							}
						}
					}
				}
			}

			//delete
			for(int y=1; y<(image.length-1); y++)
			{
				for(int x=1; x<(image[0].length-1); x++)
				{
					if(comp[y][x] == 2)
					{
						image[y][x] = 0;
						flag2 = true;
					}
				}
			}

		}while(flag1 || flag2);

		return image;
	}

	/**
	 * Works like thin, but on a copy, so the caller's array is unchanged; comp is reused and
	 * zeroed before each sub-pass.
	 */
	public static int[][] thin2(int[][] scrn)
	{
		int[][] s = new int[scrn.length][scrn[0].length];

		for(int j=0; j<scrn.length; j++)
		{
			for(int i=0; i<scrn[0].length; i++)
			{
				s[j][i] = scrn[j][i];
			}
		}

		int[][] comp = new int[scrn.length][scrn[0].length];

		int nb = 0;
		int sb = 0;

		int pass = 0;

		// All three are 1, so the transition test at each sub-pass accepts only sb==1, as thin
		// does.
		int sbCount1 = 1;
		int sbCount2 = 1;
		int sbCount3 = 1;

		boolean flag1;
		boolean flag2;

		//passage 1
		do
		{
			pass++;

			flag1 = false;
			flag2 = false;

			for(int i=0; i<s[0].length; i++)
			{
				for(int j=0; j<s.length; j++)
				{
					comp[j][i] = 0;
				}
			}

			for(int y=1; y<(s.length-1); y++)
			{
				for(int x=1; x<(s[0].length-1); x++)
				{
					sb = 0;
					nb = 0;

					if(s[y][x] == 1) //for each black pixel
					{
						int[] tarray = { s[y-1][x],
														 s[y-1][x+1],
														 s[y][x+1],
														 s[y+1][x+1],
														 s[y+1][x],
														 s[y+1][x-1],
														 s[y][x-1],
														 s[y-1][x-1],
														 s[y-1][x] };

						nb = 0;

						for(int q=0; q<(tarray.length-1); q++)
						{
							nb += tarray[q];

							if(tarray[q] == 0 && tarray[q+1]==1)
							{
								sb++;
							}
						}

						if(nb>=2 && nb<=6 && (sb==sbCount1 || sb==sbCount2 || sb==sbCount3))
						{
							if( (tarray[0]*tarray[2]*tarray[4])==0 && (tarray[2]*tarray[4]*tarray[6])==0 )
							{
								comp[y][x] = 2;
							}
						}
					}
				}
			}

			//delete
			for(int y=1; y<(s.length-1); y++)
			{
				for(int x=1; x<(s[0].length-1); x++)
				{
					if(comp[y][x] == 2)
					{
						s[y][x] = 0;
						flag1 = true;
					}
				}
			}

			for(int i=0; i<s[0].length; i++)
			{
				for(int j=0; j<s.length; j++)
				{
					comp[j][i] = 0;
				}
			}

			//passage 2
			for(int y=1; y<(s.length-1); y++)
			{
				for(int x=1; x<(s[0].length-1); x++)
				{
					sb = 0;
					nb = 0;

					if(s[y][x] == 1) //for each black pixel
					{
						int[] tarray = { s[y-1][x],
														 s[y-1][x+1],
														 s[y][x+1],
														 s[y+1][x+1],
														 s[y+1][x],
														 s[y+1][x-1],
														 s[y][x-1],
														 s[y-1][x-1],
														 s[y-1][x] };

						nb = 0;

						for(int q=0; q<(tarray.length-1); q++)
						{
							nb += tarray[q];

							if(tarray[q] == 0 && tarray[q+1]==1)
							{
								sb++;
							}
						}

						if(nb>=2 && nb<=6 && (sb==sbCount1 || sb==sbCount2 || sb==sbCount3))
						{
							if( (tarray[0]*tarray[2]*tarray[6])==0 && (tarray[0]*tarray[4]*tarray[6])==0 )
							{
								comp[y][x] = 2;
							}
						}
					}
				}
			}

			//delete
			for(int y=1; y<(s.length-1); y++)
			{
				for(int x=1; x<(s[0].length-1); x++)
				{
					if(comp[y][x] == 2)
					{
						s[y][x] = 0;
						flag2 = true;
					}
				}
			}

		}while(flag1 || flag2);

		return s;
	}


	//values outside the image are treated as 0
	public static double[][] convolution2D_double(double[][] image, double[][] kernel)
	{
		// Computes the full output of size (H+kh-1) x (W+kw-1) and then crops it to H x W; for an
		// odd kernel, output (y,x) is the sum of kernel[v][u]*image[y-kh/2+v][x-kw/2+u], so the
		// kernel is applied without flipping.
		double[][] tf = new double[image.length + kernel.length - 1][image[0].length + kernel[0].length - 1];

		for(int j=0; j<tf.length; j++)
		{
			for(int i=0; i<tf[0].length; i++)
			{
				for(int v=0; v<kernel.length; v++)
				{
					for(int u=0; u<kernel[0].length; u++)
					{
						int im_i = i - (kernel[0].length-1) + u;
						int im_j = j - (kernel.length-1) + v;

						if(im_i >= 0 && im_i < image[0].length && im_j >= 0 && im_j < image.length)
						{
							tf[j][i] += image[im_j][im_i] * kernel[v][u];
						}
					}
				}
			}
		}

		double[][] ret = new double[image.length][image[0].length];

		// For odd kernel sizes the crop takes the centred region of the full result.
		for(int j=kernel.length/2; j<tf.length-kernel.length/2; j++)
		{
			for(int i=kernel[0].length/2; i<tf[0].length-kernel[0].length/2; i++)
			{
				ret[j-kernel.length/2][i-kernel[0].length/2] = tf[j][i];
			}
		}

		return ret;
	}

	/**
	 * The fixed offsets of 2 and 1 match only a 3x3 kernel; output (y,x) is the sum of
	 * kernel[v][u]*image[y-1+v][x-1+u], with cells outside the image counted as 0, truncated
	 * toward zero.
	 */
	public static int[][] convolution2D(int[][] image, int[][] kernel)
	{
		double[][] tf = new double[image.length + 2][image[0].length + 2];

		for(int j=0; j<tf.length; j++)
		{
			for(int i=0; i<tf[0].length; i++)
			{
				for(int v=0; v<kernel.length; v++)
				{
					for(int u=0; u<kernel[0].length; u++)
					{
						//kernel coordinate vectors in image space
						int im_i = i - 2 + u;
						int im_j = j - 2 + v;

						if(im_i >= 0 && im_i < image[0].length && im_j >= 0 && im_j < image.length)
						{
							tf[j][i] += image[im_j][im_i] * kernel[v][u];
						}
					}
				}
			}
		}

		int[][] ret = new int[image.length][image[0].length];

		for(int j=1; j<(tf.length-1); j++)
		{
			for(int i=1; i<(tf[0].length-1); i++)
			{
				ret[j-1][i-1] = (int) tf[j][i];
			}
		}

		return ret;
	}

	/**
	 * Takes Sobel gradients separately for each 8x8 tile, each zero-padded at its own edges
	 * (partial tiles at the right and bottom are filled with 0), then sums 2*gx*gy and gx^2 - gy^2
	 * over a clipped 9x9 window per pixel.
	 */
	public static double[][] orientationFull(int[][] data)
	{
		int[][] xgg = new int[data.length][data[0].length];
		int[][] ygg = new int[data.length][data[0].length];

		for(int j=0; j<data.length; j+=8) //using blocksize of 8
		{
			for(int i=0; i<data[0].length; i+=8)
			{
				int[][] tblock = new int[8][8];

				for(int v=j; v<(j+8); v++)
				{
					for(int u=i; u<(i+8); u++)
					{
						if(v<data.length && u<data[0].length) //skip pixels outside the image
						{
							tblock[v-j][u-i] = data[v][u];
						}
					}
				}

				int[][] xgg_little = xgradientBetter( tblock );
				int[][] ygg_little = ygradientBetter( tblock );

				for(int p=j; p<(j+8); p++)
				{
					for(int q=i; q<(i+8); q++)
					{
						if(p>=0 && p<data.length && q>=0 && q<data[0].length) //skip pixels outside the image
						{
							xgg[p][q] = xgg_little[p-j][q-i];
							ygg[p][q] = ygg_little[p-j][q-i];
						}
					}
				}
			}
		}

		double[][] vxg = new double[xgg.length][xgg[0].length];
		double[][] vyg = new double[ygg.length][ygg[0].length];
		double[][] tht = new double[xgg.length][xgg[0].length];

		for(int j=0; j<vxg.length; j++)
		{
			for(int i=0; i<vxg[0].length; i++)
			{
				vxg[j][i] = 0.0;
				vyg[j][i] = 0.0;

				for(int v=j-4; v<=(j+4); v++)
				{
					for(int u=i-4; u<=(i+4); u++)
					{
						if(v >=0 && u>=0 && u<xgg[0].length && v <xgg.length )
						{
							vxg[j][i] += 2*xgg[v][u]*ygg[v][u];
							vyg[j][i] += xgg[v][u]*xgg[v][u] - ygg[v][u]*ygg[v][u];
						}
					}
				}

				// atan2 of the cosine and sine of an angle returns the same angle, so tht is
				// 0.5*atan2(vxg, vyg), which lies in (-pi/2, pi/2]; both sums zero give 0.
				double lsigx = Math.cos(1.0 * Math.atan2(vxg[j][i], vyg[j][i])); //1.0 is smoothing factor here
				double lsigy = Math.sin(1.0 * Math.atan2(vxg[j][i], vyg[j][i]));

				tht[j][i] = 0.5 * Math.atan2( lsigy, lsigx );
			}
		}

		return tht;
	}

	/**
	 * Builds a 17x17 kernel for each pixel, oriented by ori at that pixel, with sigma 3 along the
	 * rotated x axis and 3/gamma = 6 along y; f=0 makes the cosine factor 1, so the kernel is an
	 * oriented Gaussian.
	 */
	public static double[][] gabor(int[][] data, double[][] ori)
	{
		double sigx = 3.0;
		double sigx2 =  Math.pow(sigx, 2);
		double sigy = 3.0;
		double sigy2 = Math.pow(sigy, 2);
		double f = 0;
		double gamma = 0.5;

		int width = 1;
		int gbWidth = 17;

		double[][] composite = new double[data.length][data[0].length];

		// With width 1 the block holds only the pixel itself, and the cropped convolution keeps
		// only the kernel's centre weight, exp(0)*cos(0) = 1; so each output equals the input
		// pixel, for example 137 gives 137.0.
		for(int j=width/2; j<data.length; j+=width) //using a blocksize of 1
		{
			for(int i=width/2; i<data[0].length; i+=width)
			{
				double[][] tblock = new double[width][width];

				for(int v=j-width/2; v<=(j+width/2); v++)
				{
					for(int u=i-width/2; u<=(i+width/2); u++)
					{
						if(v<data.length && u<data[0].length && v>=0 && u>=0) //skip pixels outside the image
						{
							tblock[v-(j-width/2)][u-(i-width/2)] = data[v][u];
						}
					}
				}

				double[][] gb = new double[gbWidth][gbWidth]; //Gabor kernel

				// With width 1, both min calls pick j and i, so each kernel uses the angle of its
				// own pixel.
				double theta = ori[Math.min(j, j+width/2)][Math.min(i, i+width/2)];

				//construct gabor kernel here
				for(int v=-gbWidth/2; v<(gbWidth/2+1); v++)
				{
					for(int u=-gbWidth/2; u<(gbWidth/2+1); u++)
					{
						double xtk = u*Math.cos(theta) + v*Math.sin(theta);
						double ytk = -u*Math.sin(theta) + v*Math.cos(theta);

						double numerator = xtk*xtk + gamma*gamma * ytk*ytk;
						double denomenator = 2.0*sigx2;

						double fterm = Math.exp( -1.0*numerator / denomenator );
						double sterm = Math.cos( 2*Math.PI * f*xtk );

						int real_loc_x = gbWidth/2+u;
						// The mapping places (u,v) at row 8+v and column 8-u after both flips;
						// flipping the kernel makes convolution2D_double's unflipped sum act as a
						// true convolution.
						int real_loc_y = gbWidth/2-v;

						//flip the kernel for convolution
						int trans_loc_y = gbWidth-1-real_loc_y;
						int trans_loc_x = gbWidth-1-real_loc_x;

						gb[trans_loc_y][trans_loc_x] = fterm*sterm;
					}
				}

				double[][] tconv2 = convolution2D_double(tblock, gb);

				for(int p=j-width/2; p<=(j+width/2); p++)
				{
					for(int q=i-width/2; q<=(i+width/2); q++)
					{
						if(p>=0 && p<data.length && q>=0 && q<data[0].length) //skip pixels outside the image
						{
							// The cast truncates toward zero before the value is stored back as a
							// double.
							composite[p][q] = (int) tconv2[p-(j-width/2)][q-(i-width/2)];
						}
					}
				}
			}
		}

		return composite;
	}

	/**
	 * %4f prints each value with six decimals and a minimum width of 4, and every row ends with
	 * ";".
	 */
	public static void printArray(double[][] a, String label)
	{
		System.out.println(label);

		for(int j=0; j<a.length; j++)
		{
			for(int i=0; i<a[0].length; i++)
			{
				System.out.printf("%4f  ", a[j][i]);
			}

			System.out.print(";\n");
		}

	}

	public static void binarization2(int[][] data, int threshold)
	{
		int[][] toRet = new int[data.length][data[0].length];

		for(int j=0; j<data.length; j++)
		{
			for(int i=0; i<data[0].length; i++)
			{
				double comp = 1.0;


			}
		}

	}

	/**
	 * Returns exactly what getOrientation_peter returns.
	 */
	public static double[][] fullOrientation_peter(int[][] xg, int[][] yg)
	{
		return getOrientation_peter(xg, yg);
	}


	/**
	 * Passes the x gradient as atan2's first argument, so gx=1, gy=0 gives pi/2 and gx=1, gy=1
	 * gives pi/4; the range is (-pi, pi], and both zero give 0.
	 */
	public static double[][] getOrientation_peter(int[][] xg, int[][] yg)
	{
		double[][] result = new double[xg.length][xg[0].length];

		for(int j=0; j<xg.length; j++)
		{
			for(int i=0; i<xg[0].length; i++)
			{
				result[j][i] = Math.atan2(xg[j][i], yg[j][i]);
			}
		}

		return result;
	}

	/**
	 * Takes a Gaussian-weighted sum of absolute angles over the 3x3 neighbourhood and gives it the
	 * sign of the centre value; for example, an interior pixel surrounded by -0.5 returns -0.5,
	 * since the weights add up to 1, while skipped border cells make edge sums smaller.
	 */
	public static double[][] smoothOrientation_peter(double[][] o)
	{
		double[][] result = new double[o.length][o[0].length];

		double[][] gaus_weighter = { {0.075114, 0.123841, 0.075114},
																 {0.123841, 0.204180, 0.123841},
																 {0.075114, 0.123841, 0.075114} };

		for(int j=0; j<o.length; j++)
		{
			for(int i=0; i<o[0].length; i++)
			{
				double weight = 0.0;

				for(int v=j-(gaus_weighter.length/2); v<(j+gaus_weighter.length/2)+1; v++)
				{
					for(int u=i-(gaus_weighter[0].length/2); u<(i+gaus_weighter[0].length/2)+1; u++)
					{
						if(v>=0 && u>=0 && v<o.length && u<o[0].length)
						{
							weight += Math.abs(o[v][u])*gaus_weighter[v-(j-gaus_weighter.length/2)][u-(i-gaus_weighter[0].length/2)];
						}
					}
				}

				result[j][i] = weight * (o[j][i] < 0 ? -1 : 1);
			}
		}

		return result;
	}


	public static double[][] orientationQuantizer(double[][] o)
	{
		double[][] result = new double[o.length][o[0].length];

		for(int j=0; j<o.length; j++)
		{
			for(int i=0; i<o[0].length; i++)
			{
			}
		}

		return result;
	}

	/**
	 * Maps v to 255-v, so inputs in 0..255 stay in 0..255.
	 */
	public static int[][] invertGray(int[][] gs)
	{
		int[][] toRet = new int[gs.length][gs[0].length];

		for(int j=0; j<gs.length; j++)
		{
			for(int i=0; i<gs[0].length; i++)
			{
				toRet[j][i] = 255 - gs[j][i];
			}
		}

		return toRet;
	}

	/**
	 * Builds a 256-bin histogram and returns the truncated mean; for example, values {0, 100, 100,
	 * 255} give 455/4 = 113.75, so 113. Any value outside 0..255 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int calcThreshold(int[][] im)
	{
		int[] values = new int[256];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				values[im[j][i]]++;
			}
		}

		double ret = 0.0;

		for(int i=0; i<values.length; i++)
		{
			ret += (double) values[i] * i;
		}

		return (int) (ret / (im.length * im[0].length));
	}

	public static int[][] grayQuantize(int[][] im)
	{
		int[][] toRet = new int[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{

			}
		}

		return toRet;
	}

}
