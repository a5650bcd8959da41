/*
 * Keeps one process-wide holder of the OAuth request and access tokens, along with a shared
 * WeiboApi client. The first getInstance reads the token and secret from private
 * SharedPreferences. When both are present, it hands them to the client and marks the session
 * ready. The setters flag needsSave, and save() writes the token and secret back only while that
 * flag is set, using the context from the latest getInstance call.
 */
package com.obtalia.weibopencil;

import android.content.Context;
import android.content.SharedPreferences;

import weibo.WeiboApi;
import weibo.oauth.AccessToken;
import weibo.oauth.RequestToken;

public class OAuthConstant {
	// WeiboApi
	private static WeiboApi weibo = null;
	/**
	 * Created once by getInstance; every later call returns the same object.
	 */
	private static OAuthConstant instance = null; 
	
  
    private RequestToken requestToken;  
    private AccessToken accessToken;  
    private String token;  
    private String tokenSecret;  
    private boolean needsSave;  
      
    private boolean readyToAccess;  
    private Context context;  
    
    private OAuthConstant() {  
        super();  
    }  
    
    /**
     * Synchronized so that two threads cannot both create the instance. The context is replaced on
     * every call, so save() uses the most recent one.
     */
    public synchronized static OAuthConstant getInstance(Context context) {  
        if (instance == null) {  
            instance = new OAuthConstant();  
            String prefName = context.getString(R.string.OAUTH_PREFERENCES);  
            String tokenKey = context.getString(R.string.OAUTH_TOKEN);  
            String tokenSecretKey = context.getString(R.string.OAUTH_TOKEN_SECRET);  
            final SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);  
            instance.token = pref.getString(tokenKey, null);  
            instance.tokenSecret = pref.getString(tokenSecretKey, null);  
            if (instance.token != null && instance.tokenSecret != null) {  
                instance.readyToAccess = true;  
                // getWeibo creates the client here, so on this path the client exists and carries
                // the stored tokens.
                instance.getWeibo().setToken(instance.token, instance.tokenSecret); 
            }  
        }  
          
        instance.context = context;  
        return instance;  
    }  
    
    
    public AccessToken getAccessToken() {  
        return accessToken;  
    }  
    
    /**
     * Replaces the shared client with a fresh one that carries no tokens; later getWeibo calls
     * return this new client.
     */
    public WeiboApi getNewWeibo() {
    	weibo = new WeiboApi();
    	return weibo;
    }
  
    public RequestToken getRequestToken() {  
        return requestToken;  
    }  
  
    public String getToken() {  
        return token;  
    }  
  
    public String getTokenSecret() {  
        return tokenSecret;  
    }  
  
    public WeiboApi getWeibo() { 
    	if (weibo == null) {
    		weibo = new WeiboApi();
    	}
        return weibo;
    }  

    public boolean isReadyToAccess() {  
        return readyToAccess;  
    }  
      
    /**
     * Clears the session in memory only. The stored values change at the next save(), which writes
     * the null token and secret.
     */
    public void removeSession() {
    	weibo = null;
    	token = null;
    	tokenSecret = null;
    	requestToken = null;
    	accessToken = null;
        needsSave = true;  
        readyToAccess = false;  
    }  
  
    public void save() {  
        if (needsSave) {  
            String prefName = context.getString(R.string.OAUTH_PREFERENCES);  
            String tokenKey = context.getString(R.string.OAUTH_TOKEN);  
            String tokenSecretKey = context.getString(R.string.OAUTH_TOKEN_SECRET);  
            SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);  
            SharedPreferences.Editor editor = pref.edit();  
            editor.putString(tokenKey, token);  
            editor.putString(tokenSecretKey, tokenSecret);  
            editor.commit();  
            needsSave = false;  
        }  
    }  
  
    /**
     * accessToken must be non-null. The client gets the tokens, and readyToAccess turns true, only
     * if a client already exists.
     */
    public void setAccessToken(AccessToken accessToken) {  
        this.accessToken = accessToken;  
        token = accessToken.getToken();  
        tokenSecret = accessToken.getTokenSecret(); 
        
        if (weibo != null) {
        	weibo.setToken(token, tokenSecret);
        	readyToAccess = true;
        }
        // setAccessToken does not set needsSave itself, so save() writes only if a setter or
        // removeSession set the flag earlier. Example: calling setRequestToken and then
        // setAccessToken stores the new token.
        save();  
    }  
   
    public void setRequestToken(RequestToken requestToken) {  
        needsSave = true;  
        this.requestToken = requestToken;  
    }  
  
    public void setToken(String token) {  
        needsSave = true;  
        this.token = token;  
    }  
  
    public void setTokenSecret(String tokenSecret) {  
        needsSave = true;  
        this.tokenSecret = tokenSecret;  
    }  
}
