/*
 * Sends GET, form POST, multipart upload and file download requests through one shared HTTP client
 * and wraps each outcome in an HttpResult. The client is built lazily on first use with fixed
 * timeouts, headers and a thread-safe connection manager, and every request method reuses it until
 * closeHttpClient discards it. Each request adds an Accept-Language header from the default locale
 * and a login token header. On status 200 the body text becomes the result, and on any other
 * status the status line does. downFile is the exception: it writes the body to a file and throws
 * on failure.
 */
package com.rallavo.emim.sdk;

import com.rallavo.emim.activity.CAppliction;
import com.rallavo.emim.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Http请求发送类（get,post,postfile,downfile）
 */
public class HttpRequestUtil {
    /**
     * 打印日志所需
     */
    private static final String TAG = "HttpRequestUtil";

    /**
     * Http请求管理对象httpClient
     */
    private static DefaultHttpClient httpClient;

    /**
     * 得到DefaultHttpClient对象
     *
     * @return
     */
    private static DefaultHttpClient getHttpClient() throws Exception {
        // Returns the cached client; a new one is built only while the field is null, for example
        // after closeHttpClient.
        if (null != httpClient) {
            return httpClient;
        } else {
            // 创建 HttpParams 以用来设置 HTTP 参数
            HttpParams httpParams = new BasicHttpParams();
            // 设置自动重定向
            HttpClientParams.setRedirecting(httpParams, true);
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
            HttpConnectionParams.setSoTimeout(httpParams, 8000);
            HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
            // 设置是否过期
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
            // 设置是否关闭Nagle算法,编程人员希望低延时得使用tcpnodelay就相当于他对事物延时要求相当高，把nagle算法关闭
            HttpConnectionParams.setTcpNoDelay(httpParams, true);
            // 设置 user agent
            String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
            // Every request from this client carries this fixed user agent string.
            HttpProtocolParams.setUserAgent(httpParams, userAgent);
            // 创建并初始化连接管理器
            SchemeRegistry schreg = new SchemeRegistry();
            // Uses plain sockets on port 80 for http and the default SSL socket factory on port
            // 443 for https; no other scheme is registered.
            schreg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schreg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // The thread-safe connection manager lets the single shared client serve requests from
            // several threads at once.
            ThreadSafeClientConnManager trcm = new ThreadSafeClientConnManager(httpParams, schreg);
            // 创建 HttpClient 实例
            httpClient = new DefaultHttpClient(trcm, httpParams);
            LogUtil.i(TAG, "获取httpClient对象完毕！");
            return httpClient;
        }
    }

