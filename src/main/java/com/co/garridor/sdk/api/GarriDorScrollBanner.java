// GarriDor SDK api.GarriDorScrollBanner: its two setup steps, LoadBannerClass and AddBannerView, come with the project; the SDK's class itself does not, so its fields, interfaces and constructor here are a stand-in written from those steps' use.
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
 * Layout that hosts the scroll banner built by the downloaded ad code. LoadBannerClass
 * sets clazz, AddBannerView sets banner and adds the view it shows.
 */
public class GarriDorScrollBanner extends LinearLayout {

	/**
	 * Listener handed on to the loaded banner.
	 */
	public interface GarriDorListener {
	}

	/**
	 * Contract of the loaded banner class, which must have a public (Context) constructor.
	 */
	public interface wrapperScrollBannerWork {
		LinearLayout showScrollBanner(GarriDorListener listener);
	}

	Context context;
	Class<?> clazz;
	wrapperScrollBannerWork banner;

	public GarriDorScrollBanner(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Background step. It loads the banner class, then hands construction to the main thread.
	 */
	public static final class LoadBannerClass implements Runnable {
		private final GarriDorScrollBanner.GarriDorListener listener;
		public final GarriDorScrollBanner outer;

		public LoadBannerClass(GarriDorScrollBanner i,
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
				outer.clazz = DexLoaderHolder.loadClassLoader(outer.context).loadClass("com.garridor.sdk.ext.scrollbanner.GarriDorScrollBanner");

			
				// 배너 생성은 메인 스레드에서 진행
				new Handler(Looper.getMainLooper()).post(new AddBannerView(this, listener));

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Main-thread step of banner setup. It builds the loaded banner and adds its view to the outer
	 * layout.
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
