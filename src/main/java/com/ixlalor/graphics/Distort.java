/*
 * Draws an elliptical warp into result by reading pixels from source. stretchHorizontal picks an
 * ellipse half-height from the stretch size, then, for each row of the ellipse, maps each
 * destination offset to a source offset nearer the centre through srcPos. getSrcColorValue and
 * setDstColorValue absorb out-of-range coordinates, so pixels beyond either bitmap read as 0 or
 * are dropped with a log line.
 */
package com.ixlalor.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class Distort{
    private Context context;
    /**
     * Overwritten by every stretchHorizontal call before use.
     */
    private float stretch_HW_ratio = 0.5f;
    private float stretch_factor = 0.2f;
    private Bitmap source;
    private Bitmap result;

    public Distort(Context ctx, Bitmap srcBM, Bitmap dstBM){
        context = ctx;
        source = srcBM;
        result = dstBM;
    }

    public boolean stretchHorizontal(int cx, int cy, int max_stretch, boolean horizontal){
        int max_w = Math.abs(max_stretch);
        // Smaller stretches get a taller ellipse: a |max_stretch| of 20 gives ratio 5 and max_h
        // 100, while 100 gives ratio 0.5 and max_h 50.
        if(max_w < 5){
            stretch_HW_ratio = 15.f;
        }else if(max_w < 10){
            stretch_HW_ratio = 10.f;
        }else if(max_w < 40){
            stretch_HW_ratio = 5.f;
        }else if(max_w < 80 ){
            stretch_HW_ratio = 1.f;
        }else{
            stretch_HW_ratio = 0.5f;
        }

        int max_h = (int)(stretch_HW_ratio * max_w);


        for(int row = -max_h; row <= max_h ; row++){
            // The half-width at this row; for max_stretch 20 and max_h 100 it is 20 at row 0, 16
            // at row ±60 and 0 at ±100.
            int stretch = eclipseX(row, max_h, max_stretch);

            for(int col = 0; col < stretch; col++){
                // true stretches along x from cx; false swaps the axes and stretches along y from
                // cy. A negative max_stretch mirrors the run to the left or upward.
                if(horizontal) {
                    int x = srcPos(col, row, stretch);
                    if (max_stretch > 0) {
                        int c = getSrcColorValue(x + cx, row + cy);
                        setDstColorValue(col + cx, row + cy, c);

                    } else {
                        int c = getSrcColorValue(-x + cx, row + cy);
                        setDstColorValue(-col + cx, row + cy, c);
                    }

                }else{
                    int x = srcPos(col, row, stretch);
                    if (max_stretch > 0) {
                        int c = getSrcColorValue(row + cx, x + cy);
                        setDstColorValue(row + cx, col + cy, c);

                    } else {
                        int c = getSrcColorValue(row + cx, -x + cy);
                        setDstColorValue(row + cx, -col + cy, c);
                    }

                }
            }
        }
        return true;
    }

    //half width of an ellipse with half height h and half width |w| at height y
    private int eclipseX(int y, int h, int w){
        // When h and w are both 0 the ratio is NaN, which the int cast turns into 0, so a
        // max_stretch of 0 writes nothing.
        return (int)(Math.abs(w)*Math.sqrt(1.f - (double)(y*y)/(h*h)));
    }

    private int srcPos(int dstX, int dstY, int stretch){
        // stretch - dstX is at least 1, so the divisor is positive. With stretch 20, col 2 reads 0
        // and col 10 reads 5, while col 19 would read 95 but is capped at 19. Content near the
        // centre is spread outward and the edge stays in place.
        int r = (int)(dstX/(stretch_factor*(stretch - dstX)));
        if(r > dstX)
            r = dstX;
        return r;
    }

    private int getSrcColorValue(int srcX, int srcY){
        int color;
        try {
            // Negative coordinates yield 0 without touching the bitmap. Coordinates past the right
            // or bottom edge make getPixel throw, which is logged and also yields 0.
            color = (srcX >= 0 && srcY >= 0) ?  source.getPixel(srcX, srcY) : 0;
        }catch(Exception e){
            Log.e("Distort: ", e.getLocalizedMessage() );
            color = 0;
        }
        return color;
    }

    private void setDstColorValue(int dstX, int dstY, int color){
        try {
            // Writes outside result, or to an immutable bitmap, throw; they are logged and
            // skipped.
            result.setPixel(dstX, dstY,color);
        }catch(Exception e){
            Log.e("Distort: ", e.getLocalizedMessage() + " X= " + dstX + " Y= " + dstY);
        }
    }
}
