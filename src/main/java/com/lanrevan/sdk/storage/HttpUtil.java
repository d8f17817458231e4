/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns the status code and body
 * as a PayResultImpl, creating a new DefaultHttpClient on every call, so calls share no state. The
 * GET variants differ only in how the URL is built: buildUrl URL-encodes each non-null map entry
 * as "&key=value", while buildGetUrl appends a raw query string plus the "encrypt" entry. Each
 * failure is logged through Trace and rethrown as ChargeException with a catalog message.
 * IOExceptions carry C_JMT_CONN_ERROR, while protocol, parse and encoding failures carry
 * C_JMT_INNER_ERROR. SneakyThrows lets the public methods throw the checked ChargeException
 * without declaring it.
 */
package com.lanrevan.sdk.storage;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.interfaceClass.PayResultImpl;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.log.Trace;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * Build the query URL for a GET request
     *
     * @param targetUrl
     * @param urlContent
     * @param params
     * @param isFirst
     * @return the whole URL
     * @throws ChargeException
     */
    private static String buildUrl(String targetUrl, String urlContent,
            Map<?, ?> params, boolean isFirst) throws ChargeException {

        // Collects one "&key=value" fragment per entry, in the map's iteration order. Null values
        // are skipped entirely, so their keys do not appear. Values go through String.valueOf and
        // are URL-encoded as UTF-8, but keys are appended as they are. For example, {a=1, b="x y"}
        // gives "&a=1&b=x+y", because URLEncoder turns a space into "+".
        StringBuilder url = new StringBuilder("");
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // A key that is not a String makes this cast throw ClassCastException, which the
                // catch below does not handle.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                try {
                    // Logs the target URL and its content once per entry, except the entry keyed
                    // "encrypt". The value itself is never logged.
                    if (!"encrypt".equals(key)) {
                        Trace.i("LanreVan", "url = " + targetUrl + " url_content = " + urlContent);
                    }
                    url.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Trace.e("LanreVan",
                            "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 30, new Object[]{e.getMessage()}));
                    throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 30),
                            new Object[]{e.getMessage()});
                }
            }
        }

        StringBuilder wholeUrl = new StringBuilder(targetUrl).append(urlContent);
        // With isFirst false, "?1=1" is written first and the fragments follow unchanged. {a=1}
        // gives "target?1=1&a=1", and an empty or null map gives "target?1=1".
        if (!isFirst) {
            // dummy first parameter so that every pair can start with "&"
            wholeUrl.append("?1=1").append(url);
        } else {
            // With isFirst true, the leading "&" of the first fragment is dropped. {a=1, b=2}
            // gives "target?a=1&b=2". An empty or null map leaves a bare trailing "?".
            wholeUrl.append("?").append(url.length() > 0 ? url.substring(1) : url);
        }
        return wholeUrl.toString();
    }

    /**
     * Get the url by a GET request
     *
     * @param url
     * @return PayResultImpl
     */
    @SneakyThrows
    public static PayResult httpGet(String url) {
        // The URL is sent exactly as given, so the caller must already have encoded any query it
        // contains.
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        try {
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 28, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 28), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        // Any status code, including 4xx and 5xx, is returned to the caller rather than thrown.
        // Only transport and read failures become ChargeException.
        int code = response.getStatusLine().getStatusCode();
        String body = null;
        try {
            // Reads the whole entity into memory. UTF-8 applies only when the response's
            // Content-Type names no charset.
            body = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (ParseException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 31, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 31), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        return new PayResultImpl(code, body);
    }

    /**
     * Get request with params
     *
     * @param targetUrl
     * @param params
     * @return PayResultImpl
     * @throws ChargeException
     */
    @SneakyThrows
    public static PayResult httpGetQuery(String targetUrl, Map<?, ?> params) {
        HttpClient httpClient = new DefaultHttpClient();
        String url;
        HttpGet httpGet = null;
        HttpResponse httpResponse = null;
        url = buildUrl(targetUrl, "", params, true);
        httpGet = new HttpGet(url);
        try {
            httpResponse = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 28, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 28), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        int code = httpResponse.getStatusLine().getStatusCode();
        String body = null;
        try {
            body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (ParseException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 31, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 31), new Object[]{e.getMessage()});

        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        return new PayResultImpl(code, body);
    }

    /**
     * Get request with params
     *
     * @param targetUrl
     * @param urlContent
     * @param params
     * @return PayResultImpl
     * @throws ChargeException
     */
    @SneakyThrows
    public static PayResult httpGetWithQuery(String targetUrl, String urlContent,
            Map<?, ?> params) {
        HttpClient httpClient = new DefaultHttpClient();
        String url;
        HttpGet httpGet = null;
        HttpResponse httpResponse = null;
        // Uses buildGetUrl, so urlContent is taken as an already-built query string and, of the
        // map, only its "encrypt" entry is used.
        url = buildGetUrl(targetUrl, urlContent, params);
        httpGet = new HttpGet(url);
        try {
            httpResponse = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 28, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 28), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        int code = httpResponse.getStatusLine().getStatusCode();
        String body = null;
        try {
            body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (ParseException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 31, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 31), new Object[]{e.getMessage()});

        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        return new PayResultImpl(code, body);
    }

    private static String buildGetUrl(String targetUrl, String urlContent, Map<?, ?> params) throws ChargeException {
        StringBuilder retUrl = new StringBuilder(targetUrl);
        retUrl.append("?").append(urlContent);
        if (params != null) {
            try {
                // StringBuilder.append of a null Object writes "null", so a map without an
                // "encrypt" key produces "encrypt=null". A null map skips the parameter
                // altogether.
                retUrl.append("&").append("encrypt=").append(params.get("encrypt"));
            } catch (Exception e) {
                Trace.e("LanreVan",
                        "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 30, new Object[]{e.getMessage()}));
                throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                        MessageCatalog.getText((byte) 30), new Object[]{e.getMessage()});
            }
        }
        return retUrl.toString();
    }

    @SneakyThrows
    public static PayResult httpGetFormParams(String targetUrl, Map<?, ?> params) {
        HttpClient httpClient = new DefaultHttpClient();
        String url;
        HttpGet httpGet = null;
        HttpResponse httpResponse = null;
        // isFirst is false, so the query always begins "?1=1". An empty map still yields
        // "target?1=1", and {a=1} yields "target?1=1&a=1".
        url = buildUrl(targetUrl, "", params, false);
        httpGet = new HttpGet(url);
        try {
            httpResponse = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 28, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 28), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        int code = httpResponse.getStatusLine().getStatusCode();
        String body = null;
        try {
            body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (ParseException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 31, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 31), new Object[]{e.getMessage()});

        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        return new PayResultImpl(code, body);
    }

    @SneakyThrows
    public static PayResult httpPostForm(String targetUrl, Map<?, ?> params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = null;
        HttpResponse httpResponse = null;
        // Each non-null value is converted with toString into a form pair. Null values are
        // dropped, and keys are cast to String the same way as in buildUrl.
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                formparams.add(new BasicNameValuePair((String) entry.getKey(), value.toString()));
            }
        }

        httpPost = new HttpPost(targetUrl);
        try {
            // UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded in UTF-8
            // and sets that content type on the request. {a=1, b="x y"} becomes the body
            // "a=1&b=x+y".
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 30, new Object[]{e1.getMessage()}));

            throw new ChargeException(e1, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 30), new Object[]{e1.getMessage()});
        }

        try {
            httpResponse = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 28, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 28), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        int code = httpResponse.getStatusLine().getStatusCode();
        String body = null;
        try {
            body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (ParseException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 31, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_INNER_ERROR, MessageCatalog.getText((byte) 31), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        return new PayResultImpl(code, body);
    }

    @SneakyThrows
    public static PayResult httpPostJson(final String url, final String json) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        // Both headers declare JSON. The body is sent as the exact UTF-8 bytes of json, with no
        // validation or re-encoding.
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/json");

        try {
            // A null json makes getBytes throw NullPointerException before any request is sent.
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes("UTF-8"));
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 30, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 30), new Object[]{e.getMessage()});
        }
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            Trace.e("LanreVan",
                    "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 28, new Object[]{e.getMessage()}));

            throw new ChargeException(e, Config.C_JMT_INNER_ERROR,
                    MessageCatalog.getText((byte) 28), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        }
        // The body is read by hand in 1024-char chunks rather than with EntityUtils. The "UTF8"
        // alias of UTF-8 is always used, whatever charset the response declares.
        HttpEntity httpEntity = httpResponse.getEntity();
        int code = httpResponse.getStatusLine().getStatusCode();
        StringBuilder buff = new StringBuilder();
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(httpEntity.getContent(), Charset.forName("UTF8"));
            char[] chunk = new char[1024];
            int count;
            while ((count = isr.read(chunk)) != -1) {
                buff.append(chunk, 0, count);
            }
        } catch (IllegalStateException e) {
            // getContent throws IllegalStateException when the entity's content cannot be
            // produced, for example a stream that has already been consumed. Such a failure is
            // reported with the same connection error code as an IOException.
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        } catch (IOException e) {
            Trace.e("LanreVan", "Http get ERROR! " + MessageCatalog.getFormattedText((byte) 29, new Object[]{e.getMessage()}));
            throw new ChargeException(e, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 29), new Object[]{e.getMessage()});
        } finally {
            // Closing the reader also closes the entity's input stream. A failure to close is
            // dropped because the body has already been read or an exception is already being
            // thrown.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    //ignore it.
                }
            }
        }
        // An empty response body gives an empty string, not null.
        String response = String.valueOf(buff);
        return new PayResultImpl(code, response);
    }
}