    /**
     * 用Get方式发送请求
     *
     * @param url    请求的地址
     * @param params 请求的参数
     * @return HttpResult
     * @throws Exception
     */
    public static HttpResult doGet(String url, Map params) throws Exception {
        // Builds the query string by concatenating each entry's key and value in the map's
        // iteration order, with no encoding step.
        String strParams = "";
        if (params != null) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                strParams = strParams + "&" + key + "=" + val;
            }
        }
        // The first '&' becomes '?'. For example, entries a=1 and b=2 give "&a=1&b=2", which
        // becomes "?a=1&b=2" and is appended to the url. A null or empty map leaves the url
        // unchanged.
        if (!strParams.equals("")) {
            strParams = strParams.replaceFirst("&", "?");
            url += strParams;
        }
        HttpResult httpResult = new HttpResult(-1, false, null);
        // 构造HttpGet对象
        HttpGet httpRequest = new HttpGet(url);
        Locale locale = Locale.getDefault();
        // For a zh_CN default locale this header reads "zh-CN,zh;q=0.5".
        httpRequest.setHeader("Accept-Language", locale.getLanguage() + "-" + locale.getCountry() + "," + locale.getLanguage() + ";q=0.5");
        // The token is fetched anew for each request rather than cached here.
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        httpRequest.addHeader("version", "2.0.0");
        // 发送请求
        LogUtil.i(TAG, "正在发送请求...");
        // Connection failures and timeouts thrown by execute propagate to the caller, since
        // nothing here catches them.
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送请求完毕！");
        int status = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(status);
        // Only 200 stores the body; any other code, such as 404, stores the status line text, and
        // the numeric code is recorded either way.
        if (status == 200) {
            httpResult.setResult(EntityUtils.toString(httpResponse.getEntity()));
        } else {
            httpResult.setResult(httpResponse.getStatusLine().toString());
        }
        // Consuming the entity releases the connection back to the shared manager for reuse.
        if (null != httpResponse && null != httpResponse.getEntity()) {
            httpResponse.getEntity().consumeContent();
        }
        return httpResult;
    }

    /**
     * 用Post方式发送请求
     *
     * @param url    请求的地址
     * @param params 请求的参数
     * @return HttpResult
     * @throws Exception
     */
    public static HttpResult doPost(String url, List<NameValuePair> params) throws Exception {
        // 构造HttpPost对象
        HttpPost httpRequest = new HttpPost(url);

        Locale locale = Locale.getDefault();
        httpRequest.setHeader("Accept-Language", locale.getLanguage() + "-" + locale.getCountry() + "," + locale.getLanguage() + ";q=0.5");
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        httpRequest.addHeader("version", "2.0.0");

        // 设置Post请求参数
        if (null != params && params.size() > 0) {
            // Null or empty params send the POST with no body; otherwise the fields are UTF-8 form
            // encoded.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        HttpResult httpResult = new HttpResult(-1, false, null);
        LogUtil.i(TAG, "正在发送请求...");
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送请求完毕！");
        int status = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(status);
        if (status == 200) {
            httpResult.setResult(EntityUtils.toString(httpResponse.getEntity()));
        } else {
            httpResult.setResult(httpResponse.getStatusLine().toString());
        }
        if (null != httpResponse && null != httpResponse.getEntity()) {
            httpResponse.getEntity().consumeContent();
        }
        return httpResult;
    }

    /**
     * 向服务器写数据(主要用于上传图片)
     *
     * @param parmars 参数集合.
     * @return 服务器返回结果
     */
    public static HttpResult postFile(String url, Map<String, ContentBody> parmars) throws Exception {
        LogUtil.i(TAG, "构造HttpPost对象及设置相关参数");
        HttpPost httpRequest = new HttpPost(url);
        Locale locale = Locale.getDefault();
        httpRequest.setHeader("Accept-Language", locale.getLanguage() + "-" + locale.getCountry() + "," + locale.getLanguage() + ";q=0.5");
        // Unlike doGet and doPost, no version header is added.
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        // 设置请求参数
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Each map entry becomes a multipart part named by its key; parmars must not be null.
        for (String key : parmars.keySet()) {
            entity.addPart(key, parmars.get(key));
        }
        httpRequest.setEntity(entity);
        HttpResult httpResult = new HttpResult(-1, false, null);
        LogUtil.i(TAG, "正在发送http请求...");
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送http请求完毕！");
        int status = httpResponse.getStatusLine().getStatusCode();
        httpResult.setStatus(status);
        if (status == 200) {
            LogUtil.i(TAG, "http请求成功，解析数据");
            httpResult.setResult(EntityUtils.toString(httpResponse.getEntity()));
        } else {
            LogUtil.e(TAG, "http请求异常");
            httpResult.setResult(httpResponse.getStatusLine().toString());
        }
        if (null != httpResponse && null != httpResponse.getEntity()) {
            httpResponse.getEntity().consumeContent();
        }
        return httpResult;
    }

    /**
     * 下载文件
     *
     * @param url
     * @param fileName
     * @param destFileName
     * @return
     */
    public static HttpResult downFile(String url, String fileName, String destFileName) throws Exception {
        // 构造HttpPost对象
        HttpPost httpRequest = new HttpPost(url);
        Locale locale = Locale.getDefault();
        httpRequest.setHeader("Accept-Language", locale.getLanguage() + "-" + locale.getCountry() + "," + locale.getLanguage() + ";q=0.5");
        httpRequest.addHeader("token", CommonUtil.getLoginToken(CAppliction.get().getBaseContext()));
        // 设置Post请求参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fileName", fileName));
        // The requested name is sent as the single form field fileName in a POST body.
        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        HttpResult httpResult = new HttpResult(-1, false, null);
        LogUtil.i(TAG, "正在发送请求...");
        HttpResponse httpResponse = getHttpClient().execute(httpRequest);
        LogUtil.i(TAG, "发送请求完毕！");
        // A non-200 status records the status line, releases the connection and then throws.
        if (200 == httpResponse.getStatusLine().getStatusCode()) {

            // Streams the body to destFileName in 1024-byte chunks, creating or overwriting the
            // file.
            InputStream in = httpResponse.getEntity().getContent();
            File file = new File(destFileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] tmp = new byte[1024];
                int l;
                while ((l = in.read(tmp)) != -1) {
                    fos.write(tmp, 0, l);
                }
            } finally {
                // The finally block closes the file and response streams even when reading or
                // writing throws.
                if (null != fos) {
                    fos.flush();
                    fos.close();
                }
                if (null != in) {
                    in.close();

                }
                // On success only the status is set; the result text stays as constructed, and the
                // file holds the downloaded data.
                httpResult.setStatus(httpResponse.getStatusLine().getStatusCode());
            }
        } else {
            httpResult.setResult(httpResponse.getStatusLine().toString());
            httpResponse.getEntity().consumeContent();
            throw new Exception("请求出现异常");
        }
        // Reached only after a 200; releases the connection once the streams are closed.
        if (null != httpResponse && null != httpResponse.getEntity()) {
            httpResponse.getEntity().consumeContent();
        }
        return httpResult;
    }

    /**
     * 判断httpClient对象是否实例化
     *
     * @return
     */
    public static boolean clientIsAlive() {
        // True from the first request until closeHttpClient runs.
        return httpClient != null;
    }

    /**
     * 关闭httpClient对象，释放资源
     */
    public static void closeHttpClient() {
        // 关闭连接管理器并释放资源
        httpClient.getConnectionManager().shutdown();
        // Clearing the field makes the next request build a fresh client. Shutting down needs an
        // existing client, so check clientIsAlive before calling this.
        httpClient = null;
    }
}
