/*
 * Drives JxlsUtil through a Spring context scanned from the utils package: sheets built in memory
 * are read into Person beans by the xls/person.xml mapping, and the template export and plain
 * template download are checked on mock HTTP responses. The context is started once for the class
 * and closed after all tests, so every test shares one JxlsUtil bean. Failure cases assert the
 * exact RuntimeException messages callers see.
 */
package com.dorretia.mmbdf.service.commons.utils.xls;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletResponse;

public class JxlsUtilTest {

    private static final String TEMPLATE = "xls/template.xlsx";

    private static AnnotationConfigApplicationContext context;
    private static JxlsUtil jxlsUtil;

    @BeforeAll
    public static void start() {
        context = new AnnotationConfigApplicationContext("com.dorretia.mmbdf.service.commons.utils");
        // The scan must register a JxlsUtil named myJxlsUtil, or getBean fails.
        jxlsUtil = context.getBean("myJxlsUtil", JxlsUtil.class);
    }

    @AfterAll
    public static void stop() {
        context.close();
    }

    @Test
    public void readsRowsIntoBeans() throws Exception {
        // Columns A to C map to name, birthday and day; the two data rows feed different text
        // layouts into each date field.
        List<Person> people = jxlsUtil.readExcel("xls/person.xml",
                workbook("张三", "19850102", "2024-03-05 12:30:45", "李四", "2024年3月5日", "19850102"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(2, people.size());
        assertEquals("张三", people.get(0).getName());
        // Compact yyyyMMdd text gives midnight of that day; for day, the time part of 2024-03-05
        // 12:30:45 is dropped.
        assertEquals("1985-01-02 00:00:00", f.format(people.get(0).getBirthday()));
        assertEquals(LocalDate.of(2024, 3, 5), people.get(0).getDay());
        // 2024年3月5日 also parses into a Date, and 19850102 works for the LocalDate field too.
        assertEquals("2024-03-05 00:00:00", f.format(people.get(1).getBirthday()));
        assertEquals(LocalDate.of(1985, 1, 2), people.get(1).getDay());

        List<Person> own = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("dataList", own);
        jxlsUtil.readMoreExcel("xls/person.xml", workbook("王五", "2024-03", "2024"), dataMap);
        // readMoreExcel fills the list already in dataMap rather than replacing it.
        assertSame(own, dataMap.get("dataList"));
        // A day given only as 2024 defaults to January 1.
        assertEquals(LocalDate.of(2024, 1, 1), own.get(0).getDay());
    }

    @Test
    public void readFailures() throws Exception {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> jxlsUtil.readExcel("xls/person.xml", workbook("张三", "不是日期", "2024")));
        // The bad value is the second cell of the first data row, which the message reports in A1
        // style as B2.
        assertTrue(e.getMessage().startsWith("读取Excel失败！错误单元格：B2。"), e.getMessage());
        e = assertThrows(RuntimeException.class,
                () -> jxlsUtil.readExcel("xls/person.xml", new ByteArrayInputStream("no workbook".getBytes())));
        // Bytes that are not a workbook fail earlier, with a different fixed message.
        assertEquals("Excel无法解析!", e.getMessage());
    }

    @Test
    public void exportsThroughTemplate() throws Exception {
        Date birthday = new SimpleDateFormat("yyyy-MM-dd").parse("1985-01-02");
        Map<String, Object> params = new HashMap<>();
        params.put("rows", Arrays.asList(person("张三", birthday, LocalDate.of(2024, 3, 5)),
                person("李四", new java.sql.Date(birthday.getTime()), LocalDate.of(2023, 12, 31))));
        MockHttpServletResponse response = new MockHttpServletResponse();
        jxlsUtil.exportExcel(params, "人员.xlsx", TEMPLATE, response);

        // The download name is URL-encoded as UTF-8 so the Chinese characters survive in the
        // header.
        assertEquals("attachment; filename=" + URLEncoder.encode("人员.xlsx", "UTF-8"), response.getHeader("Content-Disposition"));
        assertTrue(response.getContentType().startsWith("application/octet-stream"), response.getContentType());
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            Sheet sheet = wb.getSheetAt(0);
            // Cells are read as strings, so dates must come out already formatted: birthdays as
            // yyyy-MM-dd, days with slashes.
            assertEquals("张三", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("1985-01-02", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("2024/03/05", sheet.getRow(1).getCell(2).getStringCellValue());
            assertEquals("李四", sheet.getRow(2).getCell(0).getStringCellValue());
            assertEquals("1985-01-02", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("2023/12/31", sheet.getRow(2).getCell(2).getStringCellValue());
        }
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> jxlsUtil.exportExcel(params, "人员.xlsx", "xls/none.xlsx", new MockHttpServletResponse()));
        assertEquals("导出文件报错!", e.getMessage());
    }

    @Test
    public void downloadsTemplate() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        jxlsUtil.downloadExcelTemplate("模板.xlsx", TEMPLATE, response);

        assertEquals("attachment; filename=" + URLEncoder.encode("模板.xlsx", "UTF-8"), response.getHeader("Content-Disposition"));
        // The template is sent byte for byte, compared with the classpath file itself.
        assertArrayEquals(Files.readAllBytes(Paths.get(getClass().getResource("/" + TEMPLATE).toURI())),
                response.getContentAsByteArray());
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> jxlsUtil.downloadExcelTemplate("模板.xlsx", "xls/none.xlsx", new MockHttpServletResponse()));
        // Downloading a missing template reports the same message as export.
        assertEquals("导出文件报错!", e.getMessage());
    }

    /** 表头一行，其后每三个值一行 */
    private static InputStream workbook(String... cells) throws Exception {
        try (Workbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("姓名");
            for (int i = 0; i < cells.length; i++) {
                // Value i lands in row i/3+1, column i%3, so a row is created on each multiple of
                // three: for six values, index 4 goes to row 2, column 1, cell B3.
                Row row = i % 3 == 0 ? sheet.createRow(i / 3 + 1) : sheet.getRow(i / 3 + 1);
                row.createCell(i % 3).setCellValue(cells[i]);
            }
            wb.write(out);
            // The workbook is written out before the try closes it, so the returned stream holds a
            // complete file.
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    private static Person person(String name, Date birthday, LocalDate day) {
        Person p = new Person();
        p.setName(name);
        p.setBirthday(birthday);
        p.setDay(day);
        return p;
    }

    /** 调用方的数据类 */
    public static class Person {
        private String name;
        private Date birthday;
        private LocalDate day;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Date getBirthday() {
            return birthday;
        }

        public void setBirthday(Date birthday) {
            this.birthday = birthday;
        }

        public LocalDate getDay() {
            return day;
        }

        public void setDay(LocalDate day) {
            this.day = day;
        }
    }
}
