/**
 * Image filters for the fingerprint pipeline: normalization, ridge orientation, Gabor filtering,
 * thinning and the simpler helpers. Every member is static; the parameters are set from the
 * main window's fields before the filters run. Images are indexed [row][column].
 */
public class FilterLibrary
{
	public static int normalize_window;
	public static double normalize_mean;
	public static double normalize_variance;

	/**
	 * The orientation field of the image last filtered, in [0, pi): 0 is ridges running
	 * left-right and pi/2 ridges running up-down (DataPaintPanel.drawOrientationLine's convention).
	 */
	public static double[][] orientationField;

	//ridge frequency (cycles per pixel), envelope sigmas across and along the ridges, aspect ratio
	private static double frequency, sigmaX, sigmaY, gamma;
	//block half-width for orientation estimates, Gabor kernel width
	private static int halfWindow, gaborWidth;

	//the kernels built by createGaborFilters and the angle of each
	private static double[] gaborAngles;
	private static double[][][] gaborFilters;

	public static void setNormalizationParameters(int window, double mean, double variance)
	{
		normalize_window = window;
		normalize_mean = mean;
		normalize_variance = variance;
	}

	public static void setGaborParameters(double f, double sx, double sy, double g)
	{
		frequency = f;
		sigmaX = sx;
		sigmaY = sy;
		gamma = g;
	}

	public static void setGaborWidths(int halfW, int gaborW)
	{
		halfWindow = halfW;
		gaborWidth = gaborW;
	}

	/**
	 * Each pixel moved to the wanted mean and variance from those of the window x window block
	 * around it.
	 */
	public static int[][] normalize(int[][] im, int window, double mean, double variance)
	{
		return ImageLib.normalize(im, window, mean, variance);
	}

	/**
	 * Builds and keeps one width x width Gabor kernel per angle (radians, ridge orientation).
	 */
	public static void createGaborFilters(double[] angles, int width)
	{
		gaborAngles = angles;
		gaborFilters = gaborKernels(angles, width);
	}

	//even-symmetric, zero-mean kernels tuned to ridges running at each angle
	private static double[][][] gaborKernels(double[] angles, int width)
	{
		double[][][] kernels = new double[angles.length][width][width];

		for(int k=0; k<angles.length; k++)
		{
			double sum = 0.0;

			for(int v=0; v<width; v++)
			{
				for(int u=0; u<width; u++)
				{
					// Distances from the centre across and along ridges running at the angle; rows
					// grow downward, so the ridge direction is (cos, -sin).
					double across = (u-width/2)*Math.sin(angles[k]) + (v-width/2)*Math.cos(angles[k]);
					double along = (u-width/2)*Math.cos(angles[k]) - (v-width/2)*Math.sin(angles[k]);

					double envelope = Math.exp( -0.5 * (across*across/(sigmaX*sigmaX) + gamma*gamma*along*along/(sigmaY*sigmaY)) );

					kernels[k][v][u] = envelope * Math.cos( 2.0*Math.PI*frequency*across );
					sum += kernels[k][v][u];
				}
			}

			// Taking the mean off makes a flat area give no response.
			for(int v=0; v<width; v++)
			{
				for(int u=0; u<width; u++)
				{
					kernels[k][v][u] -= sum / (width*width);
				}
			}
		}

		return kernels;
	}

	/**
	 * The ridge orientation of each pixel, from the Sobel gradients summed as doubled angles over
	 * the half window around it. Also kept in orientationField.
	 */
	public static double[][] orientation(int[][] im)
	{
		int[][] gx = ImageLib.xgradientBetter(im);
		int[][] gy = ImageLib.ygradientBetter(im);

		orientationField = new double[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				double vx = 0.0;
				double vy = 0.0;

				// The outer ring's gradients see the zero padding of the convolution, so they
				// are left out.
				for(int v=Math.max(j-halfWindow, 1); v<=Math.min(j+halfWindow, im.length-2); v++)
				{
					for(int u=Math.max(i-halfWindow, 1); u<=Math.min(i+halfWindow, im[0].length-2); u++)
					{
						vx += 2.0 * gx[v][u] * gy[v][u];
						vy += (double) gx[v][u]*gx[v][u] - (double) gy[v][u]*gy[v][u];
					}
				}

				// Half the doubled angle is the mean gradient direction (rows down); the ridges run
				// a quarter turn from it, measured with y up.
				double theta = Math.PI/2 - 0.5*Math.atan2(vx, vy);

				orientationField[j][i] = (theta >= Math.PI) ? theta - Math.PI : theta;
			}
		}

