package com.quavidex.caller.bean;

import java.util.List;

/**
 * update.json: one entry per project with its newest versionCode and the download file.
 */
public class QuaviDexUpdateApkMessage {
    private List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    public static class UpdatesBean {
        private String project;
        private String versionCode;
        private String file;

        public String getProject() {
            return project;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getFile() {
            return file;
        }
    }
}
