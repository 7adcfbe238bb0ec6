/*
 * Feeds GPS fixes to GPSLocationHandler through Robolectric's location manager and checks the x, y
 * and z it reports. The global modes place a fix on a sphere of radius 6378000 m, with the
 * altitude added in one of them. The local mode reports metres from an origo. Every check allows 1
 * m of error.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GPSLocationHandler fed with fixes by Robolectric's location manager.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSLocationHandlerTest {

	/**
	 * Metres in one degree of arc on that sphere, about 111317.
	 */
	private static final double METRES_PER_DEGREE = 6378000*Math.PI/180;

	private Context context = RuntimeEnvironment.getApplication();

	private void fix(double latitude, double longitude, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		shadowOf((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Updates arrive through the main looper, so it is idled to let every handler see the fix
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertPosition(double x, double y, double z, GPSLocationHandler handler) {
		assertEquals(x, handler.getX(), 1);
		assertEquals(y, handler.getY(), 1);
		assertEquals(z, handler.getZ(), 1);
	}

	@Test
	public void placesAFixInEachMode() {
		GPSLocationHandler global = new GPSLocationHandler(context, GPSLocationHandler.MODE_GLOBAL_ORIGO);
		GPSLocationHandler noAltitude = new GPSLocationHandler(context, GPSLocationHandler.MODE_GLOBAL_NO_ALTITUDE);
		GPSLocationHandler local = new GPSLocationHandler(context, GPSLocationHandler.MODE_LOCAL_ORIGO);
		// cos 60 = sin 30 = 0.5 and sin 60 = cos 30.
		fix(60, 30, 100);
		// Since cos 60 sin 30 = 0.25, the expected point is r times (0.25, -0.5 cos 30, sin 60).
		// Here r is 6378100 with the 100 m altitude and 6378000 without it.
		double sin60 = Math.sqrt(3)/2;
		assertPosition(6378100*0.25, -6378100*0.5*sin60, 6378100*sin60, global);
		assertPosition(6378000*0.25, -6378000*0.5*sin60, 6378000*sin60, noAltitude);
		// With no origo fixed, the fix is measured from latitude, longitude and altitude zero, and
		// x uses the full length of a degree.
		assertPosition(30*METRES_PER_DEGREE, 60*METRES_PER_DEGREE, 100, local);
	}

	@Test
	public void smoothsSmallMovesEitherWayAndTakesLargeOnesFromTheFixedOrigo() {
		GPSLocationHandler handler = new GPSLocationHandler(context, GPSLocationHandler.MODE_LOCAL_ORIGO);
		// Metres per degree of longitude at the origo's latitude of -30.
		double east = Math.cos(Math.toRadians(-30))*METRES_PER_DEGREE;
		fix(-30, -20, 100);
		handler.fixOrigo();
		assertPosition(0, 0, 0, handler);
		// A move of 0.0004 degrees each way and 40 m up is small, so the handler reports half of
		// it: 0.0002 degrees and 20 m.
		fix(-29.9996, -19.9996, 140);
		assertPosition(0.0002*east, 0.0002*METRES_PER_DEGREE, 20, handler);
		// Back at the origo, the output is halfway between the last one and zero, 0.0001 degrees
		// and 10 m, so smoothing works in both directions.
		fix(-30, -20, 100);
		assertPosition(0.0001*east, 0.0001*METRES_PER_DEGREE, 10, handler);
		// A whole degree and 200 m is a large move, so the result is the full offset from the
		// fixed origo with no blending.
		fix(-31, -21, -100);
		assertPosition(-east, -METRES_PER_DEGREE, -200, handler);
	}
}
