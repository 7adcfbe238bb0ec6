package com.lorrerel.virtualreality;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Implements the VRLocationHandler using the GPS.
 */
public class GPSLocationHandler implements VRLocationHandler {

	public static final int MODE_GLOBAL_ORIGO			= 0;
	public static final int MODE_GLOBAL_NO_ALTITUDE		= 1;
	public static final int MODE_LOCAL_ORIGO			= 2;
	
	/**
	 * All positions are in metres on a sphere of this radius.
	 */
	private static final int EARTH_RADIUS = 6378000;
	
	private int mode;
	private double latitude = 0;
	private double longitude = 0;
	private double altitude = 0;
	
	private double origoLatitude = 0;
	private double origoLongitude = 0;
	private double origoAltitude = 0;
	
	/**
	 * This is the weight of the previous value when smoothing, so 0.5 gives the average of the old
	 * and new fix.
	 */
	private double locationDecayRatio = 0.5;
	
	LocationManager locationManager;
	private LocationListener locationListener = new LocationListener() {
		
		@Override
		public void onLocationChanged(Location location) {
			double tempLatitude = latitude;
			double tempLongitude = longitude;
			double tempAltitude = altitude;
			
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
			
			// A change of less than 0.001 degrees either way is averaged. For example, 10.0000
			// then 10.0004 gives 10.0002. Larger changes are taken unchanged.
			if(Math.abs(latitude - tempLatitude) < 0.001)
				latitude = (1.0 - locationDecayRatio)*latitude + locationDecayRatio*tempLatitude;
			if(Math.abs(longitude - tempLongitude) < 0.001)
				longitude = (1.0 - locationDecayRatio)* longitude + locationDecayRatio*tempLongitude;
			// Altitude uses the same rule in metres, with a limit of 100.
			if(Math.abs(altitude - tempAltitude) < 100)
				altitude = (1.0 - locationDecayRatio)*altitude + locationDecayRatio*tempAltitude;
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onProviderEnabled(String provider) {
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	/**
	 * Standard constructor.
	 * 
	 * @param context A reference to the context used to get the location service.
	 * @param sMode Either MODE_GLOBAL_ORIGO, MODE_GLOBAL_NO_ALTITUDE or MODE_LOCAL_ORIGO.
	 * See documentation for getX, getY and getZ to se the different modes.
	 */
	public GPSLocationHandler(Context context, int sMode) {
		mode = sMode;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 deliver every fix. Updates start here and continue
		// until destroy is called.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}
	
	/**
	 * Stops the GPSLocationHandler from being notified by the GPS.
	 */
	public void destroy() {
		locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * Returns the current x-position of the user. The reported value depends on the mode the
	 * GPSLocationHandler was created in.
	 * For MODE_GLOBAL_ORIGO, 0 is defined to be at the center of the earth, with
	 * latitude 0 deg and longitude 0 deg at the start, and the x-axis going east.
	 * For MODE_GLOBAL_NO_ALTITUDE, 0 is defined to be at the center of the earth with latitude 0 deg,
	 * longitude 0 deg and altitude 0 m at the start, and the x-axis going east.
	 * For MODE_LOCAL_ORIGO, 0 is defined to be at the position last fixed by fixOrigo
	 * (initially latitude 0 deg, longitude 0 deg and altitude 0 m).
	 * 
	 * @return The current x position.
	 */
	public float getX() {
		// The global modes place the user on a sphere. A float near 6378000 has a step of 0.5 m,
		// so small movements are coarse there. Any unknown mode gives 0.
		if(mode == MODE_GLOBAL_ORIGO)
			return (float)((altitude + EARTH_RADIUS)*Math.cos(latitude*Math.PI/180.0)*Math.sin(longitude*Math.PI/180.0));
		else if(mode == MODE_GLOBAL_NO_ALTITUDE)
			return (float)(EARTH_RADIUS*Math.cos(latitude*Math.PI/180.0)*Math.sin(longitude*Math.PI/180.0));
		else if(mode == MODE_LOCAL_ORIGO)
			return (float)(Math.cos(origoLatitude*Math.PI/180.0)*EARTH_RADIUS*(longitude - origoLongitude)*(Math.PI/180.0));
		else
			return 0;
	}
	
	/**
	 * Returns the current y-position of the user. The reported value depends on the mode the
	 * GPSLocationHandler was created in.
	 * For MODE_GLOBAL_ORIGO, 0 is defined to be at the center of the earth, with
	 * latitude 0 deg and longitude 0 deg at the start, and the y-axis going north.
	 * For MODE_GLOBAL_NO_ALTITUDE, 0 is defined to be at the center of the earth with latitude 0 deg,
	 * longitude 0 deg and altitude 0 m at the start, and the y-axis going north.
	 * For MODE_LOCAL_ORIGO, 0 is defined to be at the position last fixed by fixOrigo
	 * (initially latitude 0 deg, longitude 0 deg and altitude 0 m).
	 * 
	 * @return The current y position.
	 */
	public float getY() {
		// In the global modes y is the negated cosine term. At latitude 0 and longitude 0 it is
		// -6378000.
		if(mode == MODE_GLOBAL_ORIGO)
			return -(float)((altitude + EARTH_RADIUS)*Math.cos(latitude*Math.PI/180.0)*Math.cos(longitude*Math.PI/180.0));
		else if(mode == MODE_GLOBAL_NO_ALTITUDE)
			return -(float)(EARTH_RADIUS*Math.cos(latitude*Math.PI/180.0)*Math.cos(longitude*Math.PI/180.0));
		else if(mode == MODE_LOCAL_ORIGO)
			return (float)((latitude - origoLatitude)*EARTH_RADIUS*(Math.PI/180.0));
		else 
			return 0;
	}
	
	/**
	 * Returns the current z-position of the user. The reported value depends on the mode the
	 * GPSLocationHandler was created in.
	 * For MODE_GLOBAL_ORIGO, 0 is defined to be at the center of the earth, with
	 * latitude 0 deg and longitude 0 deg at the start, and the z-axis going north up.
	 * For MODE_GLOBAL_NO_ALTITUDE, 0 is defined to be at the center of the earth with latitude 0 deg,
	 * longitude 0 deg and altitude 0 m at the start, and the z-axis going north up.
	 * For MODE_LOCAL_ORIGO, 0 is defined to be at the position last fixed by fixOrigo
	 * (initially latitude 0 deg, longitude 0 deg and altitude 0 m).
	 * 
	 * @return The current z position.
	 */
	public float getZ() {
		if(mode == MODE_GLOBAL_ORIGO)
			return (float)((altitude + EARTH_RADIUS)*Math.sin(latitude*Math.PI/180.0));
		else if(mode == MODE_GLOBAL_NO_ALTITUDE)
			return (float)(EARTH_RADIUS*Math.sin(latitude*Math.PI/180.0));
		else if(mode == MODE_LOCAL_ORIGO)
			return (float)(altitude - origoAltitude);
		else
			return 0;
	}
	
	/**
	 * Fixes the origo at the current position. Only effective in MODE_LOCAL_ORIGO mode.
	 */
	public void fixOrigo() {
		// This copies the smoothed values. Before the first fix they are all 0.
		origoLatitude = latitude;
		origoLongitude = longitude;
		origoAltitude = altitude;
	}
}
