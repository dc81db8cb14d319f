/*
 * Stand-in for the app's servers, for tests and the README's start command: one HTTP request as
 * the handlers see it (form fields from multipart/form-data or urlencoded bodies, uploaded files,
 * a JSON body, the bearer token) and the reply they give back.
 */
package com.pellezo.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {

    private Http() {
    }

    /** A refusal the handlers throw: answered as {"error": message} with the status. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Failure fail(int status, String message) {
        return new Failure(status, message);
    }

    /** A file part of a multipart body. */
    static final class Upload {
        final byte[] bytes;

        Upload(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        JSONObject json;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((name, values) -> {
                if (!values.isEmpty()) {
                    headers.put(name.toLowerCase(Locale.ROOT), values.get(0));
                }
            });
            body = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                parseUrlEncoded(query);
            }
            String type = header("content-type").toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(boundary(header("content-type")));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else if (type.contains("json") && body.length > 0) {
                try {
                    json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    throw fail(400, "The request body is not a JSON object");
                }
            }
        }

        String header(String name) {
            String value = headers.get(name.toLowerCase(Locale.ROOT));
            return value == null ? "" : value;
        }

        /** A parameter, from the JSON body or the form, trimmed; "" when absent (or JSON null). */
        String param(String name) {
            if (json != null) {
                if (!json.has(name) || json.isNull(name)) {
                    return "";
                }
                return json.optString(name).trim();
            }
            String value = fields.get(name);
            return value == null ? "" : value.trim();
        }

        boolean has(String name) {
            return json != null ? json.has(name) : fields.containsKey(name);
        }

        /** The token of an "Authorization: Bearer <token>" header, or "". */
        String bearer() {
            String value = header("authorization").trim();
            if (value.regionMatches(true, 0, "Bearer", 0, 6)) {
                return value.substring(6).trim();
            }
            return "";
        }

        /** The uploaded image: the "image" part, else the only file part, else null. */
        Upload image() {
            Upload upload = files.get("image");
            if (upload == null && !files.isEmpty()) {
                upload = files.values().iterator().next();
            }
            return upload == null || upload.bytes.length == 0 ? null : upload;
        }

        private void parseUrlEncoded(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private static String boundary(String contentType) {
            for (String piece : contentType.split(";")) {
                String p = piece.trim();
                if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
                    String b = p.substring(9).trim();
                    if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
                        b = b.substring(1, b.length() - 1);
                    }
                    return b;
                }
            }
            throw fail(400, "multipart/form-data without a boundary");
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            if (start < 0) {
                throw fail(400, "Malformed multipart body");
            }
            while (true) {
                int partStart = start + delimiter.length;
                if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                    return;
                }
                partStart = skipLineEnd(partStart);
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    throw fail(400, "Malformed multipart body");
                }
                int partEnd = next;
                if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                    partEnd -= 2;
                } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                    partEnd -= 1;
                }
                readPart(partStart, partEnd);
                start = next;
            }
        }

        private int skipLineEnd(int i) {
            if (i < body.length && body[i] == '\r') {
                i++;
            }
            if (i < body.length && body[i] == '\n') {
                i++;
            }
            return i;
        }

        private void readPart(int from, int to) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            int contentStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > to) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), from);
                contentStart = headerEnd + 2;
                if (headerEnd < 0 || headerEnd > to) {
                    return;
                }
            }
            String partHeaders = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            String name = null;
            String filename = null;
            for (String line : partHeaders.split("\r?\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                }
            }
            if (name == null) {
                return;
            }
            byte[] content = new byte[Math.max(0, to - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            if (filename != null) {
                files.put(name, new Upload(content));
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }

        private static String attribute(String line, String key) {
            for (String piece : line.split(";")) {
                String p = piece.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1).trim();
                    if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, JSONObject object) {
            return new Response(status, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Response ok(JSONObject object) {
            return json(200, object);
        }

        static Response error(int status, String message) {
            return json(status, new JSONObject(Map.of("error", message)));
        }

        static Response xml(int status, String xml) {
            return new Response(status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        void send(HttpExchange exchange) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }
}
