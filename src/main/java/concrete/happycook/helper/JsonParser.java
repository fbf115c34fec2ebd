package concrete.happycook.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Có nhiệm vụ lấy về trang JSON từ một địa chỉ URL
 * 
 */
public final class JsonParser
{

  /**
   * Truy vấn JSON theo URL
   * @param url
   * @return JSONObject
   */
  public final JSONObject requestJson(String url)
  {
    return requestJson(url, null);
  }

  /**
   * Requests JSON from the URL; params ("a=1&b=2"), if any, go in the POST body and not in the URL
   * @param url
   * @param params
   * @return JSONObject, or null when no JSON came back
   */
  public final JSONObject requestJson(String url, String params)
  {
    // Each call keeps its own state, so a failed call never returns an earlier answer
    InputStream  is   = null;

    JSONObject   jObj = null;

    String       json = "";

    try
    {
      // Sử dụng POST
      HttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(url);
      if(params != null)
      {
        StringEntity entity = new StringEntity(params);
        entity.setContentType("application/x-www-form-urlencoded");
        httpPost.setEntity(entity);
      }

      HttpResponse httpResponse = httpClient.execute(httpPost);
      HttpEntity httpEntity = httpResponse.getEntity();
      is = httpEntity.getContent();
    }
    catch(UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch(ClientProtocolException e)
    {
      e.printStackTrace();
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(is,
          "iso-8859-1"), 8);
      StringBuilder sb = new StringBuilder();
      String line = null;
      while((line = reader.readLine()) != null)
      {
        sb.append(line + "\n");
      }
      is.close();
      json = sb.toString();
    }
    catch(Exception e)
    {
      DebugLogger.logEvent(getClass());
    }

    try
    {
      jObj = new JSONObject(json);
    }
    catch(JSONException e)
    {
      DebugLogger.logEvent(getClass());
    }

    return jObj;

  }
}
