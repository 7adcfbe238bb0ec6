/*
 * Drives a CameraView through its surface's callbacks with Robolectric's shadow camera. Creation
 * opens the camera and applies the frame rate that was set before it. Each size change picks a
 * preview size and previews on the holder. Destruction stops the preview and releases the camera.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * CameraView's preview through the surface's life, with Robolectric's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

	@Test
	public void opensPreviewsAndReleasesTheCamera() {
		CameraView view = new CameraView(RuntimeEnvironment.getApplication(), null);
		view.setPreviewFrameRate(15);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for(SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// The camera is read by its field name, so renaming that field in CameraView breaks this
		// line.
		Camera camera = ReflectionHelpers.getField(view, "camera");
		assertEquals(15, camera.getParameters().getPreviewFrameRate());

		// The camera supports 320x240 and 640x480, and starts at 640x480.
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 300, 200);
		// A 300x200 surface gets 320x240 and an 800x400 one gets 640x480, so the size follows the
		// surface rather than staying at the starting size.
		assertEquals(camera.new Size(320, 240), camera.getParameters().getPreviewSize());
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 400);
		assertEquals(camera.new Size(640, 480), camera.getParameters().getPreviewSize());
		ShadowCamera shadowCamera = shadowOf(camera);
		assertSame(holder, shadowCamera.getPreviewDisplay());
		assertTrue(shadowCamera.isPreviewing());

		// A rate set while the camera is open reaches its parameters at once, not only at the next
		// surfaceCreated.
		view.setPreviewFrameRate(30);
		assertEquals(30, camera.getParameters().getPreviewFrameRate());

		// Every registered callback is told, as Android would, so the view's own callback among
		// them stops and releases the camera.
		for(SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
		assertFalse(shadowCamera.isPreviewing());
		assertTrue(shadowCamera.isReleased());
	}
}
