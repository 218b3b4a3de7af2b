package com.demo.sisyphus.hellorobot.Util;

import java.util.UUID;

/**
 * Session constants of the Tuling requests.
 */
public class Cts {
    /**
     * Identifies this session's audio requests to the Tuling server.
     */
    public static String identify = UUID.randomUUID().toString().replace("-", "");
}
