package com.co.garridor.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.co.garridor.sdk.DexLoaderHolder;
import com.co.garridor.sdk.util.L;

/**
 * Background step. It loads the banner class, then hands construction to the main thread.
 */
public final class GarriDorScrollBanner$1 implements Runnable {
	private final GarriDorScrollBanner.GarriDorListener listener;
	public final GarriDorScrollBanner outer;

	public GarriDorScrollBanner$1(GarriDorScrollBanner i,
			final GarriDorScrollBanner.GarriDorListener listener) {
		outer = i;
		this.listener = listener;
	}

	@Override
	public final void run() {

		try {
			// With no loader nothing is posted, and the banner stays empty.
			if (DexLoaderHolder.loadClassLoader(outer.context) == null) {
				Log.e("", "ClassLoader is null");
				L.e("ClassLoader is null");
				return;
			}
			// clazz is written before the post below, so the posted task always sees it set.
			outer.clazz = (Class<?>) DexLoaderHolder.loadClassLoader(outer.context).loadClass("com.garridor.sdk.ext.scrollbanner.GarriDorScrollBanner");

			
			// 배너 생성은 메인 스레드에서 진행
			new Handler(Looper.getMainLooper()).post(new GarriDorScrollBanner$1$1(this, listener));

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
