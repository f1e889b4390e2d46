/*
 * Resolves paths to certificate and configuration files kept in the cert and config folders at the
 * classpath root. Each getter joins the folder found by getSystemPath with a fixed file name and
 * passes the result through isExist, which throws when the file is absent.
 */
package com.dorretia.mmbdf.service.commons.utils;

import java.io.File;

import cn.hutool.core.util.URLUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title:工具类
 * <p>Description:获取路径工具类
  */
public class PathUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(PathUtil.class);

    /**
     * @title 公钥
     * @return
     */
    public static String getPublicKeyPath() {
        // 获取公钥路径
        String path = getSystemPath("cert") + File.separator + "server.cer";
        // 检查路径是否存在，存在返回路径，否则异常
        return isExist(path);
    }
    
    /**
     * @title 私钥
     * @return
     */
    public static String getPrivateKeyPath() {
        // 获取私钥路径
        String path = getSystemPath("cert") + File.separator + "server.pfx";
        // 检查路径是否存在，存在返回路径，否则异常
        return isExist(path);
    }
    
    /**
     * @title 证书吊销列表文件
     * @return
     */
    public static String getCRlFile() {
        // 获取CRL文件路径
        String path = getSystemPath("cert") + File.separator + "SGCC.crl";
        // 检查路径是否存在，存在返回路径，否则异常
        return isExist(path);
    }
    
    /**
     * @title 证书链文件
     * @return
     */
    public static String getP7bPath() {
        // 获取p7b文件路径
        String path = getSystemPath("cert") + File.separator + "ca.p7b";
        // 检查路径是否存在，存在返回路径，否则异常
        return isExist(path);
    }
    
    /**
     * @title 时间戳证书文件
     * @return
     */
    public static String getTsaderPath() {
        // 获取tsa.der文件路径
        String path = getSystemPath("cert") + File.separator + "tsa.der";
        // 检查路径是否存在，存在返回路径，否则异常
        return isExist(path);
    }
    
    /**
     * @title cfcaConfig.xml证书配置文件路径
     * @return
     */
    public static String getCfcaConfigPath(){
        // This follows the same pattern as the certificate getters, but in the config folder;
        // XmlUtil.cfcaConfigElement reads this file.
        String path = getSystemPath("config") + File.separator + "cfcaConfig.xml";
        return isExist(path);
    }
    
    /**
     * @title ca.xml厂商配置文件路径
     * @return
     */
    public static String getCaPath(){
        // XmlUtil.caElements reads this file to choose the enabled CA provider.
        String path = getSystemPath("config") + File.separator + "ca.xml";
        return isExist(path);
    }
    
    /**
     * 判断路径是否存在
     * @param path
     *            文件路径
     * @return  路径
     * @throws RuntimeException
     */
    public static String isExist(String path){
        File file = new File(path);
        // A missing file fails fast with an unchecked RuntimeException naming the path, so every
        // getter either returns a path that exists or throws.
        if (!file.exists()) {
            throw new RuntimeException(file.getPath() + "文件不存在");
        }
        return file.getPath();
    }
    
    /**
     * 获取classpath下指定文件夹的路径
     * @param rootName
     * @return
     */
    public static String getSystemPath(String rootName){
        // Looks the folder up from the classpath root and decodes the URL path, so percent escapes
        // in directory names become plain characters.
        String path = URLUtil.getDecodedPath(PathUtil.class.getResource("/" + rootName));
        LOGGER.debug(rootName + " path= " + path);
        return path;
    }
}