		return orientationField;
	}

	/**
	 * Filters each pixel with the kernel whose angle is nearest that pixel's orientation.
	 *
	 * @param im the image, normalized
	 * @param field the orientation of each pixel, or null to estimate it from im
	 * @param margin pixels closer than this to the edge are left 0
	 * @param threshold a pixel is a ridge where its response is below this
	 * @param angles the kernel angles (radians), or null for the kernels from createGaborFilters
	 * @param binary true for 1 on ridges and 0 on valleys, false for the response as 0..255
	 */
	public static int[][] gabor4(int[][] im, double[][] field, int margin, double threshold, double[] angles, boolean binary)
	{
		double[][] o = (field == null) ? orientation(im) : field;
		double[] a = (angles == null) ? gaborAngles : angles;
		double[][][] kernels = (angles == null) ? gaborFilters : gaborKernels(angles, gaborWidth);

		double[][] response = new double[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				int nearest = 0;

				for(int k=1; k<a.length; k++)
				{
					if(angleBetween(o[j][i], a[k]) < angleBetween(o[j][i], a[nearest]))
					{
						nearest = k;
					}
				}

				response[j][i] = filterPixel(im, kernels[nearest], i, j);
			}
		}

		return ridges(response, margin, threshold, binary);
	}

	/**
	 * Filters each pixel with every kernel and keeps the strongest response; the winning
	 * kernel's angle goes into orientationField.
	 *
	 * @param field where the winning angles are written, or null for a new array
	 * (the other parameters as for gabor4)
	 */
	public static int[][] gabor6(int[][] im, double[][] field, int margin, double threshold, double[] angles, boolean binary)
	{
		double[][] o = (field == null) ? new double[im.length][im[0].length] : field;
		double[] a = (angles == null) ? gaborAngles : angles;
		double[][][] kernels = (angles == null) ? gaborFilters : gaborKernels(angles, gaborWidth);

		double[][] response = new double[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				for(int k=0; k<kernels.length; k++)
				{
					double r = filterPixel(im, kernels[k], i, j);

					if(k == 0 || Math.abs(r) > Math.abs(response[j][i]))
					{
						response[j][i] = r;
						o[j][i] = a[k];
					}
				}
			}
		}

		orientationField = o;

		return ridges(response, margin, threshold, binary);
	}

	//the distance between two orientations, which repeat every pi
	private static double angleBetween(double a, double b)
	{
		double d = Math.abs(a - b) % Math.PI;

		return Math.min(d, Math.PI - d);
	}

	//one pixel of the correlation with a kernel; outside the image the edge pixels repeat
	private static double filterPixel(int[][] im, double[][] kernel, int x, int y)
	{
		double sum = 0.0;

		for(int v=0; v<kernel.length; v++)
		{
			int row = Math.min(Math.max(y + v - kernel.length/2, 0), im.length-1);

			for(int u=0; u<kernel[0].length; u++)
			{
				int col = Math.min(Math.max(x + u - kernel[0].length/2, 0), im[0].length-1);

				sum += kernel[v][u] * im[row][col];
			}
		}

		return sum;
	}

	//dark ridges give a negative response to the kernel's bright centre line
	private static int[][] ridges(double[][] response, int margin, double threshold, boolean binary)
	{
		int[][] out = binary ? new int[response.length][response[0].length] : ImageLib.otherNormal2(response);

		for(int j=0; j<response.length; j++)
		{
			for(int i=0; i<response[0].length; i++)
			{
				boolean inside = j >= margin && i >= margin && j < response.length - margin && i < response[0].length - margin;

				if(!inside)
				{
					out[j][i] = 0;
				}
				else if(binary)
				{
					out[j][i] = (response[j][i] < threshold) ? 1 : 0;
				}
			}
		}

		return out;
	}

	/**
	 * The 0/1 image thinned to one-pixel ridges.
	 */
	public static int[][] thin(int[][] im)
	{
		return ImageLib.thin2(im);
	}

	/**
	 * The image stretched to 0..255 for display.
	 */
	public static int[][] grayscale(int[][] im)
	{
		return ImageLib.otherNormal(im);
	}

	/**
	 * 1 where a pixel is below the threshold, else 0.
	 */
	public static int[][] threshHoldBinarizeWholeImage(int[][] im, int threshold)
	{
		return ImageLib.binarization(im, threshold);
	}

	/**
	 * Each pixel the mean of the width x width block around it (ImageLib's local mean).
	 */
	public static int[][] averager(int[][] im, int width)
	{
		int[][] out = new int[im.length][im[0].length];

		for(int j=0; j<im.length; j++)
		{
			for(int i=0; i<im[0].length; i++)
			{
				out[j][i] = (int) ImageLib.localMean(im, i, j, width);
			}
		}

		return out;
	}

	/**
	 * The ridge orientation at column x, row y: orientationField within w pixels averaged as doubled
	 * angles, in [0, pi). 0 before any orientation is known.
	 */
	public static double getMinutiaeOrientation(int x, int y, int w)
	{
		if(orientationField == null)
		{
			return 0.0;
		}

		double c = 0.0;
		double s = 0.0;

		for(int v=Math.max(y-w, 0); v<=Math.min(y+w, orientationField.length-1); v++)
		{
			for(int u=Math.max(x-w, 0); u<=Math.min(x+w, orientationField[0].length-1); u++)
			{
				c += Math.cos(2.0 * orientationField[v][u]);
				s += Math.sin(2.0 * orientationField[v][u]);
			}
		}

		double theta = 0.5 * Math.atan2(s, c);

		return (theta < 0) ? theta + Math.PI : theta;
	}
}
