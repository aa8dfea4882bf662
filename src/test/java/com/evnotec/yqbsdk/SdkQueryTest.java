/*
 * Checks getYqbBalance and getDynamicArg against the test wallet server. Each reply or failure
 * code is appended to answers, so a test's two calls can be compared in order.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;

import com.evnotec.yqbsdk.http.RequestListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance and the dynamic arguments.
 */
public class SdkQueryTest extends WalletTestBase {
    final List<String> answers = new ArrayList<>();
    final RequestListener listener = new RequestListener() {
        public void onSuccess(String result) { answers.add(result); }
        public void onFail(int status, String msg) { answers.add("fail " + status); }
    };

    @Test
    public void balanceIsTheWalletsPoints() throws Exception {
        // No balance has been set for the user yet, and this first query is expected to fail with
        // 1008. After setBalance the same call returns the points as a string.
        sdk.getYqbBalance(listener);
        idleUntil(() -> answers.size() == 1);
        server.setBalance(GAME, USER, 42);
        sdk.getYqbBalance(listener);
        idleUntil(() -> answers.size() == 2);
        assertEquals("fail 1008", answers.get(0));
        assertEquals("42", answers.get(1));
    }

    @Test
    public void dynamicArgumentIsTheServersValue() throws Exception {
        server.setDynamicArg("bonus", "3");
        sdk.getDynamicArg("bonus", listener);
        idleUntil(() -> answers.size() == 1);
        // An argument name the server does not hold fails with 1005.
        sdk.getDynamicArg("missing", listener);
        idleUntil(() -> answers.size() == 2);
        assertEquals("3", answers.get(0));
        assertEquals("fail 1005", answers.get(1));
    }
}
