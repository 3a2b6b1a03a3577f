/*
 * Eager singleton that builds a new object per call from a class name, using its no-argument
 * constructor.
 */
package cn.ld.util;

/**
 * Creates the implementations that the settings name.
 */
public class BinManager {
	private static final BinManager manager = new BinManager();

	public static BinManager GetBinManager() {
		return manager;
	}

	public Object GetObjectInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + className, e);
		}
	}
}
