package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Class with framework functionality. The user of the class can specify VROrientationHandler
 * and VRLocationHandler implementations that gather the information to allow users to
 * navigate the scene. The class also keeps a vector of VRLight:s which are called before the
 * scene is drawn by the onDrawFrame function.
 */
public class VirtualRealityView extends GLSurfaceView {

	VRLocationHandler locationHandler = null;
	VROrientationHandler orientationHandler = null;
	Scene scene = null;
	VRInitCallback vrInitCallback = null;
	VirtualRealityView.Renderer renderer;
	
	/**
	 * Interface implemented with a callback that is called from
	 * the renderer's onSurfaceCreated function where different gl-calls
	 * can be made.
	 */
	public interface VRInitCallback {
		public void init(GL10 gl, EGLConfig config);
	}
		
	private Vector<VRLight> cameraAttachedLights;
	private Vector<VRLight> sceneAttachedLights;
	
	/**
	 * Standard constructor that sets up the view and the renderer.
	 * 
	 * @param context The context the view should operate in.
	 * @param attrs The attribute set used by layout files.
	 */
	public VirtualRealityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This requests RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil. The
		// alpha channel together with TRANSLUCENT lets whatever lies below the view show through
		// where alpha is below 1.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		renderer = new Renderer();
		// The renderer's callbacks run on the GL thread, not on the thread that calls the setters.
		this.setRenderer(renderer);
		
		cameraAttachedLights = new Vector<VRLight>();
		sceneAttachedLights = new Vector<VRLight>();
	}
	
	/**
	 * Specifies the VRInitCallback to be called from the surfaceCreated function.
	 * 
	 * @param vrInitCallback Specifies the callback implementation
	 */
	public void setVRInitCallback(VRInitCallback vrInitCallback) {
		this.vrInitCallback = vrInitCallback;
	}
	
	/**
	 * Specifies the VRLocationHandler implementation to be used.
	 * 
	 * @param sVRLocationHandler Reference to the VRLocationHandler that should be used.
	 */
	public void setLocationHandler(VRLocationHandler sVRLocationHandler) {
		locationHandler = sVRLocationHandler;
	}
	
	/**
	 * Specifies the VROrientationHandler implementation to be used.
	 * 
	 * @param sVROrientationHandler Reference to the VROrientationHandler that should be used.
	 */
	public void setOrientationHandler(VROrientationHandler sVROrientationHandler) {
		orientationHandler = sVROrientationHandler;
	}
	
	/**
	 * Adds a VRLight which fixed position relative the camera to the scene.
	 * 
	 * @param vrLight The VRLight to use.
	 */
	public void addCameraAttachedLight(VRLight vrLight) {
		cameraAttachedLights.add(vrLight);
	}
	
	/**
	 * Adds a VRLight which fixed position relative the scene to the scene.
	 * 
	 * @param vrLight The VRLight to use.
	 */
	public void addSceneAttachedLight(VRLight vrLight) {
		sceneAttachedLights.add(vrLight);
	}
	
	/**
	 * Adds a renderable scene to the view.
	 * 
	 * @param scene The scene to use.
	 */
	public void setScene(Scene scene) {
		this.scene = scene;
	}
	
	/**
	 * Returns the current scene.
	 * 
	 * @return The scene.
	 */
	public Scene getScene() {
		return scene;
	}
	
	private class Renderer implements GLSurfaceView.Renderer {
		
		/**
		 * {@inheritDoc}
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			if(vrInitCallback != null)
				vrInitCallback.init(gl, config);
		}
		

		/**
		 * {@inheritDoc}
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height){ 
	        gl.glViewport(0, 0, width, height);
	        
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// The vertical field of view is 40.6 degrees. Anything closer than 0.1 or farther than
			// 100 units is clipped.
			GLU.gluPerspective(gl, 40.6f, (float)width/(float)height, 0.1f, 100.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void onDrawFrame(GL10 gl) {
			// Both buffers are cleared every frame, because depth testing is enabled in the init
			// callback.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
			
			gl.glLoadIdentity();
			
			// Lights rendered before the rotation get their positions in eye space, so they move
			// with the camera.
			for(int i = 0; i < cameraAttachedLights.size(); i++)
				cameraAttachedLights.elementAt(i).render(gl);
			
			// OpenGL post-multiplies, so the view matrix is R * T(-position). The scene is first
			// shifted so the user is at 0, then rotated about the user.
			if(orientationHandler != null)
				gl.glMultMatrixf(orientationHandler.getRotationMatrix(), 0);
			
			if(locationHandler != null)
				gl.glTranslatef(-locationHandler.getX(), -locationHandler.getY(), -locationHandler.getZ());
			
			// Lights rendered after the transform are fixed in world coordinates.
			for(int i = 0; i < sceneAttachedLights.size(); i++)
				sceneAttachedLights.elementAt(i).render(gl);
			
			if(scene != null)
				scene.render(gl);
		}
	}
}
