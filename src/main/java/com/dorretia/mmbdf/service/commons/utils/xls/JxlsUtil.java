/*
 * Wraps jxls for Excel import and template-based export over classpath resources and servlet
 * responses. The read methods load a jxls XML mapping and register one CommonDateConverter for
 * nine date and time classes. They then fill beans from the workbook into either a caller-supplied
 * map or a list held under the key dataList. The export and download methods reset the response
 * and set attachment headers. Export then renders a template through processTemplate, while
 * download copies the template bytes unchanged. Caught failures are logged and rethrown as
 * RuntimeException.
 */
package com.dorretia.mmbdf.service.commons.utils.xls;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Year;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.jxls.common.Context;
import org.jxls.reader.ReaderBuilder;
import org.jxls.reader.XLSDataReadException;
import org.jxls.reader.XLSReader;
import org.jxls.util.JxlsHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

/**
 * Registered as a Spring bean named myJxlsUtil; the only field is the static logger, so one
 * instance can serve concurrent calls.
 */
@Component("myJxlsUtil")
public class JxlsUtil {

    private static final Logger log = LoggerFactory.getLogger(JxlsUtil.class);

    /**
     * 通用读取多个(单个也可以)Excel数据
     * @param xmlPath xml配置文件路径
     * @param excelFile Excel文件流
     * @param dataMap 数据存放的时候如List<xxx>存储的xxx字段必须和excel的heads项对应，要不然解析的结果无法存放到对应的bean中
     */
    public void readMoreExcel(String xmlPath, InputStream excelFile, Map<String, Object> dataMap) {
        // ClassPathResource resolves xmlPath from the classpath root; both streams, including the
        // caller's excelFile, are closed when the try ends.
        try (BufferedInputStream bisXml = new BufferedInputStream(new ClassPathResource(xmlPath).getInputStream());
             BufferedInputStream bisExcel = new BufferedInputStream(excelFile);) {
            XLSReader xlsReader = ReaderBuilder.buildFromXML(bisXml);
            // Registration must happen before read(), since conversion happens during it; after
            // this loop, bean fields of these nine types are filled by CommonDateConverter.
            List<Class<?>> classes = Arrays.asList(Date.class, Timestamp.class, java.sql.Date.class, Time.class,
                    LocalDateTime.class, LocalDate.class, LocalTime.class, Year.class, YearMonth.class);
            CommonDateConverter converter = new CommonDateConverter();
            for (Class<?> c : classes) {
                xlsReader.getConvertUtilsBeanProvider().getConvertUtilsBean().register(converter, c);
            }
            // Keys in dataMap must match the names used in the XML mapping, and the reader fills
            // the objects the caller already placed there.
            xlsReader.read(bisExcel, dataMap);
        } catch (XLSDataReadException e) {
            // The message names the offending cell and the cause's message, so the caller can
            // report which cell held bad data.
            String msg = "读取Excel失败！错误单元格：" + e.getCellName() + "。\n非法数据——" + e.getCause().getMessage() + "。\n"+e.getMessage();
            log.error(msg);
            throw new RuntimeException(msg);
        } catch (IOException | SAXException | InvalidFormatException e) {
            log.error("Excel无法解析！", e);
            throw new RuntimeException("Excel无法解析!");
        }
    }

    /**
     * 通用读取单个Excel数据，数据以dataList为键存放
     * @param xmlPath xml配置文件路径
     * @param excelFile Excel文件流
     * @param <T> 数据类型
     * @return 读取到的数据列表
     */
    public <T> List<T> readExcel(String xmlPath, InputStream excelFile) {
        try (BufferedInputStream bisXml = new BufferedInputStream(new ClassPathResource(xmlPath).getInputStream());
             BufferedInputStream bisExcel = new BufferedInputStream(excelFile);) {
            List<T> dataList = new ArrayList<>();
            // Capacity 1 because the map holds only the dataList entry; the XML mapping must use
            // that same key for its collection.
            Map<String, Object> dataMap = new HashMap<>(1);
            dataMap.put("dataList", dataList);
            XLSReader xlsReader = ReaderBuilder.buildFromXML(bisXml);
            List<Class<?>> classes = Arrays.asList(Date.class, Timestamp.class, java.sql.Date.class, Time.class,
                    LocalDateTime.class, LocalDate.class, LocalTime.class, Year.class, YearMonth.class);
            CommonDateConverter converter = new CommonDateConverter();
            for (Class<?> c : classes) {
                xlsReader.getConvertUtilsBeanProvider().getConvertUtilsBean().register(converter, c);
            }
            xlsReader.read(bisExcel, dataMap);
            // dataList is filled through the map reference during read(); the element type T is
            // whatever the mapping builds, unchecked here.
            return dataList;
        } catch (XLSDataReadException e) {
            String msg = "读取Excel失败！错误单元格：" + e.getCellName() + "。\n非法数据——" + e.getCause().getMessage() + "。\n"+e.getMessage();
            log.error(msg);
            throw new RuntimeException(msg);
        } catch (IOException | SAXException | InvalidFormatException e) {
            log.error("Excel无法解析！", e);
            throw new RuntimeException("Excel无法解析!");
        }
    }

