package com.drasarel.shaking;

import android.os.AsyncTask;

import com.evsarex.base.BaseApplication;

/**
 * Works out, off the main thread, the code of the city the user is in (BaseApplication.getCityCode,
 * which may look it up in the city database) and hands it as text to onPostExecute, where callers
 * ask for that city's shake server.
 */
public class GetShakingCityCodeTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        return String.valueOf(BaseApplication.getInstance().getCityCode());
    }
}
