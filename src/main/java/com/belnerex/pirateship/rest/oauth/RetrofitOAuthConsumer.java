package com.belnerex.pirateship.rest.oauth;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

import retrofit.client.Request;

/**
 * Signpost consumer for Retrofit requests: signs a retrofit.client.Request through its
 * OAuthHttpRequest adapter. The token pair is set after login and blanked on logout.
 */
public class RetrofitOAuthConsumer extends AbstractOAuthConsumer {

    public RetrofitOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        return new OAuthHttpRequest((Request) request);
    }
}