    /**
     * 通用 按模板导出EXCEL并下载
     */
    public void exportExcel(Map<String, Object> params,String fileName,String templatePath,HttpServletResponse response) {
        // Resetting before the output stream is opened keeps earlier headers or buffered content
        // out of the download.
        response.reset();
        try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(templatePath);
             OutputStream outputStream = response.getOutputStream();) {
            response.setHeader("Accept-Ranges", "bytes");
            response.setHeader("Content-Disposition",
                    String.format("attachment; filename=%s", URLEncoder.encode(fileName, "UTF-8")));
            response.setContentType("application/octet-stream;charset=UTF-8");
            // The caller's params map is modified: templates can reference an ExcelDateConverter
            // under the key converter.
            params.put("converter",new ExcelDateConverter());
            processTemplate(inputStream,outputStream,params);
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            log.error("文件名编码错误或文件没有找到！", e);
            throw new RuntimeException("文件名编码错误或文件没有找到!");
        } catch (IOException e) {
            log.error("IO流获取报错！", e);
            throw new RuntimeException("IO流获取报错!");
        } catch (Exception e) {
            log.error("导出文件报错！", e);
            throw new RuntimeException("导出文件报错!");
        }
    }


    /**
     * 下载Excel文件模板
     * @param fileName  文件名称
     * @param templatePath 文件在项目资源路径
     * @param response HttpServletResponse
     */
    public void downloadExcelTemplate(String fileName,String templatePath,HttpServletResponse response) {
        response.reset();
        try (InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(templatePath);
             OutputStream outputStream = response.getOutputStream();) {
            response.setHeader("Accept-Ranges", "bytes");
            response.setHeader("Content-Disposition",
                    String.format("attachment; filename=%s", URLEncoder.encode(fileName, "UTF-8")));
            response.setContentType("application/octet-stream;charset=UTF-8");
            // The RuntimeException thrown here is neither FileNotFoundException nor IOException.
            // It therefore reaches the final catch and is rethrown with the generic export
            // message.
            if (inputStream == null) {
                log.error("文件没有找到！");
                throw new RuntimeException("文件没有找到!");
            }
            // Copies in 1024-byte chunks, flushing each, until read returns -1. A 2500-byte
            // template might go out as 1024, 1024 and 452 bytes.
            byte[] bytes = new byte[1024];
            int len = inputStream.read(bytes);
            while (len != -1) {
                outputStream.write(bytes, 0, len);
                outputStream.flush();
                len = inputStream.read(bytes);
            }
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            log.error("文件名编码错误或文件没有找到！", e);
            throw new RuntimeException("文件名编码错误或文件没有找到!");
        } catch (IOException e) {
            log.error("IO流获取报错！", e);
            throw new RuntimeException("IO流获取报错!");
        } catch (Exception e) {
            log.error("导出文件报错！", e);
            throw new RuntimeException("导出文件报错!");
        }
    }

    private void processTemplate(InputStream templateStream ,OutputStream targetStream ,Context context)
            throws IOException {
        JxlsHelper.getInstance().processTemplate(templateStream,targetStream,context);
    }

    /**
     * Wraps varMap in a new Context so exportExcel can pass a plain map; the Context overload
     * hands both streams to JxlsHelper.
     */
    private void processTemplate(InputStream templateStream ,OutputStream targetStream , Map<String, Object> varMap)
            throws IOException {
        processTemplate(templateStream,targetStream,new Context(varMap));
    }
}
