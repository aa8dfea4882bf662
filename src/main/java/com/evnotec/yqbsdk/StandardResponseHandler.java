/*
 * Maps raw HTTP callbacks onto a JSON retcode protocol: the reply is parsed, retcode 1 counts as
 * success and any other code as failure, while transport errors and unparsable replies become
 * -171000, -171001 or -171003. Subclasses supply parseResult and may override sendSuccess and
 * sendFail; with no RequestListener the default sends do nothing.
 */
package com.evnotec.yqbsdk;

import com.evnotec.yqbsdk.http.AsyncHttpResponseHandler;
import com.evnotec.yqbsdk.http.NetworkException;
import com.evnotec.yqbsdk.http.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StandardResponseHandler extends AsyncHttpResponseHandler {
    private RequestListener requestListener;

    public StandardResponseHandler() {

    }

    public StandardResponseHandler(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    protected void handleStart() {

    }

    @Override
    protected void handleSuccess(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            int retcode = jo.getInt("retcode");
            // parseResult runs for every retcode before the branch, so subclasses can act on error
            // codes; a JSONException from it or from a missing retcode lands in the catch below.
            String result = parseResult(retcode, jo);
            if (retcode == 1) {
                sendSuccess(result);
            } else {
                // optString yields an empty string when err_msg is absent.
                String msg = jo.optString("err_msg");
                sendFail(retcode, msg);
            }
        } catch (JSONException e) {
            sendFail(-171003, "can't parse response from server to json");
        }
    }

    @Override
    protected void handleFail(Exception e) {
        // A NetworkException maps to -171000; any other exception maps to -171001.
        if (e instanceof NetworkException) {
            sendFail(-171000, "network is unavailable");
        } else {
            sendFail(-171001, "unable to obtain service data");
        }
    }

    @Override
    protected void handleFinish() {

    }

    protected abstract String parseResult(int retcode, JSONObject jo) throws JSONException;

    protected void sendSuccess(String result) {
        if (requestListener != null) {
            requestListener.onSuccess(result);
        }
    }

    protected void sendFail(int status, String msg) {
        if (requestListener != null) {
            requestListener.onFail(status, msg);
        }
    }
}
