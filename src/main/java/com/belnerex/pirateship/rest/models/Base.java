package com.belnerex.pirateship.rest.models;

/**
 * Common superclass of the REST models. It holds no fields, so Gson (the REST layer's and the
 * object cache's) sees only the fields each model declares.
 */
public class Base {
}
