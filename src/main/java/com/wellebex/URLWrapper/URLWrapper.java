/*
 * Parses a URL once and builds configured but unconnected HttpURLConnection objects from it. Every
 * option is applied before the method returns, so the caller only has to connect or write the
 * body.
 */
package com.wellebex.URLWrapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 打开一个已设置好的 HTTP(S) 连接。
 */
public class URLWrapper {

    private final URL mUrl;

    public URLWrapper(String url) throws MalformedURLException {
        mUrl = new URL(url);
    }

    /**
     * @param method            请求方法，null 为 GET
     * @param timeout           连接超时(毫秒)
     * @param proxy             代理，null 为直连
     * @param requestProperties 请求头，可为 null
     * @param readTimeout       读超时(毫秒)，null 与连接超时相同
     * @param followRedirects   是否跟随重定向
     * @param sslSocketFactory  HTTPS 的 SSLSocketFactory，null 为默认
     * @param hostnameVerifier  HTTPS 的 HostnameVerifier，null 为默认
     * @param useCaches         是否使用缓存，null 为默认
     */
    public HttpURLConnection openConnection(String method, int timeout, Proxy proxy,
                                            Map<String, String> requestProperties, Integer readTimeout,
                                            boolean followRedirects, SSLSocketFactory sslSocketFactory,
                                            HostnameVerifier hostnameVerifier, Boolean useCaches) throws IOException {
        // A null proxy uses the system's default routing. The cast expects an http or https URL,
        // because other schemes give a connection of another type.
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? mUrl.openConnection() : mUrl.openConnection(proxy));
        connection.setRequestMethod(method == null ? "GET" : method);
        connection.setConnectTimeout(timeout);
        // Example: timeout 5000 with readTimeout null sets both limits to 5000 ms. For
        // HttpURLConnection, 0 means no limit.
        connection.setReadTimeout(readTimeout == null ? timeout : readTimeout);
        connection.setInstanceFollowRedirects(followRedirects);
        if (requestProperties != null) {
            // Headers are set in the map's iteration order, and setRequestProperty replaces any
            // earlier value for the same key.
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // TLS settings apply only to HTTPS connections and are ignored for plain HTTP. Null leaves
        // the connection's own defaults in place.
        if (connection instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }
        // Null keeps the connection's default cache setting.
        if (useCaches != null) {
            connection.setUseCaches(useCaches);
        }
        return connection;
    }
}
