package cn.bd.aide.template.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bd.aide.lib.util.FileUtil;
import cn.bd.aide.template.AppDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    final AppDriver driver = new AppDriver(null);
    final List<String> events = new ArrayList<String>();
    final String cache = UpdateChecker.getDownloadPath(driver.app);
    final String apk = FileUtil.getApkPath(driver.app, false);
    final byte[] release = read(new File(UpdateTest.PACKAGES, "familyjianshen-2.apk"));

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Downloads url to the cache path as a normal update does, until the listener is told the end. */
    private void download(String url) {
        FileDownloader downloader = new FileDownloader(driver.app, url, cache, false);
        downloader.setListener(new DownloadListener() {
            public void onPreDownload() {
            }

            public void onProgress(long loaded, long total) {
                events.add(loaded + "/" + total);
            }

            public void onSuccess() {
                events.add("success");
            }

            public void onFail() {
                events.add("fail");
            }

            public void onFinish() {
                events.add("finish");
            }
        });
        downloader.start();
        assertTrue(driver.runUntil(() -> events.contains("finish"), 20000));
    }

    @Test
    public void resumesAtTheLengthOfThePartialFileLessItsLastByte() throws Exception {
        byte[] partial = Arrays.copyOf(release, 10001);
        partial[10000] = 0x55; // a last byte that may be torn: written again
        Files.write(new File(cache).toPath(), partial);
        download("https://pkg.example/pkg/familyjianshen-2.apk");
        assertEquals("10000/" + release.length, events.get(0));
        assertEquals(Arrays.asList(release.length + "/" + release.length, "success", "finish"),
                events.subList(events.size() - 3, events.size()));
        assertArrayEquals(release, read(new File(apk)));
        assertEquals(apk, driver.systemIntents.get(0).getData().getPath());
    }

    /** A server on this machine that gives one answer; it keeps the request's header lines in request. */
    private String serve(final String answer, final List<String> request) throws Exception {
        final ServerSocket server = new ServerSocket(0);
        new Thread() {
            public void run() {
                try {
                    Socket socket = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                        request.add(line);
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
                    socket.close();
                    server.close();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/pkg/familyjianshen-2.apk";
    }

    @Test
    public void aContentRangeNotAtTheOffsetFails() throws Exception {
        List<String> request = new ArrayList<String>();
        Files.write(new File(cache).toPath(), Arrays.copyOf(release, 101));
        download(serve("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-9/10\r\nContent-Length: 10\r\n"
                + "Connection: close\r\n\r\n0123456789", request));
        assertTrue(request.toString(), request.contains("Range: bytes=100-"));
        assertEquals(Arrays.asList("fail", "finish"), events);
        assertFalse(new File(apk).exists());
        assertTrue(driver.systemIntents.isEmpty());
    }

    @Test
    public void anEmptyAnswerFails() throws Exception {
        download(serve("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n", new ArrayList<String>()));
        assertEquals(Arrays.asList("fail", "finish"), events.subList(events.size() - 2, events.size()));
        assertFalse(events.contains("success"));
    }

    @Test
    public void anotherAppsPackageIsRefused() {
        download("https://pkg.example/pkg/other.apk");
        assertTrue(events.contains("fail"));
        assertFalse(events.contains("success"));
        assertFalse(new File(apk).exists());
        assertTrue(driver.systemIntents.isEmpty());
    }
}
