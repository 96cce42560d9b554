package com.co.garridor.sdk.api;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.co.garridor.sdk.DexLoaderHolder;
import com.co.garridor.sdk.util.L;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Main-thread step of banner setup. It builds the loaded banner and adds its view to the outer
 * layout.
 */
public final class GarriDorScrollBanner$1$1 implements Runnable {
	private final GarriDorScrollBanner.GarriDorListener listener;
	private GarriDorScrollBanner$1 outer;

	public GarriDorScrollBanner$1$1(GarriDorScrollBanner$1 i,
			final GarriDorScrollBanner.GarriDorListener listener) {
			outer = i;
			this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			// The loaded class must have a public (Context) constructor and implement
			// wrapperScrollBannerWork. If construction throws, banner keeps its previous value.
			Constructor<?> ctor = (Constructor<?>) outer.outer.clazz
					.getConstructor(new Class[] { Context.class });

			outer.outer.banner = (GarriDorScrollBanner.wrapperScrollBannerWork) ctor
					.newInstance(new Object[] { outer.outer.context });

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		
		// Checked again because this runs later. Without a loader, no view is added.
		if (DexLoaderHolder.loadClassLoader(outer.outer.context) == null) {
			Log.e("", "ClassLoader is null");
			L.e("ClassLoader is null");
			return;
		}
		if (outer.outer.banner == null) {
			L.e("banner is null");
			return;
		}
		try {
			// 생성된 배너 뷰를 화면에 추가
			final LinearLayout scrollbanner = outer.outer.banner
					.showScrollBanner(this.listener);
			// The returned layout becomes a child of the outer banner view.
			outer.outer.addView(scrollbanner);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
