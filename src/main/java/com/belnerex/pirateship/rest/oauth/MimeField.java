/*
 * Parses one part of a multipart body into its disposition, field name, content type, length and
 * content. Each header has its own case-insensitive regex, and a header that does not match leaves
 * its field null. OAuthHttpRequest builds one of these for each part and keeps only text/plain
 * parts.
 */
package com.belnerex.pirateship.rest.oauth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MimeField {
    private String contentEncoding;
    private String fieldName;
    private String contentLength;
    private String content;
    private String contentType;

    MimeField(String s) {
        // For "Content-Disposition: form-data; name=\"title\"", group 1 gives contentEncoding
        // "form-data" and group 2 gives fieldName "title".
        Pattern pattern = Pattern.compile("content-disposition: (.*?); name=\"(.*?)\"", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            contentEncoding = matcher.group(1);
            fieldName = matcher.group(2);
        }

        // Needs a semicolon after the type on the same line. "Content-Type: text/plain;
        // charset=UTF-8" yields "text/plain", while a line with no semicolon leaves contentType
        // null.
        pattern = Pattern.compile("content-type: (.*)?;", Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(s);
        if (matcher.find()) {
            contentType = matcher.group(1);
        }

        // Takes the rest of the Content-Length line as text, with no parsing into a number.
        pattern = Pattern.compile("content-length: (.*)?", Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(s);
        if (matcher.find()) {
            contentLength = matcher.group(1);
        }

        // Without MULTILINE, $ is the end of the whole part, so the earliest match lands on the
        // last non-blank line. For a part ending in "\r\n\r\nhello\r\n", content is "hello", so
        // only single-line values come through whole.
        pattern = Pattern.compile("\\s*(.*)?\\s*$");
        matcher = pattern.matcher(s);
        if (matcher.find()) {
            content = matcher.group(1);
        }
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getContentLength() {
        return contentLength;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String toString() {
        return "enc: " + contentEncoding + " name: " + fieldName + " length: " + contentLength + " content: " + content + " type: "
                + contentType;
    }
}
