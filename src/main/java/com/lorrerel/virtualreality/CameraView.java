/*
 * Shows the device camera's live preview on a SurfaceView: the holder callback opens the camera
 * when the surface is created, picks a preview size and starts the preview on each surface change,
 * and stops and releases the camera when the surface is destroyed. The camera field, shared by the
 * callback and setPreviewFrameRate, is set only between creation and destruction.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

public class CameraView extends SurfaceView {
	private Camera camera;
	private int fps;
	private Context context;
	
	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		// Lets a later surface change stop the running preview before new parameters are set.
		private boolean previewIsOn = false;
		
		public void surfaceCreated(SurfaceHolder holder) {
			camera = Camera.open();
			
			// Zero means no rate was requested, so the camera keeps its default rate.
			if(fps != 0)
			{
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewFrameRate(fps);
				camera.setParameters(parameters);
			}
		}
		
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if(previewIsOn)
				camera.stopPreview();
			
			// The camera takes only the preview sizes it supports, so the one nearest the surface's
			// size is used.
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			Camera.Size previewSize = sizes.get(0);
			// The strict less-than keeps the earlier size on ties; for an 800x480 surface, 640x480
			// scores 160 and 800x600 scores 120, so 800x600 wins.
			for(Camera.Size size : sizes)
				if(Math.abs(size.width - width) + Math.abs(size.height - height) < Math.abs(previewSize.width - width) + Math.abs(previewSize.height - height))
					previewSize = size;
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(parameters);
			
			// On failure only a toast is shown, and the preview is still started.
			try {
				camera.setPreviewDisplay(holder);
			} catch(Exception e) {
				Toast.makeText(context, "Error while setting preview display.", Toast.LENGTH_LONG).show();
			}
			
			camera.startPreview();
			previewIsOn = true;
		}
		public void surfaceDestroyed(SurfaceHolder holder) {
			camera.stopPreview();
			camera.release();
			// Cleared so setPreviewFrameRate skips the released camera until the next
			// surfaceCreated.
			camera = null;
			previewIsOn = false;
		}
	};
	
	public boolean pictureIsTaken = false;
	
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.getHolder().addCallback(surfaceHolderCallback);
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	/**
	 * The rate is kept for the next surfaceCreated and applied at once only if a camera is open.
	 */
	public void setPreviewFrameRate(int fps) {
		this.fps = fps;
		
		if(camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFrameRate(fps);
			camera.setParameters(parameters);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint painter = new Paint();
		painter.setColor(Color.RED);
		canvas.drawPaint(painter);
	}
	
}
