/*
 * Draws a gauge as two arcs on the same oval, both starting at 145 degrees: a gray track spanning
 * a fixed 70 percent of a circle and a white arc spanning value percent. init runs from every
 * constructor. It builds the paints and scales the oval's corners from a 480x800 reference screen
 * to the device's display size. setProgress stores a new value and requests a redraw.
 */
package com.braterix.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class ArcView extends View{
	/**
	 * Each ArcView's own progress value, set by setProgress.
	 */
	public int value=60;
	/**
	 * The track's length as a percent of a full circle, exposed through getTotalVal.
	 */
	int value_total=70;
	Paint paint_bg;   
	Paint paint_show;
	Paint textpaint_val;
	Paint textpaint_name;
	/**
	 * Set by every constructor to the view's own context.
	 */
	private Context ctx=null;
	RectF area;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Ratios of the real screen size to the 480x800 reference, used only to scale the four corner
	 * coordinates.
	 */
	private float radioX;
	private float radioY;
	 
	/**
	 * The oval's corners in reference-screen pixels, scaled once in init.
	 */
	private float x1Point=35f;
	private float x2Point=145f;
	private float y1Point=35f;
	private float y2Point=145f;

	public ArcView(Context context, AttributeSet attrs, int defStyle) {  
	    super(context, attrs, defStyle);  
	    ctx=context;
	    init();
	}  
  
	public ArcView(Context context, AttributeSet attrs) {  
	    super(context, attrs);  
	    ctx=context;
	    init();
	   
	} 
	
	public ArcView(Context context) {  
	    super(context);  
	    ctx=context;
	    init();
	    
	} 
	
	/**
	 * value is read as a percent, and invalidate() makes onDraw pick it up.
	 */
	public void setProgress(int value){
		this.value=value;
		invalidate();
		
	}
   
	public void init(){
		paint_bg=new Paint();
		paint_bg.setStrokeWidth(1);
		paint_bg.setColor(Color.GRAY);
		paint_bg.setStyle(Paint.Style.STROKE);     
		paint_bg.setAntiAlias(true);
		
		
		paint_show=new Paint();
		paint_show.setStrokeWidth(1);
		paint_show.setColor(Color.WHITE);
		paint_show.setStyle(Paint.Style.STROKE);  
		paint_show.setAntiAlias(true);
		
		textpaint_val=new Paint();
		textpaint_val.setTextSize(18);
		textpaint_val.setColor(Color.LTGRAY);
		
		textpaint_name=new Paint();
		textpaint_name.setTextSize(18);
		textpaint_name.setColor(Color.LTGRAY);
		
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth=display.getWidth();
        screenHeight=display.getHeight();
        
        Log.d("screenWidth", screenWidth + "");
        Log.d("screenHeight", screenHeight + "");
        // scale the arc bounds relative to a 480x800 reference screen
        radioX=screenWidth/480.0f;
        radioY=screenHeight/800.0f;
        // On a 720x1280 display, radioX is 1.5 and radioY is 1.6, so the oval runs from (52.5, 56)
        // to (217.5, 232).
        x1Point*=radioX;
        x2Point*=radioX;
        y1Point*=radioY;
        y2Point*=radioY;
        
		area=new RectF(x1Point, y1Point, x2Point, y2Point);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
		// Integer math: 70*360/100 = 252 degrees of sweep, drawn clockwise from 145 degrees.
		canvas.drawArc(area, 145, (value_total*360)/100, false, paint_bg);  
        // With value 60, the sweep is 60*360/100 = 216 degrees, over the same oval and start as
        // the track.
        canvas.drawArc(area, 145, (value*360)/100, false, paint_show); 
	}
	
	public int getTotalVal(){
		return value_total;
	}

}
