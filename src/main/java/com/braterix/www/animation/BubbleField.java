/*
 * Draws an animated bubble field on a SurfaceView from a background thread. surfaceCreated sets
 * isRunning and starts the thread, and surfaceDestroyed clears isRunning and joins it. Each frame
 * paints the base colour and, when showBubbles is set, adds at most one bubble (up to 20) and
 * moves all bubbles toward or away from the view's centre. A bubble fades and shrinks until it is
 * removed.
 */
package com.braterix.www.animation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braterix.www.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class BubbleField extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Position and radius in pixels; alpha starts at 80 and drops by 1 per drawn frame.
	 */
	class Bubble{
		float x,y;
		float radius;
		long color;
		int alpha;
		public Bubble(float _x, float _y, float _radius, long _color) {
			super();
			this.x = _x;
			this.y = _y;
			this.radius = _radius;
			this.color = _color;
			alpha = 80;
		}
	}	
	
	private Thread thread;
	private SurfaceHolder surfaceHolder;
	private Canvas canvas;
	/**
	 * Written by the surface callbacks and read by the drawing thread's loops, hence volatile.
	 */
	private volatile boolean isRunning;
	private int framesPerSecond = 60;
	private boolean showBubbles = false;
	private long lastDrawTime = 0;
	private static final int MAX_BUBBLES_ONSCREEN = 20;
	private int direction = 1;
	/**
	 * Set by setDirection and cleared by the drawing thread once it has emptied the bubble list.
	 */
	private boolean restart;
	private static final float VELOCITY = 5;
	private Paint paint;
	int gravity = 1;
	private Random random;
	private long startTime;
	ArrayList<Bubble> bubbles;
	private String[] colors;
	
	
	public BubbleField(Context context) {
		super(context);
		init();
	}

	public BubbleField(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BubbleField(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BubbleField(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public boolean isShowBubbles() {
		return showBubbles;
	}

	public void setShowBubbles(boolean showBubbles) {
		this.showBubbles = showBubbles;
	}
	
	protected void init() {
		// The time-based seed gives different bubble positions on each start.
		random = new Random(System.currentTimeMillis());
		
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		startTime = System.currentTimeMillis();
		lastDrawTime = startTime;
		bubbles = new ArrayList<BubbleField.Bubble>();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setARGB(0x50, 0xff, 0xff, 0xff);
		isRunning = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public int getDirection() {
		return direction;
	}

	/**
	 * A new direction also empties the field on the next frame, so old bubbles don't reverse in
	 * place.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
		restart = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private void stepBubbles(long interval, Canvas canvas){
		float targetX = this.getWidth()/2;
		float targetY = this.getHeight()/2;
		ArrayList<Bubble> delList = new ArrayList<Bubble>();
		Iterator<Bubble> iterator = bubbles.iterator();
		
		while(iterator.hasNext()){

			
			Bubble b = iterator.next();
			
			if(!isRunning){
				break;
			}
			
			// Each frame moves a bubble by direction*interval/1000*5 of its distance to the
			// centre. At 16ms that fraction is 0.08, so x=100 toward 200 becomes 108 and radius 20
			// becomes 19.92. With direction -1 bubbles move outward and grow.
			b.x += direction*(targetX-b.x)*(interval)/1000.0f*VELOCITY;
			b.y += direction*(targetY-b.y)*(interval)/1000.0f*VELOCITY;
			b.radius -= (float)direction*(interval)/1000.0f*VELOCITY;
			b.alpha--;
			paint.setAlpha(b.alpha);
			// At one alpha step per frame from 80, a bubble lasts at most 80 drawn frames whatever
			// its radius.
			if(b.radius <= 0 || b.alpha <= 0){
				delList.add(b);
				continue;
			}
			// Close to the centre on either axis, the radius also shrinks in proportion to the x
			// distance times the same fraction.
			if(Math.abs(targetX-b.x) <= b.radius || Math.abs(targetY-b.y) <= b.radius){
				b.radius -= Math.abs(direction*(targetX-b.x))*(interval)/1000.0f*VELOCITY;
			}
			canvas.drawCircle(b.x, b.y, b.radius, paint);
		}
		
		// Removal waits until the loop ends because removing from bubbles during the iterator walk
		// would throw ConcurrentModificationException.
		iterator = delList.iterator();
		while(iterator.hasNext()){
			Bubble b = iterator.next();
			bubbles.remove(b);
		}
	}
	
	private void generateBubbles(){
		// Borders are a tenth of each side, e.g. 50px on a 500px width, so x below 50 or above 450
		// counts as a border. Width and height must be above zero or nextInt throws.
		int xborder = getWidth()/10;
		int yborder = getHeight()/10;
		int maxRad = 10;
		maxRad *= 2;
		int x;
		int y;
		// retry while the point falls into a corner region
		do{
			x = random.nextInt(getWidth());
			y = random.nextInt(getHeight());
		}while((x < xborder || x > getWidth()-xborder) &&
				(y < yborder || y > getHeight()-yborder));
		int radius =  maxRad;
        long color = Color.argb(0x1e, 0xff, 0xff, 0xff);
		Bubble b = new Bubble(x, y, radius, color);
		bubbles.add(b);
		
	}
	
	@Override
	public void run() {
		// While disabled, the loop sleeps 25ms per pass and keeps the thread alive without
		// drawing.
		while(isRunning){
			
			if(!isEnabled()){
				try {
					Thread.sleep(1000/40);
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			}
			if(restart){
				bubbles.clear();
				restart = false;
			}
			
			canvas = surfaceHolder.lockCanvas();
			if(canvas != null){
				try {
					drawBackground(canvas);
					if(!showBubbles){
					}else{
						// Milliseconds since the previous posted frame, which scales every
						// bubble's step.
						long interval = System.currentTimeMillis()-lastDrawTime;
						if(bubbles.size() < MAX_BUBBLES_ONSCREEN){
							generateBubbles();
						}
						stepBubbles(interval, canvas);
					}
						// Updated even when bubbles are hidden, so turning them on later doesn't
						// produce one large jump.
						lastDrawTime = System.currentTimeMillis();
					surfaceHolder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			Thread.sleep(1000/40);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawBackground(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.base));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning = false;
		try {
			// Blocks the callback until run sees isRunning false and returns, so the thread never
			// locks a destroyed surface.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surfaceCreated starts a new thread. surfaceDestroyed clears isRunning and waits for
		// the current loop to end.
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}

}
