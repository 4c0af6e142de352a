package com.obtelor.android.project.czjy;

/**
 * Class holding fully-qualified Android permission names. Declare the inner classes corresponding to the custom permissions in the
 * AndroidManifest.xml file.
 * 
 */
public final class Manifest {
	/**
	 * Fully-qualified Android permission tokens for the Jpush.
	 * 
	 */
	public final static class permission {

		/**
		 * This must match the custom permission declared in AndroidManifest.xml.
		 */
		public static final String JPUSH_MESSAGE = "com.obtelor.android.project.czjy.permission.JPUSH_MESSAGE";

	}
}
