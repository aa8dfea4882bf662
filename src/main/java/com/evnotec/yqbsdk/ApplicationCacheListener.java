package com.evnotec.yqbsdk;

/**
 * 网页 Application Cache 事件，由页面中的 js 调用
 */
public interface ApplicationCacheListener {
    void onchecking();

    void onnoupdate();

    void ondownloading();

    void onprogress();

    void oncached();

    void onupdateready();

    void onobselete();

    void onerror();
}
