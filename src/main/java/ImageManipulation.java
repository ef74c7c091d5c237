/*
 * Opens a window whose panel loads raw2.jpg and, on every repaint, grabs its pixels, draws the
 * original at the top left, paints each pixel with luma under 128 black in a copy below it, and
 * paints the ImageLib.thin2 result of that 1/0 map to its right. The latest paint leaves ID
 * holding luma with dark pixels zeroed and ID2 holding the thinned grid. The other panel methods
 * work on plain int grids, and paintComponent calls none of them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ImageManipulation extends JFrame{

    /**
     * A 1x1 GridLayout lets the single panel fill the center region as the frame resizes.
     */
    public ImageManipulation(){
        Container content = getContentPane();
        content.setLayout(new BorderLayout());
        
        JPanel center = new JPanel();
        center.setLayout(new GridLayout(1,1));
        PaintPanel panel = new PaintPanel();
        center.add(panel);
        
        content.add(center, "Center");
    }
    
    public class PaintPanel extends JPanel{
        public Image image;
        public int[][] ID;
        public int[][] ID2;
        public PaintPanel(){
            Toolkit t = Toolkit.getDefaultToolkit();
            // getImage returns at once and loads lazily; the wait for the data happens later, in
            // paintComponent's grabPixels.
            image = t.getImage("raw2.jpg");
        }

        /**
         * Returns per-block variance: block centres step by 3 from (1,1), the mean comes truncated
         * from average2, and the nine squared deviations are each weighted 1/9. The output is a
         * third of each dimension, but j stops below rows-3, so with 9 rows j takes only 1 and 4
         * and output row 2 stays 0.
         */
        public double[][] segmentation(int[][] d){
            double[][] toReturn = new double[d.length/3][d[0].length/3];
            System.out.println(toReturn.length);
            System.out.println(toReturn[0].length);
            for(int j=1;j<d.length-3;j+=3){
                for(int i=1;i<d[0].length-3;i+=3){
                    toReturn[j/3][i/3] = 0;
                    double avg = average2(d, i, j, 1);
                    for(int y=j-1;y<=j+1;y++){
                        for(int x=i-1;x<=i+1;x++){
                            toReturn[j/3][i/3] += (1.0/9) * Math.pow((d[y][x]-avg),2);
                        }
                    }
                }
            }
            return toReturn;
        }

        /**
         * Draws each cell equal to 1 as a black pixel shifted p across and q down; other values
         * are not drawn.
         */
        public void paintImage(Graphics g, int p, int q, int[][] i){
            for(int y=0;y<i.length;y++){
                for(int x=0;x<i[0].length;x++){
                    if(i[y][x]==1){
                        g.setColor(Color.black);
                        g.fillRect(x+p, y+q, 1, 1);
                    }
                }
            }
        }
        
        @Override
        public void paintComponent(Graphics g){
            super.paintComponent(g);
            try{
                /* Grab pixels of the image */
                PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, false);
                // grabPixels blocks until the pixels are copied; when it returns false nothing is
                // drawn or stored.
                if(grabber.grabPixels()){
                    int width = grabber.getWidth(), height = grabber.getHeight();
                    ID = new int[height][width];
                    ID2 = new int[height][width];
                    
                    int data[] = (int[])grabber.getPixels();
                    int data2d[][] = new int[height][width];
                    /* Store the image data in the arrays ID and ID2 */
                    for(int j=0;j<height;j++){
                        for(int i=0;i<width;i++){
                            Color c = new Color(data[i+j*width]);
                            ID2[j][i] = data[i+j*width];
                            g.setColor(c);
                            g.fillRect(i, j, 1, 1);
                            // Weighted luma: pure red gives (int)76.5 = 76, which is under 128, so
                            // it is treated as ridge.
                            int luma = (int)((c.getRed()*0.30)+(c.getGreen()*0.59)+(c.getBlue()*0.11));
                            data2d[j][i]=luma;
                            ID2[j][i] = 0;
                            // Dark pixels become 1 in ID2 and 0 in ID and are drawn black height
                            // pixels below the original; bright ones keep their luma in ID and 0
                            // in ID2.
                            if(luma<128){
                                g.setColor(Color.black);
                                g.fillRect(i,j+height,1,1);
                                ID[j][i] = 0;
                                ID2[j][i] = 1;
                            }else{
                                ID[j][i] = luma;
                            }
                        }
                    }
                    System.out.println("("+width+","+height+")");

                    System.out.println("starting");
                   
                    // thin2 returns a thinned copy, which is painted to the right of the original.
                    ID2 = ImageLib.thin2(ID2);
                    paintImage(g,width,0,ID2);
                    System.out.println("begin");
                    g.setColor(Color.red);
                    g.fillRect(width+50, height+48, 1, 1);
                }
            }catch(Exception exc){exc.printStackTrace();}
        }

        /**
         * True when o lies strictly within the fraction thresh of c, measured relative to c: o of
         * 110 or 90 against c of 100 gives 0.10, inside a thresh of 0.15. With c of 0 the quotient
         * is infinite or NaN, so the answer is false.
         */
        public boolean inRange(int o, int c, double thresh){
            if(o>c){
                if((((double)o-c)/c)<thresh){
                    return true;
                }
            }else{
                if((((double)c-o)/c)<thresh){
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Works in place and returns the same array. An interior 1 with 1s above and below clears
         * the one above; with 1s left and right, it clears the one on its left. Cleared pixels
         * feed later tests, so a lone vertical line filling all five rows of a 5-row grid loses
         * rows 0 to 2 and keeps rows 3 and 4.
         */
        public int[][] zheng(int[][] s){
            // The last row and column are skipped so y+1 and x+1 stay inside the array.
            for (int y=1;y<s.length-1;y++){
                for (int x=1;x<s[0].length-1;x++){
                    if (s[y][x]==1){
                        if (s[y-1][x]==1&&s[y+1][x]==1){
                            s[y-1][x] = 0;
                        }
                        if (s[y][x-1]==1&&s[y][x+1]==1){
                            s[y][x-1] = 0;
                        }
                    }
                }
            }
            return s;
        }
        
        /**
         * Thins a 1/0 grid in place over repeated passes of two scans. An interior 1 with 2 to 6
         * foreground neighbours and sb == 1 is marked in comp: in the first scan when P2*P4*P6 and
         * P4*P6*P8 are 0, in the second when P2*P4*P8 and P2*P6*P8 are. Marks are applied after
         * each scan, so all tests within it see one image. Passes stop when neither scan removes
         * anything.
         */
        public int[][] pThin(int[][] scrn, int loops){
            int[][] s = scrn;
            int[][] comp = new int[scrn.length][scrn[0].length];
            int nb = 0;
            int sb = 0;
            int[] tarray;
            int pass = 0;
            // a, b and c are all 1, so the sb tests below reduce to sb == 1.
            int a = 1;
            int b = 1;
            int c = 1;
            boolean flag1 = false;
            boolean flag2 = false;    
            do{
                System.out.println("Pass: "+pass);
                pass++;
                flag1 = false;
                flag2 = false;
                // comp is zeroed before each scan; otherwise old marks would set the flag again
                // and the loop would never end.
                for(int i=0;i<s[0].length;i++){
                    for(int j=0;j<s.length;j++){
                        comp[j][i] = 0;
                    }
                }
                
                for (int y=1;y<s.length-1;y++){
                    for (int x=1;x<s[0].length-1;x++){
                        sb=0; 
                        nb=0;
                        if (s[y][x]==1){
                            // P2 repeats at the end so sb closes the ring, while the sum loop adds
                            // each neighbour once. If only P4, P5 and P6 are set, nb is 3, sb is 1
                            // and both products are zero, so the first scan removes the pixel; a
                            // line end with one neighbour has nb 1 and stays.
                            tarray = new int[]{s[y-1][x],              //P2
                                               s[y-1][x+1],            //P3
                                               s[y][x+1],              //P4
                                               s[y+1][x+1],            //P5
                                               s[y+1][x],              //P6
                                               s[y+1][x-1],            //P7
                                               s[y][x-1],              //P8
                                               s[y-1][x-1],            //P9
                                               s[y-1][x]};             //P2
                            nb=0;
                            for (int q=0;q<tarray.length-1;q++){
                                nb += tarray[q];
                                if (tarray[q] == 0 && tarray[q+1]==1) sb+=1;
                            }
                            if (nb>=2 && nb<=6){
                                if (sb==a || sb==b || sb==c){
                                    if (tarray[0]*tarray[2] * tarray[4] == 0){
                                        if (tarray[2]*tarray[4] * tarray[6] == 0){
                                            comp[y][x] = 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }    
                for(int y=1;y<s.length-1;y++){
                    for(int x=1;x<s[0].length-1;x++){
                        if(comp[y][x]==2){
                            s[y][x]=0;
                            flag1 = true;
                        }
                    }
                }
                
                for(int i=0;i<s[0].length;i++){
                    for(int j=0;j<s.length;j++){
                        comp[j][i] = 0;
                    }
                }
                
                for (int y=1;y<s.length-1;y++){
                    for (int x=1;x<s[0].length-1;x++){
                        sb=0; 
                        nb=0;
                        if (s[y][x]==1){
                            tarray = new int[]{s[y-1][x],              //P2
                                               s[y-1][x+1],            //P3
                                               s[y][x+1],              //P4
                                               s[y+1][x+1],            //P5
                                               s[y+1][x],              //P6
                                               s[y+1][x-1],            //P7
                                               s[y][x-1],              //P8
                                               s[y-1][x-1],            //P9
                                               s[y-1][x]};             //P2
                            nb=0;
                            for (int q=0;q<tarray.length-1;q++){
                                nb += tarray[q];
                                if (tarray[q] == 0 && tarray[q+1]==1) sb+=1;
                            }
                            System.out.println(nb+","+sb);
                            if (nb>=2 && nb<=6){
                                if (sb==a || sb==b || sb==c){
                                    if (tarray[0]*tarray[2] * tarray[6] == 0){
                                        if (tarray[0]*tarray[4] * tarray[6] == 0){
                                            comp[y][x] = 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }    
                for(int y=1;y<s.length-1;y++){
                    for(int x=1;x<s[0].length-1;x++){
                        if(comp[y][x]==2){
                            s[y][x]=0;
                            flag2=true;
                        }
                    }
                }
            }while(flag1 || flag2);
            return s;
        }
        
        /**
         * A one-scan variant, also in place: sb counts 0-to-1 and 1-to-0 steps from P2 to P9
         * without wrapping, and a pixel becomes 2 when nb is 0, 1, 7 or 8 and sb is at least 2.
         * Marks sit in s during the scan, so a marked neighbour adds 2 to nb and matches neither
         * step test. Passes repeat while flag1 records a removal.
         */
        public int[][] pThin2(int[][] scrn, int loops){
            int[][] s = scrn;
            int nb = 0;
            int sb = 0;
            int[] tarray;
            int pass = 0;
            int a = 1;
            int b = 1;
            int c = 1;
            boolean flag1 = false;
            boolean flag2 = false;    
            do{
                System.out.println("Pass: "+pass);
                pass++;
                flag1 = false;
                flag2 = false;
                for (int y=1;y<s.length-1;y++){
                    for (int x=1;x<s[0].length-1;x++){
                        sb=0; 
                        nb=0;
                        if (s[y][x]==1){
                            tarray = new int[]{s[y-1][x],              //P2
                                               s[y-1][x+1],            //P3
                                               s[y][x+1],              //P4
                                               s[y+1][x+1],            //P5
                                               s[y+1][x],              //P6
                                               s[y+1][x-1],            //P7
                                               s[y][x-1],              //P8
                                               s[y-1][x-1]};           //P9
                            
                            // nb starts from P9 because the loop stops before the last entry. A
                            // lone P4 neighbour gives two steps, so that end pixel goes; a lone P2
                            // gives only the P2-to-P3 step, so that pixel stays.
                            nb=tarray[tarray.length-1];
                            for (int q=0;q<tarray.length-1;q++){
                                nb += tarray[q];
                                if (tarray[q] == 0 && tarray[q+1]==1) sb+=1;
                                if (tarray[q] == 1 && tarray[q+1]==0) sb+=1;
                            }
                            if (nb==0||nb==1||nb==7||nb==8){
                                if (sb>=2){
                                    s[y][x] = 2;
                                }
                            }
                        }
                    }
                }    
                for(int y=0;y<s.length;y++){
                    for(int x=0;x<s[0].length;x++){
                        if(s[y][x]==2){
                            s[y][x]=0;
                            flag1 = true;
                        }
                    }
                }
            }while(flag1 || flag2);
            return s;
        }
        
        /**
         * Both inner loops end at y and x, so nb sums only the pixel and its up, left and up-left
         * cells, which is at most 4 with 0s and 1s. The test therefore passes at 3 or 4, as at the
         * bottom-right of a solid 2x2 block. Marks are written in place and count 2 for later
         * pixels.
         */
        void makeThin(int[][] scr){
            boolean flag;
            do{
                flag = false;
                for(int y=0;y<scr.length;y++){
                    for(int x=0;x<scr[0].length;x++){
                        if(scr[y][x]==1){
                            int nb = 0;
                            for(int i=y-1;i<y+1;i++){
                                for(int j=x-1;j<x+1;j++){
                                    if(i>=0 && i<scr.length && j>=0 && j<scr[0].length){nb+=scr[i][j];}
                                }
                            }
                            if(nb>2&&nb<7){
                                scr[y][x] = 2;
                            }
                        }
                    }
                }
                for(int y=0;y<scr.length;y++){
                    for(int x=0;x<scr[0].length;x++){
                        if(scr[y][x]==2){
                            scr[y][x] = 0;
                            flag = true;
                        }
                    }
                }
            }while(flag);
        }
        
        /**
         * Truncated mean of the 3x3 block centred on column bi, row bj: a sum of 17 gives 1. The
         * centre must lie inside the one-pixel border.
         */
        public int average(int[][] array, int bi, int bj){
            return (array[bj-1][bi-1]+array[bj-1][bi]+array[bj-1][bi+1]+
                                   array[bj+1][bi-1]+array[bj+1][bi]+array[bj+1][bi+1]+
                                   array[bj][bi-1]+array[bj][bi]+array[bj][bi+1])/9;
        }
        
        /**
         * Truncated mean over the square of side 2*window+1 centred on column bi, row bj: window 1
         * divides by 9, window 2 by 25. Here w walks columns and x walks rows.
         */
        public int average2(int[][] array, int bi, int bj, int window){
            int sum = 0;
            for(int w=(bi-window);w <= (bi+window);w++){
                for(int x=(bj-window);x <= (bj+window);x++){
                    sum += array[x][w];
                }
            }
            return sum/(int)Math.pow(2*window+1,2);
            
        }
        
    }
        
    /**
     * The panel draws up to twice the image's width and height, so this 800 by 800 frame shows all
     * three views only for images under about 400 pixels each way.
     */
    public static void main(String[] args) {
        JFrame window = new ImageManipulation();
        window.setSize(800, 800);
        window.setLocation(0,0);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setVisible(true);        
    }
}
