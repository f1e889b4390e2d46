package com.dorretia.mmbdf.service.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

public class PathUtilTest {

    @Test
    public void findsFilesOnClasspath() {
        assertEquals(new File(PathUtil.getSystemPath("cert"), "server.cer").getPath(), PathUtil.getPublicKeyPath());
        assertEquals(new File(PathUtil.getSystemPath("config"), "ca.xml").getPath(), PathUtil.getCaPath());
    }

    @Test
    public void missingFileFails() {
        RuntimeException e = assertThrows(RuntimeException.class, PathUtil::getPrivateKeyPath);
        assertTrue(e.getMessage().endsWith("server.pfx文件不存在"), e.getMessage());
    }
}
