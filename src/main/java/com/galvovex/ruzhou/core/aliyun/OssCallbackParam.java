/*
 * A fixed map of callback parameters that OssUploader attaches to each upload request.
 */
package com.galvovex.ruzhou.core.aliyun;

import java.util.HashMap;

/**
 * Fixed callback parameters.
 */
class OssCallbackParam extends HashMap<String, String> {

    OssCallbackParam() {
        super();
        put("callbackUrl", "110.75.82.106/mbaas/callback");
        put("callbackBody", "body");
    }
}
