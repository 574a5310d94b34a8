/*
 * Builds and sends the SDK's config, login, enterprise, order and generic server requests, each
 * through a new HttpRequest held in the shared static request field that the wrapper callbacks
 * reset. Orders go out as Base64 JSON with an MD5 token, and their parameters stay in cachedParams
 * so the callbacks can resend them. A switch status saved in the "switch" preferences picks the
 * order URL, and an "off" order reply leads through requestConfig back into requestOrder.
 */
package com.elravik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elravik.framework.NativeInvoker;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.UserWrapper;
import com.elravik.framework.Wrapper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SdkServerUtil {
	/**
	 * Replaced by every send method and set back to null by the wrapper callbacks and some catch
	 * blocks.
	 */
	static HttpRequest request = null;
    /**
     * The same map object requestOrder received, so it also holds the fields added there; null
     * until requestOrder first runs.
     */
    static Hashtable<String, String> cachedParams = null;
    
    /**
     * Gives "off" when nothing is saved, or "" if reading preferences throws, which callers treat
     * as neither "on" nor "off".
     */
    public static String getSwitchStatus() {
    	String status = "";

        try {
        	SharedPreferences prefs = PluginWrapper.getContext()
                    .getSharedPreferences("switch", Context.MODE_PRIVATE);
        	status = prefs.getString("status", "off");
        	PluginHelper.logD("SharedPreferences", status);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
        }
        return status;
    }
    
    public static String replaceDomain(String url, String host) {
		String newHost = "";
        String tempUrl = url;
 
        try {
        	if (host.startsWith("http")) {
        		newHost = host;
        	} else {
        		newHost = "https://" + host;
        	}
        	
            if (newHost.endsWith("/")) {
                newHost = newHost.substring(0, newHost.length() - 1);
            }

            Pattern p = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)");
            Matcher m = p.matcher(tempUrl);

            while (m.find()) {
                if (newHost != null) {
                    tempUrl = newHost + m.group(3);
                }
            }

            PluginHelper.logD("replaceDomain", tempUrl);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
        }
        return tempUrl;
    }
    
    /**
     * Picks the plugin with the smallest idPlugin by String.compareTo, the earliest winning ties,
     * so "10" beats "9". An empty vec gives "", and a plugin missing from info throws.
     */
    public static String selectPluginId(Vector<String> vec, Hashtable<String, Hashtable<String, String>> info) {
    	String ret = "";
    	String idSdkRet = "";
    	
        for (int i = 0; i < vec.size(); i++) {
        	String plugin = vec.get(i);
            String idSdk = info.get(plugin).get("idPlugin");
			if (0 == i) {
				ret = plugin;
				idSdkRet = idSdk;
			} else if (idSdk.compareTo(idSdkRet) < 0) {
				ret = plugin;
				idSdkRet = idSdk;
			}
		}

        PluginHelper.logD("idSDK:", idSdkRet);
        return ret;
    }

    /**
     * SwitchInitCallback handles the reply, saving the switch status and possibly resending the
     * cached order. Any exception here reports onError and clears request.
     */
    public static void requestConfig(final Context context, final ResponseCallback callback) {
        try {
            Hashtable<String, String> mSdkInfo = Wrapper.getChannelInfo();
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("uapi_key", mSdkInfo.get("uApiKey"));

            request = new HttpRequest(context);
            ResponseCallback respCallback = new SwitchInitCallback(callback, context);
			String url = SdkServerUtil.replaceDomain(ServerUrls.configUrl, mSdkInfo.get("standby_domain_name"));
            request.send(respCallback, params, url);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
            callback.onError();
            request = null;
        }
    }

    /**
     * Adds versions, native-login extras and channel keys to the caller's map in place, then posts
     * it to the native login server.
     */
    public static void sendLoginRequest(final Context context, Hashtable<String, String> params,
            final ResponseCallback callback) {

        try {
            Hashtable<String, String> mSdkInfo = Wrapper.getChannelInfo();

            String url = UserWrapper.getNativeLoginServerIP();
            // The URL comes from UserWrapper, so any server_url in params is dropped rather than
            // sent.
            if (params.containsKey("server_url")) {
                params.remove("server_url");
            }
            params.put("framework_version", NativeInvoker.getFrameworkVersion());
            // A plugin_id absent from the plugin info yields an empty plugin_version.
            if (params.containsKey("plugin_id")) {
                String pluginVersion = getPluginVersion(params.get("plugin_id"));
                params.put("plugin_version", pluginVersion);
            } else {
                params.put("plugin_version", "2.2.5");
            }
            Hashtable<String, String> nativeLoginParams = UserWrapper
                    .getNativeLoginInfo();
            Set<String> keys = nativeLoginParams.keySet();
            JSONObject jobj = new JSONObject();
            // server_url and server_id stay out of the JSON; server_id is sent as its own
            // parameter below.
            for (String key : keys) {
                if (!key.equals("server_url") && !key.equals("server_id")) {
                    jobj.put(key, nativeLoginParams.get(key));
                }
            }
            params.put("server_ext_for_login", jobj.toString());
            params.put("server_id", UserWrapper.getNativeLoginServerID());
            String serverExtForClient = mSdkInfo.get("serverExtForClient");
            if (serverExtForClient == null) {
                serverExtForClient = "";
            }
            params.put("server_ext_for_client", serverExtForClient);
            // Logged before the key fields are added, so those never reach the log.
            PluginHelper.logD("Util", "send:" + params.toString());
            params.put("private_key", mSdkInfo.get("private_key"));
            params.put("uapi_key", mSdkInfo.get("uApiKey"));
            params.put("uapi_secret", mSdkInfo.get("uApiSecret"));

            request = new HttpRequest(context);
            ResponseCallback respCallback = new LoginCallback(callback);
            request.send(respCallback, params, url);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
            callback.onError();
        }
    }
    
    /**
     * Exits the process when key differs from the channel's "privateKey" entry; nothing is checked
     * for channel id "999999" or when that entry is absent, and a null key with the entry present
     * throws.
     */
    public static void checkPrivateKey(String key) {
        Hashtable<String, String> mSdkInfo = Wrapper.getChannelInfo();
        if(!Wrapper.getChannelId().equals("999999")){
        	if (mSdkInfo.containsKey("privateKey")) {
        		if (!key.equals(mSdkInfo.get("privateKey"))) {
        			PluginHelper
        					.logE("check",
        							" the params(appKey、appSecret、privateKey) are wrong ");
        			System.exit(0);
        		}
        	}
        }
    }
    
    /**
     * Takes the host from domainNameOfEE, else from the scheme and host of order_url, else leaves
     * it empty, then posts uapi_key and private_key to the enterprise URL on that host.
     */
    public static void requestEnterpriseConfig(final Context context, final ResponseCallback callback) {
        try {
        	String uapiKey = "";
            String privateKey = "";
            String domainNameOfEE = "";
            Hashtable<String, String> sdkInfo = Wrapper.getChannelInfo();
            
            if (sdkInfo.containsKey("domainNameOfEE") && 
            		!sdkInfo.get("domainNameOfEE").isEmpty()) {
            	domainNameOfEE = sdkInfo.get("domainNameOfEE");
            } else {
            	PluginHelper.logD("Util", "please go to Client to set up the enterprise edition of the domain name");
            	if (sdkInfo.containsKey("order_url") && !sdkInfo.get("order_url").isEmpty()) {
            		domainNameOfEE = extractDomain(sdkInfo.get("order_url"));
            	}
            }
            uapiKey = sdkInfo.get("uApiKey");
            privateKey = sdkInfo.get("private_key");
            
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("uapi_key", uapiKey);
            params.put("private_key", privateKey);

            request = new HttpRequest(context);
            ResponseCallback respCallback = new EnterpriseCallback(callback);
			String url = SdkServerUtil.replaceDomain(ServerUrls.enterpriseUrl, domainNameOfEE);
            request.send(respCallback, params, url);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
            callback.onError();
            request = null;
        }
    }
    
    private static String extractDomain(String host) {
        String domain = "";
        
        try {
            Pattern p = Pattern.compile("([a-zA-Z]+://)([^//]+)([^#]*)");
            Matcher m = p.matcher(host);

            while (m.find()) {
                    domain = m.group(1) + m.group(2);
            }

            PluginHelper.logD("getDomain", domain);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
        }
        return domain;
    }
    
    /**
     * Signs and sends an order through OrderSwitchCallback; params is cached before being changed,
     * so later resends reuse the already extended map.
     */
    public static void requestOrder(final Context context, Hashtable<String, String> params,
            final ResponseCallback callback) {
    	
		cachedParams = params;
		
        try {
            params.put("framework_version", NativeInvoker.getFrameworkVersion());
            if (params.containsKey("plugin_id")) {
                String pluginVersion = getPluginVersion(params.get("plugin_id"));
                params.put("plugin_version", pluginVersion);
            } else {
                params.put("plugin_version", "2.2.5");
            }
            Hashtable<String, String> mSdkInfo = Wrapper.getChannelInfo();
            // Removing uapi_secret keeps it out of the log, the JSON and the token.
            if (params.containsKey("uapi_secret")) {
                params.remove("uapi_secret");
            }
            PluginHelper.logD("Util", "send:" + params.toString());
            // Added after the log line, so uapi_key is encoded and signed but not logged;
            // Hashtable rejects a null value, so a missing uApiKey throws here and reaches
            // onError.
            params.put("uapi_key", mSdkInfo.get("uApiKey"));
            // Base64 adding json data
            JSONObject jsonObject = new JSONObject(params);
            byte[] json_data = jsonObject.toString().getBytes();
            String jsonString = Base64.encodeToString(json_data, Base64.NO_WRAP);

            // token = MD5 of the parameter values sorted by key, followed by the private key
            String[] keys = params.keySet().toArray(new String[0]);
            // Sorting fixes the order of concatenation, e.g. {b="2", a="1"} with private key "k"
            // hashes "12k".
            Arrays.sort(keys);
            StringBuffer contentBuffer = new StringBuffer();
            for (int i = 0; i < keys.length; ++i) {
                contentBuffer.append(params.get(keys[i]));
            }
            contentBuffer.append(mSdkInfo.get("private_key"));
            String token = SdkServerUtil.md5Hex(contentBuffer.toString());

            Hashtable<String, String> orderData = new Hashtable<String, String>();
            orderData.put("token", token);
            orderData.put("json_data", jsonString);
            orderData.put("flag", "custom");
            
            request = new HttpRequest(context);
            
            // A non-empty channel order_url overrides ServerUrls.orderUrl for this and later
            // calls.
            if(mSdkInfo.containsKey("order_url") && !mSdkInfo.get("order_url").isEmpty()) {
            	ServerUrls.orderUrl = mSdkInfo.get("order_url");
            }
            
        	// With the switch "on", the URL moved to the standby domain is written back, so later
        	// calls start from it unless order_url replaces it.
        	if (getSwitchStatus().equals("on")) {
        		orderData.put("hb_switch", "on");
				String url = SdkServerUtil.replaceDomain(ServerUrls.orderUrl, mSdkInfo.get("standby_domain_name"));
        		ServerUrls.orderUrl = url;
        	}
            PluginHelper.logD("SERVER_URL_GET_ORDER", ServerUrls.orderUrl);
            ResponseCallback respCallback = new OrderSwitchCallback(context, callback);
            request.send(respCallback, orderData, ServerUrls.orderUrl);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
            callback.onError();
        }
    }

    /**
     * commit() writes synchronously, so the next getSwitchStatus sees the value; failures are only
     * logged.
     */
    public static void saveSwitchStatus(String string) {

        try {
        	PluginHelper.logD("SharedPreferences", string);
        	Context context = PluginWrapper.getContext();
        	SharedPreferences prefs = context
                    .getSharedPreferences("switch", Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = prefs.edit();
        	editor.putString("status", string);
        	editor.commit();
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
        }
    }
    
    /**
     * On success yields 32 lowercase hex characters, two per digest byte.
     */
    private static String md5Hex(String text) {
        // falls back to the input text if hashing fails
        String digestMD5Hex = text;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] textbuf = text.getBytes("UTF-8");
            byte[] digestresult = digest.digest(textbuf);

            StringBuffer strBuffer = new StringBuffer();
            for (int i = 0; i < digestresult.length; ++i) {
                // Masking gives 0..255, so a byte like 0x0A becomes "0a" after the padding below.
                int digestnibble = digestresult[i] & 0xFF;

                if (digestnibble < 16) {
                    strBuffer.append("0");
                }
                strBuffer.append(Integer.toHexString(digestnibble));
            }
            digestMD5Hex = strBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
        	PluginHelper.logE("Util", "", e);
        } catch (UnsupportedEncodingException e) {
        	PluginHelper.logE("Util", "", e);
        }

        return digestMD5Hex;
    }
    
    /**
     * The target URL travels in params under server_url and is removed so it is not posted.
     */
    public static void requestServer(final Context context, Hashtable<String, String> params,
            final ResponseCallback callback) {

    	try {
            String url = params.get("server_url");
            params.remove("server_url");		

            request = new HttpRequest(context);
            PluginHelper.logD("Util", "send:" + params.toString());
            ResponseCallback respCallback = new OrderCallback(callback);
            request.send(respCallback, params, url);
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
            callback.onError();
        }
    }
    
    /**
     * Returns the version of the last matching plugin in Hashtable order, "" when none matches; an
     * exception stops the scan and returns what was found so far.
     */
    private static String getPluginVersion(String idPlugin) {
        String ret = "";

        try {
            Hashtable<String, Hashtable<String, String>> mPluginInfo = Wrapper
                    .getPluginInfo();
            Set<String> keys = mPluginInfo.keySet();
            for (String key : keys) {
                Hashtable<String, String> plugin = mPluginInfo.get(key);
                if (plugin.get("idPlugin").equals(idPlugin)) {
                    ret = mPluginInfo.get(key).get("version");
                }
            }
        } catch (Exception e) {
        	PluginHelper.logE("Util", "", e);
        }

        return ret;
    }
}
