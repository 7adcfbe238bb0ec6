/*
 * Activity that builds a demo scene of ten unit blocks and a textured surface and hooks it, the
 * sensor orientation handler and a GPS location handler in local-origin mode into the layout's
 * VirtualRealityView. A button moves the origin to the current position. GL state for textures and
 * depth testing is set in a callback the view runs when its GL surface is created, and both
 * handlers are stopped in onDestroy.
 */
package com.lorrerel.virtualreality;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.predefined.Block;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The first activity of the virtual reality framework.
 * It initializes a view and sets up the orientation and location handlers.
 */
public class VRFirst extends Activity {
	
	private VirtualRealityView virtualRealityView;
	private GPSLocationHandler gpsLocationHandler;
	private LocalOrientationHandler localOrientationHandler;
	
	private VirtualRealityView.VRInitCallback vrInitCallback = new VirtualRealityView.VRInitCallback() {
		
		@Override
		public void init(GL10 gl, EGLConfig config) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			// Runs on the GL thread during surface creation, when a live GL context exists for
			// loading the texture.
			TexturedSurface.loadTexture(gl, VRFirst.this);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			// LEQUAL also passes fragments at exactly the stored depth.
			gl.glDepthFunc(GL10.GL_LEQUAL);
		}
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);      
        
        setContentView(R.layout.main);
            
        virtualRealityView = findViewById(R.id.virtualRealityView);
        
        BasicScene basicScene = new BasicScene();
        // These share units with the location handler, here metres from the fixed origin, so most
        // blocks sit 10 m out along an axis.
        float[][] coordinates = {{0, 0, -10}, {0, 0, 10}, {0, -10, 0},
        		{0, 10, 0}, {-10, 0, 0}, {10, 0 ,0}, {0, 10, 10},
        		{10, 5, 0}, {5, 5, 5}, {-10, -10, -10}};
        for(int c = 0; c < coordinates.length; c++) {
        	Block block = new Block(new MathVector(1.0f, 1.0f, 1.0f));
        	block.setPosition(new MathVector(coordinates[c][0], coordinates[c][1], coordinates[c][2]));
        	basicScene.addRenderable(block);
        }
        
        virtualRealityView.setScene(basicScene);    
        
        localOrientationHandler = new LocalOrientationHandler(this);
        virtualRealityView.setOrientationHandler(localOrientationHandler);
        
        // Until the button is pressed the origin is latitude 0, longitude 0, so positions are
        // measured from there.
        gpsLocationHandler = new GPSLocationHandler(this, GPSLocationHandler.MODE_LOCAL_ORIGO);
        virtualRealityView.setLocationHandler(gpsLocationHandler);
        
        Button fixOrigoButton = findViewById(R.id.fixOrigoButton);
        fixOrigoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gpsLocationHandler.fixOrigo();
			}
		});
        
        // Set during onCreate, so the view calls it when its GL surface is first created.
        virtualRealityView.setVRInitCallback(vrInitCallback);
        
        TexturedSurface texturedSurface = new TexturedSurface();
        texturedSurface.setPosition(new MathVector(0, 20, 0));
		// The scene is held by reference, so this block added after setScene is still rendered.
		basicScene.addRenderable(texturedSurface);
    }
    
    @Override
    public void onDestroy() {
    	// Unregisters the sensor and GPS listeners so they stop delivering updates after the
    	// activity ends.
    	localOrientationHandler.destroy();
    	gpsLocationHandler.destroy();
    	super.onDestroy();
    }
}
