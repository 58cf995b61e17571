/*
 * A GL surface view that hands rendering to a NativeRenderer and forwards input to it.
 * Soft-keyboard keys arrive through onKey as key events and become keyPress or backspacePress
 * calls. Up to two touch pointers are tracked, and their coordinates are written into the
 * renderer's f0/f1 fields. mKeyboardOpen records whether the keyboard should be up, so that
 * onPause can hide it and onResume can reopen it. The EGL settings in the constructor have to come
 * before setRenderer, because GLSurfaceView accepts them only until a renderer is set.
 */
package com.talnelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.MotionEventCompat;

public class MySurface extends GLSurfaceView implements View.OnKeyListener {
	
	private Activity mActivity = null;
	public NativeRenderer mRenderer;
	/**
	 * True while the keyboard is meant to be shown; onPause leaves it true so that onResume knows
	 * to reopen the keyboard.
	 */
	private boolean mKeyboardOpen = false;
	
	@SuppressLint("NewApi")
	public MySurface(Activity activity, SurfaceView view, int glVersion) {
		super(activity);
		mActivity = activity;
		setKeepScreenOn(true);
        setOnKeyListener(this);
        setEGLContextClientVersion(glVersion);
        // The renderer must exist before setRenderer below, and it receives the SurfaceView passed
        // in.
        mRenderer = new NativeRenderer(activity, view);
        // On API 14 and up, a ConfigChooser picks the EGL config and the surface is made 32-bit
        // RGBA; both calls must come before setRenderer.
        if (Build.VERSION.SDK_INT >= 14) {
            setEGLConfigChooser(new ConfigChooser(glVersion, 0));
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        setRenderer(mRenderer);
        if (Build.VERSION.SDK_INT >= 11) {
            // Keeps the EGL context, and with it the GL textures, across onPause where the device
            // allows, so the renderer need not rebuild them.
            setPreserveEGLContextOnPause(true);
        }
        // Lets requestFocus in showKeyboard succeed in touch mode, so key events and the input
        // connection reach this view.
        setFocusableInTouchMode(true);
	}
	
	public void hideKeyboard() // Runs on the Java UI thread
	{
		final MySurface myView = this;
		
		// Posted to the UI thread because the input method manager is driven from there;
		// runOnUiThread runs the Runnable at once when the caller is already on that thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Log.e("ASG", "Hide keyboard");
				mKeyboardOpen = false;
				InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(myView.getWindowToken(), 0);
			}
		});
	}
	
	public void showKeyboard() // Runs on the Java UI thread
	{
		final MySurface myView = this;
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
	    		Log.e("ASG", "Show keyboard");
	    		mKeyboardOpen = true;
	            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            // requestFocus first makes this view the target of the input connection, then
	            // toggleSoftInput brings the keyboard up.
	            myView.requestFocus();
	            mgr.toggleSoftInput(0, 0);
			}
		});
    }
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	    // A non-editor BaseInputConnection with inputType 0 (TYPE_NULL) makes the input method
	    // send plain key events, which reach onKey instead of composed text.
	    BaseInputConnection connection = new BaseInputConnection(this, false);
	    outAttrs.actionLabel = null;
	    outAttrs.inputType = 0;
	    outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
	    return connection;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent key) {
		// Only key-up events act, so each press is handled once.
		if (key.getAction() == KeyEvent.ACTION_UP)
		{
			
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Returning false leaves the back key to the activity.
				return false;
			}
			else if (keyCode == KeyEvent.KEYCODE_DEL)
			{
	 			mRenderer.backspacePress();
	 			return true;
			}
			else
			{
				// A key with no Unicode mapping gives 0, so keyPress then receives a one-character
				// string holding U+0000; a supplementary code point becomes a two-char surrogate
				// pair.
				char[] codePoints = Character.toChars(key.getUnicodeChar());
				String str = new String(codePoints);
				
				mRenderer.keyPress(str);
				
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	@Override 
	public void onPause()
	{
		super.onPause();
		mRenderer.onPause();
		
		if (mKeyboardOpen)
		{
			hideKeyboard();
			// If hideKeyboard's Runnable has already run (as it does when this is called on the UI
			// thread), it has cleared the flag; setting the flag back records that onResume must
			// show the keyboard again.
			mKeyboardOpen = true;
		}
	}
	
	@Override 
	public void onResume()
	{
		super.onResume();
		mRenderer.onResume();
		
		if (mKeyboardOpen)
		{
			showKeyboard();
		}
	}
	
	// Touch events
	private int mFinger0Id = -1;
	/**
	 * Pointer ids held in slots 0 and 1, or -1 when a slot is empty; a third finger is not
	 * tracked.
	 */
	private int mFinger1Id = -1;
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		int pointerIndex = MotionEventCompat.getActionIndex(event);
		
		boolean post = false;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		{
			post = true;
			// The first finger down always takes slot 0.
			mFinger0Id = MotionEventCompat.getPointerId(event, pointerIndex);
			mRenderer.f0active = true;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			post = true;
			if (mFinger1Id == -1)
			{
				mFinger1Id = MotionEventCompat.getPointerId(event, pointerIndex);
				mRenderer.f1active = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			post = true;
			// The last finger has lifted; if slot 1 was still held, its id moves to slot 0,
			// otherwise slot 0 clears.
			if (mFinger1Id != -1)
			{
				mFinger0Id = mFinger1Id;
				mFinger1Id = -1;
				mRenderer.f1active = false;
			}
			else
			{
				mFinger0Id = -1;
				mRenderer.f0active = false;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		{
			post = true;
			int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
			// Example: finger A down fills slot 0 and finger B down fills slot 1; lifting A moves
			// B to slot 0 and frees slot 1, so slot 0 stays filled while any tracked finger is
			// down.
			if (mFinger0Id == pointerId)
			{
				mFinger0Id = mFinger1Id;
				mFinger1Id = -1;
				mRenderer.f1active = false;
			}
			else if (mFinger1Id == pointerId)
			{
				mFinger1Id = -1;
				mRenderer.f1active = false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			post = true;
			break;
		}
		}
		
		if (post)
		{
			// If the pointer lookup or the coordinate read throws for this event, the catch skips
			// the update and the renderer keeps the last coordinates.
			try
			{
				if (mFinger0Id != -1)
				{
					int index = MotionEventCompat.findPointerIndex(event, mFinger0Id);
					mRenderer.f0touchX = (int) MotionEventCompat.getX(event, index);
					mRenderer.f0touchY = (int) MotionEventCompat.getY(event, index);
				}
			} catch (Exception E) {}
			
			try
			{
				if (mFinger1Id != -1)
				{
					int index = MotionEventCompat.findPointerIndex(event, mFinger1Id);
					mRenderer.f1touchX = (int) MotionEventCompat.getX(event, index);
					mRenderer.f1touchY = (int) MotionEventCompat.getY(event, index);		
				}
			} catch (Exception E) {}
		}
		
		// Takes the renderer's touchLock before returning, so this call waits while the renderer
		// holds that lock.
		synchronized(mRenderer.touchLock)
		{
			return true;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes D-pad centre presses so the view runs no default action for them; other keys
		// fall through.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
