/*
 * Blurs a bitmap's RGB channels with a sliding window of radius r whose weights rise toward the
 * centre. It runs first along each row into separate channel arrays, then down each column back
 * into the pixel array, keeping each pixel's alpha. Running sums change by a fixed amount of work
 * per pixel, so the main loops do not grow with r, and edge pixels are repeated past the border.
 */
package mobi.alriro.lib.filter.blur;

import android.graphics.Bitmap;

public class BoxBlur {
	

	/**
	 * With clip true the caller's bitmap is blurred and returned in place, so it must be mutable;
	 * otherwise a mutable copy is blurred. A null image or an r below 1 returns null.
	 */
	public static Bitmap blur(Bitmap _image, int r, boolean clip) { 
	    if(_image == null)
	    	return null;
	    	
	    Bitmap image; 
	    int	      vmin[];
	    if(clip)
	    	image = _image;
	    else
	    	image = _image.copy(_image.getConfig(), true);

	    if(r < 1) {return null;} 
	    int w = image.getWidth(); 
	    int h = image.getHeight(); 
	    int pix[] = new int[w*h]; 
	    image.getPixels(pix, 0, w, 0, 0, w, h); 

	    int wm = w-1; 
	    int hm = h-1; 
	    int wh = w*h; 
	    int div = r+r+1; 

	    int r1[] = new int[wh]; 
	    int g1[] = new int[wh]; 
	    int b1[] = new int[wh]; 

	    vmin = new int[Math.max(w, h)];

	    // dv turns a weighted sum into an average, since the weights run 1 up to r+1 and back down
	    // and total (r+1)^2. For r=2, div=5, the weights 1,2,3,2,1 sum to 9, dv has 2304 entries
	    // and dv[i]=i/9, so an all-255 window sum of 2295 gives 255.
	    int[] dv = new int[256 * ((div + 1) >> 1) * ((div + 1) >> 1)];
	    for (int i=0; i<dv.length; i++) {
	      dv[i] = (i / (((div + 1) >> 1) * ((div + 1) >> 1)));
	}

	    int yi=0, yw=0; 

	    // Ring buffer holding the div RGB samples of the current window; stackpointer marks the
	    // centre entry.
	    int stack[][] = new int[div][3]; 
	    int rPlus1 = r + 1;
	    int stackpointer; 
	    int stackstart; 
	    int[] sir; 
	    int rbs; 
	    int p;
	    int yp;
	    int sum_r;
	    int sum_g;
	    int sum_b;
	    int sum_in_r;
	    int sum_in_g;
	    int sum_in_b;
	    int sum_out_r;
	    int sum_out_g;
	    int sum_out_b;

	    for (int y=0; y<h; y++) 
	    { 
	      sum_r = sum_g = sum_b = sum_in_r = sum_in_g = sum_in_b = sum_out_r = sum_out_g = sum_out_b = 0;
	      
	      for(int i=-r; i<=r; i++)
	      { 
	        // Indices left of column 0 are clamped to it, so the edge pixel fills the left half of
	        // the first window.
	        p = pix[yi + Math.min(wm, Math.max(i, 0))]; 
	        sir = stack[i+r]; 
	        sir[0] = (p & 0xff0000) >> 16; 
	        sir[1] = (p & 0x00ff00) >> 8; 
	        sir[2] = (p & 0x0000ff); 
	        rbs = rPlus1-Math.abs(i);

	        sum_r += sir[0]*rbs; 
	        sum_g += sir[1]*rbs; 
	        sum_b += sir[2]*rbs; 
	        // sum_out keeps the unweighted totals of the centre and left half, sum_in those of the
	        // right half; subtracting one and adding the other shifts every weight by one step as
	        // the window moves.
	        if (i>0){ 
	          sum_in_r += sir[0]; sum_in_g += sir[1]; sum_in_b += sir[2];
	        } else { 
	          sum_out_r += sir[0]; sum_out_g += sir[1]; sum_out_b += sir[2];
	        } 
	      } 
	      stackpointer = r; 

	      for (int x=0; x<w; x++) 
	      { 
	        r1[yi] = dv[sum_r]; 
	        g1[yi] = dv[sum_g]; 
	        b1[yi] = dv[sum_b]; 

	        sum_r -= sum_out_r; 
	        sum_g -= sum_out_g; 
	        sum_b -= sum_out_b; 

	        // The entry r places behind the centre is the oldest sample; it leaves sum_out and its
	        // slot takes the incoming pixel.
	        stackstart = stackpointer-r+div; 
	        sir = stack[stackstart%div]; 

	        sum_out_r -= sir[0]; 
	        sum_out_g -= sir[1]; 
	        sum_out_b -= sir[2]; 

	        // Source columns are the same for every row, so they are computed on row 0 only; for
	        // w=100, r=2, column 98 reads min(101, 99)=99.
	        if(y==0)
	          vmin[x] = Math.min(x + r + 1, wm);
	        p = pix[yw+vmin[x]];         
	        sir[0] = (p & 0xff0000) >> 16; 
	        sir[1] = (p & 0x00ff00) >> 8; 
	        sir[2] = (p & 0x0000ff); 

	        sum_in_r += sir[0]; sum_in_g += sir[1]; sum_in_b += sir[2]; 

	        sum_r += sum_in_r; sum_g += sum_in_g; sum_b += sum_in_b; 

	        stackpointer = (stackpointer+1)%div; 
	        sir = stack[(stackpointer)%div]; 

	        sum_out_r += sir[0]; sum_out_g += sir[1]; sum_out_b += sir[2]; 

	        sum_in_r -= sir[0]; sum_in_g -= sir[1]; sum_in_b -= sir[2]; 

	        yi++; 
	      } 
	      yw+=w; 
	    } 
	    for (int x=0; x<w; x++) 
	    { 
	      sum_r = sum_g = sum_b = sum_in_r = sum_in_g = sum_in_b = sum_out_r = sum_out_g = sum_out_b = 0;

	      yp = -r*w; 
	      for(int i=-r; i<=r; i++) 
	      { 
	        // yp starts r rows above the top and is clamped to row 0, repeating the top row just
	        // as the first pass repeats column 0.
	        yi=Math.max(0, yp)+x; 
	        sir = stack[i+r]; 
	        sir[0] = r1[yi]; 
	        sir[1] = g1[yi]; 
	        sir[2] = b1[yi]; 
	        rbs = rPlus1 - Math.abs(i); 
	        sum_r += r1[yi]*rbs; 
	        sum_g += g1[yi]*rbs; 
	        sum_b += b1[yi]*rbs; 
	        if (i>0) 
	        { 
	          sum_in_r += sir[0]; 
	          sum_in_g += sir[1]; 
	          sum_in_b += sir[2]; 
	        } else { 
	          sum_out_r += sir[0]; 
	          sum_out_g += sir[1]; 
	          sum_out_b += sir[2]; 
	        } 
	        if(i<hm) 
	        { 
	          yp+=w; 
	        }
	      } 
	      yi=x; 
	      stackpointer = r; 
	      for (int y=0; y<h; y++) 
	      { 
	        // Preserve alpha channel: ( 0xff000000 & pix[yi] ) 
	        pix[yi] = ( 0xff000000 & pix[yi] ) | ( dv[sum_r]<<16 ) | ( dv[sum_g]<<8 ) | dv[sum_b]; 

	        sum_r -= sum_out_r; 
	        sum_g -= sum_out_g; 
	        sum_b -= sum_out_b; 

	        stackstart = stackpointer-r+div; 
	        sir = stack[stackstart%div]; 

	        sum_out_r -= sir[0]; 
	        sum_out_g -= sir[1]; 
	        sum_out_b -= sir[2]; 

	        // vmin is reused for row offsets already multiplied by w and filled on column 0; its
	        // length max(w,h) fits both passes.
	        if(x==0) 
	          vmin[y] = Math.min(y+rPlus1, hm)*w; 
	        p = x+vmin[y]; 

	        sir[0] = r1[p];             
	        sir[1] = g1[p]; 
	        sir[2] = b1[p]; 
	        sum_in_r += sir[0]; 
	        sum_in_g += sir[1]; 
	        sum_in_b += sir[2]; 
	        sum_r += sum_in_r; 
	        sum_g += sum_in_g; 
	        sum_b += sum_in_b; 
	        stackpointer = (stackpointer+1)%div; 
	        sir = stack[stackpointer]; 
	        sum_out_r += sir[0]; 
	        sum_out_g += sir[1]; 
	        sum_out_b += sir[2]; 
	        sum_in_r -= sir[0]; 
	        sum_in_g -= sir[1]; 
	        sum_in_b -= sir[2]; 

	        yi += w; 
	      } 
	    } 

	    image.setPixels(pix, 0, w, 0, 0, w, h);
	    
	    return image; 
	} 
}
