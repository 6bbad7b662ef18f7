/*
 * Uploads one local file to an OSS bucket as a single put request and reports the outcome through
 * SDK callbacks. A request is built from the bucket, object key and file path. It carries a
 * content type guessed from the path, the fixed OssCallbackParam entries and an optional progress
 * listener, and is then sent asynchronously.
 */
package com.galvovex.ruzhou.core.aliyun;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.galvovex.newaircloudCommon.log.LogUtils;
import com.galvovex.ruzhou.util.FileTypeUtil;
import com.galvovex.ruzhou.util.StringUtils;

public class OssUploader {
    /**
     * Shared instance created lazily by getInstance; volatile so the double-checked locking
     * publishes a fully built object.
     */
    private static volatile OssUploader ourInstance;
    private String bucketName;
    private OSS oss;

    public OssUploader(OSS oss, String bucketName) {
        this.oss = oss;
        this.bucketName = bucketName;
    }

    /**
     * Only the first call's client and bucket are used; later calls return the same instance
     * whatever they pass.
     */
    public static OssUploader getInstance(OSS mOssInstance, String bucketName) {
        if (ourInstance == null) {
            synchronized (OssUploader.class) {
                if (ourInstance == null)
                    ourInstance = new OssUploader(mOssInstance, bucketName);
            }
        }
        return ourInstance;
    }

    public void upload(final String objKey, String fpath, OSSCompletedCallback callback, OSSProgressCallback progressCallback) {
        PutObjectRequest request = new PutObjectRequest(bucketName, objKey, fpath);
        ObjectMetadata metadata = new ObjectMetadata();
        // The content type is set only when a type is found; otherwise the metadata is left
        // without one.
        String mimeType = FileTypeUtil.getMIMETypeFromUrl(fpath);
        LogUtils.info("mIMEType","mIMEType:" + mimeType);
        if(!StringUtils.isEmpty(mimeType)){
            metadata.setContentType(mimeType);
        }
        request.setMetadata(metadata);
        request.setCallbackParam(new OssCallbackParam());

        if (progressCallback != null) {
            request.setProgressCallback(progressCallback);
        }

        // Without a completion callback or client the request is built but never sent, and no
        // error is raised.
        if (callback != null && oss != null) {
            oss.asyncPutObject(request, callback);
        }
    }

}
