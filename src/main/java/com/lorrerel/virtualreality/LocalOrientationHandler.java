/*
 * Builds the device's 4x4 rotation matrix from accelerometer and magnetic field readings for use
 * with glMultMatrixf. Both sensors feed one listener, which keeps the latest reading of each and,
 * once both exist, recomputes the matrix, remaps it to the screen and smooths small changes
 * against the previous one. The same array is returned by reference, so readers see each update in
 * place; destroy must be called to stop the sensor callbacks.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Implements the VROrientationHandler interface using the accelerometer and magnetic field sensors.
 */
public class LocalOrientationHandler implements VROrientationHandler {

	SensorManager sensorManager;
	
	/**
	 * Stays all zeros until both sensors have reported once.
	 */
	float[] rotationMatrix = new float[16];
	float[] inclinationMatrix = new float[16];
	float[] tempRotationMatrix = new float[16];
	/**
	 * Null until that sensor's first event, which holds back any matrix computation.
	 */
	float[] accelerationValues = null;
	float[] magneticValues = null;
	
	private float orientationDecayRatio = 0.98f;
	private float orientationReAverageTrigger = 0.008f;
	
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
				accelerationValues = event.values.clone();
			else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				magneticValues = event.values.clone();
			
			if(accelerationValues != null && magneticValues != null) {
				// The previous matrix is copied first because getRotationMatrix overwrites
				// rotationMatrix in place.
				for(int i = 0; i < 16; i++)
					tempRotationMatrix[i] = rotationMatrix[i];
				
				SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerationValues, magneticValues);
				
				// 90 degree rotation to match device attitude to screen orientation.
				for(int i = 0; i < 4; i++) {
					// Moves the first entry of each group of four to the second and puts the
					// negated second into the first.
					float temp = rotationMatrix[i*4];
					rotationMatrix[i*4] = -rotationMatrix[i*4 + 1];
					rotationMatrix[i*4 + 1] = temp;
				}
				
				// Small changes are smoothed against the previous matrix.
				if(((rotationMatrix[2] - tempRotationMatrix[2])*(rotationMatrix[2] - tempRotationMatrix[2]) +
					(rotationMatrix[6] - tempRotationMatrix[6])*(rotationMatrix[6] - tempRotationMatrix[6]) +
					(rotationMatrix[10] - tempRotationMatrix[10])*(rotationMatrix[10] - tempRotationMatrix[10])
					< orientationReAverageTrigger)
					|| ((rotationMatrix[1] - tempRotationMatrix[1])*(rotationMatrix[1] - tempRotationMatrix[1]) +
					(rotationMatrix[5] - tempRotationMatrix[5])*(rotationMatrix[5] - tempRotationMatrix[5]) +
					(rotationMatrix[9] - tempRotationMatrix[9])*(rotationMatrix[9] - tempRotationMatrix[9])
					< orientationReAverageTrigger)) {
					// With a ratio of 0.98, an entry moving from 0.50 to 0.60 becomes 0.02*0.60 +
					// 0.98*0.50 = 0.502. A change of 0.05 in one entry adds 0.0025, under the
					// 0.008 trigger; on the first matrix the previous one is all zeros, each sum
					// is about 1, and no smoothing happens.
					for(int i = 0; i < 16; i++)
						rotationMatrix[i] = (1.0f - orientationDecayRatio)*rotationMatrix[i] + orientationDecayRatio*tempRotationMatrix[i];
				}
			}	
		}
	};
	
	/**
	 * Standard constructor.
	 * 
	 * @param context The context the orientation handler should operate in.
	 */
	public LocalOrientationHandler(Context context) {
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		// Both sensors go to the same listener, which tells them apart by sensor type.
		sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	/**
	 * Stops the LocalOrientationHandler from being notified by the sensors.
	 */
	public void destroy() {
		sensorManager.unregisterListener(sensorEventListener);
	}
	
	/*
	 * {@inheritDoc}
	 */
	public float[] getRotationMatrix() {
		return rotationMatrix;
	}
}
