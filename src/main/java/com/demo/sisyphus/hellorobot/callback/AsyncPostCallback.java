package com.demo.sisyphus.hellorobot.callback;

import com.demo.sisyphus.hellorobot.manager.TulingManager;

/**
 * Reports an asynchronous request: start, then success or failure, then complete.
 */
public interface AsyncPostCallback<T, E> {
    void start();

    void success(T result, TulingManager.PostTypeMessage postTypeMessage);

    void failure(E error);

    void complete();
}
