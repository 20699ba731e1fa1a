/*
 * Loads a video page in a headless HtmlUnit browser, finds the googlevideo playback URLs in its
 * source and turns each into a WCVideoInfo with width, height, MIME type, codec and a suggested
 * file name. findYouTubeVideoURLs drives the path: getHtmlSource fetches the page, stores the
 * response headers and the first video element's src in fields, and returns the text.
 * parseYouTubeHtmlSource then decodes that text, walks the URL marks in order, reads each entry's
 * fields and sorts mp4 entries first, widest first. The two getters read the fields left by the
 * last fetch, so they are meaningful only after findYouTubeVideoURLs. Searches run on an
 * upper-cased copy whose indices match the original, and all values are cut from the original.
 */
package wc;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.htmlunit.BrowserVersion;
import org.htmlunit.ScriptResult;
import org.htmlunit.WebClient;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.NameValuePair;

//*********************************************************
// WCVideoFinder класс  
//*********************************************************
public class WCVideoFinder 
{
  /**
   * Marker that anchors one format entry in the page. URL_END is an escaped quote (backslash plus
   * quote), while URL_END_NEW is a plain quote followed by a comma, which the parser uses to end a
   * URL.
   */
  public static final String YOUTUBE_VIDEO_URL_MARK =  "googlevideo.com/videoplayback";
  public static final String YOUTUBE_VIDEO_URL_START = "https://";
  public static final String YOUTUBE_VIDEO_URL_END =   "\\\"";
  public static final String YOUTUBE_VIDEO_URL_END_NEW =   "\",";

  /**
   * These keys match names written with escaped quotes; DATA_PREFIX and DATA_SUFFIX are that same
   * escaped quote, which may wrap a value and is stripped by cleanYouTubeVideoData.
   */
  public static final String YOUTUBE_VIDEO_MIMETYPE =      "\\\"mimeType\\\"";  
  public static final String YOUTUBE_VIDEO_WIDTH =         "\\\"width\\\"";  
  public static final String YOUTUBE_VIDEO_HEIGHT =        "\\\"height\\\"";  
  public static final String YOUTUBE_VIDEO_DATA_START =    ":";  
  public static final String YOUTUBE_VIDEO_DATA_SEPARATOR = ",";  
  public static final String YOUTUBE_VIDEO_DATA_PREFIX =    "\\\"";  
  public static final String YOUTUBE_VIDEO_DATA_SUFFIX =   "\\\"";  
  public static final String YOUTUBE_VIDEO_DATA_END ="},";  
  
  /**
   * Plain-quoted key markers that parseYouTubeHtmlSource uses to read width, height and mimeType.
   */
  public static final String YOUTUBE_VIDEO_WIDTH_NEW =    "\"width\"";  
  public static final String YOUTUBE_VIDEO_HEIGHT_NEW =   "\"height\""; 
  public static final String YOUTUBE_VIDEO_MIMETYPE_NEW = "\"mimeType\""; 

  /**
   * Markers for the two title sources: the "title" key inside the "videoDetails" object, and the
   * page's title element.
   */
  public static final String YOUTUBE_TITLE_START = "<title>";  
  public static final String YOUTUBE_TITLE_END =   "</title>";
  public static final String YOUTUBE_VIDEO_TITLE_START_1 =   "\"videoDetails\"";
  public static final String YOUTUBE_VIDEO_TITLE_START_2 =   "\"title\"";
  public static final String YOUTUBE_VIDEO_TITLE_SEPARATOR = "\"";
  public static final String YOUTUBE_VIDEO_TITLE_END_1 =   "}";

  public static final String VIDEO_URL_START =        "<video ";
  public static final String VIDEO_URL_END =          "</video>";
  public static final String VIDEO_URL_SOURCE_START = "<source ";  
  public static final String VIDEO_URL_SOURCE_END =   ">";              
  public static final String VIDEO_URL_SRC_START =  "src=\"";  
  public static final String VIDEO_URL_SRC_END =    "\"";              
  public static final String VIDEO_URL_TYPE_START = "type=\"";  
  public static final String VIDEO_URL_TYPE_END =    "\"";              

  public static final String SPECIAL_VIDEO_URL_START =   ".setVideoUrlHigh(";  
  public static final String SPECIAL_VIDEO_URL_END =     ")";  
  public static final String SPECIAL_VIDEO_TITLE_START = ".setVideoTitle(";  
  public static final String SPECIAL_VIDEO_TITLE_END =   ")";
  
