/*
 * OkClient that signs each outgoing Retrofit request with OAuth before OkHttp sends it. The
 * consumer's sign call wraps the request, and the signed Request is recovered through unwrap. If
 * any of the three Signpost exceptions is thrown, its stack trace is printed and the original,
 * unsigned request is sent unchanged.
 */
package com.belnerex.pirateship.rest.oauth;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class OAuthOkClient extends OkClient {

    private final RetrofitOAuthConsumer mOAuthConsumer;

    public OAuthOkClient(OkHttpClient okHttpClient, RetrofitOAuthConsumer consumer) {

        super(okHttpClient);
        mOAuthConsumer = consumer;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Starts as the original request, so this is what gets sent when signing throws.
        Request requestToSend = request;
        boolean originallyHttps = false;

        OAuthHttpRequest _request;
        try {
            // Signing is done against the http form of the URL; the scheme is restored afterwards
            if (request.getUrl().startsWith("https://")) {
                request = new Request(request.getMethod(), request.getUrl().replaceFirst("https://", "http://"), request.getHeaders(), request.getBody());
                originallyHttps = true;
            }
            // The cast succeeds only when the consumer returns its request wrapped as an
            // OAuthHttpRequest.
            _request = (OAuthHttpRequest) mOAuthConsumer.sign(request);
            requestToSend = (Request) _request.unwrap();
            if (originallyHttps) {
                requestToSend = new Request(requestToSend.getMethod(), requestToSend.getUrl().replaceFirst("http://", "https://"), requestToSend.getHeaders(), requestToSend.getBody());
            }
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        }

        return super.execute(requestToSend);
    }
}
