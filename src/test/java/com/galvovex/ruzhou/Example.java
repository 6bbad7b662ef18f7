/*
 * Runs each job once against a local stub OSS server in a temporary folder and prints the
 * outcomes: sorting and serializing country codes, a simple upload and a resumable upload.
 */
package com.galvovex.ruzhou;

import com.alibaba.sdk.android.oss.OSS;
import com.galvovex.ruzhou.common.sort.CountryCodeComparator;
import com.galvovex.ruzhou.core.aliyun.OssUploader;
import com.galvovex.ruzhou.core.cache.ACacheList;
import com.galvovex.ruzhou.memberCenter.beans.CountryCodeMobel;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.logging.*;

import oss.StubOssServer;

import static com.galvovex.ruzhou.CountryCodeListTest.*;
import static com.galvovex.ruzhou.core.aliyun.OssUploaderTest.*;

// Each job once, on the stand-ins: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        File root = tmp.getRoot();
        StubOssServer stub = new StubOssServer(root);
        // Keeps okhttp's mock-server logging to warnings and above.
        Logger.getLogger("okhttp3").setLevel(Level.WARNING);
        // Port 0 lets the stub pick a free port; start returns its base URL as the endpoint.
        OSS oss = client(stub.start(0));

        ACacheList<CountryCodeMobel> cache = new ACacheList<>();
        cache.list = countryCodes("K", "#", "C", "@", "J");
        cache.list.sort(new CountryCodeComparator());
        System.out.println("sorted: " + letters(cache.list) + ", cached: " + letters(writeAndRead(cache).list));

        // The note holds 11 bytes, so the stored copy under bucket/docs should report 11.
        File note = Files.write(new File(root, "note.txt").toPath(), "hello, OSS\n".getBytes()).toFile();
        // takeRequest gives the oldest request the stub recorded, which here is this put.
        System.out.println("upload: " + upload(OssUploader.getInstance(oss, "bucket"), "docs/note.txt", note) + ", "
                + new File(root, "bucket/docs/note.txt").length() + " bytes, " + stub.server.takeRequest().getHeader("Content-Type"));

        // 700 KiB of zeros, 716800 bytes, which the stored file length should match once the
        // upload completes.
        File clip = Files.write(new File(root, "clip.mp4").toPath(), new byte[700 * 1024]).toFile();
        // poll waits up to 60 seconds and prints null if no callback has answered by then.
        System.out.println("resumable upload: " + resumeUpload(oss, "videos/clip.mp4", clip, ".mp4").poll(60, TimeUnit.SECONDS)
                + ", " + new File(root, "bucket/videos/clip.mp4").length() + " bytes");
    }
}