  /**
   * Returned by findYouTubeVideoSuggestedFileName when neither title source yields text.
   */
  public static final String DEFAULT_VIDEO_FILE_NAME = "wc_video.mp4";
  
  /**
   * Chooses the fetch mode in getHtmlSource: true sends an iPad user agent and switches the host
   * to m.youtube.com, false uses a Chrome profile.
   */
  private boolean m_simulateIPad = false;
  /**
   * Response headers of the last loaded page; null until a page loads, and left as they were if a
   * later fetch throws before the page arrives.
   */
  private List<NameValuePair> m_headers = null;
  /**
   * src attribute of the first video element, or "" when the page has none; parseYouTubeHtmlSource
   * also uses it in place of an empty URL.
   */
  private String m_jsVideoUrl;

  //*********************************************************
  // WCVideoInfo класс - описание видео ссылки
  //*********************************************************
  public class WCVideoInfo
  {
    String csURL = "";
    String csMimeType = "";
    String csCodec = "";
    /**
     * Zero means the value was missing or not a number; entries with a zero width or height are
     * never added to the result list.
     */
    int    nWidth = 0;
    int    nHeight = 0;
    /**
     * Title plus an extension chosen from csMimeType, for example "My Clip.webm".
     */
    String csSuggestedFileName = "";
  };
  
  //*********************************************************
  // Находим все видео урлы для youtube видео
  //*********************************************************
  public boolean findYouTubeVideoURLs(String pageURL, ArrayList<WCVideoInfo> videosList)
  {
    // If the page cannot be fetched, false comes back and videosList is left untouched; otherwise
    // it is cleared and refilled, and true means at least one entry with both dimensions was
    // found.
    String htmlSource = getHtmlSource(pageURL);
    if (htmlSource == null)
      return false;
    parseYouTubeHtmlSource(htmlSource, videosList);
    return !videosList.isEmpty();
  }
  
  //*********************************************************
  // Получить ссылку для прямого проигрыша видео на Youtube
  //*********************************************************
  public String getYouTubeDirectPlayUrl()
  {
    // Holds the value from the most recent successful page load, or null before any.
    return m_jsVideoUrl;
  }
  
  //*********************************************************
  // Получить заголовки к урлу Youtube видео
  //*********************************************************
  public Map<String,String> getYouTubeHeaders()
  {
    // Null until a page has loaded.
    if (m_headers==null)
      return null;
    
    // A new map is built on each call; if several headers share a name, the later one in the list
    // wins.
    Map<String,String> map = new HashMap<String,String>();
    for (int i=0; i < m_headers.size(); i++)
    {
      NameValuePair nv = m_headers.get(i);
      map.put(nv.getName(), nv.getValue());
    }
    return map;
  }
 
  //*********************************************************
  // Получить исходный HTML документ страницы video.
  //*********************************************************
  private String getHtmlSource(String pageURL)
  {
    String htmlSource = null;    
    try
    {
      String userAgent;
      BrowserVersion browserVersion;
      WebClient webClient;
      
      if (m_simulateIPad)
      {
        // Получим youtube страницу видео для ipad
        userAgent = "Mozilla/5.0 (iPad; CPU iPhone OS 10_2_1 like Mac OS X) AppleWebKit/602.1.50 (KHTML, like Gecko) CriOS/55.0.2883.79 Mobile/14D15 Safari/602.1" ;
        // The iPad user agent is set on top of the Firefox profile.
        BrowserVersion.BrowserVersionBuilder builder = new BrowserVersion.BrowserVersionBuilder(BrowserVersion.FIREFOX);
        builder.setUserAgent(userAgent);
        browserVersion = builder.build();

        String srcYouTubeDomain = "www.youtube.com";
        String dstYouTubeDomain = "m.youtube.com";
        int pos = pageURL.toLowerCase().indexOf(srcYouTubeDomain);
        if (pos != -1)
        {
          StringBuilder sb = new StringBuilder(pageURL);
          sb.replace(pos, pos + srcYouTubeDomain.length(), dstYouTubeDomain);
          pageURL = sb.toString();
        }
        webClient = new WebClient(browserVersion);
      }
      else // Получим youtube страницу видео для desktop browser
      {
        browserVersion = new BrowserVersion.BrowserVersionBuilder(BrowserVersion.CHROME).build();
        webClient = new WebClient(browserVersion);
      }
      webClient.getOptions().setCssEnabled(true);
      webClient.getOptions().setJavaScriptEnabled(true);
      // Error status codes and script errors do not throw, so the text of an error page still
      // comes back and is parsed like any other.
      webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
      webClient.getOptions().setThrowExceptionOnScriptError(false);
      // If getPage throws, the catch below returns null and m_headers and m_jsVideoUrl keep their
      // earlier values.
      HtmlPage page = webClient.getPage(pageURL);
      if (page != null) 
      {
        WebResponse response = page.getWebResponse();
        htmlSource = response.getContentAsString();
        m_headers = response.getResponseHeaders();
        // The script query needs the live page, so it must run before webClient.close().
        m_jsVideoUrl = findVideoDirectUrl(page);
      }
      webClient.close();
    }
    catch(Exception ex)
    {
      // Any exception maps to null, which findYouTubeVideoURLs reports as false.
      htmlSource = null;
    }
    return htmlSource;
  }

