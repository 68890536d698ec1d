package com.telbeza.buzz.data;

import okhttp3.HttpUrl;

/**
 * The one setting that says where the app's web services are reached. Unset (the default), every
 * call keeps its own host: https://chat.vendor.example/, https://maps.googleapis.com/maps/api/place/,
 * https://api.authy.com/protected/json/phones/verification/, https://api.vendor.example/api/, a
 * channel's chat-bot URL and the in-app receipt server. Set to a URL such as
 * "http://127.0.0.1:8080/", all of them go to that scheme, host and port instead, each keeping its
 * own path.
 * <p>
 * WebServiceManager reads it whenever it builds a service; its shared service for
 * chat.vendor.example is built once, when WebServiceManager.INSTANCE is first used, so set this
 * before that.
 */
public final class WebServicesHost {

    private static volatile HttpUrl sHost;

    private WebServicesHost() {
    }

    /** Points the web services at baseUrl's scheme, host and port; null restores their own hosts. */
    public static void set(String baseUrl) {
        sHost = baseUrl == null ? null : HttpUrl.get(baseUrl);
    }

    /** url itself when nothing is set, else url with the set scheme, host and port. */
    public static String baseUrl(String url) {
        HttpUrl host = sHost;
        if (host == null) {
            return url;
        }
        return HttpUrl.get(url).newBuilder()
                .scheme(host.scheme())
                .host(host.host())
                .port(host.port())
                .build()
                .toString();
    }
}
