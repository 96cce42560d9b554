/*
 * Supplies one recommended content item per request, either from a file cache kept for one day or
 * from the network. getDableContent records the listener, context and index. If the stored update
 * date equals today, it reads the cache. Otherwise it resolves an advertising id, from preferences
 * or from Google Play services on a background task, and calls getNetworkDable. The network path
 * writes the list to the cache file, reports one item, and stamps today's date only if that write
 * succeeded. Every result goes to the listener together with mViewPosition, which setViewPosition
 * sets and which defaults to 0.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

import android.content.Context;
import android.os.AsyncTask;

import com.lanlalix.android.GnMemoG.preference.PreferenceManager;
import com.lanlalix.android.GnMemoG.utils.Configuration;
import com.lanlalix.android.GnMemoG.utils.DateUtil;
import com.lanlalix.android.GnMemoG.utils.Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DableManager {

    /**
     * Passed back in every listener callback so the caller can match a result to its view.
     */
    private int mViewPosition;

    public DableManager() {
    }

    /**
     * Item index from the latest getDableContent call. The advertising-id task reads it again when
     * it completes.
     */
    private int mIndex = 0;
    /**
     * Upper bound for getDableRollingIndex. A smaller network result lowers it to that result's
     * size, and it is never raised again.
     */
    private int DABLE_CONTENT_COUNT = 10;

    private IDableListener mListener = null;

    private final String DABLE_FILE_NAME = "dable.mms";

    /**
     * True when the last cache write completed.
     */
    private boolean mDableSaved = false;

    /**
     * Set by getDableContent. getAdvertId reads preferences through it, so getDableContent has to
     * run first.
     */
    private Context mContext = null;

    // Static accessors used by the anonymous callbacks below.
    public static IDableListener getListener(DableManager manager) {
        return manager.mListener;
    }

    public static int getViewPosition(DableManager manager) {
        return manager.mViewPosition;
    }

    /**
     * Forwards to saveLocalDable, which also updates mDableSaved.
     */
    public static void saveDableList(DableManager manager, Context context, ArrayList list) {
        manager.saveLocalDable(context, list);
    }

    public static int getDableContentCount(DableManager manager) {
        return manager.DABLE_CONTENT_COUNT;
    }

    /**
     * Returns the count it just stored.
     */
    public static int setDableContentCount(DableManager manager, int count) {
        manager.DABLE_CONTENT_COUNT = count;
        return count;
    }

    public static Context getContext(DableManager manager) {
        return manager.mContext;
    }

    public static int getIndex(DableManager manager) {
        return manager.mIndex;
    }

    /**
     * Overwrites the cache using Java serialization, so ResultDableContent must stay Serializable.
     * Write failures are logged and leave the cache date unstamped.
     */
    private void saveLocalDable(Context context, ArrayList<ResultDableContent> rows) {

        String path = Configuration.getPackageDir();

        Util.DirCheck(path);

        File targetFile = new File(path + File.separator + DABLE_FILE_NAME);

        if(!targetFile.exists()) {

            try {
                // A creation error is swallowed here. The FileOutputStream below creates or
                // truncates the file anyway and reports its own failure.
                targetFile.createNewFile();
            } catch (Exception e) { }

        }

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(targetFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(rows);
            oos.close();
            // Set only after both writeObject and close succeed. getNetworkDable checks this flag
            // before stamping today's date.
            mDableSaved = true;

        } catch (Exception e) {

            mDableSaved = false;
            e.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Removes the cache file and resets the stored date to "0", the same default getDableContent
     * uses when no date was stored.
     */
    public void deleteLocalDable(Context context) {

        File targetFile = new File(Configuration.getPackageDir() + File.separator + DABLE_FILE_NAME);

        if(targetFile.exists()) {
            targetFile.delete();
        }

        PreferenceManager.setStringValue(context, DablePreference.KEY_DABLE_UPDATE_DATE, "0");

    }

    /**
     * Uses the id stored under KEY_ADID_VALUE when it is non-empty. Otherwise it fetches the id
     * off the main thread, stores it, and then requests content. If Play services fails, the id is
     * null, and null is passed to both setStringValue and getNetworkDable.
     */
    public void getAdvertId(Context context) {

        String advertId = PreferenceManager.getStringValue(mContext, "KEY_ADID_VALUE", "");

        if(advertId == null || advertId.isEmpty()) {

            new AsyncTask<Void, Void, String>() {

                @Override
                public String doInBackground(Void... voids) {

                    AdvertisingIdClient.Info info = null;
                    try {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(context);

                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();

                    }catch (Exception e) {
                        e.printStackTrace();

                    }

                    String id = null;

                    try {
                        // info is still null if any exception above was thrown. The resulting
                        // NullPointerException is caught here, so id stays null.
                        id = info.getId();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    return id;
                }

                @Override
                public void onPostExecute(String s) {

                    // Reads mContext and mIndex when the task completes. A getDableContent call
                    // made while the task runs therefore changes which index is fetched.
                    PreferenceManager.setStringValue(getContext(DableManager.this), "KEY_ADID_VALUE", s);

                    getNetworkDable(getContext(DableManager.this), s, getIndex(DableManager.this));

                }

            }.execute();

        } else {
            getNetworkDable(mContext, advertId, mIndex);
        }

    }

    /**
     * The fields are set before branching because both paths report through mListener, and the
     * advertising-id path reads mContext and mIndex later.
     */
    public void getDableContent(Context context, IDableListener listener, int index) {

        mListener = listener;
        mContext = context;
        mIndex = index;

        String dableUpdateDate = PreferenceManager.getStringValue(mContext, DablePreference.KEY_DABLE_UPDATE_DATE, "0");

        // The cache counts as fresh only when the stored date string equals today's string
        // exactly.
        if(DateUtil.getToday().equals(dableUpdateDate)) {
            getLocalDable(context, index);

        } else {
            getAdvertId(context);

        }

    }

    /**
     * Advances an index in a cycle. With DABLE_CONTENT_COUNT at 10, 3 gives 4 and 9 gives 0. After
     * a 4-item response, 3 gives 0.
     */
    public int getDableRollingIndex(int pIndex) {

        int index = pIndex + 1;

        if(index >= DABLE_CONTENT_COUNT) {
            index = 0;
        }

        return index;
    }

    /**
     * Deserializes the cached list and reports the item at _index, or item 0 when the list is
     * shorter. A missing file, a read error or an unknown class each leaves result null and
     * reports onDableFailed.
     */
    public void getLocalDable(Context context, final int _index) {

        File targetFile = new File(Configuration.getPackageDir() + File.separator + DABLE_FILE_NAME);

        if(!targetFile.exists()) {

            if(mListener != null) {
                mListener.onDableFailed(mViewPosition);
            }

            return;

        }

        ArrayList<ResultDableContent> result = null;

        FileInputStream fis = null;

        try {

            fis = new FileInputStream(targetFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // Reads back the ArrayList written by saveLocalDable. Closing ois also closes fis.
            result = (ArrayList<ResultDableContent>) ois.readObject();
            ois.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(result != null) {

            ResultDableContent content = null;

            // Example: with a 10-item cache and _index 12, item 0 is reported.
            if(result.size() > _index) {
                content = result.get(_index);

            } else {
                content = result.get(0);
            }

            if(mListener != null) {
                mListener.onDableSucceed(content, mViewPosition);
            }

        } else {

            if(mListener != null) {
                mListener.onDableFailed(mViewPosition);
            }

        }

    }

    /**
     * Requests 10 items for the advertising id with nolog=0. The callback runs later, so the
     * listener and view position are read when the response arrives, not when the call is made.
     */
    public void getNetworkDable(Context mContext, String advertId, final int _index) {

        Retrofit retro = DableRetroService.dableRetrofit;

        DableRetroService service = retro.create(DableRetroService.class);

        Call<ResultDable> res = service.repoDable(advertId, getPublicKey(), 10, 0);

        res.enqueue(new Callback<ResultDable>() {

            @Override
            public void onFailure(Call<ResultDable> call, Throwable t) {

                if(getListener(DableManager.this) != null) {
                    getListener(DableManager.this).onDableFailed(getViewPosition(DableManager.this));
                }

            }

            @Override
            public void onResponse(Call<ResultDable> call, Response<ResultDable> response) {

                // Retrofit leaves the body null for non-2xx responses, and that case is reported
                // as a failure.
                if(response.body() == null && getListener(DableManager.this) != null) {
                    getListener(DableManager.this).onDableFailed(getViewPosition(DableManager.this));
                    return;

                }

                ArrayList<ResultDableContent> result = response.body().getResult();

                if(result == null && getListener(DableManager.this) != null) {
                    getListener(DableManager.this).onDableFailed(getViewPosition(DableManager.this));
                    return;

                }

                // The list is written to the cache before the listener is told, and it is written
                // even when no listener is set.
                saveDableList(DableManager.this, mContext, result);


                if(getListener(DableManager.this) != null) {

                    if(result == null) {
                        getListener(DableManager.this).onDableFailed(getViewPosition(DableManager.this));
                        return;
                    }

                    int count = result.size();

                    if(count == 0) {
                        getListener(DableManager.this).onDableFailed(getViewPosition(DableManager.this));
                        return;
                    }

                    // Shrinks the rolling bound so that rolled indexes stay within the list. For
                    // example, with 10 requested and 6 returned, the bound becomes 6.
                    if(count < getDableContentCount(DableManager.this)) {
                        setDableContentCount(DableManager.this, count);
                    }

                    // Same fallback as the cache path: an _index past the end yields item 0.
                    if(count > _index){
                        getListener(DableManager.this).onDableSucceed(result.get(_index), getViewPosition(DableManager.this));

                    } else {
                        getListener(DableManager.this).onDableSucceed(result.get(0), getViewPosition(DableManager.this));

                    }

                }

                // A failed write leaves the old date in place, so the next request tries the
                // network again.
                if(DableManager.this.mDableSaved) {
                    PreferenceManager.setStringValue(mContext, DablePreference.KEY_DABLE_UPDATE_DATE, DateUtil.getToday());
                }

            }

        });

    }

    public void setViewPosition(int mViewPosition) {
        this.mViewPosition = mViewPosition;
    }

    /**
     * Sent as the public_key query parameter.
     */
    public String getPublicKey() {
        return "YOUR_DABLE_PUBLIC_KEY";
    }

}
