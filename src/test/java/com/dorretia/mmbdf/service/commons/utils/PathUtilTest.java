/*
 * Checks how PathUtil finds key and config files: known files resolve under their cert or config
 * folder, a missing one throws, and lookups still work when the classpath root sits in a folder
 * whose name has a space and Chinese characters.
 */
package com.dorretia.mmbdf.service.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import cn.hutool.core.util.URLUtil;

public class PathUtilTest {

    @Test
    public void findsFilesOnClasspath() {
        assertEquals(new File(PathUtil.getSystemPath("cert"), "server.cer").getPath(), PathUtil.getPublicKeyPath());
        assertEquals(new File(PathUtil.getSystemPath("config"), "ca.xml").getPath(), PathUtil.getCaPath());
    }

    @Test
    public void missingFileFails() {
        // server.pfx is absent from the test classpath, so the lookup fails with a message naming
        // the file.
        RuntimeException e = assertThrows(RuntimeException.class, PathUtil::getPrivateKeyPath);
        assertTrue(e.getMessage().endsWith("server.pfx文件不存在"), e.getMessage());
    }

    @Test
    public void findsFilesUnderFolderWithSpace(@TempDir Path tmp) throws Exception {
        Path root = tmp.resolve("安装 目录");
        Files.createDirectories(root.resolve("cert"));
        Files.copy(Paths.get(PathUtil.getPublicKeyPath()), root.resolve("cert/server.cer"));
        URL[] urls = { root.toUri().toURL(), location(PathUtil.class), location(LoggerFactory.class), location(URLUtil.class) };
        // A null parent makes this loader define its own PathUtil, so the lookup runs against
        // root; the other URLs supply PathUtil's logging and Hutool dependencies.
        try (URLClassLoader loader = new URLClassLoader(urls, null)) {
            Object path = loader.loadClass(PathUtil.class.getName()).getMethod("getPublicKeyPath").invoke(null);
            // Equality with the plain path shows the space is not left percent-encoded.
            assertEquals(root.resolve("cert/server.cer").toString(), path);
        }
    }

    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }
}
