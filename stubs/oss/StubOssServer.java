/*
 * Keeps uploaded parts in memory per upload id and writes finished objects under root.
 */
package oss;

import java.io.*;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.*;

/**
 * Stand-in for the Alibaba Cloud OSS service on 127.0.0.1: simple and multipart uploads, kept as
 * files root/bucket/key. No auth, no server callback.
 */
public class StubOssServer extends Dispatcher {
    private final File root;
    private final Map<String, Map<String, byte[]>> uploads = new ConcurrentHashMap<>();
    public final MockWebServer server = new MockWebServer();

    public StubOssServer(File root) {
        this.root = root;
        server.setDispatcher(this);
    }

    public String start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String uploadId = url.queryParameter("uploadId");
        Map<String, byte[]> parts = uploads.get(String.valueOf(uploadId));
        byte[] body = request.getBody().readByteArray();
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/xml");
        if (request.getMethod().equals("POST") && uploadId == null) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, new ConcurrentHashMap<>());
            return response.setBody("<InitiateMultipartUploadResult><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (request.getMethod().equals("GET")) {
            StringBuilder list = new StringBuilder("<ListPartsResult>");
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                list.append("<Part><PartNumber>" + part.getKey() + "</PartNumber><ETag>" + etag(part.getValue())
                        + "</ETag><Size>" + part.getValue().length + "</Size></Part>");
            }
            return response.setBody(list + "</ListPartsResult>");
        } else if (uploadId != null && request.getMethod().equals("PUT")) {
            parts.put(url.queryParameter("partNumber"), body);
            return response.setHeader("ETag", etag(body));
        } else if (uploadId != null) {
            // Complete: the parts joined in the order listed.
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(body));
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            while (m.find()) {
                // Joins parts without checking the ETags sent in the complete request, which OSS
                // checks.
                joined.write(parts.get(m.group(1)), 0, parts.get(m.group(1)).length);
            }
            uploads.remove(uploadId);
            body = joined.toByteArray();
            response.setBody("<CompleteMultipartUploadResult><ETag>" + etag(body) + "</ETag></CompleteMultipartUploadResult>");
        }
        File object = new File(root, String.join("/", url.pathSegments()));
        object.getParentFile().mkdirs();
        try {
            Files.write(object.toPath(), body);
        } catch (IOException e) {
            return response.setResponseCode(500);
        }
        return response.setHeader("ETag", etag(body));
    }

    private static String etag(byte[] body) {
        // ETags here are Java array hash codes, unlike OSS, which uses the content's MD5 for a
        // simple upload.
        return "\"" + Arrays.hashCode(body) + "\"";
    }
}