  //*********************************************************
  // Получить прямую ссылку для проигрыша видео в браузере
  //*********************************************************
  private String findVideoDirectUrl(HtmlPage page)
  {
    String videoUrl = null;
    try
    {
      // Составим javascript
      StringBuilder sb = new StringBuilder();
      // Wrapping the code in a function lets it return a value: the src attribute of the first
      // video element, or an empty string, so a page without video gives "" rather than null.
      sb.append("javascript:(function() { "); sb.append("\n");
      sb.append("var arVideo = document.getElementsByTagName('video'); ");
      sb.append("if (arVideo != null && arVideo.length > 0) "); 
      sb.append("{ ");
      sb.append("   var i; ");
      sb.append("   for (i = 0; i < arVideo[0].attributes.length; i++) ");
      sb.append("   { ");
      sb.append("       if (arVideo[0].attributes[i].name == 'src') ");
      sb.append("       { ");
      sb.append("           return arVideo[0].attributes[i].value; ");
      sb.append("       } ");
      sb.append("   } ");
      sb.append("} ");
      sb.append("return ''; ");
      sb.append(" })()");
      
      // Получим url, который может проигрываться в браузере напрямую
      ScriptResult scriptResult = page.executeJavaScript(sb.toString());
      // videoUrl stays null when there is no script result, the result value is null, or an
      // exception occurs.
      if (scriptResult != null)
      {
        Object result = scriptResult.getJavaScriptResult();
        if (result != null)
          videoUrl = result.toString();
      }
    }
    catch (Exception e) 
    {
      videoUrl = null;
    }
    return videoUrl;
  }

