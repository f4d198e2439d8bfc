package cn.bd.aide.template.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.bd.aide.lib.util.DateUtil;
import cn.bd.aide.lib.util.FileUtil;
import cn.bd.aide.template.AppConfig;
import cn.bd.aide.template.AppDriver;
import cn.bd.aide.template.LoadingActivity;
import cn.bd.aide.template.MainActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The update check at start against the replacement server: release 2 (1.1), lowest supported 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final File PACKAGES = new File("stubs/target/packages");
    final AppDriver driver = new AppDriver(null);

    @After
    public void clearProxy() {
        driver.setProxy("");
    }

    /** Waits for the screen to read text, then checks it. */
    private void see(String text) {
        driver.runUntil(() -> driver.screen().contains(text), 20000);
        assertTrue(driver.screen(), driver.screen().contains(text));
    }

    /** The installer started for the file at path, which holds this app's release 2. */
    private void installerStarted(String path) throws Exception {
        assertTrue(driver.runUntil(() -> !driver.systemIntents.isEmpty(), 20000));
        Intent intent = driver.systemIntents.remove(0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(new File(path).getAbsolutePath(), intent.getData().getPath());
        assertArrayEquals(Files.readAllBytes(new File(PACKAGES, "familyjianshen-2.apk").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }

    private boolean goesOn() {
        return driver.runUntil(() -> driver.current() instanceof MainActivity, 20000);
    }

    @Test
    public void noUpdateGoesOn() {
        driver.setVersionCode(2);
        driver.launch();
        assertTrue(goesOn());
        assertNull(driver.dialog());
    }

    @Test
    public void normalUpdateNowDownloadsInstallsAndGoesOn() throws Exception {
        driver.launch();
        see("发现新版本 1.1，是否现在更新？");
        assertEquals(DateUtil.currentDate(), AppConfig.get("auto_update_check_date", "2000-01-01"));
        driver.back();
        driver.tap("立即更新");
        assertTrue(goesOn());
        installerStarted(FileUtil.getApkPath(driver.app, false));
    }

    @Test
    public void forcedUpdateShowsProgressThenInstalls() throws Exception {
        driver.setVersionCode(0);
        driver.launch();
        see("发现新版本 1.1，需要更新后才能继续使用");
        driver.back();
        driver.tap("立即更新");
        see("100%");
        installerStarted(FileUtil.getApkPath(driver.app, true));
        assertTrue(driver.current() instanceof LoadingActivity);
    }

    @Test
    public void forcedDownloadFailureIsShownAndConfirmTriesAgain() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        driver.setVersionCode(0);
        driver.launch();
        driver.setProxy("127.0.0.1:" + closed.getLocalPort());
        driver.tap("立即更新");
        see("下载失败，请稍后重试");
        driver.tap("确定");
        see("发现新版本 1.1，需要更新后才能继续使用");
        assertTrue(driver.systemIntents.isEmpty());
        driver.setProxy("");
        driver.tap("立即更新");
        installerStarted(FileUtil.getApkPath(driver.app, true));
    }

    @Test
    public void notEnoughSpaceStopsForcedAndToastsNormal() {
        driver.setFreeSpace(8192);
        driver.setVersionCode(0);
        driver.launch();
        see("存储空间不足，无法下载更新");
        driver.tap("确定");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        driver.setVersionCode(1);
        driver.launch();
        assertTrue(goesOn());
        assertEquals("存储空间不足，无法下载更新", ShadowToast.getTextOfLatestToast());
    }

    // Each test reads a download path with one package only: Robolectric keeps what it read of an
    // archive by its path.
    @Test
    public void newerPackageDownloadedBringsTheInstallPrompt() throws Exception {
        String normal = FileUtil.getApkPath(driver.app, false);
        Files.copy(new File(PACKAGES, "familyjianshen-2.apk").toPath(), new File(normal).toPath());
        driver.launch();
        see("新版本已下载完成，是否现在安装？");
        driver.back();
        driver.tap("确定");
        installerStarted(normal);
        assertTrue(goesOn());

        String forced = FileUtil.getApkPath(driver.app, true);
        Files.copy(new File(PACKAGES, "familyjianshen-2.apk").toPath(), new File(forced).toPath());
        driver.launch();
        see("新版本已下载完成，请安装后继续使用");
        driver.tap("确定");
        installerStarted(forced);
    }

    @Test
    public void otherPackageDownloadedIsDeletedAndTheServiceAsked() throws Exception {
        File normal = new File(FileUtil.getApkPath(driver.app, false));
        Files.copy(new File(PACKAGES, "other.apk").toPath(), normal.toPath());
        driver.launch();
        see("发现新版本 1.1，是否现在更新？");
        assertFalse(normal.exists());
        driver.tap("以后再说");

        // this app's, not newer than the one installed (the service: no update)
        driver.setVersionCode(2);
        File forced = new File(FileUtil.getApkPath(driver.app, true));
        Files.copy(new File(PACKAGES, "familyjianshen-2.apk").toPath(), forced.toPath());
        driver.launch();
        assertTrue(goesOn());
        assertFalse(forced.exists());
    }

    @Test
    public void normalUpdateOnceADayForcedAlways() {
        AppConfig.set("auto_update_check_date", DateUtil.currentDate());
        driver.launch();
        assertTrue(goesOn());
        assertNull(driver.dialog());

        driver.setVersionCode(0);
        driver.launch();
        see("需要更新后才能继续使用");
    }
}
