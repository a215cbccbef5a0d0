/*
 * Runs HTTP GET and POST requests on TaskExecutor's worker thread, sends them through the shared
 * NetworkClient and hands the outcome to a callback on the main thread. Each public async method
 * builds a RequestPackage with buildRequest or buildEntityRequest. It passes that package to
 * client.request along with a TextResponse or BinaryResponse collector. dispatchText or
 * dispatchBinary then chooses onSuccess or onFailure from the collector's status and from whether
 * an exception was thrown. Timeout, headers and response type are instance state read on the
 * worker thread while the request runs, so the setters should be called before a request is
 * started.
 */
package com.zaltatro.ktv.framework.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.config.RequestTag;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.TaskExecutor;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

public class HttpRequester {
	
    private NetworkClient client = null;
    /**
     * In milliseconds, 20 seconds by default; initClient passes it to the shared client as both of
     * its timeout arguments before every request.
     */
    private int timeout = 20 * 1000;
    /**
     * Returned by getResponseType of both collectors; BYTES unless setRespType changes it.
     */
    private ResponseType respType = ResponseType.BYTES;
    /**
     * Empty rather than null, so RequestPackage.getHttpHeaders returns this array instead of the
     * base class's headers; setHeaders(null) brings back that fallback.
     */
    private Header[] headers = new Header[0];
    
    /**
     * Bound to the main looper, so runnables posted through runOnMainThread run on the UI thread
     * whichever worker thread finished the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    public void setTimeout(int timeout)
    {
    	this.timeout = timeout;
    }
    
    public void setHeaders(Header[] headers)
    {
    	this.headers = headers;
    }
    
    private void initClient()
    {
    	// NetworkClient is a shared instance, so setting the timeout here also affects other users
    	// of that client.
    	client = NetworkClient.getInstance();
    	client.setTimeout(timeout, timeout);
    }
    
    private void runOnMainThread(Runnable run)
    {
    	if(run != null)
    	{
    		handler.post(run);
    	}
    }

    /**
     * 异步POST请求
     */
    public void postEntityAsync(final RequestTag cfgKey, final String url, final HttpEntity entity, final BinaryCallback handler)
    {
    	// An entity POST with no extra params; the entity becomes the request body as given and is
    	// not form-encoded from params.
    	postBinaryAsync(cfgKey, url, null, entity, handler);
    }

