/*
 * Uploads a file to OSS in resumable parts, retrying after client-side failures. Progress is
 * stored in a static field shared by all instances and shown through ProgressReminder for files
 * that are not ".jpg". Progress records are kept in a record directory, so each retry reuses the
 * same directory and request and continues from the uploaded parts. Success or a final failure is
 * passed to a ResultCallback.
 */
package com.galvovex.ruzhou.core.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.galvovex.newaircloudCommon.log.LogUtils;
import com.galvovex.ruzhou.common.AppDirs;
import com.galvovex.ruzhou.common.reminder.ProgressReminder;
import com.galvovex.ruzhou.digital.callback.ResultCallback;
import com.galvovex.ruzhou.util.StringUtils;

import java.io.File;

public class ResumableOssUploader {
    private OSS oss;
    private String bucketName;
    private String filePath;
    private String objectKey;
    /**
     * Static, so concurrent uploads overwrite each other's value; it ranges from 0 to 1.
     */
    private static float progress;//上传进度
    public ResumableOssUploader(OSS oss,String bucketName,String objectKey,String filePath){
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    /**
     * Pass an empty recordDirectory and a null request on the first call; retries pass back the
     * directory and request in use.
     */
    public void resumeUpload(String recordDirectory, final ObjectMetadata metadata,
                             float lastProgress,final String resumableUploadType,
                             ResumableUploadRequest request,
                             final ResultCallback<String> callback){
        // This check uses the caller's type string, while onProgress checks the file path's last
        // four characters.
        if (!".jpg".equalsIgnoreCase(resumableUploadType)) {
            progress = lastProgress;
            ProgressReminder.getInstance().updateTitle("上传中", progress);
            ProgressReminder.getInstance().updateMessage("正在努力上传中...", progress);
        }

        // An empty directory argument yields a new folder under the app root named by the current
        // time in milliseconds, so separate uploads do not share records.
        final String fRecordDirectory = StringUtils.isEmpty(recordDirectory)? AppDirs.rootDirectory + File.separator + "oss_record/" + System.currentTimeMillis() + "/":recordDirectory;

        File recordDir = new File(fRecordDirectory);

        // 要保证目录存在，如果不存在则主动创建
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        // A non-null request comes from a retry and already has its metadata and progress
        // listener, so it is reused as is.
        if (request == null) {
            request = new ResumableUploadRequest(bucketName,objectKey, filePath, fRecordDirectory);
            request.setMetadata(metadata);
            // Cancelling keeps the uploaded parts, so a later call with the same record directory
            // can continue.
            request.setDeleteUploadOnCancelling(false);
            if (request.getProgressCallback() == null) {
                request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>(){

                    @Override
                    public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        LogUtils.debug("resumableUpload","currentSize: " + currentSize + " totalSize: " + totalSize);
                        // For example, "photo.JPG" gives ".JPG", which matches case-insensitively,
                        // so no progress is shown.
                        String fileType = filePath.substring(filePath.length()-4,filePath.length());
                        if (!".jpg".equalsIgnoreCase(fileType)) {
                            // The float cast avoids integer division: 512 of 2048 bytes gives 0.25
                            // rather than 0.
                            progress = (float) currentSize / totalSize;
                            ProgressReminder.getInstance().updateTitle("上传中", progress);
                            ProgressReminder.getInstance().updateMessage("正在努力上传中...", progress);
                        }
                    }

                });
            }
        }
        oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>(){
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                LogUtils.debug("resumableUpload","success!");
                callback.onSuccess("success");
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // Rejected, or no file: trying again can't help.
                if (serviceException != null || !new File(filePath).isFile()) {
                    // A service exception is reported ahead of the client exception when both are
                    // present.
                    callback.onFailure(serviceException != null ? serviceException : clientException);
                    return;
                }
                // 请求异常，等待后用同一记录目录重试
                try {
                    // Waits three seconds on the SDK's callback thread before retrying; an
                    // interrupt only cuts the wait short.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtils.error("resumableUpload","Try again!  ecxepion:" + (clientException != null ? clientException.getMessage() : null) + "-----finalRecordDirectory:" + fRecordDirectory);
                // There is no retry limit; the call repeats until the upload succeeds, the service
                // rejects it, or the file is gone.
                resumeUpload(fRecordDirectory, metadata, progress,resumableUploadType, request,callback);
            }
        });


    }
}
