/*
 * Runs VRFirst through Robolectric's activity lifecycle with two sensors and a GPS shadow. The
 * test calls the view's renderer by hand, since no GL thread runs here. It checks the first
 * frame's draw calls. It checks that a fix moves the location handler and that the Fix origo
 * button brings it back to zero. It checks that destroying the activity removes the sensor and
 * location listeners.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.lorrerel.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Collections;

/**
 * Starts VRFirst as the launcher would, plays the GL thread's part, feeds a GPS fix, presses Fix
 * origo and destroys the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VRFirstTest {

	@Test
	public void startsDrawsFixesOrigoAndStopsListening() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
		// Added before setup so they are present when the activity starts.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		ShadowLocationManager gps = shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));

		// setup takes the activity through create, start and resume until it is visible.
		ActivityController<VRFirst> controller = Robolectric.buildActivity(VRFirst.class).setup();
		VirtualRealityView view = controller.get().findViewById(R.id.virtualRealityView);

		RecordingGL recording = new RecordingGL();
		// Calling the renderer's three methods in this order plays the GL thread's part.
		GLSurfaceView.Renderer renderer = view.renderer;
		renderer.onSurfaceCreated(recording.gl, null);
		renderer.onSurfaceChanged(recording.gl, 800, 480);
		renderer.onDrawFrame(recording.gl);
		// One texture is generated and bound twice, by loadTexture and by one surface's render.
		// Ten glDrawElements calls are expected, so changing what the scene holds changes these
		// counts.
		assertEquals(1, Collections.frequency(RenderablesTest.names(recording), "glGenTextures"));
		assertEquals(2, Collections.frequency(recording.calls, "glBindTexture[3553, 1]"));
		assertEquals(10, Collections.frequency(RenderablesTest.names(recording), "glDrawElements"));
		assertTrue(recording.calls.contains("glDrawArrays[5, 0, 4]"));

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-33.9);
		location.setLongitude(18.4);
		location.setAltitude(20);
		gps.simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		// A fix at -33.9, 18.4 must put y more than the 1 m tolerance away from zero.
		assertNotEquals(0, view.locationHandler.getY(), 1);
		// The button fixes the origo at the current fix, so all three coordinates become exactly
		// zero.
		controller.get().findViewById(R.id.fixOrigoButton).performClick();
		assertEquals(0, view.locationHandler.getX(), 0);
		assertEquals(0, view.locationHandler.getY(), 0);
		assertEquals(0, view.locationHandler.getZ(), 0);

		// One sensor listener is registered while running. None may remain after pause, stop and
		// destroy, and no location listener either.
		assertEquals(1, sensors.getListeners().size());
		controller.pause().stop().destroy();
		assertTrue(sensors.getListeners().isEmpty());
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}
}
