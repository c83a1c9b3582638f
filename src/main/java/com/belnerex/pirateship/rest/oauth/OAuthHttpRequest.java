/*
 * Adapts a Retrofit Request to Signpost's HttpRequest so a Signpost consumer can sign it. Headers,
 * method and URL are read from the wrapped request, and the body is handed over as the payload the
 * signer reads for parameters. Each setHeader call replaces the wrapped request with a new one
 * carrying the old headers plus the new one. unwrap returns that latest request for sending.
 * Multipart bodies are first flattened to a form-encoded string of their text/plain parts.
 */
package com.belnerex.pirateship.rest.oauth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpRequest;

import retrofit.client.Header;
import retrofit.client.Request;

public class OAuthHttpRequest implements HttpRequest {

    private static final String MULTIPART_TEXT_CONTENT_TYPE = "text/plain";
    private static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";
    private static final String DEFAULT_CONTENT_TYPE = "application/json";
    private static final String POST_DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String POST_METHOD_NAME = "POST";

    private static final String OVERRIDE_HTTP_AUTHORIZATION_HEADER = "O-Authorization";
    private static final String DEFAULT_HTTP_AUTHORZATION_HEADER = "Authorization";

    private String contentType;

    private Request request;

    public OAuthHttpRequest(Request request) {
        // POST requests report form-urlencoded and all other methods report JSON. getContentType
        // returns this value, not the body's own MIME type.
        this(request, request.getMethod().equals(POST_METHOD_NAME) ? POST_DEFAULT_CONTENT_TYPE : DEFAULT_CONTENT_TYPE);
    }

    public OAuthHttpRequest(Request request, String contentType) {
        this.request = request;
        this.contentType = contentType;
    }

    @Override
    public Map<String, String> getAllHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // If a header name repeats, the last value wins in the map, while getHeader returns the
        // first.
        for(Header header : request.getHeaders())
            headers.put(header.getName(), header.getValue());
        return headers;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getHeader(String key) {
        for (Header h : request.getHeaders()) {
            // Names match exactly and case-sensitively; an absent header yields null.
            if (key.equals(h.getName())) {
                return h.getValue();
            }
        }
        return null;
    }

    @Override
    public InputStream getMessagePayload() throws IOException {
        // The body is turned into a String and back into bytes with the platform default charset.
        OutputStream result = new ByteArrayOutputStream();
        request.getBody().writeTo(result);
        String r = result.toString();
        // A body MIME type such as "multipart/form-data; boundary=abc" matches here. Any other
        // type is passed through unchanged.
        if (request.getBody().mimeType().contains(MULTIPART_CONTENT_TYPE)) {
            r = getFormEncodedFromMultipart(r);
        }
        return new ByteArrayInputStream(r.getBytes());
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }


    @Override
    public String getRequestUrl() {
        return request.getUrl();
    }

    @Override
    public void setHeader(String key, String value) {
        String k = key;

        // The signer's Authorization header is sent under a separate name
        if (key.equals(DEFAULT_HTTP_AUTHORZATION_HEADER))
            k = OVERRIDE_HTTP_AUTHORIZATION_HEADER;

        // Headers are appended, never replaced, so setting the same key twice leaves two entries.
        List<Header> headers = new ArrayList<Header>();
        headers.addAll(request.getHeaders());
        headers.add(new Header(k, value));
        Request newRequest = new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
        request = newRequest;
    }

    @Override
    public void setRequestUrl(String url) {
        // Any signer that tries to rewrite the URL fails here with a RuntimeException.
        throw new RuntimeException(new UnsupportedOperationException());
    }

    @Override
    public Object unwrap() {
        // Returns the request as rebuilt by the most recent setHeader call, so the signature
        // headers are included.
        return request;
    }

    /**
     * Joins text/plain parts as "a=1&b=2", each value percent-encoded so the signer decodes it back
     * as sent. Returns "" when no boundary is found or no part qualifies.
     */
    private String getFormEncodedFromMultipart(String multipart) {
        String encoded = "";
        String boundary = getMultipartBoundary();

        if (boundary != null) {
            String[] fields = getMultipartFields(multipart, boundary);
            MimeField mimeField;
            for (String field : fields) {
                mimeField = new MimeField(field);
                if (mimeField.getContentType() != null && mimeField.getContentType().equals(MULTIPART_TEXT_CONTENT_TYPE)) {
                    // Parts "title"="Hi there" and "tag"="x" give "title=Hi%20there&tag=x". Only
                    // values are percent-encoded, and a part whose type is null or not exactly
                    // "text/plain" is skipped.
                    encoded += ((encoded.equals("") ? "" : "&") + mimeField.getFieldName() + "=" + OAuth.percentEncode(mimeField.getContent()));
                }
            }
        }

        return encoded;
    }

    private String[] getMultipartFields(String multipart, String boundary) {
        String[] parts;
        // Removing the closing delimiter first keeps its trailing "--" out of the last piece. The
        // leading piece before the first boundary has no Content-Type line and is skipped by the
        // caller.
        multipart = multipart.replace("--" + boundary + "--", "");
        parts = multipart.split("--" + boundary);
        return parts;
    }

    private String getMultipartBoundary() {

        // Takes everything after "boundary=" to the end of the MIME type, so "multipart/form-data;
        // boundary=abc" gives "abc". Returns null when there is no boundary parameter.
        Pattern pattern = Pattern.compile("boundary=(.*)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(request.getBody().mimeType());
        boolean found = matcher.find();

        if (found) {
            return matcher.group(1);
        }
        return null;
    }

}
