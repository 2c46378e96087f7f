/*
 * Inflates a dial layout with a background image and a pointer image, and spins the pointer with
 * an endless rotate animation. run starts or restarts the spin. stop sets the repeat count to zero
 * so the current turn finishes, and the animation end is then passed to the IDoAction set through
 * setDoAction. isruning keeps runAnimation from starting the pointer once stop has been called.
 */
package com.braterix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braterix.www.activity.R;

public class DashboardView extends RelativeLayout {
	public ImageView m_imgPointer;
	public ImageView imageview;
	/**
	 * Starts out true and is cleared only by stop, which blocks runAnimation until run sets it
	 * again.
	 */
	private boolean isruning=true;
	 RotateAnimation rotateAnimation=null;
	private IDoAction m_doaction = null;
	
	/**
	 * Receives a callback when the pointer's rotation ends after a stop.
	 */
	public interface IDoAction {
		void animationEnd();
	}
	public DashboardView(Context context) {
		this(context, null);
	}
	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view= inflater.inflate(R.layout.yiba_dashboardview, this);
		imageview = (ImageView)view.findViewById(R.id.ivdashboard);
		m_imgPointer = (ImageView) view.findViewById(R.id.ivpointer);
		
		// Both constructors come here to inflate the layout and build the animation.
		createAnimation();
	}
	
	public void setDoAction(IDoAction _action) {
		this.m_doaction = _action;
	}
	public void createAnimation(){
		 // One turn, from 0 to 359 degrees, around the pointer's own center, taking 1500 ms at
		 // constant speed.
		 rotateAnimation = new RotateAnimation(
				0,
				359, 
		                Animation.RELATIVE_TO_SELF, 0.5f, 
		                Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1500); 
		rotateAnimation.setInterpolator(new LinearInterpolator()); 
		// Fill-after keeps the pointer at its last angle when the animation ends instead of
		// snapping back.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);

		rotateAnimation.setAnimationListener(
				new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
							// Only reached once the repeat count has been dropped to 0, because an
							// INFINITE count never ends on its own.
							if(m_doaction != null) {
								m_doaction.animationEnd();
							}
					}
				});
	}
	private void runAnimation() {
		if(isruning){
			m_imgPointer.startAnimation(rotateAnimation);
		}
	}
	/**
	 * Builds the animation only if it is missing, and spins again without end after a stop().
	 */
	public void run(){
		isruning=true;
		if(rotateAnimation==null){
			createAnimation();
		}
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		runAnimation();
	
	}
	
	/**
	 * Lets the current turn finish, which then reports the animation end.
	 */
	public void  stop(){
		isruning=false;
		// let the current cycle finish, which then fires onAnimationEnd
		rotateAnimation.setRepeatCount(0);	
	}
	public void usewifisafe(){
	
	}
	
}
