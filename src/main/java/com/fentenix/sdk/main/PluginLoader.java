/*
 * Creates pay plug-ins by class name through reflection and caches them by pay mode. A mode's
 * plug-in is therefore built once per process while its entry lasts. The cache is static and reset
 * only drops the singleton, so cached plug-ins outlive a reset.
 */
package com.fentenix.sdk.main;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import com.fentenix.log.Logger;
import com.fentenix.pay.PayPlugin;

class PluginLoader {

    private final static String TAG = "b";

    private PluginLoader() {
    }

    private static PluginLoader instance = null;

    private static HashMap pluginCache = new HashMap();

    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public PayPlugin loadPlugin(String payMode, String className) {
    	 // A failed creation stores nothing, and a lookup that finds null tries again, so failures
    	 // are retried on every call.
    	 PayPlugin pluginInstance = (PayPlugin) pluginCache.get(payMode);
    	 if(pluginInstance==null){
    		 try {
    			 Class customClass = Class.forName(className);
    			 Constructor[] constructors = customClass.getDeclaredConstructors();

    			 // After this call every constructor reports itself accessible, so the loop takes
    			 // the first declared one and calls it with no arguments. If that constructor
    			 // needs parameters, newInstance throws IllegalArgumentException, which is logged,
    			 // and null is returned.
    			 AccessibleObject.setAccessible(constructors, true);
    			 for (Constructor c : constructors) {
    				 if(c.isAccessible()){//只找一个构造函数
    					 pluginInstance = (PayPlugin) c.newInstance();
    					 break;
    				 }
    			 }
    			 pluginCache.put(payMode, pluginInstance);
    		 } catch (ClassNotFoundException e) {
    			 Logger.debug(TAG, "Pay plug-in instantiation" + className + "fail: Can't find the class file-->ClassNotFoundException");
    			 e.printStackTrace();
    		 } catch (java.lang.InstantiationException e) {
    			 Logger.debug(TAG, "Pay plug-in instantiation" + className + "fail: instance exception-->InstantiationException");
    			 e.printStackTrace();
    		 } catch (IllegalAccessException e) {
    			 Logger.debug(TAG, "Pay plug-in instantiation" + className + "fail: Don't have access to the current exception class/method(private)-->IllegalAccessException");
    			 e.printStackTrace();
    		 } catch (IllegalArgumentException e) {
    			 Logger.debug(TAG, "Pay plug-in instantiation" + className + "fail: Parameter error exception-->IllegalArgumentException");
    			 e.printStackTrace();
    		 } catch (InvocationTargetException e) {
    			 Logger.debug(TAG, "Pay plug-in instantiation" + className + "fail: constructor internal exception-->InvocationTargetException");
    			 e.printStackTrace();
    		 }
    	 }
        return pluginInstance;
    }
    
    /**
     * 释放SDK资源
     */
    public void reset(){
    	instance = null;
    }

}
