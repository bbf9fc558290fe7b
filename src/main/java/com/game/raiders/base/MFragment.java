/*
 * Base page object that holds its activity and view; its lifecycle hooks do nothing and
 * onCreateView returns null until a subclass overrides them.
 */
package com.game.raiders.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class MFragment {

	public Activity mActivity;
	public View view;
	
	public MFragment(Activity context) {
		mActivity = context;
	}
	
	public View onCreateView(){
		return null;
	}

	public void onDisplay() {

	}
	public void onPause(){
		
	}
	public void onStop(){
		
	}
	public void onActivityResult(int requestCode, int resultCode,Intent data){
		
	}
	
}
