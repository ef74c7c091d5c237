/*
 * Swing panel that draws a 2D int image as squares ratio pixels wide, in gray levels or as binary
 * black and white. It can overlay orientation markers every orien_mod pixels and, from
 * DetectionLibrary, circles with degree labels at bifurcations and ridge endings. Images arrive
 * through the constructors or changeData, with bytes widened to unsigned ints, and getData returns
 * the stored array itself.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.JPanel;

public class DataPaintPanel extends JPanel implements MouseMotionListener {
    /**
     * Indexed [row][column], that is [y][x]; in gray mode each value goes straight into Color, so
     * it must lie in 0–255 or painting throws.
     */
    private int[][] bitmap;
    /**
     * Screen pixels per bitmap pixel along each axis.
     */
    private int ratio = 1;
    private boolean paintOrientation = false;
    private double[][] orientation = null;
    /**
     * Sampling step for the orientation markers; because it is used with %, it must be nonzero
     * whenever paintOrientation is true.
     */
    private int orien_mod = 1;
    private boolean isBinary = false;
    private boolean isDrawingBifurcations = false;


    public void mouseMoved(MouseEvent evt) {}
    public void mouseDragged (MouseEvent evt) {}
    public void setIsBinary(boolean b) { isBinary = b; }
    public void setIsDrawingBifurcations(boolean b) { isDrawingBifurcations = b; }
    /**
     * Constructors for passing in bitmaps.
     */
    public DataPaintPanel()
    {
        bitmap = null;
        // Only this constructor registers the motion listener, and both of its handlers are empty.
        addMouseMotionListener(this);
    }
    public DataPaintPanel(int[][] bitmap)
    {
        this.bitmap = bitmap;
    }
    public DataPaintPanel(byte[][] byteMap)
    {
        // Reads each byte as unsigned 0–255, as changeData(byte[][]) does, so 0xFF arrives as 255.
        // Every row is assumed to be as long as the first.
        bitmap = new int[byteMap.length][byteMap[0].length];
        for (int j = 0; j < byteMap.length; j ++)
            for (int i = 0; i < byteMap[0].length; i ++)
                bitmap[j][i] = (0xFF & byteMap[j][i]);
    }
    /**
     * The orientation array must cover every sampled [j][i] of the bitmap, since
     * drawOrientationLine indexes it directly.
     */
    public void setPaintOrientation(boolean b, double[][] od, int om)
    {
    	paintOrientation = b;
    	orientation = od;
    	orien_mod = om;
    }
    /**
     * Helper Methods
     */
    public void setRatio(int r) { ratio = r; }
    /**
     * Replaces the bitmap and repaints.
     * @param newBitmap - The new array for painting.
     */
    public void changeData(int[][] newBitmap)
    {
        bitmap = newBitmap;
        repaint();
    }
    public int[][] getData()
    {
        return bitmap;
    }
    public void changeData(byte[][] newBitmap)
    {
        // Builds a new array rather than reusing the old one, so a previously returned getData
        // array is left untouched.
        bitmap = new int[newBitmap.length][newBitmap[0].length];

        for (int j = 0; j < newBitmap.length; j ++)
        {
            for (int i = 0; i < newBitmap[0].length; i ++)
            {
               bitmap[j][i] = (0xFF & newBitmap[j][i]);
            }
        }
        repaint();
    }

    /**
     * Paints the component using the current scaling ratio.
     * Uses individual setting of colors for each pixel.
     * @param g - the graphics hook
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (bitmap != null)
        {
            //Begin by drawing the imagery.
            for (int j = 0; j < bitmap.length; j ++)
                for (int i = 0; i < bitmap[0].length; i ++) {
                    // In binary mode only a value of exactly 1 paints black; every other value
                    // paints white.
                    if (!isBinary) g.setColor( new Color(   bitmap[j][i],   bitmap[j][i],   bitmap[j][i]) );
                    else
                    {
                        if (bitmap[j][i] == 1) g.setColor( Color.black );
                        else g.setColor( Color.white );
                    }
                    g.fillRect(i * ratio, j * ratio, ratio, ratio);

                    // A green square with a red direction line marks every sampled pixel; e.g.
                    // with orien_mod 4, pixels (0,0), (4,0), (0,4) and so on are marked.
                    if (paintOrientation && j % orien_mod == 0 && i % orien_mod == 0) {
                        g.setColor( Color.green );
                        g.fillRect(i * ratio, j * ratio, ratio, ratio);
                        g.setColor( Color.red );
                        drawOrientationLine(g, i, j);
                    }
                }

            //Do this second to make the dots and lines apparent.
            for (int j = 0; j < bitmap.length; j ++)
                for (int i = 0; i < bitmap[0].length; i ++)
                    if (paintOrientation && j % orien_mod == 0 && i % orien_mod == 0) {
                        g.setColor( Color.green );
                        g.fillRect(i * ratio, j * ratio, ratio, ratio);
                        g.setColor( Color.red );
                        drawOrientationLine(g, i, j);
                    }

            if (isDrawingBifurcations) { drawBifurcations(g); drawRidgeEndings(g); }
        }
    }


    public void drawOrientationLine(Graphics g, int i, int j)
    {
        // The line is 5 bitmap pixels long scaled by ratio, and y is negated because screen y
        // grows downward. E.g. angle π/2, ratio 2 and pixel (3,4) give an end point of (6, -2),
        // pointing straight up.
        int endx = (int)(5 * Math.cos(orientation[j][i]) * ratio ) + ratio * i;
        int endy = (int)(-5 * Math.sin(orientation[j][i]) * ratio ) + ratio * j;
        g.drawLine(ratio * i, ratio * j, endx, endy);
    }

    public void drawBifurcations(Graphics g)
    {
        // Entry k stores x at [k][0][0] and y at [k][1][0]; each point gets a circle of radius 5
        // bitmap pixels and a label with its orientation from FilterLibrary converted to degrees.
        int[][][] bifs = DetectionLibrary.getBifurcationArray();
        g.setColor(Color.blue);
        for (int k = 0; k < bifs.length; k ++)
        {
            int cx = bifs[k][0][0];
            int cy = bifs[k][1][0];

            g.drawOval(cx * ratio - 5 * ratio, cy * ratio - 5* ratio, 10 * ratio, 10 * ratio);
            g.drawString(format.format(FilterLibrary.getMinutiaeOrientation(cx,cy,5)*180/Math.PI), cx * ratio - 5 * ratio, cy * ratio - 5 * ratio);

        }
    }

    public void drawRidgeEndings(Graphics g)
    {
        // Drawn in red over the blue bifurcation marks, using the same layout and labels.
        int[][][] endings = DetectionLibrary.getRidgeEndingArray();
        g.setColor(Color.red);
        for (int k = 0; k < endings.length; k ++)
        {
            int cx = endings[k][0][0];
            int cy = endings[k][1][0];

            g.drawOval(cx * ratio - 5 * ratio, cy * ratio - 5* ratio, 10 * ratio, 10 * ratio);
            g.drawString(format.format(FilterLibrary.getMinutiaeOrientation(cx,cy,5)*180/Math.PI), cx * ratio - 5 * ratio, cy * ratio - 5 * ratio);
        }
    }

    /**
     * One-decimal format shared by both marker-drawing methods, e.g. 1.5708 radians is labelled
     * 90.0.
     */
    public DecimalFormat format = new DecimalFormat("0.0");
}
