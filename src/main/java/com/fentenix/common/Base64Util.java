/*
 * Wraps the Android Base64 codec with NO_WRAP, so encoded strings contain no line breaks.
 */
package com.fentenix.common;

import android.util.Base64;

public class Base64Util {
	
    public static String encode(byte[] data) {
    	 return Base64.encodeToString(data, Base64.NO_WRAP);
    }
    
    public static byte[] decode(String s) {
    	return Base64.decode(s, Base64.NO_WRAP);
	}
}
