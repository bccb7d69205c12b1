/*
 * Waits in the background for Constants.TASCOMPLETE to become true, checking every 500 ms for at
 * most 120 checks (about 60 seconds), then passes the flag to the listener on the main thread.
 * requestTasState stores the listener and resets the counter in shared fields before each run.
 */
package com.belreno.network;

import android.os.AsyncTask;

import com.belreno.utils.Constants;
import com.belreno.utils.LogUtil;

public class TasWaitTask {
    private String TAG="TasWaitTask";
    public void requestTasState(Boolean mRequestTasDone,OnTasListener tListener){
        listener = tListener;
        mCheckCount = 0;
        new TASWaitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRequestTasDone);

    }

    private int mCheckCount = 0;


    private OnTasListener listener;

    public interface OnTasListener {
        void onTasResult(Boolean result);
    }

    public class TASWaitTask extends AsyncTask<Boolean, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... params) {
            while (!Constants.TASCOMPLETE&&mCheckCount!=120) {
                mCheckCount++;
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtil.d(TAG,"requestTasDone = " + Constants.TASCOMPLETE+" mCheckCount = "+mCheckCount);
            // false means the wait ran out of time; true means only that the request finished, not
            // that it succeeded.
            return Constants.TASCOMPLETE;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            listener.onTasResult(result);
        }
    }
}
