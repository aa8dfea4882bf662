/*
 * Checks three request-level rules under Robolectric. StandardResponseHandler must turn replies
 * and exceptions into listener calls with numeric codes. A cancelled AsyncHttpRequest must report
 * only one finish. OpenInfo must come back whole from a Parcel. Callbacks are recorded as strings
 * in heard, so each test compares one ordered list.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.http.AsyncHttpRequest;
import com.evnotec.yqbsdk.http.NetworkException;
import com.evnotec.yqbsdk.http.RequestListener;
import com.evnotec.yqbsdk.http.ResponseHandlerInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the SDK's requests rest on: answers by retcode, cancelling, OpenInfo in a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    final List<String> heard = new ArrayList<>();

    @Test
    public void responseHandlerSortsAnswersByRetcodeJsonAndNetwork() {
        StandardResponseHandler handler = new StandardResponseHandler(new RequestListener() {
            public void onSuccess(String result) { heard.add("ok " + result); }
            public void onFail(int status, String msg) { heard.add(status + " " + msg); }
        }) {
            // parseResult is overridden to return the data field, so a success is recorded as "ok"
            // plus that value.
            @Override
            protected String parseResult(int retcode, JSONObject jo) {
                return jo.optString("data");
            }
        };
        handler.onSuccess("{\"retcode\":1,\"data\":\"7\"}");
        // retcode 1 counts as success. Any other retcode goes to onFail with the reply's err_msg,
        // here 1003 and "short". A body that is not JSON gives -171003, a NetworkException gives
        // -171000, and any other exception gives -171001.
        handler.onSuccess("{\"retcode\":1003,\"err_msg\":\"short\"}");
        handler.onSuccess("<html>");
        handler.onFailure(new NetworkException());
        handler.onFailure(new IOException("reset"));
        // Idling the main looper before asserting lets any callbacks the handler posted there run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok 7", "1003 short", "-171003 can't parse response from server to json",
                "-171000 network is unavailable", "-171001 unable to obtain service data"), heard);
    }

    @Test
    public void cancelledRequestSendsNothingButOneFinish() {
        ResponseHandlerInterface recorder = new ResponseHandlerInterface() {
            public void onStart() { heard.add("start"); }
            public void onSuccess(String content) { heard.add("success"); }
            public void onFailure(Exception error) { heard.add("failure"); }
            public void onFinish() { heard.add("finish"); }
        };
        AsyncHttpRequest request = new AsyncHttpRequest("http://127.0.0.1:9/none", null, recorder, null);
        // Cancelling twice and then running must leave the request done, with onFinish as the only
        // callback: no start, success or failure.
        request.cancel();
        request.cancel();
        request.run();
        assertTrue(request.isDone());
        assertEquals(List.of("finish"), heard);

        // This request is not cancelled before run, and its run is expected to end in failure
        // followed by finish. Cancelling after that must add nothing.
        AsyncHttpRequest failed = new AsyncHttpRequest("http://127.0.0.1:9/none", null, recorder, new Object());
        failed.run();
        failed.cancel();
        assertEquals(List.of("finish", "failure", "finish"), heard);
    }

    @Test
    public void openInfoCrossesAParcelWhole() {
        OpenInfo info = new OpenInfo();
        info.setAutoOpen(true);
        info.setItemID("unlockLevel7");
        info.setExchgNum(3);
        info.setExtra("x");
        info.setBanner(true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy must carry every field that was set, and lackTip must stay false because it was
        // never set.
        OpenInfo copy = OpenInfo.CREATOR.createFromParcel(parcel);
        assertEquals("unlockLevel7 3 x true false true", copy.getItemID() + " " + copy.getExchgNum() + " " + copy.getExtra()
                + " " + copy.isAutoOpen() + " " + copy.isLackTip() + " " + copy.isBanner());
    }
}
