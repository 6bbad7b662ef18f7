/*
 * Runs OssUploader and ResumableOssUploader against StubOssServer under Robolectric, turning their
 * asynchronous callbacks into blocking queues so each test can wait, then check stored bytes,
 * recorded request headers and the log lines under ProgressReminder and resumableUpload. Example
 * reuses client, upload and resumeUpload.
 */
package com.galvovex.ruzhou.core.aliyun;

import com.alibaba.sdk.android.oss.*;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.*;
import com.galvovex.ruzhou.digital.callback.ResultCallback;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.*;

import oss.StubOssServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a client for any endpoint with fixed plain-text keys; the stub never checks
     * signatures.
     */
    public static OSS client(String endpoint) {
        return new OSSClient(RuntimeEnvironment.getApplication(), endpoint, new OSSPlainTextAKSKCredentialProvider("ak", "sk"));
    }

    /**
     * The callback only adds a string to the queue; poll blocks up to 30 seconds and gives null if
     * neither callback fired.
     */
    public static String upload(OssUploader uploader, String key, File file) throws InterruptedException {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        uploader.upload(key, file.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                result.add("success");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                result.add(clientException + " " + serviceException);
            }
        }, null);
        return result.poll(30, TimeUnit.SECONDS);
    }

    /**
     * Returns the queue without waiting, so a caller can act while the upload runs, as the retry
     * test does by starting the server late.
     */
    public static BlockingQueue<String> resumeUpload(OSS oss, String key, File file, String type) {
        final BlockingQueue<String> result = new LinkedBlockingQueue<>();
        new ResumableOssUploader(oss, "bucket", key, file.getPath()).resumeUpload(null, new ObjectMetadata(), 0, type, null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String success) {
                result.add(success);
            }

            @Override
            public void onFailure(Exception e) {
                result.add(e.toString());
            }
        });
        return result;
    }

    /**
     * Seeding Random with the size makes the content repeatable, so a failing run can be
     * reproduced byte for byte.
     */
    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return Files.write(tmp.newFile(name).toPath(), bytes).toFile();
    }

    private void assertStored(File file, String key) throws Exception {
        // Reads the object the stub wrote at root/bucket/key, which works because stub and test
        // share the temporary root.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(tmp.getRoot(), "bucket/" + key).toPath()));
    }

    @Test
    public void uploadsWithTheTypeOfAKnownExtension() throws Exception {
        StubOssServer stub = new StubOssServer(tmp.getRoot());
        OssUploader uploader = OssUploader.getInstance(client(stub.start(0)), "bucket");
        File photo = file("photo.jpg", 3);

        assertEquals("success", upload(uploader, "pics/photo.jpg", photo));
        assertStored(photo, "pics/photo.jpg");
        // Recorded requests queue in arrival order, so this first take is the photo put.
        assertEquals("image/jpeg", stub.server.takeRequest().getHeader("Content-Type"));

        // No type set: the SDK sends its default.
        assertEquals("success", upload(uploader, "data", file("data.zzz", 1)));
        assertEquals("application/octet-stream", stub.server.takeRequest().getHeader("Content-Type"));
    }

    @Test
    public void resumeUploadsInPartsAndReportsProgressExceptForJpg() throws Exception {
        OSS oss = client(new StubOssServer(tmp.getRoot()).start(0));
        File video = file("video.mp4", 600 * 1024);

        assertEquals("success", resumeUpload(oss, "video.mp4", video, ".mp4").poll(60, TimeUnit.SECONDS));
        assertStored(video, "video.mp4");
        // ProgressReminder truncates, so a 100% line means progress reached exactly 1.0.
        assertTrue(ShadowLog.getLogsForTag("ProgressReminder").stream().anyMatch(log -> log.msg.endsWith("100%")));

        ShadowLog.clear();
        assertEquals("success", resumeUpload(oss, "photo.jpg", file("photo.jpg", 600 * 1024), ".jpg").poll(60, TimeUnit.SECONDS));
        // The same upload with a .jpg type logs no progress at all.
        assertTrue(ShadowLog.getLogsForTag("ProgressReminder").isEmpty());
    }

    @Test
    public void resumeUploadTriesAgainButReportsAMissingFile() throws Exception {
        // Binding port 0 and closing it yields a free port with no listener, so the first attempts
        // are refused.
        ServerSocket free = new ServerSocket(0);
        free.close();
        OSS oss = client("http://127.0.0.1:" + free.getLocalPort());
        BlockingQueue<String> result = resumeUpload(oss, "video.mp4", file("video.mp4", 600 * 1024), ".mp4");
        // Polls up to 300 times 100 ms, 30 seconds, for a Try again! log before the server
        // appears.
        for (int i = 0; i < 300 && !triedAgain(); i++) {
            Thread.sleep(100);
        }
        // Starting the stub on that same port lets a later retry succeed.
        new StubOssServer(tmp.getRoot()).start(free.getLocalPort());

        assertEquals("success", result.poll(60, TimeUnit.SECONDS));
        assertTrue(triedAgain());

        // A file that does not exist ends in onFailure with a ClientException within 10 seconds.
        assertTrue(resumeUpload(oss, "none", new File(tmp.getRoot(), "none.mp4"), ".mp4").poll(10, TimeUnit.SECONDS).contains("ClientException"));
    }

    private static boolean triedAgain() {
        return ShadowLog.getLogsForTag("resumableUpload").stream().anyMatch(log -> log.msg.startsWith("Try again!"));
    }
}
