package com.lorrerel.virtualreality;

import com.lorrerel.virtualreality.renderable.Renderable;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A base scene class that only displays static objects.
 */
public class BasicScene implements Scene {
	Vector<Renderable> renderables = new Vector<Renderable>();
	
	/**
	 * Adds a renderable to the scene.
	 * 
	 * @param renderable Reference to the renderable.
	 */
	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	/**
	 * Removes a renderable from the scene.
	 * 
	 * @param renderable Reference to the renderable.
	 */
	public void removeRenderable(Renderable renderable) {
		// Removal compares by reference, not equals, and removes only the first match, so a
		// renderable added twice is still drawn once.
		for(int i = 0; i < renderables.size(); i++) {
			if(renderables.elementAt(i) == renderable)
			{
				renderables.remove(i);
				break;				
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void render(GL10 gl) {
		// Renderables are drawn in the order they were added.
		for(int i = 0; i < renderables.size(); i++) {
			renderables.elementAt(i).render(gl);
		}
	}
}
