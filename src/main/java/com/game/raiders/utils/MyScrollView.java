/*
 * A ScrollView that intercepts a touch only when the ScrollView itself would and the gesture
 * detector judges the scroll to be mostly vertical. The first scroll of a gesture sets the static
 * canScroll flag, which then holds until ACTION_UP resets it.
 */
package com.game.raiders.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

//给viewpager增加左右切换功能

public class MyScrollView extends ScrollView{
     
   
    float xDistance;
    float yDistance;
    
    float xLast;  
    float yLast;
    /**
     * Static, so every MyScrollView instance shares one flag, and each constructor call resets it
     * to true.
     */
    public static boolean canScroll ; //判断左右滑动or上下滑动的标志     
    
    View.OnTouchListener mGestureListener; 
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
     
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
             canScroll= true;
    }
     
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	 
        if(ev.getAction()==MotionEvent.ACTION_UP){ 
        	
     	   
               canScroll= true;
             
        }
        // && short-circuits, so the detector only receives events for which the ScrollView's own
        // check returned true.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        
    }
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    	

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
             
             if(canScroll){
           		  // E.g. distanceX 12, distanceY 5: 5 < 12, so canScroll becomes false and stays
           		  // false for the rest of the gesture, because this block is skipped while it is
           		  // false.
           		  if(Math.abs(distanceY)<Math.abs(distanceX)){
          			  canScroll=false;      
          			  //viewpager可以滑动，scrollview不消费事件
                   }else{  
                 	  canScroll=true;      
                 	  //scrollview消费事件 viewpager不可以滑动
                   }       
             }
              
          
            return canScroll;
     
           
            
        }    
}}
