package com.co.garridor.sdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.DexLoaderHolder;
import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.callback.LoaderCallback;
import com.co.garridor.sdk.util.ADIDUtil;
import com.co.garridor.sdk.util.L;

import java.lang.reflect.Constructor;

import dalvik.system.DexClassLoader;

/**
 * <b>GarriDor 통합 SDK API</b>
 */
public class GarriDor {
	
	/**
	 * <b>GarriDor 전면 광고</b> 노출 요청시 결과값 확인을 위한 Listener 인터페이스
	 */
	public interface GarriDorListener {
		/**
		 * On any failure in this class, errorCode is NOT_EXIST_AD_INFO.
		 */
		public void onResultInterstitial(boolean isSuccess, int errorCode);
		
		/**
		 * GarriDor 전면 광고 창 close 시 호출
		 */
		public void onInterstitialClose(int interstitialCode);
		
		/**
		 * Called with false and NOT_EXIST_AD_INFO when the exit class is not loaded or its
		 * reflective call throws.
		 */
		public void onResultExitDialog(boolean isSuccess, int errorCode);
		
	}
	/**
	 * GarriDorDialog 버튼 선택 결과 interface
	 */
	public interface GarriDorDialogListener {
		public void onDismissSelectedButton(int value);
	}
	
	
	/**
	 * Set by initialize() on a background thread. It stays null until that thread finishes, so
	 * show calls made too early report NOT_EXIST_AD_INFO.
	 */
	private static Class<?> interstitialClass = null;
	private static Class<?> exitClass = null;
	
	/**
	 * Set only by initializeForFinal(). The Final entry points read only these two fields.
	 */
	private static Class<?> interstitialForNoFillClass = null;
	private static Class<?> exitForNoFillClass = null;
	
	/**
	 * True only when the class loader was unavailable during the last initialize call. Each
	 * initialize resets it to false first.
	 */
	public static boolean isFail = false;
	
	public static final String INTERSTITIAL_RESULT_DATA = "interstitial_result_data";
	public static final int INTERSTITIAL_REQ_CODE = 216611272;
	public static final int ERROR = 98;
	public static final int SUCCESS_SHOW_AD = 99;
	public static final int EXTERNAL_WEB_AD_SHOW = 100;
	public static final int EXTERNAL_WEB_AD_FAIL = 101;
	
	/**
	 * Failure codes. Of these, this class only ever sends NOT_EXIST_AD_INFO.
	 */
	public static final int NOT_EXIST_AD_INFO = 1;
	public static final int NOT_PASS_SHOW_TIME = 2;
	public static final int ALL_APPS_INSTALLED = 3;
	public static final int WAIT_FOR_EXTERNAL_WEB_AD = 4;
	
	public static final int OKBUTTON = 1;
	public static final int APPEXITBTN = 2;
	public static final int BANNERIMAGE = 3;
	public static final int CANCENBTN = 4;
	

