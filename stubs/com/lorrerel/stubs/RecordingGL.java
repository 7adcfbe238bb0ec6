package com.lorrerel.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES, for tests on a machine with no GPU. It draws nothing: its
 * GL10 records each call, method name and arguments, in order, and glGenTextures hands out new,
 * distinct non-zero names. Every other call only records.
 */
public class RecordingGL implements InvocationHandler {

	public final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, this);
	/**
	 * Each call as its name followed by its arguments, such as "glTranslatef[1.0, 2.0, 3.0]".
	 */
	public final List<String> calls = new ArrayList<String>();
	/**
	 * The arguments of each call, at the same index as in calls.
	 */
	public final List<Object[]> arguments = new ArrayList<Object[]>();

	private int lastTextureName = 0;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if(args == null)
			args = new Object[0];
		if(method.getName().equals("glGenTextures")) {
			int[] names = (int[])args[1];
			for(int i = 0; i < (Integer)args[0]; i++)
				names[(Integer)args[2] + i] = ++lastTextureName;
		}
		calls.add(method.getName() + Arrays.deepToString(args));
		arguments.add(args);
		// Calls with a primitive return, such as glGetError, throw NullPointerException here
		// because null cannot be unboxed; real GL returns a value.
		return null;
	}
}
