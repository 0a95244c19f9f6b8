/*
 * Collects string and file form fields in the order they are put, and encodes them as one request
 * body. Any file switches the whole body to multipart framing. getContentType and getBody both
 * decide by whether the files map is empty. They must therefore be read after the same puts, so
 * that the header matches the body.
 */
package com.zg.earthwa.volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST. With a file among them the body is multipart/form-data, otherwise
 * application/x-www-form-urlencoded in UTF-8.
 */
public class RequestParams {
    /**
     * The same constant is announced in the content type and frames every part, so both places
     * change together.
     */
    private static final String BOUNDARY = "----earthwaFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Insertion order sets field order in the body. Putting a key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> strings = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        strings.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }

    String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (files.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : strings.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Fields a="x y" and b=null encode as "a=x+y&b=", since URLEncoder writes a space
                // as '+' and a null value is sent empty.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return out.toByteArray();
        }
        // In multipart form, every string part is written before every file part, whatever order
        // they were put in.
        for (Map.Entry<String, String> e : strings.entrySet()) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The whole file is copied into the in-memory body in 8 KB chunks, so body size grows
            // with file size.
            FileInputStream in = new FileInputStream(e.getValue());
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            write(out, "\r\n");
        }
        // The delimiter ending in "--" closes the multipart body after the last part.
        write(out, "--" + BOUNDARY + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }
}