    /**
     * 异步POST请求
     */
    public void postBinaryAsync(final RequestTag cfgKey, final String url, 
    		final Hashtable<String, Object> params,final HttpEntity entity, final BinaryCallback handler)
    {
    	// The request runs on TaskExecutor's thread so the caller is not blocked; only the
    	// callback comes back to the main thread.
    	TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
            	executeBinaryEntity(cfgKey, url, params, entity, handler);
            }
        });
    }
    
    /**
     * 异步GET请求，返回二进制数据
     */
    public void getBinaryAsync(final RequestTag cfgKey, final String url, 
    		final Hashtable<String, Object> params, final BinaryCallback handler)
    {
    	TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
            	// true selects GET, so applyParams stores params as plain params instead of
            	// building a form entity.
            	executeBinary(true, cfgKey, url, params, handler);
            }
        });
    }
    
    /**
     * 异步GET请求，返回文本数据
     */
    public void getTextAsync(final RequestTag cfgKey, final String url, 
    		final Hashtable<String, Object> params, final TextCallback handler)
    {
    	TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
            	executeText(true, cfgKey, url, params, handler);
            }
        });
    }
    
    private void executeText(final boolean isGet, final RequestTag cfgKey, final String url, 
    		final Hashtable<String, Object> params, final TextCallback handler)
    {
    	// A null package (empty or null url) skips the network call and leaves flag false and
    	// status -1, so the callback gets onFailure(-1, "").
    	RequestPackage requestPackage = buildRequest(isGet, cfgKey, url, params);
    	boolean flag = false;
    	TextResponse responsePackage = new TextResponse();
    	if(requestPackage != null)
    	{
    		try
    		{
    			initClient();
    			// The client reports into responsePackage through its callbacks; dispatchText
    			// reads the collected status and text right after this call returns.
    			client.request(requestPackage, responsePackage);
				flag =  true;
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
    			flag = false;
    		}
    		
    	}
    	dispatchText(responsePackage, handler, flag);
    }
    
    private void executeBinaryEntity(final RequestTag cfgKey, final String url, 
    		final Hashtable<String, Object> params, final HttpEntity entity, final BinaryCallback handler)
    {
    	// Unlike executeBinary, params and entity are stored unchanged on the package through
    	// setParams and setEntity instead of going through applyParams.
    	RequestPackage requestPackage = buildEntityRequest(cfgKey, url, params, entity);
    	sendBinary(requestPackage, handler);
    }
    
    private void executeBinary(final boolean isGet, final RequestTag cfgKey, final String url, 
    		final Hashtable<String, Object> params, final BinaryCallback handler)
    {
    	RequestPackage requestPackage = buildRequest(isGet, cfgKey, url, params);
    	sendBinary(requestPackage, handler);
    }
    
    /**
     * Shared by the GET and entity paths, with the same null handling as executeText. Example: an
     * empty url gives onFailure(-1, "") on the main thread.
     */
    private void sendBinary(RequestPackage requestPackage, final BinaryCallback handler)
    {
        boolean flag = false;
    	BinaryResponse binaryResponsePackage = new BinaryResponse();

        if(requestPackage != null)
    	{
    		try
    		{
    			initClient();
    			client.request(requestPackage, binaryResponsePackage);
				flag = true;
    		}
    		catch(Exception ex)
    		{
    			ex.printStackTrace();
                flag = false;
    		}
    	}
    	
    	dispatchBinary(binaryResponsePackage, handler, flag);
    }
    
    private void dispatchText(final TextResponse responsePackage, final TextCallback handler, boolean flag)
    {
        final int status = responsePackage.getStatus();
    	// Both checks are needed: no exception, and a status of 200 set by setContext. The
    	// default -1 means no status was reported.
    	if(flag && status == HttpStatus.SC_OK)
    	{
    		runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                	handler.onSuccess(status, responsePackage.getText());
                }
            });
    	}
    	else
    	{
    		runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                	// Status comes from the header or content exception, or stays -1 when nothing
                	// was reported; an exception thrown after setContext had already set 200 also
                	// lands here, with status 200. errorText stays "" after a header exception.
                	handler.onFailure(status, responsePackage.getErrorText());
                }
            });
    	}
    }
    
    private void dispatchBinary(final BinaryResponse binaryResponsePackage, final BinaryCallback handler, boolean flag)
    {
        final int status = binaryResponsePackage.getStatus();
    	// On success, data may still be null if setContext got a null array.
    	if(flag && status == HttpStatus.SC_OK)
    	{
    		runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                	handler.onSuccess(status, binaryResponsePackage.getData());
                }
            });
    	}
    	else
    	{
    		runOnMainThread(new Runnable() {
                @Override
                public void run()
                {
                	// Unlike the text path, a header exception gives the error text
                	// "onHeaderException"; a failure with no report still gives -1 and "".
                	handler.onFailure(status, binaryResponsePackage.getErrorText());
                }
            });
    	}
    }
    
    /**
     * Returns null for a null or empty url; otherwise a GET or POST package whose params go
     * through applyParams: a form entity for POST, plain params for GET.
     */
    private RequestPackage buildRequest(boolean isGet, RequestTag cfgKey, String url, Hashtable<String, Object> params)
    {
    	RequestPackage reqPack = null;
    	if(TextUtils.isEmpty(url))
    	{
    		return reqPack;
    	}
    	reqPack = new RequestPackage(isGet);
    	reqPack.setUrl(url);
    	reqPack.setCfgKey(cfgKey);
    	reqPack.setHeaders(headers);
    	
    	reqPack.applyParams(params);
    	return reqPack;
    }
    
    /**
     * The no-argument constructor keeps the method at its "POST" default; params are stored as
     * given (null from postEntityAsync) and the caller's entity is the body.
     */
    private RequestPackage buildEntityRequest(RequestTag cfgKey, String url, Hashtable<String, Object> params, HttpEntity entity)
    {
    	RequestPackage reqPack = null;
    	if(TextUtils.isEmpty(url))
    	{
    		return reqPack;
    	}
    	reqPack = new RequestPackage();
    	reqPack.setUrl(url);
    	reqPack.setCfgKey(cfgKey);
    	reqPack.setHeaders(headers);
    	
    	reqPack.setParams(params);
    	reqPack.setEntity(entity);
    	return reqPack;
    }
    
    /**
     * Collector for text requests: the client reports a body through setContext or a failure
     * through the exception methods, and dispatchText reads status, text and errorText afterwards.
     * It is an inner class, so getResponseType reads the outer respType.
     */
    class TextResponse implements ResponsePackage<Object>
	{
		/**
		 * -1 until the client reports something; the dispatch methods treat any value other than
		 * 200 as a failure.
		 */
		private int status = -1;
		private String errorText = "";
		private String text = "";
		@Override
		public void onHeaderException(int netException, String url, int statusCode,
				Header[] headers) {
			status = statusCode;
		}

		@Override
		public void onContentException(int netException, String url, int statusCode,
				byte[] content) {
			status = statusCode;
	    	if(content != null && content.length > 0)
	    	{
	            try
	            {
	                // The error body decoded as UTF-8; a null or empty body leaves errorText
	                // unchanged, "" by default.
	                errorText = new String(content, "UTF-8");
	            }
	            catch (Exception e)
	            {
	                errorText = "";
	            }
	    	}
		}

		@Override
		public void setContext(byte[] data) {
	    	try
	    	{
	    		// Set before decoding, so a null data array, which makes the String constructor
	    		// throw, still ends with status 200 and text "".
	    		status = HttpStatus.SC_OK;
	    		text = new String(data, "UTF-8");
	    	}
	    	catch (Exception e)
	    	{
	    		text = "";
	    	}
		}

		@Override
		public void getResponseData(Object t) {
		}

		@Override
		public ResponseType getResponseType() {
			return respType;
		}
		
		public String getText()
		{
			return text;
		}
		
		public int getStatus()
		{
			return status;
		}
		
		public String getErrorText()
		{
			return errorText;
		}
	}
    
    /**
     * Binary counterpart of TextResponse: it stores the client's array reference as it is and uses
     * fixed error texts where the text collector leaves "".
     */
    class BinaryResponse implements ResponsePackage<Object>
	{
		private int status = -1;
		private String errorText = "";
		private byte[] data = null;
		
		@Override
		public void onHeaderException(int netException, String url, int statusCode,
				Header[] headers) {
			status = statusCode;
			errorText = "onHeaderException";
		}

		@Override
		public void onContentException(int netException, String url, int statusCode,
				byte[] content) {
			status = statusCode;
	    	if(content != null && content.length > 0)
	    	{
	            try
	            {
	                errorText = new String(content, "UTF-8");
	            }
	            catch (Exception e)
	            {
	            	// Reached only when decoding throws; an empty body keeps the earlier errorText
	            	// instead, which is "onHeaderException" if that callback ran first and ""
	            	// otherwise.
	            	errorText = "onContentException";
	            }
	    	}
		}

		@Override
		public void setContext(byte[] data) {
	    	try
	    	{
	    		status = HttpStatus.SC_OK;
	    		this.data = data;
	    	}
	    	catch (Exception e)
	    	{
	    	}
		}

		@Override
		public void getResponseData(Object t) {
		}

		@Override
		public ResponseType getResponseType() {
			return respType;
		}
		
		public byte[] getData()
		{
			return data;
		}
		
		public int getStatus()
		{
			return status;
		}
		
		public String getErrorText()
		{
			return errorText;
		}
	}
    /**
     * Both methods run on the main thread through runOnMainThread; the dispatch methods post one
     * of them per request.
     */
    public interface BinaryCallback
    {
    	public abstract void onSuccess(int status, byte[] data);
    	public abstract void onFailure(int status, String errorText);
    }
    public interface TextCallback
    {
    	public abstract void onSuccess(int status, String text);
    	public abstract void onFailure(int status, String errorText);
    }
	
	public void setRespType(ResponseType type)
	{
		this.respType = type;
	}

}
