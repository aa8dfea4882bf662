/*
 * Public entry object that holds the host activity, a WebManager that opens the exchange page and
 * a RequestManager for exchange, balance and dynamic-argument requests. Each public call does
 * nothing until SDKManager.init is true. onYqbClose, reached from YqbActivity.onDestroy, starts
 * YqbService, unregisters this instance from SDKManager and passes the state to the listener;
 * destroy cancels requests tagged with this object and tears down both managers.
 */
package com.evnotec.yqbsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.http.RequestListener;

public class YqbSDK {
    private Context context;
    private WebManager webManager; 
    private RequestManager requestManager; 
    /**
     * Starts as DefaultYqbListener, and setYqbListener ignores null, so callers of getYqbListener
     * always get an object.
     */
    private YqbListener yqbListener=new DefaultYqbListener();

    public YqbSDK(Activity context) {
        this.context=context;
        webManager=new WebManager(this);
        requestManager=new RequestManager(this);
    }
    Context getContext() {
        return context;
    }
    /**
     * 获取游钱包监听器
     */
    public YqbListener getYqbListener() {
        return yqbListener;
    }
    /**
     * 设置游钱包监听器
     */
    public void setYqbListener(YqbListener yqbListener) {
        if(yqbListener!=null)
            this.yqbListener = yqbListener;
    }
    /**
     * 道具兑换
     */
    public void exchange(String itemID){
        // A single-item exchange: count 1 with the DEFAULT type.
        exchange(itemID,1,RequestManager.ExchgType.DEFAULT);
    }
    /**
     * 道具兑换
     */
    public void exchange(String itemID,int exchgNum){
        exchange(itemID, exchgNum, RequestManager.ExchgType.DEFAULT);
    }
    protected void exchange(String itemID,int exchgNum,RequestManager.ExchgType type){
        // Calls made before initialization are dropped silently, with no callback.
        if(SDKManager.init){
            requestManager.exchange(itemID, exchgNum, type);
        }
    }
    /**
     * 获取用户游钱包余额
     */
    public void getYqbBalance(RequestListener requestListener){
        if(SDKManager.init){
            requestManager.getYqbBalance(requestListener);
        }
    }
    /**
     * 获取动态参数
     */
    public void getDynamicArg(String argName,RequestListener requestListener){
        if(SDKManager.init){
            requestManager.getDynamicArg(argName, requestListener);
        }
    }
    /**
     * 启动sdk
     */
    public void open(){
        if(SDKManager.init){
            webManager.openWeb(new OpenInfo());
        }
    }
    public void open(String extra){
        if(SDKManager.init){
            OpenInfo openInfo=new OpenInfo();
            openInfo.setExtra(extra);
            webManager.openWeb(openInfo);
        }
    }
    /**
     * 启动sdk
     */
    protected void open(OpenInfo openInfo){
        if(SDKManager.init){
            webManager.openWeb(openInfo);
        }
    }
    /**
     * 游钱包关闭
     */
    void onYqbClose(int openState){
        // openState is the 1 to 4 code computed in YqbActivity.onDestroy.
        context.startService(new Intent(context, YqbService.class));
        SDKManager.removeOpenSDK(this);
        yqbListener.onYqbClose(openState);
    }
    /**
     * 销毁此游钱包
     */
    public void destroy(){
        // Requests are tagged with this instance as context, so only this SDK's requests are
        // cancelled.
        SDKManager.getHttpClient().cancelRequests(this);
        SDKManager.removeOpenSDK(this);
        webManager.destroy();
        requestManager.destroy();
    }
}
