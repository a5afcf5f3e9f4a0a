/*
 * Listens to the bottom bar's slide-out animation and sets the bar to GONE when it ends, so the
 * bar stops taking layout space; it ignores start, cancel and repeat events.
 */
package com.welreza.bookshelf;

import android.animation.Animator;
import android.view.View;

class BottomBarAnimatorListener implements Animator.AnimatorListener{
	final BookShelfFragment fragment;
	
	BottomBarAnimatorListener(BookShelfFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.bottomView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
}
