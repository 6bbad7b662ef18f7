package com.galvovex.ruzhou.core.aliyun;

import java.util.HashMap;

/**
 * Fixed callback parameters; the owning uploader is held but never read here.
 */
class OssCallbackParam extends HashMap<String, String> {
    final OssUploader ossUploader;

    OssCallbackParam(OssUploader ossUploader) {
        super();
        this.ossUploader = ossUploader;
        // The URL has no scheme and points at a fixed IP address.
        put("callbackUrl", "110.75.82.106/mbaas/callback");
        put("callbackBody", "body");
    }
}
