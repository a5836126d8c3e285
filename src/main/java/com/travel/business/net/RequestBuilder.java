/*
 * An immutable request description made through Builder. The get and post factories fix the method
 * and path, and the setters chain. DataRequester reads the package-private fields directly.
 */
package com.travel.business.net;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * One request to the app's server: method, path, form fields, response type and listener.
 */
public class RequestBuilder {
    final boolean post;
    final String path;
    final Map<String, String> params;
    final Type responseType;
    final ResponseListener listener;

    private RequestBuilder(Builder builder) {
        post = builder.post;
        path = builder.path;
        // The map is kept by reference, not copied; DataRequester copies it before adding the
        // token.
        params = builder.params;
        responseType = builder.responseType;
        listener = builder.listener;
    }

    public static class Builder {
        private final boolean post;
        private final String path;
        /**
         * Defaults to an empty, unmodifiable map, so a request with no params sends no params.
         */
        private Map<String, String> params = Collections.emptyMap();
        /**
         * Object.class lets Gson map data to its default types, such as maps, lists and doubles,
         * when no response type is set.
         */
        private Type responseType = Object.class;
        /**
         * When this stays null, the reply is dropped.
         */
        private ResponseListener listener;

        private Builder(boolean post, String path) {
            this.post = post;
            this.path = path;
        }

        public static Builder get(String path) {
            return new Builder(false, path);
        }

        public static Builder post(String path) {
            return new Builder(true, path);
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setResponseType(Type responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder setListener(ResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestBuilder build() {
            return new RequestBuilder(this);
        }
    }
}
