// GarriDor SDK api.GarriDorScrollBannerForFinal: its two setup steps, LoadBannerClass and AddBannerView, come with the project; the SDK's class itself does not, so its fields and constructor here are a stand-in written from those steps' use.
package com.co.garridor.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.co.garridor.sdk.DexLoaderHolder;
import com.co.garridor.sdk.util.L;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Layout that hosts the NoFill scroll banner built by the downloaded ad code. It shares the
 * listener and banner types of GarriDorScrollBanner.
 */
public class GarriDorScrollBannerForFinal extends LinearLayout {

	Context context;
	Class<?> clazz;
	GarriDorScrollBanner.wrapperScrollBannerWork banner;

	public GarriDorScrollBannerForFinal(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Background step of the NoFill banner. It loads the class, then hands construction to the main
	 * thread.
	 */
	public static final class LoadBannerClass implements Runnable {
		private final GarriDorScrollBanner.GarriDorListener listener;
		public final GarriDorScrollBannerForFinal outer;

		public LoadBannerClass(GarriDorScrollBannerForFinal i,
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
				// Loads the NoFill banner class. It is written before the post below, so the posted
				// task always sees it set.
				outer.clazz = DexLoaderHolder.loadClassLoader(outer.context).loadClass("com.garridor.sdk.ext.scrollbanner.GarriDorScrollBannerForNoFill");
			
				// 배너 생성은 메인 스레드에서 진행
				new Handler(Looper.getMainLooper()).post(new AddBannerView(this, listener));

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Main-thread step of the NoFill banner setup. It builds the loaded banner and adds its view to
	 * the outer layout.
	 */
	public static final class AddBannerView implements Runnable {
		private final GarriDorScrollBanner.GarriDorListener listener;
		private LoadBannerClass outer;

		public AddBannerView(LoadBannerClass i,
				final GarriDorScrollBanner.GarriDorListener listener) {
				outer = i;
				this.listener = listener;
		}

		@Override
		public final void run() {
			try {
				// The loaded class must have a public (Context) constructor and implement
				// wrapperScrollBannerWork. If construction throws, banner keeps its previous value.
				Constructor<?> ctor = outer.outer.clazz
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
}