	/**
	 * ShoppingView 를 동적으로 로드하여 생성, 실패시 빈 레이아웃 반환
	 */
	public static RelativeLayout getShoppingView(final Context context){
		// On any failure this empty layout is returned, so callers never get null.
		RelativeLayout underView = new RelativeLayout(context);
		try {
			if(DexLoaderHolder.loadClassLoader(context) == null){
				Log.e("", "ClassLoader is null");
				return underView;
			}
			Class<?> clazz = DexLoaderHolder.loadClassLoader(context).loadClass("com.garridor.sdk.ext.banner.view.ShoppingView");
			if(clazz == null) {
				Log.e("", "clazz is null");
				return underView;
			}
			// The loaded class must have a public (Context) constructor and be a RelativeLayout,
			// otherwise the empty layout is returned.
			Constructor<?> ctor = clazz.getConstructor(new Class[]{Context.class});
			underView = (RelativeLayout) ctor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return underView;
	}
	
	/**
	 * GarriDor 초기화
	 *  광고 노출 전에 초기화 진행해 두어야 정상적으로 노출
	 *  Context 는 Application Context 또는 Activity Context 사용 가능
	 *
	 */
	@SuppressLint("NewApi")
	public static void initialize(Context context) {
		isFail = false;
		// Only the application context is kept, so the background thread does not hold the
		// caller's Activity.
		final Context appContext = context.getApplicationContext();
		ADIDUtil.getGoogleAdId(appContext);
		// Class loading runs off the calling thread, so this method returns before the class
		// fields are set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(DexLoaderHolder.loadClassLoader(appContext) == null){
						Log.e("", "ClassLoader is null");
						isFail = true;
						return;
					}
					
					interstitialClass = DexLoaderHolder.loadClassLoader(appContext).loadClass("com.garridor.sdk.ext.interstitial.Interstitial");
					exitClass = DexLoaderHolder.loadClassLoader(appContext).loadClass("com.garridor.sdk.ext.exit.ExitPopup");
					
					// Calls the static initialize(Context) of the loaded class. Its exceptions are
					// only logged.
					interstitialClass.getMethod("initialize", Context.class).invoke(null, appContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * GarriDor 초기화 (NoFill 광고용)
	 *  광고 노출 전에 초기화 진행해 두어야 정상적으로 노출
	 *  Context 는 Application Context 또는 Activity Context 사용 가능
	 */
	@SuppressLint("NewApi")
	public static void initializeForFinal(Context context) {
		isFail = false;
		final Context appContext = context.getApplicationContext();
		ADIDUtil.getGoogleAdId(appContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(DexLoaderHolder.loadClassLoader(appContext) == null){
						Log.e("", "ClassLoader is null");
						isFail = true;
						return;
					}
					
					interstitialForNoFillClass = DexLoaderHolder.loadClassLoader(appContext).loadClass("com.garridor.sdk.ext.interstitial.InterstitialForNoFill");
					exitForNoFillClass = DexLoaderHolder.loadClassLoader(appContext).loadClass("com.garridor.sdk.ext.exit.ExitPopupForNoFill");
					
					// The NoFill variant takes an extra boolean, always passed as true here.
					interstitialForNoFillClass.getMethod("initialize", Context.class, boolean.class).invoke(null, appContext, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public static LinearLayout getExitAdView(Activity activity, GarriDorListener _listener){
		// On failure an empty layout is returned, unlike getExitFinalAdView, which returns null.
		LinearLayout underView = new LinearLayout(activity);
		try {
			 
			if(exitClass == null){
				Log.e("", "exitClass is null");
				// The listener is told of the failure and an empty view is still returned.
				_listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
				return underView;
			}
			underView = (LinearLayout)exitClass.getMethod("getExitAdView", Activity.class , GarriDorListener.class).invoke(null, activity, _listener);
			
		} catch (Exception e) {
			e.printStackTrace();
			_listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
		} 
		return underView;
	}
	
	public static LinearLayout getExitFinalAdView(Activity activity, GarriDorListener _listener){
		// Stays null on failure, so callers of this method must null-check.
		LinearLayout underView = null;
		try {
			
			if(exitForNoFillClass == null){
				Log.e("", "exitForNoFillClass is null");
				_listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
				return underView;
			}
			underView = (LinearLayout)exitForNoFillClass.getMethod("getExitAdView", Activity.class , GarriDorListener.class).invoke(null, activity, _listener);
			
		} catch (Exception e) {
			e.printStackTrace();
			_listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
		} 
		return underView;
	}

	public static void showExitDialog(Activity activity ,GarriDorListener listener, GarriDorDialogListener _garridorDialogListener,  DialogInterface.OnDismissListener _exitdismissListener) {
		L.d("GarriDor showExitDialog");
		try {
			if(exitClass == null){
				Log.e("", "exitClass is null");
				listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
				return;
			}
			exitClass.getMethod("showExitDialog", Activity.class , GarriDorListener.class, GarriDorDialogListener.class, DialogInterface.OnDismissListener.class).invoke(null, activity, listener, _garridorDialogListener, _exitdismissListener);
		
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	public static void showExitDialogForMaterial(Activity activity , int bootID, GarriDorListener listener, GarriDorDialogListener _garridorDialogListener,  DialogInterface.OnDismissListener _exitdismissListener) {
		L.d("GarriDor showExitDialogForMaterial");
		try {
			if(exitClass == null){
				Log.e("", "exitClass is null");
				listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
				return;
			}
			exitClass.getMethod("showExitDialogForMaterial", Activity.class ,int.class ,GarriDorListener.class, GarriDorDialogListener.class, DialogInterface.OnDismissListener.class).invoke(null, activity, bootID, listener, _garridorDialogListener, _exitdismissListener);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	public static void showExitFinalDialog(Activity activity ,GarriDorListener listener, GarriDorDialogListener _garridorDialogListener,  DialogInterface.OnDismissListener _exitdismissListener) {
		L.d("GarriDor showExitDialog");
		try {
			if(exitForNoFillClass == null){
				Log.e("", "exitClass is null");
				listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
				return;
			}
			exitForNoFillClass.getMethod("showExitDialog", Activity.class , GarriDorListener.class, GarriDorDialogListener.class, DialogInterface.OnDismissListener.class).invoke(null, activity, listener, _garridorDialogListener, _exitdismissListener);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	public static void showExitFinalDialogForMaterial(Activity activity , int bootID, GarriDorListener listener, GarriDorDialogListener _garridorDialogListener,  DialogInterface.OnDismissListener _exitdismissListener) {
		L.d("GarriDor showExitDialogForMaterial");
		try {
			if(exitForNoFillClass == null){
				Log.e("", "exitForNoFillClass is null");
				listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
				return;
			}
			exitForNoFillClass.getMethod("showExitDialogForMaterial", Activity.class ,int.class ,GarriDorListener.class, GarriDorDialogListener.class, DialogInterface.OnDismissListener.class).invoke(null, activity, bootID, listener, _garridorDialogListener, _exitdismissListener);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultExitDialog(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	public static void showInterstitialAd(Context context,final GarriDorListener listener) {
		final Context appContext = context.getApplicationContext();
		L.d("GarriDor showInterstitialAd");
		
		// Unlike the other show calls, this waits for the async loader instead of requiring
		// initialize() to have finished.
		DexLoaderHolder.getAsyncLoader(appContext, new LoaderCallback() {
			@Override
			public void onLoaded(DexClassLoader loader) {
				try {
					// Loading here covers calls made before initialize's thread has set the field.
					if(interstitialClass == null)
						interstitialClass = loader.loadClass("com.garridor.sdk.ext.interstitial.Interstitial");
					
					interstitialClass.getMethod("showInterstitialAd", Context.class, GarriDorListener.class).invoke(null, appContext, listener);
					
				} catch (Exception e){
					e.printStackTrace();
					// Any failure, including the class not loading, is reported as
					// NOT_EXIST_AD_INFO.
					listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
				} 
			}
		});
	}
	
	public static void showInterstitialAdForResult(Context context, GarriDorListener listener) {
		final Context appContext = context.getApplicationContext();
		L.d("GarriDor showInterstitialAdForResult");
		try {
			// No fallback load here, so the class must already have been set by initialize().
			if(interstitialClass == null){
				Log.e("", "interstitialClass is null");
				listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
				return;
			}
			interstitialClass.getMethod("showInterstitialAdForResult", Context.class, GarriDorListener.class).invoke(null, appContext, listener);
			
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	public static void showInterstitialFinalAd(Context context, GarriDorListener listener) {
		// Uses the NoFill class set by initializeForFinal(), not by initialize().
		final Context appContext = context.getApplicationContext();
		L.d("GarriDor showInterstitialAd");
		try {
			if(interstitialForNoFillClass == null){
				Log.e("", "interstitialForNoFillClass is null");
				listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
				return;
			}
			interstitialForNoFillClass.getMethod("showInterstitialAd", Context.class, GarriDorListener.class).invoke(null, appContext, listener);

		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	public static void showInterstitialFinalAdForResult(Context context, GarriDorListener listener) {
		final Context appContext = context.getApplicationContext();
		L.d("GarriDor showInterstitialAdForResult");
		try {
			if(interstitialForNoFillClass == null){
				Log.e("", "interstitialForNoFillClass is null");
				listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
				return;
			}
			interstitialForNoFillClass.getMethod("showInterstitialAdForResult", Context.class, GarriDorListener.class).invoke(null, appContext, listener);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onResultInterstitial(false, NOT_EXIST_AD_INFO);
		} 
	}
	
	/**
	 * SDK 버전정보
	 */
	public static String getSDKVersion() {
		// Fixed value. It does not query the loaded code.
		return "8";
	}
	

	public static void showShoppingActivity(final Context context, 
			final int resId, final String title){
		try{
			// The activity is started only once the loader is ready, so GarriDorActivity can load
			// its view.
			DexLoaderHolder.getAsyncLoader(context, new LoaderCallback() {
				@Override
				public void onLoaded(DexClassLoader loader) {

					try{
						Intent intent = new Intent(context,
								GarriDorActivity.class);
						// GarriDorActivity itself never reads these extras.
						intent.putExtra("viewtype", 80);
						intent.putExtra("resId", resId);
						intent.putExtra("title",title);
						if(!(context instanceof Activity))
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

					}catch(Exception e){
						L.printStackTrace(e);
					}
				}
			});
		}catch(Exception e){
			
		}
	}
	
}
