package com.galvovex.ruzhou;

import com.alibaba.sdk.android.oss.OSS;
import com.galvovex.ruzhou.common.sort.CountryCodeComparator;
import com.galvovex.ruzhou.core.aliyun.OssUploader;
import com.galvovex.ruzhou.core.cache.ACacheList;
import com.galvovex.ruzhou.memberCenter.beans.CountryCodeMobel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;
import oss.StubOssServer;

import static com.galvovex.ruzhou.CountryCodeListTest.*;
import static com.galvovex.ruzhou.core.aliyun.OssUploaderTest.*;

/**
 * Each job once, on Robolectric and the stand-in OSS service: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        File root = tmp.getRoot();
        StubOssServer stub = new StubOssServer(root);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        OSS oss = client(stub.start(0));

        ACacheList<CountryCodeMobel> cache = new ACacheList<>();
        cache.list = countryCodes("K", "#", "C", "@", "J");
        Collections.sort(cache.list, new CountryCodeComparator());
        System.out.println("sorted: " + letters(cache.list));
        System.out.println("cached: " + letters(writeAndRead(cache).list));

        File note = Files.write(new File(root, "note.txt").toPath(), "hello, OSS\n".getBytes("UTF-8")).toFile();
        System.out.println("upload: " + upload(OssUploader.getInstance(oss, "bucket"), "docs/note.txt", note) + ", bucket/docs/note.txt, "
                + new File(root, "bucket/docs/note.txt").length() + " bytes, " + stub.server.takeRequest().getHeader("Content-Type"));

        File clip = Files.write(new File(root, "clip.mp4").toPath(), new byte[700 * 1024]).toFile();
        System.out.println("resumable upload: " + resumeUpload(oss, "videos/clip.mp4", clip, ".mp4").poll(60, TimeUnit.SECONDS)
                + ", bucket/videos/clip.mp4, " + new File(root, "bucket/videos/clip.mp4").length() + " bytes");
    }
}