  //*********************************************************
  // Рассортировать пришедший HTML исходный код страницы Youtube
  //*********************************************************
  private void parseYouTubeHtmlSource(String htmlSource, ArrayList<WCVideoInfo> videosList)
  {
    // Cleared first so entries from an earlier call never mix with this page's.
    videosList.clear();
    // Decoding happens before upper-casing, so the original and the upper-cased copy keep the same
    // length and indices.
    htmlSource = removeYouTubeEncoding(htmlSource);    
    // upper-cased char by char, so that its indices stand for those of the source
    char[] upCaseChars = htmlSource.toCharArray();
    for (int i = 0; i < upCaseChars.length; i++)
      upCaseChars[i] = Character.toUpperCase(upCaseChars[i]);
    String htmlSourceUpCase = new String(upCaseChars);
    String youtubeVideoURLMark = YOUTUBE_VIDEO_URL_MARK.toUpperCase();
    int pos = 0;
    int pos2 = 0;
    int urlStart = 0;
    int urlEnd = 0;
    String lastVideoFileName = "";
    // Each pass handles one entry: its URL runs from the http scheme before the mark to the next
    // quote-comma, and its fields are read up to the next "},".
    while ((pos = htmlSourceUpCase.indexOf(youtubeVideoURLMark, pos)) != -1)
    {
      urlStart = htmlSourceUpCase.lastIndexOf("HTTP", pos); // the start of its scheme, http or https
      if (urlStart == -1)
        break;
      if (htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_URL_START.toUpperCase()) == -1)
        break;
      for (int i = 0; i < YOUTUBE_VIDEO_URL_START.length(); i++)
      {
        if (YOUTUBE_VIDEO_URL_START.charAt(i) != 'h')
          urlStart++;
        else
          break;
      }
      // pos2 is the first "}," after the URL start; width, height and mimeType are only read
      // before it.
      pos2 = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_DATA_END.toUpperCase(),  urlStart);
      urlEnd = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_URL_END_NEW.toUpperCase(), pos);
      // A missing URL end, or one past the entry end, stops the whole scan rather than skipping
      // one entry; when no "}," exists pos2 is -1, so any found urlEnd exceeds it and the scan
      // also stops.
      if (urlEnd == -1 || urlEnd > pos2) 
        break;
      
      // The slice is taken from the decoded original so letter case is kept.
      String videoUrl = cleanYouTubeVideoUrl(htmlSource.substring(urlStart, urlEnd));
      // cleanYouTubeVideoUrl returns "" only for an empty slice, which is then replaced by the
      // video element's src.
      if (videoUrl.isEmpty() && m_jsVideoUrl != null) // Подставим ссылку для прямого проигрыша видео?
        videoUrl = m_jsVideoUrl;
      // Нет ли в списке уже такого видеофайла?
      if (!videosListContainsUrl(videoUrl, videosList))
      {
        WCVideoInfo  vi = new WCVideoInfo();
        vi.csURL = videoUrl;
        // Searches start at urlEnd so key text inside the URL cannot match. For
        // "width":1280,"height":720 the width value read is "1280", giving 1280.
        int width = stringToInt(findYouTubeVideoData(htmlSourceUpCase, YOUTUBE_VIDEO_WIDTH_NEW.toUpperCase(), urlEnd, pos2, htmlSource));
        if (width != 0)
          vi.nWidth = width;
        int height = stringToInt(findYouTubeVideoData(htmlSourceUpCase, YOUTUBE_VIDEO_HEIGHT_NEW.toUpperCase(), urlEnd, pos2, htmlSource));
        if (height != 0)
          vi.nHeight = height;
        String mimeType = findYouTubeVideoData(htmlSourceUpCase, YOUTUBE_VIDEO_MIMETYPE_NEW.toUpperCase(), urlEnd, pos2, htmlSource);
        parseMimeTypeAndCodec(mimeType, vi);
        String suggestedFileName;
        // The first entry takes its name from the page title; later entries reuse that name with
        // only the extension replaced according to their own MIME type.
        if (lastVideoFileName.isEmpty())
          suggestedFileName = findYouTubeVideoSuggestedFileName(htmlSourceUpCase, htmlSource, vi.csMimeType);
        else
          suggestedFileName = verifyVideoFileExtension(lastVideoFileName, vi.csMimeType);
        // Updated even when the entry is dropped below for missing dimensions.
        lastVideoFileName = suggestedFileName;
        vi.csSuggestedFileName = suggestedFileName;

        if (vi.nWidth > 0 && vi.nHeight > 0)
          videosList.add(vi);
      }
      // Resumes after this entry's "}," so the next match belongs to the next entry.
      pos = pos2 != -1 ? pos2 + YOUTUBE_VIDEO_DATA_END.length() : pos + 1;
    }
    // Сделаем так, чтобы первым шел лучший по качеству видеофайл
    placeBestVideoFirst(videosList);
  }
  
  //*********************************************************
  // Добавить к ссылке параметры
  //*********************************************************
  private String appendExtraParams(String url, String extraParams)
  {
    if (extraParams == null)
      return url;
    return extraParams;
  }
  
  //*********************************************************
  // Получить значение параметра url.
  //*********************************************************
  private String findUrlParamValue(String url, String paramName)
  {
    String retStr = null;
    // Only a parameter with "&" before and "&" after is found: in "v?a=1&itag=22&n=5", "itag"
    // gives "22", while "a" (after "?") and "n" (the last one) give null.
    String prefix = "&" + paramName + "=";
    String suffix = "&";
    int start;
    int end;   
    int prefixLen = prefix.length();    
    try 
    {
      if ((start = url.indexOf(prefix)) == -1)
        return retStr;
      if ((end = url.indexOf(suffix, start + prefixLen)) == -1)
        return null;
      retStr = url.substring(start + prefixLen, end);
    }    
    catch (Exception e)
    {
      retStr = null;
    }
    return retStr;
  }
    
  //*********************************************************
  // Заменить значение параметра url.
  //*********************************************************
  private String replaceUrlParamValue(String url, String paramName, String value)
  {
    // Same rule as findUrlParamValue; the URL comes back unchanged when the parameter is absent or
    // last. Replacing itag with 18 in "v?a=1&itag=22&n=5" gives "v?a=1&itag=18&n=5".
    String prefix = "&" + paramName + "=";
    String suffix = "&";
    int start;
    int end;
    int prefixLen = prefix.length();    
    try 
    {
      if ((start = url.indexOf(prefix)) != -1)
      {
        if ((end = url.indexOf(suffix, start + prefixLen)) != -1)
        {
          StringBuilder sb = new StringBuilder(url);
          sb.replace(start + prefixLen, end, value);
          url = sb.toString();
        }
      }
    }    
    catch (Exception e)
    {
    }
    return url;
  }
    
  //*********************************************************
  // Найти параметр url, стоящий в конце ссылки
  //*********************************************************
  private String findLastUrlParam(String url)
  {
    String retStr = "";
    if (url == null)
      return retStr;
    
    String prefix = "&";
    String suffix = "=";
  
    int start;
    int end;   
    // Returns the name after the last "&" together with both delimiters: "v?a=1&n=5" gives "&n=";
    // "" when there is no "&" or no "=" after it.
    if ((start = url.lastIndexOf(prefix)) != -1)
    {
      if ((end = url.indexOf(suffix, start)) != -1)
        retStr = url.substring(start, end + suffix.length());
    }    
    return retStr;
  }
  
  //*********************************************************
  // Найти начало следующего в строке параметра.
  //*********************************************************
  private int findNextUrlParamStart(String url, int pos)
  {
    int retPos = -1;
    if (url == null)
      return retPos;

    String prefix = "&";
    String suffix = "=";
  
    // Returns the first "&" at or after pos that has an "=" somewhere after it: pos 0 in
    // "v?a=1&n=5" gives 5; otherwise -1.
    int start = url.indexOf(prefix, pos);
    int end;   
    if (start != -1)
    {
      if ((end = url.indexOf(suffix, start)) != -1)
        retPos = start;
    }    
    return retPos;   
  }
 
  //*********************************************************
  // Удалить в HTML исходном коде страницы Youtube лишние символы
  //*********************************************************
  private String removeYouTubeEncoding(String htmlSource)
  {
    htmlSource = htmlSource.replace("\\/",         "/");
    // The two-backslash U0026 form is replaced before the one-backslash forms; in the other order,
    // the one-backslash pattern would match inside it and leave a stray backslash before the "&".
    htmlSource = htmlSource.replace("\\\\U0026",   "&");
    // Only these four percent escapes are decoded, and only with upper-case hex digits;
    // cleanYouTubeVideoUrl encodes parameter values again later.
    htmlSource = htmlSource.replace("%3D",         "=");
    htmlSource = htmlSource.replace("%3A",         ":");
    htmlSource = htmlSource.replace("%2C",         ",");
    htmlSource = htmlSource.replace("%2F",         "/");
    htmlSource = htmlSource.replace("\\U0026",     "&");
    htmlSource = htmlSource.replace("\\u0026",     "&");
    return htmlSource;
  }

  //*********************************************************
  // Проверка на то, что в списке уже есть такой URL
  //*********************************************************
  private boolean videosListContainsUrl(String videoURL, ArrayList<WCVideoInfo> videosList)
  {
    Iterator<WCVideoInfo> it = videosList.iterator();
    while(it.hasNext())
    {
      WCVideoInfo vi = it.next();
      // Letter case is ignored, so URLs differing only in case count as duplicates.
      if (vi.csURL.equalsIgnoreCase(videoURL))
        return true;
    }
    return false;
  }
 
  //*********************************************************
  // Удалить в строке с url youtube видео лишние символы
  //*********************************************************
  private String cleanYouTubeVideoUrl(String videoUrl)
  {
    try
    {
      
      String divider = "?";
      int off = videoUrl.indexOf(divider);
      // A URL without "?" comes back unchanged.
      if (off != -1)
      {
        String firstPart = videoUrl.substring(0, off);
        String lastPart = videoUrl.substring(off + divider.length());
        // Each value is form-encoded as UTF-8 and the pairs are rejoined in order:
        // "p/videoplayback?mime=video/mp4&n=a,b" becomes
        // "p/videoplayback?mime=video%2Fmp4&n=a%2Cb".
        String[] arParams = lastPart.split("&");
        String arg;
        String argName;
        String argVal;
        String nextDivider;
        divider = "&";
        for (int i = 0; i < arParams.length; i++)
        {
          arg = arParams[i];
          off = arg.indexOf("=");
          // A parameter without "=" makes substring(0, -1) throw; the catch then returns the URL
          // as it came in.
          argName = arg.substring(0, off);
          argVal = arg.substring(off + 1);
          argVal = URLEncoder.encode(argVal, "UTF-8");
          if (i == 0)
            nextDivider = firstPart + "?";
          else
            nextDivider = firstPart + divider;
          firstPart = nextDivider + argName + "=" + argVal;
        }
        return firstPart;
      }
    }
    catch(Exception ex)
    {}
    return videoUrl;
  }

  //*********************************************************
  // Строку в целое без генерации исключения.
  //*********************************************************
  private int stringToInt(String str)
  {
    try
    {
      // Null, empty or non-numeric text, or a number outside int range, yields 0, which callers
      // treat as absent.
      return Integer.parseInt(str);
    }
    catch(Exception ex)
    {
      return 0;
    }
  }

  //*********************************************************
  // Вытащить данные youtube из HTML исходного кода
  //*********************************************************
  private String findYouTubeVideoData(String htmlSourceUpCase, String prefixUpCase, int start, int end, String htmlSource)
  {
    String retStr = "";
    // end of -1 means no bound; otherwise a key or its ":" found past end yields "".
    int pos = htmlSourceUpCase.indexOf(prefixUpCase, start);
    if (pos == -1)
      return retStr;
    if (end != -1 && pos > end)
      return retStr;
    
    String prefix_1 = YOUTUBE_VIDEO_DATA_START.toUpperCase();
    int pos_1 = htmlSourceUpCase.indexOf(prefix_1, pos);
    if (pos_1 == -1)
      return retStr;
    if (end != -1 && pos_1 > end)
      return retStr;
    pos_1 += prefix_1.length();
    
    String prefix_2 = "";
    // The value is cut from the original to keep letter case; pos_1 indexes its first character in
    // both copies, hence the length pos_2 - pos_1 below.
    htmlSource = htmlSource.substring(pos_1);
    String nextPrefix = "";
    // A value opening with an escaped quote ends at an escaped quote followed by a comma; any
    // other value ends at the next comma. After "width": the text "1280,..." has no escaped quote,
    // so it ends at the comma and gives "1280".
    if (youTubeVideoDataHasPrefix(htmlSource, YOUTUBE_VIDEO_DATA_PREFIX))
      nextPrefix = YOUTUBE_VIDEO_DATA_PREFIX.toUpperCase() + YOUTUBE_VIDEO_DATA_SEPARATOR.toUpperCase();
    else
      nextPrefix = YOUTUBE_VIDEO_DATA_SEPARATOR.toUpperCase();
    int pos_2 = htmlSourceUpCase.indexOf(nextPrefix, pos_1);
    // With no terminator, the value runs to end, or to the source's last index when there is no
    // bound.
    if (pos_2 == -1)
    {
      if (end != -1)
        pos_2 = end;
      else
        pos_2 = htmlSourceUpCase.length() - 1;
    }
    // prefix_2 is empty, so the cut starts at the value's first character.
    retStr = htmlSource.substring(prefix_2.length(), pos_2 - pos_1);
    retStr = cleanYouTubeVideoData(retStr);
    return retStr;
  }
  
  //*********************************************************
  // Начинается ли строка str с префикса prefix? 
  //*********************************************************
  private boolean  youTubeVideoDataHasPrefix(String str, String prefix)
  {
    // A string no longer than the prefix counts as having it; cleanYouTubeVideoData's Math.min and
    // Math.max keep its cuts within bounds in that case.
    if (str.length() > prefix.length())
    {
      for (int i = 0; i < prefix.length(); i++)
      {
        if (str.charAt(i) != prefix.charAt(i))
          return false;
      }
    }
    return true;
  }

  //*********************************************************
  // Закончивается ли строка str суффиксом suffix? 
  //*********************************************************
  private boolean  youTubeVideoDataHasSuffix(String str, String suffix)
  {
    // Same length rule as youTubeVideoDataHasPrefix, applied to the end of the string.
    if (str.length() > suffix.length())
    {
      for (int i = 0; i < suffix.length(); i++)
      {
        if (str.charAt(str.length() - suffix.length() + i) != suffix.charAt(i))
          return false;
      }
    }
    return true;
  }
  
  //*********************************************************
  // Очистить данные от лишнего
  //*********************************************************
  private String cleanYouTubeVideoData(String str)
  {
    // Strips one escaped quote from each end, then unescapes slash, quote and backslash in that
    // order: the escaped-quoted video/webm becomes video/webm.
    String prefix = YOUTUBE_VIDEO_DATA_PREFIX;
    if (youTubeVideoDataHasPrefix(str, prefix))
      str = str.substring(Math.min(prefix.length(), str.length()));
    String suffix = YOUTUBE_VIDEO_DATA_SUFFIX;
    if (youTubeVideoDataHasSuffix(str, suffix))
      str = str.substring(0, Math.max(0, str.length() - suffix.length()));
    
    str = str.replace("\\/", "/");
    str = str.replace("\\\"", "\"");
    str = str.replace("\\\\", "\\");
    return str;
  }
  
  //*********************************************************
  // Распарсить строку с mimetype, чтобы найти mimetype и codec
  //*********************************************************
  private void parseMimeTypeAndCodec(String mimeType, WCVideoInfo vi)
  {
    String prefix;
    int pos1;
    prefix = "; codec";
    // Both "; codec" and ";codec" are searched regardless of case; if both occur, the later index
    // is used.
    int pos_1 = mimeType.toUpperCase().indexOf(prefix.toUpperCase(), 0);
    prefix = ";codec";
    int pos_2 = mimeType.toUpperCase().indexOf(prefix.toUpperCase(), 0);
    if (pos_1 == -1 && pos_2 == -1)
    {
      vi.csMimeType = mimeType;  
      vi.csCodec = "";
    }
    else
    {
      pos1 = Math.max(pos_1, pos_2);
      // For "video/mp4; codecs="avc1.4d401f"" with a leading quote, the cut before ";" gives the
      // quoted "video/mp4", and removing quotes and backslashes leaves video/mp4.
      vi.csMimeType = mimeType.substring(0, pos1).trim().replace("\"", "").replace("\\", "");
      prefix = "=";
      // The codec is everything after the first "=" with quotes and backslashes removed, here
      // avc1.4d401f.
      int pos = mimeType.toUpperCase().indexOf(prefix.toUpperCase(), 0);
      if (pos != -1)
        vi.csCodec = mimeType.substring(pos + prefix.length()).replace("\"", "").replace("\\", "");
      else
        vi.csCodec = mimeType.substring(mimeType.length() - pos1);
    }
  }
  
  //*********************************************************
  // Найти отображаемое имя youtube видео
  //*********************************************************
  private String findYouTubeVideoSuggestedFileName(String htmlSourceUpCase, String htmlSource, String mimeType)
  {
    String retStr = "";
    // The extension is computed once and appended to whichever title is found.
    String mimeTypeExt = findVideoFileExtByMimeType(mimeType);
    
    // Ищем в теле страницы название видео
    int pos1 = 0;
    int pos2 = 0;
    int pos3 = 0;
    int pos4 = 0;
    int pos5 = 0;
    
    // First source: the "title" key after "videoDetails", whose opening value quote must come
    // before the first "}" after "videoDetails". For "videoDetails":{"title":"My Clip"} the result
    // is "My Clip.mp4" for an mp4 type.
    if ((pos1 = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_TITLE_START_1.toUpperCase(), 0)) != -1)
    {
      pos1 += YOUTUBE_VIDEO_TITLE_START_1.length();
      pos2 = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_TITLE_END_1.toUpperCase(), pos1);
      if (pos2 != -1)
      {
        if ((pos3 = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_TITLE_START_2.toUpperCase(), pos1)) != -1 && pos1 <= pos2)
        {
          pos4 = pos3 + YOUTUBE_VIDEO_TITLE_START_2.length();
          if ((pos5 = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_TITLE_SEPARATOR.toUpperCase(), pos4)) != -1 && pos5 <= pos2)
            pos4 = pos5 + YOUTUBE_VIDEO_TITLE_SEPARATOR.length();
          if ((pos5 = htmlSourceUpCase.indexOf(YOUTUBE_VIDEO_TITLE_SEPARATOR.toUpperCase(), pos4)) != -1)
            retStr = htmlSource.substring(pos4, pos5) + mimeTypeExt;
        }
      }
    }
    // Ищем в заголовках название
    if (retStr.isEmpty())
    {
      pos1 = 0;
      pos2 = 0;
      // Fallback: the title element text up to " - ", so "My Clip - Site" gives "My Clip.mp4".
      if ((pos1 = htmlSourceUpCase.indexOf(YOUTUBE_TITLE_START.toUpperCase(), 0)) != -1)
      {
        pos1 += YOUTUBE_TITLE_START.length();
        if ((pos2 = htmlSourceUpCase.indexOf(YOUTUBE_TITLE_END.toUpperCase(), pos1)) != -1)
        {
          retStr = htmlSource.substring(pos1, pos2);
          int pos = retStr.indexOf(" - ");
          if (pos != -1)
            retStr = retStr.substring(0, pos);
          retStr = retStr.replace("!", "");
          retStr = retStr.replace("@", "");
          retStr = retStr.replace("/", "");
          retStr = retStr.replace("\\", "");
          retStr = retStr.trim() + mimeTypeExt;
        }
      }
    }
    // The characters !, @, /, backslash and : are removed from either result; the extension's dot
    // stays.
    if (!retStr.isEmpty())
    {
      retStr = retStr.replace("!", "");
      retStr = retStr.replace("@", "");
      retStr = retStr.replace("/", "");
      retStr = retStr.replace("\\", "");
      retStr = retStr.replace(":", "");
    }
    if (retStr.isEmpty())
    {
      retStr = DEFAULT_VIDEO_FILE_NAME;
    }
    return retStr;
  }
  
  //*********************************************************
  // Проверить расширение видео файла
  //*********************************************************
  private String verifyVideoFileExtension(String fileName, String mimeType)
  {
    String retStr = "";
    String mimeTypeExt = findVideoFileExtByMimeType(mimeType);
    // fileName must contain a dot; the names coming from findYouTubeVideoSuggestedFileName end in
    // an extension on every path. "My Clip.mp4" with video/webm gives "My Clip.webm".
    retStr = fileName.substring(0, fileName.lastIndexOf("."));
    retStr += mimeTypeExt;
    return retStr;
  }
  
  //*********************************************************
  // расширение для видеофайла по mimetype
  //*********************************************************
  private String findVideoFileExtByMimeType(String mimeType)
  {
    // Only video/webm, in any letter case, maps to ".webm"; any other value, including "", gives
    // ".mp4".
    String retStr = ".mp4";
    if (mimeType.equalsIgnoreCase("video/mp4"))
      retStr = ".mp4";
    else if (mimeType.equalsIgnoreCase("video/webm"))
      retStr = ".webm";
    return retStr;
  }
  
  //*********************************************************
  // Отсортировать список, чтобы первым шел лучший по качеству видеофайл
  //*********************************************************
  private void placeBestVideoFirst(ArrayList<WCVideoInfo> videosList)
  {
    if (videosList == null || videosList.isEmpty())
      return;
    
    try
    {
      // Предпочтение отдается видео mp4 с максимальным разрешением
      Collections.sort(videosList, new Comparator<WCVideoInfo>()
      {
        /** станем сортировать по mimetype? */
        String bestMimeType = "video/mp4";
        
        @Override
        public int compare(WCVideoInfo lhs, WCVideoInfo rhs) 
        {
          // The MIME type decides first and width second; height is not compared.
          boolean l = lhs.csMimeType.equalsIgnoreCase(bestMimeType);
          boolean r = rhs.csMimeType.equalsIgnoreCase(bestMimeType);
          if ((l && !r))
            return -1;
          if ((!l && r))
            return 1;
          if (lhs.nWidth > rhs.nWidth)
            return -1;
          else if (lhs.nWidth < rhs.nWidth)
            return 1;
          return 0;
        }
      });
    }
    catch (Exception exc)
    {
    }
  }
}
