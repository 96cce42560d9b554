package com.co.garridor.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.co.garridor.sdk.DexLoaderHolder;
import com.co.garridor.sdk.util.L;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class GarriDorActivity extends Activity {
	/**
	 * Contract the loaded interstitial view is cast to, so that it can receive this activity's
	 * back presses.
	 */
	public interface WrapperActivity{
		public void onBackPressed();
	}
	
	
	private WrapperActivity wrapper;
	private Class<?> viewClass;
	
	
	@Override
	public void onBackPressed() {
		// Super is not called, so back does not close the activity unless the loaded view does it.
		wrapper.onBackPressed();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// With no loader, the activity stays open with no content and wrapper stays null.
			if(DexLoaderHolder.loadClassLoader(this.getApplicationContext()) == null){
				Log.e("GarriDor", "ClassLoader is null");
				L.e("ClassLoader is null");
				return;
			}
			viewClass = DexLoaderHolder.loadClassLoader(this.getApplicationContext()).loadClass("com.garridor.sdk.ext.interstitial.view.InterstitialView");
			
			// The loaded class must have a public constructor taking exactly GarriDorActivity.
			Constructor<?> ctor = viewClass.getConstructor(new Class[]{GarriDorActivity.class});
			wrapper = (WrapperActivity) ctor.newInstance(new  Object[]{this});
 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Destroy goes through the same back-press hook, before super.onDestroy.
		wrapper.onBackPressed();
		super.onDestroy();
	}	
}
