/*
 * Downloads lyric bytes from one URL with a GET request and saves them as saveDir + fileName,
 * choosing the extension from the start of the data. download sends a LyricRequest through the
 * shared NetworkClient and reads the bytes that LyricResponse collected as soon as request
 * returns. It then returns outputPath, which stays unset (null on a new instance) when nothing was
 * saved.
 */
package com.zaltatro.fm.play.lyric;


import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.fm.common.ResponseCodeHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class LyricDownloader
{
  private String url;
  private String fileName;
  private String outputPath;
  private String saveDir;

  public LyricDownloader(String url, String fileName, String savePath)
  {
    this.fileName = fileName;
    this.url = url;
    this.saveDir = savePath;
  }

  public String download() throws Exception
  {
    LyricRequest req = new LyricRequest();
    LyricResponse resp = new LyricResponse();
    NetworkClient.getInstance().request(req, resp);

    byte[] data = resp.getData();
    saveLyric(data);
    return outputPath;
  }

  private void saveLyric(byte[] data)
  {
    // Writes nothing when the data is null or too short to hold the three-byte mark.
    boolean isLyric = prepareOutputPath(data);
    if (isLyric) {
      FileUtils.createFile(outputPath, 1);
      FileUtils.writeFile(outputPath, data);
    }
  }

  // Picks the .krc or .lrc extension from the first three bytes of the data.
  private boolean prepareOutputPath(byte[] data)
  {
    boolean flag = false;
    // Requires more than three bytes, so a body of exactly three bytes is not saved. saveDir is
    // joined without a separator, so it must end with one: with dir "/lyrics/" and name "song", a
    // body starting with krc goes to "/lyrics/song.krc".
    if ((data != null) && (data.length > "krc".getBytes().length)) {
      byte[] mark = new byte[3];
      System.arraycopy(data, 0, mark, 0, mark.length);

      // Decodes the mark with the platform default charset.
      String flag2 = new String(mark);
      if ("krc".equals(flag2))
        outputPath = (saveDir + fileName + ".krc");
      else {
        outputPath = (saveDir + fileName + ".lrc");
      }
      flag = true;
    }
    return flag;
  }

  class LyricRequest extends RequestPackage
  {
    LyricRequest()
    {
    }

    public String getRequestModuleName()
    {
      return null;
    }

    public String getUrl()
    {
      return url;
    }

    public HttpEntity getPostRequestEntity()
    {
      return null;
    }

    public String getRequestType()
    {
      return "GET";
    }
  }

  class LyricResponse extends ResponseCodeHandler<Object>
  {
    private byte[] data;

    LyricResponse()
    {
    }

    /**
     * Receives the body bytes. The exception callbacks below do nothing, so on failure data stays
     * null and nothing is written.
     */
    public void setContext(byte[] data)
    {
      this.data = data;
    }

    public ResponseType getResponseType()
    {
      return ResponseType.BYTES;
    }

    public void getResponseData(Object param)
    {
    }

    public byte[] getData()
    {
      return this.data;
    }

    public void onHeaderException(int cmd, String netTask, int code, Header[] errHeaders)
    {
    }

    public void onContentException(int cmd, String netTask, int code, byte[] contentArray)
    {
    }
  }
}
