package com.quavidex.caller.bean;

/**
 * Answer of /device/engine: ret 0 on success, content.engine 2 for baidu.
 */
public class DeviceEngineBean {
    private int ret;
    private ContentBean content;

    public int getRet() {
        return ret;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private int engine;

        public int getEngine() {
            return engine;
        }
    }
}
