package com.demo.sisyphus.hellorobot.model;

/**
 * A media message from the Tuling server: its title (arg) and media id.
 */
public class MessageEven {
    private Message message;

    public Message getMessage() {
        return message;
    }

    public static class Message {
        private String arg;
        private String mediaId;

        public String getArg() {
            return arg;
        }

        public String getMediaId() {
            return mediaId;
        }
    }
}
