/*
 * Sends accelerometer and magnetic readings through Robolectric's sensor manager to a
 * LocalOrientationHandler and checks the 16-float matrix it returns. Until both readings have
 * arrived the matrix stays all zeros. A matrix that differs little from the last is blended with
 * it. One that differs much replaces it.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * LocalOrientationHandler fed with readings by Robolectric's sensor manager.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalOrientationHandlerTest {

	private ShadowSensorManager sensors = shadowOf((SensorManager)RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE));

	/**
	 * Builds one event for the sensor and hands it to every listener the manager holds.
	 */
	private void send(Sensor sensor, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	@Test
	public void turnsTheRotationMatrixAndSmoothsOnlySmallChanges() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetic);
		LocalOrientationHandler handler = new LocalOrientationHandler(RuntimeEnvironment.getApplication());

		// Lying flat with its top to the north the device's rotation matrix is the identity.
		send(accelerometer, 0, 0, 9.81f);
		// Gravity alone can't form a matrix, so it is still all zeros.
		assertArrayEquals(new float[16], handler.getRotationMatrix(), 0);
		send(magnetic, 0, 30, -40);
		// Not the identity: entries 1 and 4 hold 1 and -1 where the identity has its first two
		// diagonal ones, so the device's matrix is turned a quarter turn.
		float[] north = {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
		assertArrayEquals(north, handler.getRotationMatrix(), 1e-6f);

		// Turned a little, by an angle whose sine is 0.05.
		float cos = (float)Math.sqrt(1 - 0.05*0.05);
		// The field's horizontal part turns by the angle whose sine is 0.05, while its strength
		// stays 50 (from 30 and -40).
		send(magnetic, 30*0.05f, 30*cos, -40);
		float[] turned = {0.05f, cos, 0, 0, -cos, 0.05f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
		float[] blended = new float[16];
		// Smoothing keeps 98 percent of the previous matrix and takes 2 percent of the new one,
		// entry by entry.
		for(int i = 0; i < 16; i++)
			blended[i] = 0.02f*turned[i] + 0.98f*north[i];
		assertArrayEquals(blended, handler.getRotationMatrix(), 1e-5f);

		// Turned face down, a large change, taken as it is.
		send(magnetic, 0, 30, 40);
		// Flipping both gravity and the field's vertical part turns the device face down, so the
		// new matrix replaces the blended one outright. Only the matrix after both readings is
		// checked.
		send(accelerometer, 0, 0, -9.81f);
		assertArrayEquals(new float[] {0, -1, 0, 0, -1, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1},
				handler.getRotationMatrix(), 1e-6f);
	}
}
