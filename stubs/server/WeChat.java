/*
 * Stand-in for WeChat's sign-in service, https://api.weixin.qq.com (WeChat's own host name, mapped to this machine by
 * stubs/server/hosts): the two OAuth paths an app calls with the code WeChat hands it, sns/oauth2/access_token and
 * sns/userinfo. Each code stands for one WeChat user whose profile (unionid, nickname, sex, headimgurl) is derived
 * from it. TLS on port 443 with the self-signed certificate for api.weixin.qq.com in stubs/server/wechat.p12
 * (password "stand-in"), which only the test JVM trusts (javax.net.ssl.trustStore in surefire's argLine).
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

final class WeChat {
    private WeChat() {}

    static HttpsServer start(String address) throws IOException {
        try (InputStream in = new FileInputStream("stubs/server/wechat.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stand-in".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stand-in".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/sns/", WeChat::serve);
            https.start();
            return https;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The user a code stands for: the same code, the same user. */
    private static JSONObject user(String code) {
        String id = Integer.toHexString(code.hashCode());
        return Backend.o("openid", "o" + id, "unionid", "u" + id, "nickname", "微信" + id, "sex", 1 + (code.hashCode() & 1),
                "headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + id + "/132");
    }

    private static void serve(HttpExchange ex) throws IOException {
        Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath(), code = q.get("code"), token = q.get("access_token");
        JSONObject reply;
        if (path.equals("/sns/oauth2/access_token") && code != null && !code.isEmpty())
            reply = Backend.o("access_token", "at_" + code, "expires_in", 7200, "refresh_token", "rt_" + code, "openid", user(code).get("openid"),
                    "scope", "snsapi_userinfo", "unionid", user(code).get("unionid"));
        else if (path.equals("/sns/userinfo") && token != null && token.startsWith("at_") && user(token.substring(3)).get("openid").equals(q.get("openid")))
            reply = user(token.substring(3));
        else
            reply = Backend.o("errcode", 40029, "errmsg", "invalid code");
        StubServer.send(ex, 200, "application/json; encoding=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
